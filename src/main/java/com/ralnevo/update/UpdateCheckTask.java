/*
 * Body of the manager's check thread: performs the update-check request through HttpFetcher and
 * routes its result to an UpdateCheckCallback bound to the same manager.
 */
package com.ralnevo.update;

import com.ralnevo.update.internal.data.TaggedUrlRequest;
import com.ralnevo.update.internal.http.HttpFetcher;

final class UpdateCheckTask implements Runnable {
    final UpdateManager manager;
    final TaggedUrlRequest request;

    UpdateCheckTask(UpdateManager manager, TaggedUrlRequest updateRequest) {
        this.manager = manager;
        request = updateRequest;
    }

    @Override
    public final void run() {
        HttpFetcher.fetch(request, new UpdateCheckCallback(this));
    }

}
