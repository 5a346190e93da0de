/*
 * Runs app downloads through a single shared manager that connects the storage, notification,
 * install and root callbacks to DownloadJarApplication and hands tasks to DownLoadAppManager.
 * While a DownloadTask is downloading, it is kept in a static map keyed by app ID, and the
 * notification callback redraws its progress bar there. When the library asks for an install, the
 * task moves to a second map keyed by package name. onAdded later reads that map to post an
 * "installed, tap to open" notification. The task entry points check sIsInit, which becomes true
 * only at the end of init; getInstanse passes init to b.a.
 */
package com.cmcm.picks.down.inter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.cmcm.picks.down.application.DownloadCallBack;
import com.cmcm.picks.down.application.DownloadJarApplication;
import com.cmcm.picks.down.application.IDownloadCallback;
import com.cmcm.picks.down.application.IInstallApk;
import com.cmcm.picks.down.application.INotification;
import com.cmcm.picks.down.application.IRootAuthoerizedCallBack;
import com.cmcm.picks.down.application.IStorageLocation;
import com.cmcm.picks.down.env.AppChangeReceiver;
import com.cmcm.picks.down.logic.basic.DownLoadAppManager;
import com.cmcm.picks.down.logic.basic.DownloadProgressListener;
import com.cmcm.picks.down.logic.basic.DownloadUtil;
import com.cmcm.picks.down.logic.bean.DownloadAppBean;
import com.cmcm.picks.down.logic.bean.DownloadInfo;
import com.cmcm.picks.down.util.CommonUtils;
import com.cmcm.picks.down.util.NotificationUtil;
import com.cmcm.utils.b;
import com.cmcm.utils.f;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadMgr {
    private static final String TAG = "DownloadMgr";

    private static final boolean DEG = false;

    private Context mContext = null;
    private IDownloadCallback mDownloadCallback;
    private static DownloadMgr sInstanse = null;

    /**
     * Static, so it is shared by every caller. init sets it last, and uninit clears it, so
     * getInstanse will schedule init again.
     */
    public static boolean sIsInit = false;

    private AppChangeReceiver mAppChangeReceiver;

    /**
     * Holds downloads in progress, keyed by app ID. Every read and write in this class locks on
     * the map itself, because the library callbacks and the b.a runnables reach it from different
     * call paths.
     */
    private static HashMap<Integer, DownloadTask> mDownloadTaskMap = new HashMap<Integer, DownloadTask>();

    /**
     * Holds downloads that have finished and been handed to install, keyed by package name, so
     * onAdded can find the task again from just a package name.
     */
    private static HashMap<String, DownloadTask> mInstallTask = new HashMap<String, DownloadTask>();

    private NotificationManager mNm;

    private DownloadProgressListener mDownloadProgressCallBack;

    private DownLoaderListener mDownderListener;

    public void setDownloadProgressCallBack(DownloadProgressListener downloadProgressCallBack) {
        this.mDownloadProgressCallBack = downloadProgressCallBack;
    }

    public void setDownderListener(DownLoaderListener downderListener) {
        this.mDownderListener = downderListener;
    }

    /**
     * This wrapper is attached to every bean this class starts. It forwards each progress report
     * to the external callback, and at progress 100 or more it also reports the package as
     * downloaded.
     */
    private DownloadProgressListener mDownloadProgressListener =
            new DownloadProgressListener() {
                @Override
                public void onProgress(int type, int isprogress, int progress, String pkgname) {

                    if (mDownloadProgressCallBack != null) {
                        mDownloadProgressCallBack.onProgress(type, isprogress, progress, pkgname);
                    }

                    if (progress >= 100 && mDownderListener != null) {
                        mDownderListener.downLoadComplete(pkgname);
                    }
                }
            };

    private IStorageLocation mIStorageLocation = new IStorageLocation() {
        @Override
        public String getCurStorageDirectory() {
            // Uses a fixed PICKDOWN folder at the root of external storage and creates it on any
            // call where it is absent.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "PICKDOWN";
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }
    };

    private IInstallApk mIInstallApk = new IInstallApk() {

        @Override
        public boolean installApk(DownloadInfo downloadInfo) {
            boolean bcheck = false;
            synchronized (mDownloadTaskMap) {
                DownloadTask task = mDownloadTaskMap.get(downloadInfo.getAppid());
                if (null != task) {
                    File file = DownloadUtil.openFile(downloadInfo, false);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    if (file != null && file.exists()) {
                        installIntent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");// 设置安装程序的完整路径

                        // The request code is the app ID plus the package name length, e.g. app
                        // 1000 with "com.a.b" (7 chars) gives 1007, so different tasks usually get
                        // separate PendingIntents.
                        PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                                task.getAppID() + task.getPkgName().length(),
                                installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder bd = new NotificationCompat.Builder(
                                mContext);
                        // The notification reuses the task's notify ID, so it replaces that task's
                        // progress notification. Auto cancel is off, so it stays after a tap until
                        // cleared.
                        bd.setContentTitle(task.getAppName())
                                .setContentText("下载完成请点击安装").
                                setContentIntent(contentIntent)
                                .setSmallIcon(mContext.getApplicationInfo().icon)
                                .setAutoCancel(false);
                        mNm.notify(task.getNotifyID(), bd.build());
                    }
                    if (task.isIsAutoInstall()) {
                        // Works even when file is null or missing, because installApk(File,
                        // Context) returns false for those.
                        DownloadMgr.getInstanse(mContext).installApk(file, mContext);
                    }

                    // The task goes into the install map before it leaves the download map, so
                    // from this point onAdded can match it by package name.
                    addInstallTaskToMap(task.getPkgName(), task);
                    removeDownloadTaskFromMap(task.getAppID());
                    bcheck = true;
                }
            }
            return bcheck;
        }
    };

    private IRootAuthoerizedCallBack mIRootAuthoerizedCallBack = new IRootAuthoerizedCallBack() {
        @Override
        public boolean isRootAuthoerized() {
            // Always answers false, so the library is always told that root is not available.
            return false;
        }
    };

    private INotification mINotification = new INotification() {
        @Override
        public void cancelDownloadNotification(int Appid, int progress) {
            // Unknown app IDs are ignored. A known task loses both its notification and its
            // download-map entry.
            synchronized (mDownloadTaskMap) {
                DownloadTask task = mDownloadTaskMap.get(Appid);
                if (null != task) {
                    NotificationUtil.clearCommonNotification(mContext, task.getNotifyID());
                    removeDownloadTaskFromMap(Appid);
                }
            }
        }

        @Override
        public void sendDownloadNotification(DownloadInfo bean) {
            // Only tasks that exist and have progress notifications turned on are drawn. The first
            // call builds a builder and caches it on the task, and later calls reuse it, so only
            // the progress bar changes.
            synchronized (mDownloadTaskMap) {
                DownloadTask task = mDownloadTaskMap.get(bean.getAppid());
                if (task != null && task.isIsShowNotifyProcess()) {
                    int progress = bean.getProgress();
                    NotificationCompat.Builder bd = null;
                    if (task.getNotificationBuild() != null) {
                        bd = task.getNotificationBuild();
                    } else {
                        bd = new NotificationCompat.Builder(mContext);
                        bd.setContentTitle(task.getAppName()).
                                setSmallIcon(mContext.getApplicationInfo().icon);
                        // The pause and resume buttons are added only on API 16 and up.
                        if (Build.VERSION.SDK_INT >= 16) {

                            DownloadAppBean appbean = new DownloadAppBean();
                            appbean.setId(task.getAppID());
                            appbean.setName(task.getAppName());
                            appbean.setPkname(task.getPkgName());
                            appbean.setDownloadUrl(task.getDownloadUrl());

                            final Intent intent = new Intent();
                            intent.setAction(DownLoadAppManager.DOWNLOAD_APP_PAUSE);
                            // FLAG_INCLUDE_STOPPED_PACKAGES is set only on API 12 and up, so the
                            // broadcast can also reach receivers in stopped packages.
                            if (Build.VERSION.SDK_INT >= 12) {
                                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            }
                            intent.putExtra(DownLoadAppManager.DOWNLOAD_PAUSEDATA,
                                    task.getPkgName());

                            final Intent intentResume = new Intent();
                            intentResume.setAction("download_resume");
                            if (Build.VERSION.SDK_INT >= 12) {
                                intentResume.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            }
                            intentResume.putExtra(DownLoadAppManager.DOWNLOAD_RESUMEDATA,
                                    task.getPkgName());

                            // Pause uses the app ID as its request code and resume uses app ID + 1
                            // (e.g. 42 and 43), so the two PendingIntents stay separate and
                            // FLAG_UPDATE_CURRENT does not overwrite one with the other.
                            final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                    mContext,
                                    task.getAppID(),
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);

                            final PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
                                    mContext,
                                    task.getAppID() + 1,
                                    intentResume,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            bd.addAction(0, "暂停", pendingIntent);
                            bd.addAction(0, "继续", pendingIntent1);
                        }
                        task.setNotificationBuild(bd);
                    }
                    bd.setProgress(100, bean.getProgress(), false);
                    mNm.notify(task.getNotifyID(), bd.build());
                    // At 100 the notification is posted once with a full bar and then removed
                    // right away.
                    if (progress >= 100) {
                        NotificationUtil.clearCommonNotification(mContext, task.getNotifyID());
                    }
                }
            }
        }
    };

    /**
     * The ctx passed here is kept for the life of the singleton. If setup has not run yet, init is
     * handed to b.a rather than run here.
     */
    private DownloadMgr(Context ctx) {

        f.b("picks_download", "enter DownloadMgr");
        mContext = ctx;
        if (!sIsInit) {

            b.a(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
        }
    }

    /**
     * Synchronized, with a second sIsInit check, so several scheduled runs still set up only once.
     * The callbacks are set after onCreate, and sIsInit is set last, so code that sees it true can
     * rely on mNm and mDownloadCallback being set.
     */
    private synchronized void init() {

        if (!sIsInit) {
            DownloadJarApplication.getInstance().onCreate(mContext);

            DownloadJarApplication.getInstance().setmRootCallBack(mIRootAuthoerizedCallBack);
            DownloadJarApplication.getInstance().setmNotification(mINotification);
            DownloadJarApplication.getInstance().setmInstallApk(mIInstallApk);
            DownloadJarApplication.getInstance().setmStorageLocation(mIStorageLocation);

            DownLoadAppManager.getInstance().setDownloadOnMobile(true);
            mDownloadCallback = new DownloadCallBack();

            mNm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            registAppInstall();

            sIsInit = true;

        }
    }

    /**
     * Uses double-checked locking: ctx matters only on the first call, and later calls ignore it.
     * If an instance exists but is not set up (for example after uninit), init is scheduled again
     * through b.a.
     */
    public static DownloadMgr getInstanse(Context ctx) {

        if (null == sInstanse) {
            synchronized (DownloadMgr.class) {

                if (null == sInstanse) {
                    sInstanse = new DownloadMgr(ctx);
                }
            }
        } else if (!sIsInit) {
            final DownloadMgr mgr = sInstanse;
            b.a(new Runnable() {
                @Override
                public void run() {
                    mgr.init();
                }
            });
        }
        return sInstanse;
    }

    private void registAppInstall() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package add and remove broadcasts carry a "package:" data URI, so the filter needs this
        // scheme or it matches nothing.
        intentFilter.addDataScheme("package");
        mAppChangeReceiver = new AppChangeReceiver();
        mContext.registerReceiver(mAppChangeReceiver, intentFilter);
    }

    private void unInitAppChangeReceiver() {
        try {
            if (mAppChangeReceiver != null) {
                mContext.unregisterReceiver(mAppChangeReceiver);
                mAppChangeReceiver = null;
            }
        } catch (IllegalArgumentException e) {

        }

    }

    private String path;

    public static boolean isInit() {
        return sIsInit;
    }

    public void setStorePath(String path) {
        this.path = path;
    }

    /**
     * Stops the library and all downloads, empties both static maps, drops the receiver and mNm,
     * and finally clears sIsInit. Calling it when not set up does nothing.
     */
    public void uninit() {
        if (sIsInit) {
            DownloadJarApplication.getInstance().onDestory();
            DownLoadAppManager.getInstance().stopAllDownloadTask();
            clearDownloadTaskFromMap();
            clearInstallTaskFromMap();
            unInitAppChangeReceiver();
            mNm = null;
            sIsInit = false;
        }
    }

    public void clearNotifications() {
        synchronized (mDownloadTaskMap) {
            for (Map.Entry<Integer, DownloadTask> entry : mDownloadTaskMap.entrySet()) {

                if (null != entry) {
                    DownloadTask task = entry.getValue();
                    if (null != task) {

                        // Only positive notify IDs are cleared. The tasks themselves stay in the
                        // map.
                        if (task.getNotifyID() > 0) {
                            NotificationUtil.clearCommonNotification(mContext,
                                    task.getNotifyID());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns at once. The work in addTaskIO runs in the runnable handed to b.a.
     */
    public void addTask(final DownloadTask rt) {

        b.a(new Runnable() {
            @Override
            public void run() {
                addTaskIO(rt);
            }
        });
    }

    private void addTaskIO(final DownloadTask rt) {
        // Does nothing before init or for a null task.
        if (sIsInit && rt != null) {

            DownloadAppBean bean = getDownloadAppBean(rt);
            bean.setDownloadProgressListener(mDownloadProgressListener);

            // If the app ID is already tracked, the existing task object is kept rather than
            // replaced.
            if (!hasDownloadTaskToMap(rt.getAppID())) {
                addDownloadTaskToMap(rt.getAppID(), rt);
            }
            // A successful start clears any earlier notification under this notify ID. A failed
            // start drops the app ID from the map, even when it was tracked before this call.
            if (DownLoadAppManager.getInstance().startDownloadTask(bean)) {
                NotificationUtil.clearCommonNotification(mContext, rt.getNotifyID());
            } else {
                removeDownloadTaskFromMap(rt.getAppID());
            }
        }
    }

    public void addTask(DownloadAppBean bean) {

        // These beans are not tracked in the map, and the bean's own ID is used as the
        // notification ID to clear.
        if (sIsInit && bean != null) {
            bean.setDownloadProgressListener(mDownloadProgressListener);
            if (!hasDownloadTaskToMap(bean.getId())) {
            }
            if (DownLoadAppManager.getInstance().startDownloadTask(bean)) {
                NotificationUtil.clearCommonNotification(mContext, bean.getId());
            }
        }
    }

    public File isApkFileExist(DownloadTask rt) {
        if (sIsInit && rt != null) {

            // The info is built with progress 100, so openFile gets a finished-download record for
            // the task. Only an existing file whose name ends in ".apk" is returned; any other
            // case, or a call before init, gives null.
            DownloadInfo info = getDownloadInfo(rt);

            File file = DownloadUtil.openFile(info, true);
            if (file != null && file.exists() && file.getName().endsWith(".apk")) {
                return file;
            }
        }
        return null;
    }

    public void cancelTask(final int nAppID, final String strPkgName) {
        b.a(new Runnable() {
            @Override
            public void run() {
                cancelTaskIO(nAppID, strPkgName);
            }
        });
    }

    /**
     * Only app IDs in the download map are stopped. The map entry itself is left in place here.
     */
    private void cancelTaskIO(int nAppID, String strPkgName) {
        if (hasDownloadTaskToMap(nAppID)) {

            DownloadAppBean bean = new DownloadAppBean();
            bean.setId(nAppID);
            bean.setPkname(strPkgName);
            DownLoadAppManager.getInstance().stopDownloadTask(bean);
        }
    }

    public void onAdded(String pkgName) {

        // Only tasks that passed through the install callback have an entry. For other packages no
        // notification is shown, but the listener is still told.
        DownloadTask task;
        synchronized (mIInstallApk) {
            task = mInstallTask.get(pkgName);
        }

        if (null != task) {
            Intent intent = CommonUtils.getLaunchIntentForPackage(pkgName);
            // The request code is the package name length, e.g. "com.a.b" gives 7.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, pkgName.length(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder bd = new NotificationCompat.Builder(mContext);
            bd.setSmallIcon(mContext.getApplicationInfo().icon)
                    .setContentTitle(task.getAppName()).
                    setContentText("安装完成，点击打开").setContentIntent(contentIntent)
                    .setAutoCancel(true);
            // Posting under the task's notify ID replaces its "download finished" notification,
            // and the new one cancels itself when tapped.
            mNm.notify(task.getNotifyID(), bd.build());
        }

        if (mDownderListener != null) {
            mDownderListener.installComplete(pkgName);
        }
    }

    private void addDownloadTaskToMap(int appID, DownloadTask rt) {
        synchronized (mDownloadTaskMap) {
            mDownloadTaskMap.put(appID, rt);
        }
    }

    private boolean hasDownloadTaskToMap(int appID) {
        synchronized (mDownloadTaskMap) {
            return mDownloadTaskMap.get(appID) != null;
        }
    }

    private void removeDownloadTaskFromMap(int appID) {
        synchronized (mDownloadTaskMap) {
            mDownloadTaskMap.remove(appID);
        }
    }

    private void clearDownloadTaskFromMap() {
        synchronized (mDownloadTaskMap) {
            mDownloadTaskMap.clear();
        }
    }

    private void addInstallTaskToMap(String pkgName, DownloadTask task) {
        synchronized (mInstallTask) {
            mInstallTask.put(pkgName, task);
        }
    }

    private void removeInstallTaskFromMap(String pkgName) {
        synchronized (mInstallTask) {
            mInstallTask.remove(pkgName);
        }
    }

    private void clearInstallTaskFromMap() {
        synchronized (mInstallTask) {
            mInstallTask.clear();
        }
    }

    /**
     * Copies only ID, name, package and URL. The new bean has no progress listener until a caller
     * sets one.
     */
    public DownloadAppBean getDownloadAppBean(DownloadTask rt) {

        DownloadAppBean info = new DownloadAppBean();
        info.setId(rt.getAppID());
        info.setName(rt.getAppName());
        info.setPkname(rt.getPkgName());
        info.setDownloadUrl(rt.getDownloadUrl());

        return info;
    }

    public DownloadInfo getDownloadInfo(DownloadTask rt) {

        DownloadInfo info = new DownloadInfo();
        info.setAppid(rt.getAppID());
        info.setAppname(rt.getAppName());
        info.setPkname(rt.getPkgName());
        info.setDownlaodurl(rt.getDownloadUrl());
        // Progress is fixed at 100 so the record stands for a finished download whenever it is
        // used for file lookups.
        info.setProgress(100);

        return info;
    }

    /**
     * Returns true only when the download callback has a record for this app ID with progress
     * below 100. For example, 40 gives true, while 100, no record, or no callback before init give
     * false.
     */
    public boolean startDownLoad(DownloadTask item) {

        boolean start = false;
        boolean unComplete = false;

        DownLoadAppManager.getInstance().isDownloading();

        IDownloadCallback callback = mDownloadCallback;
        if (callback == null) {
            return false;
        }

        DownloadInfo bean = (DownloadInfo) callback
                .queryDownloadingBeanById(item.getAppID());

        if (bean != null) {
            if (bean.getProgress() < 100) {
                unComplete = true;
            }
            start = true;
        }

        return unComplete && start ? true : false;
    }

    private void installApk(DownloadInfo downloadInfo) {
        File file = DownloadUtil.openFile(downloadInfo, false);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (file != null && file.exists()) {
            Uri uri = Uri.fromFile(file);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context
            // such as the one stored here.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");// 设置安装程序的完整路径
            mContext.startActivity(installIntent);
        }
    }

    /***
     * 开始自动安装应用
     */
    public final boolean installApk(File f, Context context) {

        boolean isInstall = false;

        if (f == null || !f.exists()) {
            return isInstall;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(f), getMIMEType(f));
        try {
            context.startActivity(intent);
            isInstall = true;
        } catch (ActivityNotFoundException ane) {

        }

        return isInstall;
    }

    private String getMIMEType(File f) {
        String type = "";
        String fileName = f.getName();
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length())
                .toLowerCase();

        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
                || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (end.equals("apk")) {
            return type;
        } else {
            type += "/*";
        }
        return type;
    }

}
