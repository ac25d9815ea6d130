/*
 * Receives the outcome of the update-check HTTP request and turns it into a call to the manager's
 * onCheckFinished, plus an analytics event. Success first parses the JSON into UpdateConfig, a
 * not-modified reply reuses the stored update data as a success, and an error reports failure.
 * Success and error first clear the manager's checkThread and drop the result if the current
 * thread is interrupted, which doCheck does to an older check thread when it starts a newer one.
 */
package com.ralnevo.update;

import com.ralnevo.update.internal.data.UpdateConfig;
import com.ralnevo.update.internal.http.DownloadCallback;
import com.ralnevo.update.internal.util.CommonUtil;
import com.syrania.keepsafe.util.Logger;

final class UpdateCheckCallback extends DownloadCallback {
    final UpdateCheckTask task;

    UpdateCheckCallback(UpdateCheckTask updateCheckTask) {
        task = updateCheckTask;
    }

    @Override
    public final void onSuccess(String respJson) {
        Logger.info(UpdateManager.TAG, "onReqSuccessed runs on thread: " + Thread.currentThread().getName());
        task.manager.checkThread = null;

        if (Thread.currentThread().isInterrupted()) {
            Logger.info(UpdateManager.TAG, "onReqSuccessed: thread has been interrupt, do nothing");

        } else {
            //  解析返回的update
            boolean parseSuccess = UpdateConfig.parseCheckResponse(respJson);
            // Clearing apkReady makes downloadInBackground verify a fully downloaded file again
            // against the newly parsed update data.
            task.manager.apkReady = false;
            task.manager.onCheckFinished(parseSuccess);

            // 记录更新事件
            UpdateAgent.notifyEvent("updatepull", "done");
        }
    }

    @Override
    public final void onError(int code, final String reason) {
        Logger.info(UpdateManager.TAG, "onReqFailed runs on thread: " + Thread.currentThread().getName());
        task.manager.checkThread = null;

        if (Thread.currentThread().isInterrupted()) {
            Logger.info(UpdateManager.TAG, "onReqFailed: thread has been interrupt, do nothing");
            return;
        }

        Logger.error(UpdateManager.TAG, "check-update-failed: code=" + code + "; resp=" + reason);
        // 如果由用户触发检查，提示失败
        task.manager.onCheckFinished(false);

        // 记录更新事件
        if (CommonUtil.isNetworkAvailable(task.manager.context)) {
            // 网络正常的时候才计数
            UpdateAgent.notifyEvent("updatepull", "fail-" + code);
        }
    }

    @Override
    public final void onNotModified() {
        Logger.info(UpdateManager.TAG, "no new data");
        // 这里不需要解析，直接按已有的更新信息处理
        task.manager.onCheckFinished(true);
        // 记录更新事件
        UpdateAgent.notifyEvent("updatepull", "done");
    }
}
