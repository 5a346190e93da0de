/*
 * Implements IDownloadCallback as a thin facade: most methods forward straight to the
 * DownLoadAppManager singleton or run a coded query through DbUtils.handleSQL, returning its
 * result unchanged or cast. The one method with its own logic, reSetDB, reads every stored
 * download record and compares it with the app that getApp reports installed. It compares
 * signatures and versions to decide whether to rewrite the record's state or pass it to the same
 * handleSQL call that deleteDownloadingBeanById makes. No state is kept here, so instances are
 * interchangeable.
 */
package com.cmcm.picks.down.application;

import com.cmcm.picks.down.anim.DownloadAnimationImpl;
import com.cmcm.picks.down.anim.IAnimationPosParam;
import com.cmcm.picks.down.db.DbUtils;
import com.cmcm.picks.down.logic.basic.DownLoadAppManager;
import com.cmcm.picks.down.logic.basic.DownloadUtil;
import com.cmcm.picks.down.logic.bean.DownloadAppBean;
import com.cmcm.picks.down.logic.bean.DownloadInfo;

import java.util.ArrayList;

public class DownloadCallBack implements IDownloadCallback {
	private static long TWO_DAY = 172800L;

	@Override
	public void registerDownloadingListener(
			DownLoadAppManager.DownloadingListener downloadingListener) {
		DownLoadAppManager.getInstance().registerDownloadingListener(
				downloadingListener);
	}

	@Override
	public void unregisterDownloadingListener(
			DownLoadAppManager.DownloadingListener downloadingListener) {
		DownLoadAppManager.getInstance().unregisterDownloadingListener(
				downloadingListener);

	}

	@Override
	public boolean isContainsInQueueById(int appId) {
		return DownLoadAppManager.getInstance().isContainsInQueueById(appId);
	}

	@Override
	public boolean isSameAsCurDownloadTask(int appId) {
		return DownLoadAppManager.getInstance()
				.isSameAsCurDownloadTask(appId);
	}

	@Override
	public boolean isDownloadPaused() {
		return DownLoadAppManager.getInstance().isDownloadPaused();
	}

	@Override
	public DownloadInfo getBeanFromQueueById(int appId) {
		return DownLoadAppManager.getInstance().getBeanFromQueueById(appId);
	}

	@Override
	public void startDownloadTask(DownloadAppBean bean, IAnimationPosParam param, DownloadAnimationImpl listener) {
		DownLoadAppManager.getInstance().startDownloadTask(bean);
	}

	@Override
	public void changeToNormalDownload(DownloadInfo info, boolean isResume) {
		DownLoadAppManager.getInstance().changeToNormalDownload(info, isResume);

	}

	@Override
	public void stopAllDownloadTask() {
		DownLoadAppManager.getInstance().stopAllDownloadTask();
	}

	@Override
	public void delDownloadTask(DownloadAppBean bean) {
		DownLoadAppManager.getInstance().delDownloadTask(bean);
	}

	@Override
	public void updateDownLoadStatus(int appid, int downloadstate,
			int newdownloadstate) {
		DownLoadAppManager.updateDownLoadStatus(appid, downloadstate,
				newdownloadstate);
	}

	@Override
	public void updateDownLoadStatus(String packagename, int downloadstate,
			int newdownloadstate) {
		DownLoadAppManager.updateDownLoadStatus(packagename, downloadstate,
				newdownloadstate);

	}

	@Override
	public void reSetDB() {
		// Same query that queryAllDownloadingBean runs; any result that is not an ArrayList counts
		// as no records, so the loop is skipped.
		Object obj = DbUtils.getInstance().handleSQL(
				0, null, (short) 5,
				2);

		@SuppressWarnings("unchecked")
		ArrayList<DownloadInfo> arr = (ArrayList<DownloadInfo>) (obj instanceof ArrayList ? obj
				: null);
		DownloadAppBean bean = null;
		if (arr != null) {
			for (DownloadInfo info : arr) {
				if (info != null) {
					// Looks up the installed app through the UI callback; a null result, or one
					// without a signature, goes to the else branch below.
					bean = DownloadJarApplication.getInstance().getApp(
							info.getPkname());
					if (bean != null && bean.getSignatureSha1() != null) {
						// Equal signatures: the state becomes 3 when the installed versioncode is
						// higher, or when it is equal and the record has no versionName or one
						// that sorts at or below the installed version. Example: both at 10,
						// record "1.2" against installed "1.3" gives a negative compareTo, so the
						// record is rewritten; a record of "1.4" is left alone.
						if (bean.getSignatureSha1()
								.equals(info.getSignatureSha1())) {
							// same signature: mark finished unless the download is newer than the installed app
							if (bean.getVersioncode() >= info.versionCode
									&& (bean.getVersioncode() != info.versionCode
											|| info.versionName == null
											|| info.versionName
													.compareTo(bean.getVersion()) <= 0)
									&& info.getDownloadstate() != 3) {
								info.setDownloadstate(3);
								// Writes the whole updated record back, the same call that
								// updateDownloadingBeanAllColumn makes.
								DbUtils.getInstance()
										.handleSQL(
												17,
												info,
												(short) 3,
												2);
							}
							// Records whose app is installed with a signature never reach the
							// handleSQL call at the end of the loop, whichever branch they take.
							continue;
						} else {
							// Different signatures: only a strictly older download, with a record
							// versionCode below the installed one, gets state 3; an equal or newer
							// one is kept as is.
							if (info.versionCode < bean.getVersioncode()
									&& info.getDownloadstate() != 3) {
								info.setDownloadstate(3);
								DbUtils.getInstance()
										.handleSQL(
												17,
												info,
												(short) 3,
												2);
							}
							continue;
						}
					} else {
						// With no signed installed app, a record is skipped only when its state is
						// not 3 and its signatureType is -1. Every other record falls through to
						// the handleSQL call below, the same one deleteDownloadingBeanById issues.
						if (info.getDownloadstate() == 3
								|| info.signatureType != -1) {
						} else {
							continue;
						}
					}

					DbUtils.getInstance()
							.handleSQL(3,
									info.appid, (short) 2,
									2);
				}
			}
		}
	}

	@Override
	public void setDownloadOnMobile(boolean isDownloadOnMobile) {
		DownLoadAppManager.getInstance().setDownloadOnMobile(isDownloadOnMobile);
	}

	@Override
	public void addDownloadInfoToDBAndQueue(DownloadAppBean appBean) {
		DownLoadAppManager.getInstance().addDownloadInfoToDBAndQueue(appBean);
	}

	@Override
	public void addDownloadInfoOfStopToDB(DownloadAppBean appBean,
			boolean isMobile) {
		DownLoadAppManager.getInstance().addDownloadInfoOfStopToDB(appBean,
				isMobile);
	}

	@Override
	public Object queryAllDownloadingBean() {
		return DbUtils.getInstance().handleSQL(0, null,
				(short) 5, 2);
	}

	@Override
	public Object queryDownloadingBeanById(int appId) {
		Object objBean = null;
		objBean = DbUtils.getInstance().handleSQL(4, appId,
				(short) 5, 2);

		// The cast throws ClassCastException if handleSQL hands back anything other than a
		// DownloadInfo or null.
		return (DownloadInfo) objBean;
	}

	@Override
	public void deleteDownloadingBeanById(int appId) {
		DbUtils.getInstance().handleSQL(3, appId,
				(short) 2, 2);
	}

	@Override
	public void delFile(DownloadInfo info) {
		DownloadUtil.delFile(info);
	}

	@Override
	public void stopDownloadTask(DownloadAppBean bean) {
		DownLoadAppManager.getInstance().stopDownloadTask(bean);
	}

	@Override
	public Object queryDownloadingBeanByPackageName(String packageName) {
		Object obj = null;
		obj = DbUtils
				.getInstance()
				.handleSQL(
						21,
						packageName, (short) 5,
						2);

		return obj;
	}

	@Override
	public String getDownloadSpeed() {
		// Reads the manager's public rate field directly, so the string is whatever the manager
		// last stored there.
		return DownLoadAppManager.getInstance().mDownloadRate;
	}

	@Override
	public void updateDownloadingBeanByPackageName(String packageName,
			short downloadstate) {
		DbUtils.getInstance().handleSQL(
				19,
				packageName,
				(short) 3,
				2);
	}

	@Override
	public void updateDownloadingBeanAllColumn(DownloadInfo dbBean) {
		DbUtils.getInstance().handleSQL(
				17,
				dbBean, (short) 3,
				2);
	}

	@Override
	public void updateDownloadingBeanStatusToSuccessByPackName(
			String packageName) {
		DbUtils.getInstance().handleSQL(
				11,
				packageName, (short) 3,
				2);
	}

	@Override
	public DownloadInfo queryInstalledAppByPackageName(String packageName) {
		Object obj = DbUtils
				.getInstance()
				.handleSQL(
						10,
						packageName,
						(short) 5,
						2);
		return (DownloadInfo) obj;
	}

	@Override
	public void deleteDownloadTask(DownloadInfo bean) {
		DownLoadAppManager.getInstance().deleteDownloadTask(bean);
	}

}
