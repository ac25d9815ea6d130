/*
 * Runs in-app updates as a process-wide singleton: it asks a server for update data, decides when
 * to offer a newer version, and fetches the apk through an app store, the system DownloadManager
 * or a resumable background Downloader. checkUpdate and doCheck start the request on a new thread;
 * UpdateCheckCallback then calls onCheckFinished, which posts numbered events through a Handler to
 * the attached UpdateListener. The fields checking, fromUser and handled describe the single check
 * in flight and are reset together in onCheckFinished. Timestamps and download ids persist in
 * UpdateAgent's preferences, so throttles survive restarts.
 */
package com.ralnevo.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;

import com.ralnevo.update.internal.data.UpdateConfig;
import com.ralnevo.update.internal.data.TaggedUrlRequest;
import com.ralnevo.update.internal.util.CommonUtil;
import com.ralnevo.update.internal.util.Downloader;
import com.syrania.keepsafe.util.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class UpdateManager {

    static final String TAG = UpdateManager.class.getSimpleName();

    private static UpdateManager sInstance = null;

    /**
     * title and description label the DownloadManager notification in downloadApk; they stay null
     * until attachUiHelper sets them, and the request is then built without them.
     */
    private String title;
    private String description;
    /**
     * True while the background Downloader owns the apk at UpdateConfig's path; while set,
     * downloadApk does not parse that file for installing. Cleared by cancelDownload,
     * onDownloadStopped, verifyDownloadedApk and downloadApk.
     */
    private boolean downloading;
    // 结果给UI回调之类
    UpdateListener uiHelper = null;
    // 本次更新请求是否来自用户
    boolean fromUser = false;
    // 本次更新请求是否已被某个UpdateHelper显示给用户了
    boolean handled = false;
    // 是否正在处理更新请求(检查/询问更新/下载等)
    boolean checking = false;
    // 用于检查更新的异步线程
    Thread checkThread = null;
    // 是否已在后台下载了最新新，并校验通过了
    boolean apkReady = false;
    // 主线程中的Handler
    private Handler mainHandler = new Handler();
    // 上下文
    Context context = UpdateAgent.getContext();
    /**
     * Resumable downloader for the background apk; it receives this manager, and onRetryDownload
     * restarts it.
     */
    private Downloader downloader;

    // private constructor
    private UpdateManager() {

        // 初始化渠道信息
        UpdateConfig.loadPrefs();
        downloader = new Downloader(this);
    }

    /**
     * 获取单例;
     *
     * @return 单例
     */
    public static synchronized UpdateManager getInstance() {
        // synchronized so two threads racing on the first call still create a single instance.
        if (sInstance == null) {
            // The Handler field is built here with new Handler(), which binds to the Looper of the
            // calling thread, so this first call must come from a thread with a Looper and that
            // thread then runs every UI callback.
            sInstance = new UpdateManager();
        }
        return sInstance;
    }

    /**
     * 尝试显示更新，满足更新前置条件时会显示，否则不做处理.
     *
     * @return 是否触发了显示更新
     */
    public final boolean tryShowUpdate() {
        // Offline or no newer server version returns false without posting anything; otherwise the
        // update type decides whether event 3 is posted.
        if (!CommonUtil.isNetworkAvailable(context)) {
            return false;
        }
        if (!isUpdateAvailable()) {
            return false;
        }
        // Types 1 and 2 share a one-day throttle on update_last_show_time; type 3 skips the
        // throttle and records no show time, so it is posted on every call.
        int updateType = UpdateConfig.getUpdateType();
        Logger.debug(TAG, "UpdateType=" + updateType);
        if (updateType == 1) {
            // 强制更新类型
            boolean latest = (UpdateConfig.getIgnoreVersion() == UpdateConfig.getVersionCode());
            long now = System.currentTimeMillis();
            // Math.abs treats a stored time in the future like one in the past. Example: never
            // shown stores 0, so diff is the whole current epoch time, far above 86,400,000 ms
            // (one day), and the update is shown.
            long diff = (Math.abs(now - getLastShowTime()));
            boolean dayOver = (diff > 86400000);
            if (!latest && dayOver) {
                // 显示更新
                postUiCallback(3, updateType, false);
                saveLastShowTime();
                return true;
            }
        } else if (updateType == 2) {
            // 建议更新
            long now = System.currentTimeMillis();
            long diff = (Math.abs(now - getLastShowTime()));
            boolean dayOver = (diff > 86400000);
            if (dayOver) {
                postUiCallback(3, updateType, false);
                saveLastShowTime();
                return true;
            }
        } else if (updateType == 3) {
            // 完全强制更新，直接展示出强制更新流程
            postUiCallback(3, updateType, false);
            return true;
        }
        return false;
    }

    /**
     * 是否有新的更新；
     *
     * @return true or false, 若服务器给出的版本号高于当前版本就返回true，否则false
     */
    public final boolean isUpdateAvailable() {
        // An equal server version counts as no update, so only a strictly higher versionCode
        // returns true.
        int currentVersionCode = CommonUtil.getVersionCode(context);
        int availableVersionCode = UpdateConfig.getVersionCode();
        Logger.debug(TAG, "currentVersionCode =" + currentVersionCode
                + "; availableVersionCode=" + availableVersionCode);
        boolean newVersion = availableVersionCode > currentVersionCode;
        if (newVersion) {
            Logger.debug(TAG, "isUpdateAvailable==true");
        }
        return newVersion;
    }

    /**
     * 检查更新
     *
     * @param fromUser true表示这次检查请求来源于用户操作，false表示由应用内部触发
     */
    public final synchronized void checkUpdate(boolean fromUser) {

        // A user check runs at once and stamps the check time before the response arrives;
        // onCheckFinished stamps it again on success.
        if (fromUser) {
            // 手动触发检查更新请求，立即触发
            doCheck(fromUser);
            saveLastCheckTime();
        } else {
            // 自动检查的时候按【检查更新条件(很少检查的条件)】检查更新
            long lastCheckTime = UpdateAgent.getPrefs().getLong("update_last_check_time", 0);
            // The first automatic check only seeds update_last_check_time; no request goes out
            // until a later call finds more than four hours elapsed.
            boolean firstCheck = (lastCheckTime <= 0);
            if (firstCheck) {
                // 首次检查，只记录时间
                saveLastCheckTime();
            } else {
                // 是否有更新
                boolean hasUpdate = isUpdateAvailable();
                long now = System.currentTimeMillis();
                // 每天通知还有新版本
                long preNotifyTime = UpdateAgent.getPrefs().getLong("update_last_notify_time", 0);
                // At most one new-version notice (event 7) per day; it is skipped while a
                // DownloadManager apk download is running, and when the offered version is ignored
                // unless the type is 2.
                if (hasUpdate && (Math.abs(now - preNotifyTime) > 86400000L)) {
                    // 自动检查发现有新版本了,提示给用户
                    if ((UpdateConfig.getIgnoreVersion() != UpdateConfig.getVersionCode())
                            || UpdateConfig.getUpdateType() == 2) {
                        if (!isDownloadRunning(getDownloadId())) {
                            // 提示有新版本
                            postUiCallback(7, 0, false);
                            UpdateAgent.getPrefs().edit().putLong("update_last_notify_time", System.currentTimeMillis()).apply();
                        }
                    }
                }

                // 14,400,000 ms is four hours; e.g. a last check five hours ago gives 18,000,000
                // ms and triggers doCheck, while one three hours ago does not.
                if (Math.abs(now - lastCheckTime) > 14400000L) {
                    // 自动检查距上次检查超过预定时间了，发检查请求
                    doCheck(fromUser);
                }
            }

        }
        // 检查是否有直接下载跳转到Google play,一天后弹窗确认
        long lastGpTime = UpdateAgent.getPrefs().getLong("update_last_gp_time", -1);
        // update_last_gp_time marks a visit to a store, and -1 or absent means none. If the update
        // is still available more than a day later an event is logged and the mark cleared; if it
        // no longer is, the mark is simply cleared.
        if (lastGpTime > 0) {
            if (isUpdateAvailable()) {
                long now = System.currentTimeMillis();
                if (Math.abs(now - lastGpTime) > 86400000L) {
                    UpdateAgent.notifyEvent("updatedia", "yes1day");
                    saveLastGpTime(-1);
                }
            } else {
                saveLastGpTime(-1);
            }
        }
    }

    /**
     * 发起请求以检查更新；<br/>
     *
     * @param fromUser true表示这次检查请求来源于用户操作，false表示由应用内部触发，
     */
    private void doCheck(boolean fromUser) {
        // checking stays true from the assignment below until onCheckFinished, so a call while a
        // request is pending is dropped; the early returns before that assignment leave checking
        // false.
        if (checking) {
            // 正在检查...
            return;
        }
        Logger.debug(TAG, "fromUser=" + fromUser);
        if (fromUser) {
            // 是来源于用户的，看看测试模式
            if (UpdateAgent.getTestMode() && !UpdateConfig.isGpFail()) {
                // 处于测试模式的手动检查，直接跳转到Google Play
                if (CommonUtil.isAppInstalled(context, "com.android.vending")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    intent.setPackage("com.android.vending");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                        handled = true;
                        // 记录跳转到GP的时间
                        if (isUpdateAvailable()) {
                            saveLastGpTime(System.currentTimeMillis());
                        }
                        return;
                    } catch (Exception ignored) {
                    }
                }

            }
            // Event 0 is posted before the network test so the UI shows progress first; with no
            // network event 5 follows and no request is made. A NullPointerException in these
            // steps is reported as event 4.
            try {
                // 显示检查中
                postUiCallback(0, 0, false);
                if (!CommonUtil.isNetworkAvailable(context)) {
                    // 没有网络交互提示
                    postUiCallback(5, 0, false);
                    return;
                }
            } catch (NullPointerException ne) {
                Logger.error(TAG, "NullPointerException when doCheck!");
                postUiCallback(4, 0, false);
                return;
            }
        } else {
            // Automatic checks silently skip when offline, posting no event.
            if (!CommonUtil.isNetworkAvailable(context)) {
                return;
            }
        }

        checking = true;
        // 请求相关信息
        this.fromUser = fromUser;
        handled = false;
        try {
            String channel = UpdateAgent.getChannel();
            int versionCode = CommonUtil.getVersionCode(context);
            String language = CommonUtil.getLanguageCode(context);
            String carrier = CommonUtil.getCountryCode(context);
            String appKey = UpdateAgent.getAppKey();

            // Locale.ENGLISH keeps %d in ASCII digits on any device locale. The base URL can be
            // replaced through the ralnevo.update.server system property; the query carries app
            // key, language, installed versionCode, country code and channel.
            String url = String.format(Locale.ENGLISH,
                    System.getProperty("ralnevo.update.server", "https://api.updates.example") + "/common/update/v1?mi=%s&lg=%s&vc=%d&lo=%s&ai=%s",
                    appKey, language, versionCode, carrier, channel);
            Logger.debug(TAG, "check update with url = " + url);
            TaggedUrlRequest request = new TaggedUrlRequest(url, "useless");

            // A leftover check thread is interrupted so its callback, seeing the interrupt,
            // discards its result; the new request then runs on a fresh thread.
            if (checkThread != null) {
                checkThread.interrupt();
                checkThread = null;
            }

            checkThread = new Thread(new UpdateCheckTask(this, request));
            checkThread.start();
        } catch (NullPointerException ne) {
            Logger.error(TAG, "NullPointerException when sending check update request!");
            // Only a user-started check that no dialog has handled is told of the failure, via
            // event 4.
            if (this.fromUser && !handled) {
                postUiCallback(4, 0, false);
            }
        }
    }

    /**
     * 检查请求结束后处理结果，并重置本次请求的状态.
     *
     * @param success 是否成功拿到了更新信息
     */
    void onCheckFinished(boolean success) {
        // Called by UpdateCheckCallback, with true on success or not-modified. A user check gets
        // event 3 with the update type and fromUser true, or event 2 when already current; an
        // automatic check goes through tryShowUpdate and its throttles; a set handled suppresses
        // all of these.
        if (success) {
            // 保存上次检查更新的时间点
            saveLastCheckTime();
            if (fromUser && !handled) {
                // 由用户手动触发的检查，且未被dialog处理,先检查应用是否有新版本可以升级
                if (isUpdateAvailable()) {
                    postUiCallback(3, UpdateConfig.getUpdateType(), true);
                    // 记录显示更新页面时间
                    saveLastShowTime();
                } else {
                    // 当前版本是最新的版本
                    postUiCallback(2, 0, false);
                }
            } else if (!handled) {
                // 自动检查，尝试显示给用户
                tryShowUpdate();
            }
        } else if (fromUser && !handled) {
            // 由用户触发的检查失败，需要提示用户
            postUiCallback(4, 0, false);
        }
        // Resetting these three together ends the in-flight check and lets the next doCheck
        // through.
        checking = false;
        fromUser = false;
        handled = false;
    }

    /**
     * 给【UpdateHelper】设置 title, description, 和关联的【UpdateHelper】
     *
     * @param updateHelper
     * @param title
     * @param description
     */
    public final void attachUiHelper(UpdateListener updateHelper, String title,
                               String description) {
        // updateHelper must be non-null because onCheckResult is called on it at once; title and
        // description are used later for the DownloadManager notification.
        this.title = title;
        this.description = description;
        this.uiHelper = updateHelper;
        // 将检查的结果回调给uiHelper
        this.uiHelper.onCheckResult(this);
    }

    /**
     * 把UI回调放到主线程中执行; </br>
     * <bt/>
     * 防止阻塞主线程; </br>
     * <bt/>
     * 保证用户在其中修改UI不会出错.
     */
    private void postUiCallback(int event, int param, boolean fromUser) {
        // The event is queued on mainHandler, and UiNotifyTask delivers it to whatever uiHelper is
        // attached when it runs, not when it was posted.
        mainHandler.post(new UiNotifyTask(this, event, param, fromUser));
    }


    /**
     * dismiss掉对话框，相当于告诉了UpdateAgent,本次应用启动的生命周期内无需再次打开对话框提醒用户更新相关信息，除非用户自行触发.
     * 限额升级（被限制升级），下载过程中（未下载完成，或者下载失败），GP下载的一天后提醒更新，通过本接口来关闭对话框
     */
    public final void dismiss() {
        // Setting handled makes onCheckFinished skip every UI event for the check in flight, and
        // clearing fromUser stops it being treated as a user check.
        fromUser = false;
        handled = true;
    }

    public final void startUpdate(int storeType) {
        // storeType normally comes from getStoreType: 1 downloads the apk directly, 2 targets
        // com.mobile.indiapp, any other value including -1 and 0 targets Google Play. A missing
        // store URL or a failed activity start falls back to direct download.
        String apkUrl = UpdateConfig.getDownloadUrl();
        if (storeType == 1) {
            // 更新最新apk
            downloadApk(apkUrl);
        } else {
            // 走商店渠道
            String uri = UpdateConfig.getGpUrl();
            boolean storeUrlValid = !CommonUtil.isNullOrEmpty(uri);
            if (storeUrlValid) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(uri));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (storeType == 2) {
                    intent.setPackage("com.mobile.indiapp");
                } else {
                    // Google Play
                    intent.setPackage("com.android.vending");
                }
                try {
                    // Only a successful start records the store-visit time that checkUpdate
                    // follows up a day later.
                    context.startActivity(intent);
                    // 记录跳转到商店的时间
                    saveLastGpTime(System.currentTimeMillis());
                } catch (Exception e) {
                    // 根据apk下载地址下载apk
                    downloadApk(apkUrl);
                }
            } else {
                downloadApk(apkUrl);
            }
        }
    }

    public final int getStoreType() {

        // Returns -1, 0, 1 or 2. Example with Play installed and no Play failure: channel "down"
        // gives 1, channel "gp" gives 0, any other channel stays -1, which startUpdate treats as
        // Google Play; without Play the result is 1.
        int type = -1;
        // When UpdateConfig marks Play as failed, the result is 2 if com.mobile.indiapp is
        // installed and 1 otherwise; test mode and channel are not consulted.
        if (UpdateConfig.isGpFail()) {
            // 包含另一个升级策略管理器
            boolean installedNine = CommonUtil.isAppInstalled(context, "com.mobile.indiapp");
            type = installedNine ? 2 : 1;
        } else {
            // 判断是否为测试模式
            if (UpdateAgent.getTestMode()) {
                // 测试模式一律直接跳转googleplay
                type = 0;
            } else {
                String channel = UpdateConfig.getChannel();
                // The 9apps channel uses that store only when it is installed; otherwise the Play
                // rules below decide.
                if ("9apps".equals(channel)) {
                    // 先检查是否安装了9apps
                    boolean installedNine = CommonUtil.isAppInstalled(context, "com.mobile.indiapp");
                    if (installedNine) {
                        type = 2;
                    }
                }
                if (type == -1) {
                    boolean installedGPlay = CommonUtil.isAppInstalled(context, "com.android.vending");
                    if (!installedGPlay) {
                        type = 1;
                    } else {
                        if ("gp".equals(channel)) {
                            type = 0;
                        } else if ("down".equals(channel)) {
                            type = 1;
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * 使用DownloadManager执行下载；
     * <br/>
     * 下载文件保存到公共Download目录.
     *
     * @param url 下载url
     */
    private void downloadApk(String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = getDownloadId();

        // needInstall means the apk at UpdateConfig's path already carries the offered
        // versionCode, so it is installed instead of downloading again; while downloading is true
        // that file is not parsed.
        boolean needInstall = false;
        if (!downloading) {
            int versionCode = getApkVersionCode(UpdateConfig.getApkPath());
            if (versionCode == UpdateConfig.getVersionCode()) {
                needInstall = true;
            }
        }
        if (!needInstall) {
            // 先停止后台下载
            downloader.cancel();
            downloading = false;

            // While the stored DownloadManager job is running nothing more happens, so repeated
            // calls do not enqueue a second download.
            boolean running = isDownloadRunning(downloadId);
            if (!running) {
                // 如果后台有已下载的最新apk安装包，用已下载的那个
                if (isLatestApkDownloaded()) {
                    installDownloadedApk(false, downloadId);
                } else {
                    // 还没下到最新apk，走OTA官网下载流程
                    // 清空原有路径
                    String savePath = getDefaultApkPath();
                    try {
                        if (downloadId > 0) {
                            downloadManager.remove(downloadId);
                        }
                        File f = new File(savePath);
                        if (f.exists()) {
                            f.delete();
                        }
                    } catch (Throwable ignored) {
                    }
                    DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
                    if (title != null) {
                        req.setTitle(title);
                    }
                    if (description != null) {
                        req.setDescription(description);
                    }
                    req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    req.setVisibleInDownloadsUi(true);
                    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The name channel + versionCode + .apk matches getDefaultApkPath, which
                    // isLatestApkDownloaded and installDownloadedApk read; e.g. channel gp and
                    // version 120 gives gp120.apk.
                    String apkName = UpdateAgent.getChannel() + UpdateConfig.getVersionCode() + ".apk";
                    req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
                    long id = downloadManager.enqueue(req);
                    // The job id is saved so isDownloadRunning and installDownloadedApk can
                    // identify this download later.
                    UpdateAgent.getPrefs().edit().putLong("update_download_id", id)
                            .apply();
                    UpdateAgent.notifyEvent("updownload", "download");
                }
            }
        } else {
            // The installer opens on the background copy, and any DownloadManager entry is then
            // removed since it is no longer needed.
            String savePath = UpdateConfig.getApkPath();
            if (!CommonUtil.isNullOrEmpty(savePath)) {
                // 打开安装页面
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.fromFile(new File(savePath));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    UpdateAgent.getContext().startActivity(intent);
                } catch (Exception ignored) {
                }
            }
            // 清除原有下载
            try {
                if (downloadId > 0) {
                    downloadManager.remove(downloadId);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    // 该下载任务正在进行中时返回true
    private boolean isDownloadRunning(long downloadId) {
        // Ids of 0 or less, such as getDownloadId's -1 default, mean no job. Only STATUS_RUNNING
        // counts, so pending, paused, failed or finished jobs and any query error give false.
        boolean running = false;
        if (downloadId > 0) {
            Cursor downloadedCursor = null;
            try {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService
                        (Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                downloadedCursor = downloadManager.query(query);
                if (downloadedCursor.moveToFirst()) {

                    int statusIndex = downloadedCursor.getColumnIndex(DownloadManager
                            .COLUMN_STATUS);

                    int status = downloadedCursor.getInt(statusIndex);
                    running = status == DownloadManager.STATUS_RUNNING;
                }
            } catch (Throwable ex) {
                running = false;
            } finally {
                if (downloadedCursor != null) {
                    try {
                        downloadedCursor.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        return running;
    }

    /**
     * 安装已下载到指定路径的apk.
     *
     * @param onlyWithSameId 是否仅用同id校验过后，再安装
     * @param downloadId      下载task的id
     */
    protected final void installDownloadedApk(boolean onlyWithSameId, long downloadId) {
        Logger.debug(TAG, "download done, installing ....");
        // With onlyWithSameId, completions for any id other than the stored update_download_id are
        // ignored and the file must parse to the offered versionCode; without it the default-path
        // file is opened unchecked.
        if (onlyWithSameId) {
            // 以记录的下载ID为准
            long lastId = getDownloadId();
            boolean latestInstalled = (lastId == downloadId);
            if (!latestInstalled) {
                // 不是最近一次的下载，放弃安装
                return;
            }
            // 已下载的apk不是最新版本，直接退出
            boolean latestApkOk = isLatestApkDownloaded();
            if (!latestApkOk) {
                // 下载验证失败了
                return;
            }
        }
        // The installer always reads the default path, which is the destination downloadApk gives
        // the DownloadManager.
        String savePath = getDefaultApkPath();
        File apkfile = new File(savePath);
        // 打开安装页面
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.fromFile(apkfile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            UpdateAgent.notifyEvent("updownload", "download_done");
        } catch (Throwable ignored) {
        }

    }

    // --------------------------------- 业务下载相关 ----------------------------------

    /**
     * 下载业务模块中的升级apk.
     *
     * @param id          业务模块下载的id
     * @param downloadUrl 业务中apk的下载url
     * @param title       下载通知显示的标题
     * @param description 下载通知显示的描述
     */
    protected final void downloadBusinessApk(String id, String downloadUrl,
                                                       String title, String description) {
        // Each business id is both the preferences key holding its DownloadManager id (0 when
        // none) and the file name id.apk in the public Downloads folder.
        long downloadId = UpdateAgent.getPrefs().getLong(id, 0);
        boolean running = isDownloadRunning(downloadId);
        if (!running) {
            String savePathName = getApkPath(id);
            // Any parsable apk already at that path (versionCode above 0) is installed instead of
            // downloading again; its version is not compared with anything.
            int versionCode = getApkVersionCode(savePathName);
            if (versionCode > 0) {
                installBusinessApk(savePathName, downloadId);
            } else {
                DownloadManager downloadManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                try {
                    if (downloadId > 0) {
                        downloadManager.remove(downloadId);
                    }
                    File f = new File(savePathName);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Throwable ignored) {
                }
                DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadUrl));
                // These are the method's title and description parameters, not the fields set by
                // attachUiHelper.
                if (title != null) {
                    req.setTitle(title);
                }
                if (description != null) {
                    req.setDescription(description);
                }
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
                req.setVisibleInDownloadsUi(true);
                req.setNotificationVisibility(DownloadManager.Request.
                        VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                String apkName = id + ".apk";
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        apkName);
                // 后台启动下载
                long downId = downloadManager.enqueue(req);
                UpdateAgent.getPrefs().edit().putLong(id, downId).apply();
                UpdateAgent.notifyEvent("business_dwn", id);
            }
        }
    }


    /**
     * * 安装已下载到指定路径的apk.
     *
     * @param savePathName 业务模块apk保存的绝对路径
     * @param downloadId   下载task的id
     */
    protected final void installBusinessApk(String savePathName, long downloadId) {
        Logger.debug(TAG, "business download done, installing ....");
        // With no path, the business id is recovered by scanning every preference for a value
        // equal to downloadId; equals on the boxed long matches only Long values, the first match
        // wins, and no match installs nothing.
        if (savePathName == null) {
            Map<String, ?> all = UpdateAgent.getPrefs().getAll();
            Iterator keyIt = all.keySet().iterator();
            String key = null;
            while (keyIt.hasNext()) {
                key = (String) keyIt.next();
                Object value = all.get(key);
                if (value != null && value.equals(downloadId)) {
                    break;
                } else {
                    key = null;
                }
            }
            if (key != null) {
                savePathName = getApkPath(key);
            }
        }
        if (savePathName != null) {
            File apkfile = new File(savePathName);
            // 打开安装页面
            Uri uri = Uri.fromFile(apkfile);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                UpdateAgent.notifyEvent("business_dwn", "done");
            } catch (Throwable ignored) {
            }
        }
    }


    /**
     * 获取默认保存路径.
     */
    private static String getDefaultApkPath() {
        // Same name rule as downloadApk's DownloadManager destination, so both refer to one file.
        File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File saveFile = new File(sdCardDir, UpdateAgent.getChannel() + UpdateConfig.getVersionCode()
                + ".apk");
        return saveFile.getAbsolutePath();
    }

    /**
     * 获取业务中APK默认保存路径.
     *
     * @param businessId 业务Id
     * @return 默认保存路径
     */
    private static String getApkPath(String businessId) {
        File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File saveFile = new File(sdCardDir, businessId + ".apk");
        return saveFile.getAbsolutePath();
    }

    /**
     * 清除渠道信息缓存
     */
    public static void clearCache() {
        // Marking the offered version as ignored stops type-1 prompts in tryShowUpdate and the
        // daily notice in checkUpdate; type 2 offers are unaffected.
        UpdateConfig.setIgnoreVersion(UpdateConfig.getVersionCode());
    }

    /**
     * 在符合条件的时候，后台下载最新的apk;
     * <br/>
     * 已下载完整时会校验apk的版本，不可用就删除;
     * <br/>
     */
    public final void downloadInBackground() {
        // 如果之前已下载好了旧的安装包，则删除
        deleteFile(UpdateConfig.getCurrentApkPath());
        // The error time defaults to -1, so with no recorded error offset is now + 1 and passes
        // the one-day test; after verifyDownloadedApk records an unusable apk, background
        // downloads pause for 86,400,000 ms.
        long errorTime = UpdateAgent.getPrefs().getLong("update_apk_error", -1);
        long offset = System.currentTimeMillis() - errorTime;
        boolean canDownBackground = !downloading && !UpdateAgent.getTestMode() // 非测试模式可直接下载
                && offset > 86400000L // 上次下载出错距现在要超过一天
                && UpdateConfig.isPreload() // 应用退到后台一段时间再触发后台下载
                && isUpdateAvailable() // 有升级
                && CommonUtil.isWifiConnected(UpdateAgent.getContext()) // WIFI 网络
                && !"gp".equals(UpdateConfig.getChannel()); // Google Play 市场不做后台下载
        if (!canDownBackground) {
            return;
        }
        String savePath = UpdateConfig.getApkPath();

        // An empty UpdateConfig apk path disables background download altogether.
        boolean apkNotExist = CommonUtil.isNullOrEmpty(savePath);
        if (!apkNotExist) {
            // 有保存路径，且没有正在进行的下载，也没有已下载好的最新apk
            boolean downloadRunning = isDownloadRunning(getDownloadId());
            // Skipped while a DownloadManager job is running or while the default-path file
            // already holds the offered version.
            if (!downloadRunning && !isLatestApkDownloaded()) {
                downloading = true;
                int max = UpdateConfig.getApkSize();
                // Resumes from the size getResumeSize reports for the existing file; a size
                // reaching the full apk size goes to verification instead of downloading.
                final int currentSize = UpdateConfig.getResumeSize(savePath, max);
                if (currentSize >= max) {
                    // A complete file not yet marked ready is verified now, and
                    // verifyDownloadedApk clears downloading; an already ready file just clears
                    // the flag.
                    if (!apkReady) {
                        // 已下载完整，触发重新校验
                        this.verifyDownloadedApk(false);
                    } else {
                        downloading = false;
                    }
                } else {
                    UpdateConfig.saveDownloadedSize(currentSize);
                    String downloadUrl = UpdateConfig.getDownloadUrl();
                    // A nonzero return means the download did not start, so downloading is cleared
                    // to allow a later attempt.
                    int flag = downloader.startDownload(downloadUrl, savePath, max, currentSize, true, 20);
                    if (flag != 0) {
                        Logger.debug(TAG,
                                "下载不成功，下载失败！！");
                        downloading = false;
                    }
                }
            }
        }
    }

    /**
     * 彻底删除文件.
     *
     * @param path 文件绝对路径
     */
    private static void deleteFile(final String path) {
        try {
            if (CommonUtil.isNullOrEmpty(path)) {
                return;
            }
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 默认路径下已下载的apk是否为最新版本
     */
    private boolean isLatestApkDownloaded() {
        // Reads the DownloadManager destination, not UpdateConfig's apk path; a missing or
        // unreadable file yields -1.
        int latestVersionCode = UpdateConfig.getVersionCode();
        int apkVersionCode = getApkVersionCode(getDefaultApkPath());
        return latestVersionCode == apkVersionCode;
    }

    private int getApkVersionCode(String savePath) {
        // Gives -1 when the file is missing, not a parsable apk, or parsing throws; callers treat
        // -1 as no usable apk.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(savePath, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
                Logger.debug(TAG, " version:" + versionCode);
            } else {
                Logger.debug(TAG, "apk is not available");
            }
        } catch (Throwable ignored) {
        }
        return versionCode;
    }

    /**
     * 被阻止下载时，立即调用
     */
    public final void cancelDownload() {
        // Only clears the flag; the Downloader itself is not stopped here.
        downloading = false;
    }

    /**
     * 校验已下载的apk，不可用就删除.
     */
    public final void verifyDownloadedApk(final boolean showSuccessNotify) {
        // downloading is cleared first so later background or direct downloads can run whatever
        // the verdict.
        downloading = false;
        final String savePath = UpdateConfig.getApkPath();
        int versionCode = getApkVersionCode(savePath);
        // An unparsable file stamps update_apk_error, which blocks downloadInBackground for a day.
        if (versionCode < 0) {
            UpdateAgent.getPrefs().edit().putLong("update_apk_error", System.currentTimeMillis()).apply();
        }
        // A file at or below the installed version, or unparsable, is deleted and the resume size
        // reset to 0 so the next attempt starts over. Example: installed 120, file 121 sets
        // apkReady; file 120 is deleted.
        if (versionCode <= CommonUtil.getVersionCode(UpdateAgent.getContext())) {
            // 下载了有问题（如升级文件错误）的apk,或者已低于当前版本，删除
            Logger.debug(TAG, "mFileAbsName + " + savePath + "----下载的apk包不能用，无法获取versionName，删除apk");
            deleteFile(savePath);
            UpdateConfig.saveDownloadedSize(0);
        } else {
            apkReady = true;
            if (showSuccessNotify) {
                UpdateAgent.notifyEvent("predownload", "download_done");
            }
        }

    }

    /**
     * 下载终止或失败后调用
     */
    public final void onDownloadStopped() {
        downloading = false;
    }

    /**
     * 根据option，重试下载
     */
    public final void onRetryDownload(int retryCount, int startPoint, String url, int option) {
        // retryCount is only logged; the restart resumes at startPoint, passing false where
        // downloadInBackground passes true and forwarding option where it passes 20.
        Logger.debug(TAG, "[onInternalRetryDownload] retryCount = " + retryCount);
        int max = UpdateConfig.getApkSize();
        downloader.startDownload(url, UpdateConfig.getApkPath(), max, startPoint, false, option);
    }

    /**
     * Timestamps are System.currentTimeMillis values in UpdateAgent's preferences, read by the
     * throttles in checkUpdate and tryShowUpdate.
     */
    static void saveLastCheckTime() {
        UpdateAgent.getPrefs().edit().putLong("update_last_check_time", System.currentTimeMillis()).apply();
    }

    static private long getLastShowTime() {
        // 0 when never shown, which passes the one-day throttle on the first try.
        return UpdateAgent.getPrefs().getLong("update_last_show_time", 0);
    }

    static void saveLastShowTime() {
        UpdateAgent.getPrefs().edit().putLong("update_last_show_time", System.currentTimeMillis()).apply();
    }

    static private long getDownloadId() {
        // -1 when nothing has been enqueued, which isDownloadRunning treats as no job.
        return UpdateAgent.getPrefs().getLong("update_download_id", -1);
    }

    static private void saveLastGpTime(long time) {
        // -1 clears the store-visit mark; checkUpdate acts only on values above 0.
        UpdateAgent.getPrefs().edit()
                .putLong("update_last_gp_time", time)
                .apply();
    }

    public static String getChannelName() {
        return UpdateConfig.getVersionName();
    }

    public static int getUpdateType() {
        return UpdateConfig.getUpdateType();
    }

    public static Spanned getUpdateMessage() {
        // Html.fromHtml turns the server message's markup into styled text for display.
        return Html.fromHtml(UpdateConfig.getMsg());
    }
}
