/*
 * Downloads an apk into a pre-sized local file on a background thread, resuming from a byte offset
 * with an HTTP Range request. startDownload prepares the file and starts a DownloadThread,
 * interrupting any earlier one. The thread streams into the file at the offset, saves progress
 * through UpdateConfig.saveDownloadedSize, and reports to UpdateManager through cancelDownload,
 * onDownloadStopped, onRetryDownload or verifyDownloadedApk. The volatile state decides whether a
 * failure is retried: cancel sets it from the caller's side, and the thread sets it on fatal
 * errors.
 */
package com.ralnevo.update.internal.util;

import com.ralnevo.update.UpdateManager;
import com.ralnevo.update.internal.data.UpdateConfig;
import com.syrania.keepsafe.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * apk下载器.
 */
public class Downloader {
    private static final String logTag = Downloader.class.getSimpleName();
    private UpdateManager manager = null;
    private Thread thread = null;
    /**
     * completedSize and retryCount belong to the Downloader, not to the thread. The running thread
     * updates them, and a new startDownload overwrites them.
     */
    private int completedSize = 0;
    private int retryCount = 0;
    private volatile DState state;

    /** apk下载器.
     @param manager 更新管理器*/
    public Downloader(UpdateManager manager) {
        this.manager = manager;
        state = DState.STATE_INIT;
    }

    /** 取消下载. */
    public final void cancel() {
        // The thread checks this flag before connecting and after each chunk. The interrupt also
        // ends a pending retry sleep.
        state = DState.STATE_CANCEL;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** 开始一个新的下载请求.
     @param url 请求的软件下载连接地址
     @param path 下载的软件保存路径
     @param size 下载的软件大小
     @param start 软件续传时下载的开始位置
     @param downloading 是否将状态置为下载中
     @param retry_count 下载重试次数
     @return 下载的状态码*/
    public final int startDownload(String url, String path, int size, int start,
        boolean downloading, int retry_count) {
        retryCount = retry_count;
        Logger.debug(logTag, "url=" + url + "; filepath=" + path + "; filesize=" + size +
            ";  completedSize=" + start + "; retryCount = " + retryCount);
        completedSize = start;
        try {
            File f = new File(path);
            // A path with no parent directory makes getParentFile return null; the resulting
            // exception is caught and returned as -1.
            if (!f.getParentFile().exists()) {
                Logger.debug(logTag, "mkdir -> " + f.getParentFile().getAbsolutePath());
                f.getParentFile().mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            // In "rwd" mode file content is written to storage on every write. setLength gives the
            // file its full final size up front, which is why UpdateConfig.getResumeSize keeps the
            // saved progress.
            try (RandomAccessFile raf = new RandomAccessFile(f, "rwd")) {
                raf.setLength(size);
            }
        } catch (Throwable e) {
            return -1;
        }
        // When downloading is false the previous state stays, so a STATE_CANCEL or STATE_ERROR
        // left over from before carries into the new thread.
        if (downloading) {
            state = DState.STATE_DOWNLOADING;
        }
        if (thread != null) {
            thread.interrupt();
        }
        thread = new DownloadThread(size, url, path);
        thread.start();
        return 0;
    }

    /**
     * In the thread's catch, STATE_ERROR prevents a retry; STATE_CANCEL makes the thread report
     * cancelDownload.
     */
    private enum DState{STATE_INIT, STATE_DOWNLOADING, STATE_CANCEL, STATE_ERROR}

    /** apk下载线程类. */
    public final class DownloadThread extends Thread {
        private String url;
        private int totalSize;
        private String filePath;

        /** apk下载线程类.
         @param size 下载文件的总大小
         @param url 下载文件的链接地址
         @param path 下载文件的保存路径*/
        public DownloadThread(int size, String url, String path) {
            totalSize = size;
            this.url = url;
            filePath = path;
        }

        @Override
        public final void run() {
            RandomAccessFile raf = null;
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                connection = (HttpURLConnection)new URL(url).openConnection();
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(25 * 1000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setRequestProperty("Range", "bytes=" + completedSize + "-");
                // getResponseCode below is what sends the request, so a cancel noticed here avoids
                // any transfer.
                if (state == DState.STATE_CANCEL) {
                    manager.cancelDownload();
                    return;
                }
                int code = connection.getResponseCode();
                // The offset is past what the server can serve. The file is deleted and the offset
                // reset to 0, and because the state is not set to error, the catch retries from
                // the start.
                if (code == 416) {
                    Logger.debug(logTag,
                        "got SC_REQUESTED_RANGE_NOT_SATISFIABLE, delete file then retry");
                    if (!new File(filePath).delete()) {
                        Logger.debug(logTag, "delete cfg failed");
                    }
                    completedSize = 0;
                    throw new Exception();
                }
                // Any status outside 200 to 207 is final: the error state makes the catch call
                // onDownloadStopped instead of retrying.
                if (code < 200 || code > 207) {
                    state = DState.STATE_ERROR;
                    throw new Exception();
                }
                String s = connection.getHeaderField("Content-Length");
                if (s == null) {
                    Logger.debug(logTag, "bad header which have no Content-Length");
                    throw new Exception();
                }
                int read = Integer.parseInt(s);
                // The server must report exactly the remaining bytes; for totalSize 1000 and
                // completedSize 400 it must send 600. A mismatch deletes the file and stops
                // without a retry.
                if (read != totalSize - completedSize) {
                    Logger.debug(logTag, "filesize=" + read + "; complete=" + completedSize +
                        "; total=" + totalSize);
                    if (!new File(filePath).delete()) {
                        Logger.debug(logTag, "delete cfg failed");
                    }
                    state = DState.STATE_ERROR;
                    throw new Exception();
                }
                Logger.debug(logTag, "[requesting file] bytes=" + completedSize + "-" +
                    totalSize + "; length from server=" + read);
                raf = new RandomAccessFile(filePath, "rwd");
                raf.seek((long)completedSize);
                is = connection.getInputStream();
                byte[] b = new byte[4096];
                // 大约每下载1%保存一次进度
                int l = totalSize / 4096 / 100;
                // With totalSize 10,000,000 the interval is 10,000,000/4096/100 = 24 reads. Any
                // file under 409,600 bytes gives 0, which is raised to 1 so progress is saved on
                // every read.
                if (l <= 0) {
                    l = 1;
                }
                int i = 0;
                while (true) {
                    read = is.read(b);
                    if (read == -1) {
                        break;
                    }
                    raf.write(b, 0, read);
                    completedSize += read;
                    // The chunk just read is already written and counted when a cancel is seen, so
                    // the saved progress includes it.
                    if (state == DState.STATE_CANCEL) {
                        manager.cancelDownload();
                        break;
                    }
                    if (i % l == 0) {
                        UpdateConfig.saveDownloadedSize(completedSize);
                        Logger.debug(logTag, "; complete=" + completedSize + "; total=" + totalSize);
                    }
                    i++;
                    // Receiving more than totalSize bytes stops the download as an error, with no
                    // retry.
                    if (completedSize <= totalSize) {
                        continue;
                    }
                    state = DState.STATE_ERROR;
                    manager.onDownloadStopped();
                    Logger.error(logTag, "[ERROR] server push too much data!");
                    break;
                }
                UpdateConfig.saveDownloadedSize(completedSize);
                if (state != DState.STATE_CANCEL && state != DState.STATE_ERROR) {
                    Logger.debug(logTag, "[quit loop]completeSize = " + completedSize + "; total=" +
                        totalSize);
                    // A stream that ends short of totalSize is reported as stopped, not retried.
                    // Only an exact match goes on to verification.
                    if (completedSize != totalSize) {
                        manager.onDownloadStopped();
                    } else {
                        manager.verifyDownloadedApk(true);

                        Logger.error(logTag, "set  mManager.isDownloading = false;");
                    }
                }
            } catch (Exception ex) {
                // Failures from the checks above and from mid-stream reads or writes all land
                // here. Progress is saved first, so a retry resumes from completedSize.
                UpdateConfig.saveDownloadedSize(completedSize);
                if (state != DState.STATE_ERROR && retryCount > 0) {
                    // The wait is 21 minus retryCount seconds, capped at 8: retryCount 3 gives 18,
                    // capped to 8, and retryCount 20 gives 1.
                    long sleepTimes = (long)(20 - retryCount + 1);
                    if (sleepTimes > 8) {
                        sleepTimes = 8;
                    }

                    try {
                        Thread.sleep(1000L * sleepTimes);
                    } catch (InterruptedException interrupted) {
                        // Cancelled, or replaced by a newer download: this thread retries no more.
                        ex.printStackTrace();
                        if (state == DState.STATE_CANCEL) {
                            manager.cancelDownload();
                        }
                        return;
                    }
                    // Arguments are evaluated left to right. With retryCount 3 the manager
                    // receives 3 and then 2, and the field is left at 2.
                    manager.onRetryDownload(retryCount, completedSize, url, --retryCount);
                } else {
                    manager.onDownloadStopped();
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
