package com.ralnevo.update;

import com.ralnevo.update.internal.data.UpdateRequest;
import com.ralnevo.update.internal.net.HttpClient;

final class UpdateCheckTask implements Runnable {
    final UpdateManager manager;
    final UpdateRequest request;

    UpdateCheckTask(UpdateManager UpdateManager, UpdateRequest updateRequest) {
        manager = UpdateManager;
        request = updateRequest;
    }

    @Override
    public final void run() {
        HttpClient.execute(request, new UpdateCheckCallback(this));
    }

}
