/*
 * Implements IDownLoader by building DownloadTasks for DownloadMgr. App ID and notify ID are both
 * the length of mAd.c() plus the length of mAd.a(), so later calls can rebuild the same ID from
 * the ad alone.
 */
package com.cmcm.picks.down;

import android.content.Context;

import com.cmcm.picks.down.inter.DownloadMgr;
import com.cmcm.picks.down.inter.DownloadTask;
import com.cmcm.picks.loader.a;

import java.io.File;

public class DownLoader implements IDownLoader {

	private Context mContext;

	public DownLoader(Context c) {
		mContext = c;
	}

	@Override
	public void startDown(a mAd, String posid, String appName, boolean isAuto) {
		DownloadTask task = new DownloadTask();
		task.setAppID(mAd.c().length() + mAd.a().length());
		task.setAppName(appName);
		task.setPkgName(mAd.c());
		task.setDownloadUrl(mAd.a());
		task.setNotifyID(mAd.c().length() + mAd.a().length());
		task.setIsShowNotifyProcess(true);
		task.setIsAutoInstall(isAuto);
		task.setPosid(posid);
		DownloadMgr.getInstanse(mContext).addTask(task);
	}

	@Override
	public File isDowned(a mAd, String posid) {
		// A complete task is built only to ask DownloadMgr whether its file exists; DownLoadHelper
		// treats a null result as not downloaded.
		DownloadTask task = new DownloadTask();
		task.setAppID(mAd.c().length() + mAd.a().length());
		task.setAppName(mAd.b());
		task.setPkgName(mAd.c());
		task.setDownloadUrl(mAd.a());
		task.setNotifyID(mAd.c().length() + mAd.a().length());
		task.setIsShowNotifyProcess(true);
		task.setIsAutoInstall(true);
		task.setPosid(posid);

		return DownloadMgr.getInstanse(mContext).isApkFileExist(task);
	}

	@Override
	public void stopDown(a mAd) {
		if (mAd!=null) {
			// Recomputes the ID that startDown assigned, so the matching task is cancelled.
			final int appID = mAd.c().length() + mAd.a().length();	
			DownloadMgr.getInstanse(mContext).cancelTask(appID, mAd.c());
		}
	}

	@Override
	public void clear() {
		DownloadMgr.getInstanse(mContext).clearNotifications();
	}

}
