/*
 * Holds the details of one download request: app ID, notification ID, package name, URL, display
 * name and behaviour flags. Callers fill it through setters, and DownloadMgr reads it. It also
 * keeps the NotificationCompat.Builder that DownloadMgr creates on the first progress update, so
 * later updates edit the same notification. By default, progress notifications and auto install
 * are on.
 */
package com.cmcm.picks.down.inter;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

public class DownloadTask {

    /**
     * Key of the download map in DownloadMgr, and the base for its PendingIntent request codes.
     */
    private int mAppID = 0;
    /**
     * DownloadMgr posts progress, download-finished and installed notifications under this ID, so
     * each one replaces the last. clearNotifications skips values of 0 or less.
     */
    private int mNotifyID = 0;// 通知ID
    private int mSrc = 0;// 来源
    /**
     * Key of the install map, which is how an install broadcast's package name is matched back to
     * this task.
     */
    private String mPkgName = "";// 下载应用包名
    private String mDownloadUrl = "";// 下载链接
    private String mAppName = "";// 下载应用名称
    private Notification mNotifi;

    /**
     * Null until the first progress notification. After that, DownloadMgr reuses it for every
     * update of this task.
     */
    private NotificationCompat.Builder mBuild;

    private String posid;

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public boolean isIsAutoInstall() {
        return mIsAutoInstall;
    }

    public void setIsAutoInstall(boolean isAutoInstall) {
        this.mIsAutoInstall = isAutoInstall;
    }

    /**
     * When false, DownloadMgr shows no progress notification for this task.
     */
    private boolean mIsShowNotifyProcess = true;// 是否展示通知栏进度
    /**
     * When true, DownloadMgr opens the installer as soon as the download is handed to install.
     */
    private boolean mIsAutoInstall = true; // 是否自动安装

    /***
     * 是否快速下载推荐任务
     */
    private boolean mIsQuickRcmdTask = false;

    /***
     * 快速下载推荐任务上报地址
     */
    private String mQRReportUrl = "";

    public DownloadTask() {

    }

    public int getNotifyID() {
        return mNotifyID;
    }

    public void setNotifyID(int notifyID) {
        this.mNotifyID = notifyID;
    }

    public int getAppID() {
        return mAppID;
    }

    public void setAppID(int taskID) {
        this.mAppID = taskID;
    }

    public int getSrc() {
        return mSrc;
    }

    public void setSrc(int src) {
        this.mSrc = src;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public boolean isIsShowNotifyProcess() {
        return mIsShowNotifyProcess;
    }

    public void setIsShowNotifyProcess(boolean isShowNotifyProcess) {
        this.mIsShowNotifyProcess = isShowNotifyProcess;
    }

    public boolean isQuickRcmdTask() {
        return mIsQuickRcmdTask;
    }

    public void setQuickRcmdTask(boolean isQuickTask) {
        this.mIsQuickRcmdTask = isQuickTask;
    }

    public String getQRReportUrl() {
        return mQRReportUrl;
    }

    public void setQRReportUrl(String qRReportUrl) {
        this.mQRReportUrl = qRReportUrl;
    }

    public Notification getNotifi() {
        return mNotifi;
    }

    public void setNotifi(Notification notifi) {
        this.mNotifi = notifi;
    }

    public void setNotificationBuild(NotificationCompat.Builder build) {
        this.mBuild = build;
    }

    public NotificationCompat.Builder getNotificationBuild() {
        return mBuild;
    }

}
