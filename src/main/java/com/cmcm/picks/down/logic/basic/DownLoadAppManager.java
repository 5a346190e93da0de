/*
 * Runs app package downloads one at a time as a queue manager. Callers add DownloadAppBean
 * requests, which become DownloadInfo rows in the database and queue entries, and doAction runs
 * each queued item through a DownloadTask. The task streams the file over HTTP with ranged
 * requests, retries with backoff, switches to backup hosts after repeated server errors, and
 * installs the package when it completes. Progress goes out as broadcasts, listener calls and
 * notifications while state is persisted. Paused or offline tasks are parked in appIdCache or
 * onlyWifiDownloadCache until resumeAllDownloadTask requeues them.
 */
package com.cmcm.picks.down.logic.basic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cmcm.picks.down.application.DownloadJarApplication;
import com.cmcm.picks.down.db.DbUtils;
import com.cmcm.picks.down.file.BaseQueue;
import com.cmcm.picks.down.file.BaseQueueManager;
import com.cmcm.picks.down.logic.bean.DownloadAppBean;
import com.cmcm.picks.down.logic.bean.DownloadInfo;
import com.cmcm.picks.down.util.CConstant;
import com.cmcm.picks.down.util.NetWorkUtil;
import com.cmcm.picks.down.util.StringUtil;
import com.cmcm.utils.FLLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App下载管理类
 */

public class DownLoadAppManager extends BaseQueueManager implements
		DownloadJarApplication.NetworkListener {
	private static final String TAG = DownLoadAppManager.class.getSimpleName();
	// 第一个备用下载地址
	public static final String BACK_URL = "https://backup-a.example/apk";

	// 直连IP下载地址
	public static final String DIRECT_IP_URL = "https://203.0.113.45/apk";
	// 第二个备用下载地址
	public static final String BACK_URL2 = "https://backup-b.example/apk";

	public static final String NETWORK_CHANGE_ACTION = "download.app.SDK.NETWORK_CHANGE";

	/**
	 * Action of every progress broadcast sent by both updateDownLoadStatus overloads; the next
	 * keys name its progress, package, id and status extras.
	 */
	public static final String DOWNLOAD_APP_ACTION = "download.app.SDK.DOWNLOAD_APP";
	public static final String DOWNLOAD_APP_PROGRESS = "progress";
	public static final String DOWNLOAD_APP_PKNAME = "pkname";
	public static final String DOWNLOAD_APP_ID = "id";
	public static final String DOWNLOAD_STATUS = "download_status";
	public static String DOWNLOAD_APP_PAUSE = "download_pause";
	public static final String CMD_RESULT = "cmd_result";
	public static final String DOWNLOAD_APP_RESUME = "download_resume";
	public static String DOWNLOAD_APPBEAN = "downloadAppBean";
	public static String DOWNLOAD_PAUSEDATA = "pauseData";
	public static String DOWNLOAD_RESUMEDATA = "resumeData";

	/**
	 * Single instance, created lazily by the synchronized getInstance.
	 */
	private static DownLoadAppManager appManager;
	private Dialog dialog;
	boolean bRet = false;
	private ArrayList<DownloadingListener> downloadingListeners = new ArrayList<DownLoadAppManager.DownloadingListener>();
	private boolean isDownloadOnMobile = false; // 是否使用运营商网络允许下载
	private long timeOfOnMobile = System.currentTimeMillis();
	private static final int VALID_TIME_ON_MOBILE = 30 * 60 * 1000; // 允许在运营商网络上下载的时间
	private static final int MULTIPLE_OF_SYNTHESIZE_PATCH_SAPCE_NEED = 2; // 合成补丁包所需空间的倍数
	public static final int MIN_PROGRESS_STEP = 4 * 1024; // 进度变化的最小的byte数
	public static final long MIN_PROGRESS_TIME = 750; // 进度刷新的最小的时间间隔
	/**
	 * Also receives tasks parked when the network is missing (doAction, execute) or when downloads
	 * are paused (cacheDownloadAppId); resumeAllDownloadTask requeues every entry and then clears
	 * it.
	 */
	private ConcurrentHashMap<Integer, DownloadInfo> appIdCache = new ConcurrentHashMap<Integer, DownloadInfo>(); // 暂停的下载任务
	/**
	 * Filled with paused records by addDownloadInfoOfStopToDB and addAllDownloadInfoOfStopToDB;
	 * doAction drops an id when it starts it, and resumeAllDownloadTask(true) merges the entries
	 * into appIdCache.
	 */
	private HashMap<Integer, DownloadInfo> onlyWifiDownloadCache = new HashMap<Integer, DownloadInfo>(); // 仅wifi下缓存的任务
	/**
	 * Last network state seen; NetworkChangeNotify acts only when a new state differs from it.
	 */
	private int curNetType = 0;
	/**
	 * Task being run by doAction, null between runs; isDownloading, isSameAsCurDownloadTask and
	 * the pause and delete helpers test it.
	 */
	private DownloadTask mCurrentDownloadTask = null;
	private DownloadResultReport mResultReporter = null;
	/**
	 * Row being downloaded and its id; getBeanFromQueueById falls back to it and
	 * cacheDownloadAppId parks it. Download_AppId is set to -1 after a run or on delete, so a
	 * later add of the same id is not refused.
	 */
	private DownloadInfo curDownLoad = null;
	private int Download_AppId = 0;
	/**
	 * Pause flag polled by getContent through shouldPause, between requests and after each buffer;
	 * volatile, so a write from another thread is seen by the download loop. doAction clears it
	 * before each new task.
	 */
	private volatile boolean isdownloadpause = false;
	/**
	 * Rate sampling state for updateAppDownloadRateStr; static, reset in getContent's finally, and
	 * -1 means no sample has been taken yet.
	 */
	private static long mDownloadStartTime = -1;
	private static double mAppSizeInStartDownload = 0D;
	public static DecimalFormat DF = new DecimalFormat("#.00");
	public String mDownloadRate = "0K/s";
	private static final int RATE_INFO_MAX_NUM = 5;
	/**
	 * Holds up to RATE_INFO_MAX_NUM recent rate samples; the displayed rate is their average.
	 */
	private static ArrayList<Double> mRateList = null;

	/**
	 * Callback told how many downloads are running or waiting.
	 */
	public interface DownloadingListener {
		public abstract void notifyDownloading(int downloadNum);
	}

	/**
	 * doAction passes the queue size plus one for the task about to run; doFinish passes 0.
	 */
	private void notifyDownloading(int downloadNum) {
		for (DownloadingListener listener : downloadingListeners) {
			if (listener != null) {
				listener.notifyDownloading(downloadNum);
			}
		}
	}

	/**
	 * The contains check ignores duplicate registrations; stopAllDownloadTask clears every
	 * listener.
	 */
	public void registerDownloadingListener(DownloadingListener listener) {
		if (!downloadingListeners.contains(listener)) {
			downloadingListeners.add(listener);
		}
	}

	public void unregisterDownloadingListener(DownloadingListener listener) {
		if (downloadingListeners.contains(listener)) {
			downloadingListeners.remove(listener);
		}
	}

	/**
	 * Runs one DownloadInfo until it completes, pauses, is deleted or fails. doAction makes a
	 * fresh instance per call, and other methods set its flags to stop the loop.
	 */
	private class DownloadTask {
		/**
		 * Ceiling for both mRetryTimes and mServerExceptionTimes in execute.
		 */
		private static final int MAX_RETRY_TIMES = 3;
		/**
		 * Failed attempts so far. -1 marks a reset after data arrived or the URL switched, so the
		 * next failure skips the backoff sleep and counts from 0.
		 */
		private int mRetryTimes = 0;
		private boolean mShouldPaused = false;
		private boolean mDeleted = false;
		private boolean mFinished = false;
		/**
		 * Server-side failures. Reaching MAX_RETRY_TIMES moves execute from sleeping retries to
		 * switchDownloadUrl. A response code error sets it straight to 3, and received data sets
		 * it to -1.
		 */
		private int mServerExceptionTimes = 0;
        /**
         * Set on an HTTP 404 and cleared after a URL switch.
         */
        private boolean mUrlExpired = false;
		private DownloadInfo mDownloadInfo = null;
		private boolean mShouldRefreshUrl = false;
		/**
		 * Stop flag for errors a retry cannot cure, such as storage or file problems. It ends the
		 * loop like a pause, but the task finishes as failed (-3).
		 */
		private boolean mNotRetryShouldPaused = false;

		public DownloadTask(DownloadInfo downloadInfo) {
			mDownloadInfo = downloadInfo;
		}

		/**
		 * Calls downloadApkFile until the task is finished, paused, deleted or out of retries,
		 * then reports the outcome. A failed attempt either sleeps per getSleepTime and counts a
		 * retry, or, once server errors reach 3, tries another URL; the loop ends when no switch
		 * is possible. Outcomes: -2 deleted, 1 paused, -3 failed, completion through
		 * onDownloadFinished. The finally marks the task finished so isDownloading turns false
		 * even when an exception escapes.
		 */
		public boolean execute(Context context) {
			try {
				long startTime = System.currentTimeMillis();
				// State 0 with the stored progress is broadcast before any network work, so the UI
				// shows the task as started.
				sendProgressBroadcast(0, mDownloadInfo.getProgress());
				while (mRetryTimes < MAX_RETRY_TIMES && !mShouldPaused && !mDeleted &&
						!mNotRetryShouldPaused && !isDownloadFinished()) {
					// No network: the task is parked in appIdCache as paused so
					// resumeAllDownloadTask can restart it later.
					if(!NetWorkUtil.isNetworkAvailable(DownloadJarApplication.mContext)){
						mShouldPaused = true;
						appIdCache.put(mDownloadInfo.getAppid(),mDownloadInfo);
						break;
					}
					try {
						downloadApkFile();
					} catch (Exception e) {
						handleDownloadException(e);
					}
					// Leaves right after an attempt that paused, deleted, hit a no-retry error or
					// completed, so no sleep is spent.
					if (mShouldPaused || mDeleted || mNotRetryShouldPaused || isDownloadFinished()) {
					    break;
					}
                    // Example: three failures that leave mServerExceptionTimes below 3 take
                    // mRetryTimes 0→1→2→3, sleeping 1 s, 2 s and 2 s, and the loop then stops. A
                    // response code error instead sets mServerExceptionTimes to 3 and goes to
                    // switchDownloadUrl without sleeping.
                    if(mServerExceptionTimes < MAX_RETRY_TIMES) {
						if (mRetryTimes != -1) {
							long sleepTime = getSleepTime(mRetryTimes);
							try {
								Thread.sleep(sleepTime);
							} catch (InterruptedException e1) {
								// nothing to do
							}
						}
						mRetryTimes++;
					} else if (!switchDownloadUrl()) {
					    break;
                    }
				}

				boolean success = true;
				// Deletion wins over every other outcome: broadcast -2, drop the notification and
				// tell the listener.
				if (mDeleted) {
					sendProgressBroadcast(-2, 0);
					DownloadJarApplication.getInstance().cancelDownloadNotification(mDownloadInfo.getAppid(),0);
                    onProgress(-2, 0);
					success = true;
				} else if (!isDownloadFinished()) {
					// A task paused by tryToPause or by a lost network is stored as state 1 with
					// its current progress so it can resume.
					if (mShouldPaused) {
						mDownloadInfo.setDownloadstate(1);
						sendProgressBroadcast(1, getDownloadProgress());
						onProgress(1, getDownloadProgress());
						success = true;
					} else if (mServerExceptionTimes >= MAX_RETRY_TIMES && !mUrlExpired) {
						mDownloadInfo.setDownloadstate(-3);
						sendProgressBroadcast(-3, mDownloadInfo.getProgress());
						onProgress(-3, getDownloadProgress());
						success = true;
					} else {
						mDownloadInfo.setDownloadstate(-3);
						sendProgressBroadcast(-3, mDownloadInfo.getProgress());
						onProgress(-3, getDownloadProgress());
						success = true;
					}
					// State is persisted for paused and failed endings alike.
					DbUtils.getInstance().handleSQL(2, mDownloadInfo, (short) 3, 2);
				} else {
					// Unless signatureType is 4, DownloadUtil renames the file suffix before
					// install. onDownloadFinished receives the elapsed seconds of the whole
					// execute call.
					if (isDownloadFinished()) {
						if (4 != mDownloadInfo.getSignatureType()) {
							DownloadUtil.updateFileSuffixOnDownloadFinish(mDownloadInfo);
						}
					}
					success = onDownloadFinished(context, (System.currentTimeMillis() - startTime) / 1000L);
					DownloadJarApplication.getInstance().cancelDownloadNotification(mDownloadInfo.getAppid(),100);
					onProgress(2, 100);
				}
				return success;
			} finally {
				mFinished = true;
			}
		}

        /**
         * Forwards status and progress only when both the DownloadInfo and its listener exist.
         */
        private void onProgress(int nStatus, int nProgress) {
            DownloadProgressListener downloadProgressListener = mDownloadInfo == null ? null : mDownloadInfo.getDownloadProgressListener();
            if (downloadProgressListener != null && mDownloadInfo != null) {
                downloadProgressListener.onProgress(mDownloadInfo.getAppid(), nStatus, nProgress, mDownloadInfo.getPkname());
            }
        }

		public boolean isFinished() {
			return mFinished;
		}

		public boolean isDeleted() {
			return mDeleted;
		}

		/**
		 * Reads the stored state 1, not the mShouldPaused flag, so pauseCurrentTask still acts
		 * until the loop has written state 1.
		 */
		public boolean isPaused() {
		    return mDownloadInfo.getDownloadstate() == 1;
		}
		boolean isSameAsCurDownloadTask(int app_id) {
		    return mDownloadInfo.appid == app_id;
		}
		/**
		 * Only raises the flag; the loop sees it after the current attempt. getContent stops
		 * sooner via isdownloadpause, which pauseCurrentTask sets at the same time.
		 */
		public synchronized void tryToPause() {
			mShouldPaused = true;
		}

		/**
		 * execute then reports -2 instead of paused or failed; callers pause first so the transfer
		 * itself stops.
		 */
		public synchronized void delete() {
			mDeleted = true;
		}

		/**
		 * Holds a partial wake lock around one getContent attempt so the CPU keeps running with
		 * the screen off. The finally releases it only if it is still held and ignores release
		 * errors; exceptions pass on to execute's handler.
		 */
		private void downloadApkFile() throws Exception {
			PowerManager.WakeLock mWakelock = null;
			try {
				PowerManager pm = (PowerManager) DownloadJarApplication.mContext
						.getSystemService(Context.POWER_SERVICE);
				if (pm != null) {
					mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							"shoujikongsdk wakelock");
				}
				if (mWakelock != null) {
					mWakelock.acquire();
				}
				getContent(mDownloadInfo);
			} catch (Exception e) {
				throw e;
			} finally {
				if (mWakelock != null && mWakelock.isHeld()) {
					try {
						mWakelock.release();
					} catch (Exception e) {
						// nothing need to do
					}
				}
			}
		}

		/**
		 * 如果下载url是原始url或备份地址，则切换url准备再次下载
		 * @return 是否切换了url
		 */
		private boolean switchDownloadUrl() {
			// 不能切换备份下载地址，直接返回
            if (TextUtils.isEmpty(mDownloadInfo.marketName) ||
                mDownloadInfo.getmMarketAppId() <= 0 || 4 == mDownloadInfo.signatureType) {
                // Backup URLs are built from marketName and the market app id, so without them
                // there is nothing to switch to; this method does not switch signatureType 4
                // downloads.
                return false;
            }
			// Hop order: original URL → BACK_URL; BACK_URL or BACK_URL2 → DIRECT_IP_URL;
			// DIRECT_IP_URL → false. So one execute call switches at most twice.
			String originalUrl = mDownloadInfo.getDownlaodurl();
			if (originalUrl.startsWith(BACK_URL) || originalUrl.startsWith(DIRECT_IP_URL) || originalUrl.startsWith(BACK_URL2)) {
				if (originalUrl.startsWith(DIRECT_IP_URL)) {
					if (originalUrl.startsWith(DIRECT_IP_URL) && mUrlExpired) {
						mShouldRefreshUrl = false;
					}
					return false;
				} else {
					switchToDirectIPUrl();
				}
			} else {
				switchToBackupUrl();
			}
            // Partial bytes from the old source are discarded: position, progress and file are
            // reset. checkNotRetryShouldPaused runs first, while progress still holds the old
            // value. mRetryTimes -1 makes the next failure skip the backoff sleep.
            checkNotRetryShouldPaused();
			mDownloadInfo.setStartPos(0L);
			mDownloadInfo.setProgress(0);
			DownloadUtil.delFile(mDownloadInfo);
			mRetryTimes = -1;
            mServerExceptionTimes = 0;
            mUrlExpired = false;
			return true;
		}

		private void switchToBackupUrl() {
            String backupUrl = getBackupUrl(mDownloadInfo, BACK_URL);
            mDownloadInfo.setDownlaodurl(backupUrl);
		}

        private void switchToDirectIPUrl() {
		    String backupUrl1 = getBackupUrl(mDownloadInfo, DIRECT_IP_URL);
            mDownloadInfo.setDownlaodurl(backupUrl1);
        }

        /**
         * 判断是否不需要继续尝试直接失败
         */
        private void checkNotRetryShouldPaused() {
            // Stops further retries only when some progress already existed and the network state
            // is neither 3 nor 4; on those two states the restart from zero goes ahead.
            int networkState = NetWorkUtil.getNetworkState(DownloadJarApplication.mContext);
            if (mDownloadInfo.getProgress() > 0 && 3 != networkState && 4 != networkState) {
                mNotRetryShouldPaused = true;
                if (4 == mDownloadInfo.getSignatureType()) {
                }
            }
        }

		/**
		 * Maps DownloadException codes to loop flags. Code 1 (non-package or empty content,
		 * wrapped I/O errors) adds one server error. Code 2 with a response of 300–600, 701 or -1
		 * forces the URL switch path, e.g. 503 sets the count to 3, and a 404 also marks the URL
		 * expired. Code 4 (resume mismatch, progress over 100) discards the partial file so the
		 * next attempt restarts. Codes 3 (storage), 5, 6 and 7 (file) stop retrying.
		 */
		private void handleDownloadException(Exception e) {
			if (e instanceof DownloadException) {
				switch (((DownloadException) e).code) {
				case 1: {
					mServerExceptionTimes ++;
					break;
				}
				case 2: {
				    int httpReponseCode = ((DownloadException) e).httpReponseCode;
                    if ((httpReponseCode >= 300 && httpReponseCode <= 600) || httpReponseCode == 701 || httpReponseCode == -1) {
                        mServerExceptionTimes = 3;
                        if (httpReponseCode == 404) {
                            mUrlExpired = true;
                        }
                    }
					break;
				}
				case 3: {
					mNotRetryShouldPaused = true;
					break;
				}
				case 4: {
					checkNotRetryShouldPaused();
					mDownloadInfo.setStartPos(0L);
					mDownloadInfo.setProgress(0);
					DownloadUtil.delFile(mDownloadInfo);
					break;
				}
				case 5: {
					mNotRetryShouldPaused = true;
					break;
				}
				case 6: {
					mNotRetryShouldPaused = true;
					break;
				}
				case 7: {
					mNotRetryShouldPaused = true;
					break;
				}
				default: {
					break;
				}
				}
			}
		}

		/**
		 * Records state 2 and the success time and persists them before any install. With root
		 * authorization it broadcasts 8, otherwise 2. Patch downloads (signatureType 4) are
		 * synthesized, then installed: at storage type 102 directly, elsewhere only when free
		 * space exceeds twice getAllSize as converted by StringUtil.getSize. Otherwise nothing is
		 * installed, yet true is returned. A failed synthesis returns false; a task deleted
		 * meanwhile installs nothing and returns false.
		 */
		private boolean onDownloadFinished(Context context, long takenTime) {
			mDownloadInfo.setDownloadstate(2);
			mDownloadInfo.setDownloadSuccessTime(System.currentTimeMillis());
			DbUtils.getInstance().handleSQL(2, mDownloadInfo, (short) 3, 2);
			if (DownloadJarApplication.getInstance().isRootAuthoerized()) {
			    sendProgressBroadcast(8,100);
			}

		    if (!mDeleted) {
		        if (mDownloadInfo.signatureType == 4) {
		            if (102 == mDownloadInfo.getStorageLocationType()) {
		                if (!synthesizePatchToApk(context, mDownloadInfo)) {
		                    return false;
		                }
		                installApk(mDownloadInfo);
		            } else {
		                int spaceNeed = (int) StringUtil.getSize(MULTIPLE_OF_SYNTHESIZE_PATCH_SAPCE_NEED * mDownloadInfo.getAllSize());
		                if (DownloadUtil.freeSpaceOnSd(mDownloadInfo) > spaceNeed) {
		                    if (!synthesizePatchToApk(context, mDownloadInfo)) {
		                        return false;
		                    }
		                    installApk(mDownloadInfo);
		                }
		            }
		        } else {
		            installApk(mDownloadInfo);
		        }
		        if (!DownloadJarApplication.getInstance().isRootAuthoerized() && !mDeleted) {
		            sendProgressBroadcast(2, 100);
		        }
		        return true;
		    }
		    return false;
		}

		/**
		 * Broadcasts by app id through the static updateDownLoadStatus.
		 */
		private void sendProgressBroadcast(int state, int progress) {
			DownLoadAppManager.updateDownLoadStatus(mDownloadInfo.getAppid(),
					state, progress);
		}

		/**
		 * Progress is truncated to an integer, so it reads 100 only once every byte of totalLength
		 * is written.
		 */
		private boolean isDownloadFinished() {
			return getDownloadProgress() == 100;
		}

		private int getDownloadProgress() {
			return mDownloadInfo.getProgress();
		}

		/**
		 * One download attempt: sets state 0, opens the target file, chooses between resume and
		 * restart, then loops HTTP range requests until startPos equals the server total, a pause
		 * is requested or no connection is made. Each buffer is written and its progress computed,
		 * then persisted and announced at most every MIN_PROGRESS_TIME ms. Every failure leaves as
		 * a DownloadException whose code handleDownloadException maps; rate statistics and streams
		 * are reset in the finally.
		 */
		private void getContent(DownloadInfo downloadInfo) throws Exception {
			long beginTime = System.currentTimeMillis();
			URL url = null;
			// -1 until the first response, which keeps the request loop running at least once.
			long totalLength = -1;
			int totalRequestTimes = 0;
			int readLen = 0;
			int progress;
			File file = null;
			FileOutputStream fos = null;
			InputStream is = null;
			HttpURLConnection httpConn = null;
			try {
				byte[] bytes = null;
				long startPos = 0;

				// 设置当前任务状态为开始状态
				downloadInfo.setDownloadstate(0);
				DbUtils.getInstance().handleSQL(2, downloadInfo, (short) 3, 2);
				updateDownLoadStatus(downloadInfo.getAppid(),
						0, downloadInfo.getProgress());

				// 文件下载位置
				file = DownloadUtil.openFile(downloadInfo, false);
				// Code 6 stops retrying in execute.
				if (file == null) {
					throw new DownloadException(
							6,
							"download error : file dir not exist");
				}

				boolean append = false;
				// Resumes only from a strictly partial file. Example: reqHeadLen 1,000,000 and a
				// 400,000-byte file give startPos 400,000 with append. An empty, complete or
				// oversized file restarts at 0 and is truncated, because append stays false.
				if (file.exists()) {
					// Falls back to the stored file size when no response length has been recorded
					// yet.
					if (downloadInfo.reqHeadLen <= 0) {
						downloadInfo.reqHeadLen = downloadInfo.getFileSize();
					}
					if (file.length() > 0
							&& file.length() < downloadInfo.reqHeadLen) {
						// 如果文件部分下载，作断点续传,接着下载
						downloadInfo.setStartPos(file.length());
						append = true;
					} else {
						downloadInfo.setStartPos(0L);
					}
				} else {
					downloadInfo.setStartPos(0L);
				}
				try {
					fos = new FileOutputStream(file, append);
				} catch (FileNotFoundException e) {
					throw new DownloadException(
							6,
							"download error :  apkfile open fail"
									+ e.toString());
				}

				long currentTime = System.currentTimeMillis();
				long stasticEndTime = 0;
				long allLength = downloadInfo.getFileSize();
				long startTime = currentTime;
				startPos = downloadInfo.getStartPos();
				// 如果下载未结束，继续
				url = new URL(downloadInfo.getDownlaodurl());
				// Each pass is one HTTP request. On network states 1 and 2 the range is capped, so
				// a single request fetches a limited slice and the loop repeats.
				while (startPos != totalLength) {// 文件总大小未下载完，继续

					try {
						if (shouldPause()) {
							break;
						}
						httpConn = HttpConnector.getHttpURLConnection(url);
						// No connection ends the attempt without an exception; execute then sees
						// no completion and counts a retry.
						if (httpConn == null) {
                            if (is != null) {
                                is.close();
                                is = null;
                            }
							break;
						}

						httpConn.setConnectTimeout(30 * 1000);
						httpConn.setReadTimeout(30 * 1000);
						// 2G 网络下每次请求下载300k数据
						int networkType = NetWorkUtil
								.getNetworkState(DownloadJarApplication.mContext);
						// Example: state 1, startPos 0 and totalLength still -1 give step 307,200
						// and "bytes=0-307199". On a later pass with totalLength 500,000 and
						// startPos 307,200 the step becomes 192,800, asking for
						// "bytes=307200-499999".
						if (networkType == 1) {
							int step = 300 * 1024;
							if (totalLength > 0) {
								step = (int) Math.min(step, totalLength
										- startPos);
							}
							httpConn.setRequestProperty("Range", String.format(
									"bytes=%s-%s", startPos, step + startPos
											- 1));

						} else if (networkType == 2) {
						    // 3G 网络下每次下载 1000k
						    int step = 1000 * 1024;
						    if (totalLength > 0) {
						        step = (int) Math.min(step, totalLength
						                - startPos);
						    }
						    httpConn.setRequestProperty("Range", String.format(
						            "bytes=%s-%s", startPos, step + startPos
						                    - 1));
						} else {
							// Other network states ask for everything from startPos in one
							// open-ended range.
							httpConn.setRequestProperty("Range", String.format(
									"bytes=%s-", startPos));
						}

						startTime = System.currentTimeMillis();
						// Only 200 and 206 are accepted. Anything else becomes code 2 carrying the
						// response code, which can lead to a URL switch.
						int reponseCode = httpConn.getResponseCode();
						if (reponseCode == HttpURLConnection.HTTP_OK
								|| reponseCode == HttpURLConnection.HTTP_PARTIAL) {

						} else {
							throw new DownloadException(
									2,
									reponseCode,
									"download error : reponseCode error!");
						}
						totalRequestTimes++;

						// On a fresh start, the server total (or the stored size when none is
						// given) becomes reqHeadLen and updates fileSize if it changed. On a
						// resume, a missing total falls back to reqHeadLen. The two must then
						// agree; otherwise code 4 discards the partial file so the next attempt
						// starts at 0.
						totalLength = DownloadUtil.getTotalSize(httpConn);
						if (startPos <= 0) {
							if (totalLength <= 0) {
								totalLength = allLength;
							} else if (totalLength != allLength) {
								allLength = totalLength;
								downloadInfo.setFileSize(allLength);
							}
							downloadInfo.reqHeadLen = allLength;
						} else if (totalLength <= 0) {
							// 部分下载，不能获取total length 的情况：
							totalLength = downloadInfo.reqHeadLen;
						}
						if (totalLength <= 0
								|| totalLength != downloadInfo.reqHeadLen) {
							// totalLength 不正确
							throw new DownloadException(
									4,
									"download error : cannot resume download alllength:"
											+ totalLength + " info.reqHeadLen:"
											+ downloadInfo.reqHeadLen
											+ " startPos:" + startPos);
						}

						is = httpConn.getInputStream();
						try {
							int avaliableApkDownloadBufferSize = NetWorkUtil
									.getApkDownloadBufferSize(DownloadJarApplication.mContext);
							try {
								// Falls back to a 1 KB buffer if the configured size cannot be
								// allocated.
								bytes = new byte[avaliableApkDownloadBufferSize];
							} catch (OutOfMemoryError e) {
								bytes = new byte[1024];
							}
							boolean httpContentCheckFlag = true;
							startTime = System.currentTimeMillis();
							while ((readLen = is.read(bytes)) != -1
									&& !shouldPause()) {
								// Checks only the first buffer of each response. Its first 1024
								// bytes, decoded as UTF-8 and trimmed, must not start with an HTML
								// or XML tag in any letter case; that would be a page instead of
								// the package, and raises code 1.
								if (httpContentCheckFlag) {
									byte[] fileContentCheckBytes = new byte[1024];
									System.arraycopy(bytes, 0,
											fileContentCheckBytes, 0,
											fileContentCheckBytes.length);
									String temp = new String(
											fileContentCheckBytes, "UTF-8")
											.trim();
									if (temp.toLowerCase()
											.startsWith("<html>")
											|| temp.toLowerCase().startsWith(
													"<head>")
											|| temp.toLowerCase().startsWith(
													"<?xml")) {
										throw new DownloadException(
												1,
												"download error : download content is not apk---"
														+ temp.substring(0, 100));
									}
									httpContentCheckFlag = false;
								}
								// Any received data resets both counters to -1, so earlier
								// failures stop counting toward the retry limit and the URL
								// switch.
								mServerExceptionTimes = -1;
                                mRetryTimes = -1;
								// readLen + startPos is the position after this write. Example:
								// startPos 409,600, readLen 8,192 and total 819,200 give 51.0,
								// stored as 51. Over 100 means the server sent more than
								// announced, which is code 4.
								double mulResult = ((double) readLen + startPos) / totalLength * 100;
								if (mulResult > 100) {
									throw new DownloadException(
											4,
											"download error : progress > 100   progressdata = "
													+ startPos + " readLen = "
													+ readLen
													+ " fileTotalLength = "
													+ totalLength);

								}
								progress = (int) mulResult;
								// A file removed during the download raises code 7, which stops
								// retrying.
								if (!file.exists()) {
									throw new DownloadException(
											7,
											"download error : file dir deleted");
								}
								fos.write(bytes, 0, readLen);

								startPos += readLen;

								downloadInfo.setStartPos(startPos);
								downloadInfo.setProgress(progress);
								downloadInfo
										.setDownloadstate(0);

								// 更新下载进度时间间隔750ms
								stasticEndTime = System.currentTimeMillis();
								// Throttles updates. The database write, rate update, listener
								// call and notification run only when more than 750 ms have passed
								// since the last update or progress hit 100. The UI part is
								// skipped once a pause is requested.
								boolean isTimeOut = (stasticEndTime - startTime) > MIN_PROGRESS_TIME;
								boolean isDownloadFinish = progress == 100;
								if (isTimeOut || isDownloadFinish) {
									startTime = System.currentTimeMillis();
									DbUtils.getInstance().handleSQL(2,
											downloadInfo,
											(short) 3, 2);

									if(!shouldPause()){
									    updateAppDownloadRateStr(startPos, downloadInfo.getFileSize());
										if (downloadInfo.dpl != null) {
											downloadInfo.dpl.onProgress(
													downloadInfo.getAppid(), 0, progress, downloadInfo.getPkname());
										}
										DownloadJarApplication.getInstance()
										.sendDownloadNotification(downloadInfo);
									}
								}
								// Waits 10 ms between buffers.
								Thread.sleep(10);
							}

							// A response that ended with nothing written at offset 0 counts as a
							// server error (code 1).
							if (startPos == 0 && !shouldPause()) {
								throw new DownloadException(
										1,
										"download error : downlad content is null");
							}
						} finally {
							// Closes this request's stream and connection before the next ranged
							// request; the file stream stays open for the whole attempt.
							closeHttpConn(is, httpConn, null);
						}
					} catch (Exception e) {
						throw e;
					}

				}
			} catch (Exception e) {
				// DownloadExceptions pass through unchanged. An I/O error becomes code 3 when
				// DownloadUtil.isStorageEnough reports too little room for the last read length,
				// otherwise code 1; any other exception becomes code 1.
				e.printStackTrace();
				if (e instanceof DownloadException) {
					throw e;
				} else if (e instanceof IOException) {
					if (!DownloadUtil.isStorageEnough(downloadInfo, readLen)) {
						throw new DownloadException(
								3,
								"download error : sdcard size not enough. type="
										+ downloadInfo.getStorageLocationType());
					} else {
						throw new DownloadException(
								1,
								e.toString());
					}
				} else {
					throw new DownloadException(
							1,
							e.toString());
				}
			} finally {
				// Clearing the rate statistics makes the next task's first
				// updateAppDownloadRateStr call start a new baseline; the file stream is closed
				// here too.
				mDownloadStartTime = -1L;
				mDownloadRate = "0K/s";
				mRateList = null;
				closeHttpConn(is, httpConn, fos);
			}
		}
	}

	/**
	 * Sent only when mContext exists. Status values used in this class: -3 failed, -2 deleted, -1
	 * waiting, 0 downloading, 1 paused, 2 finished, 8 finished with root authorization.
	 */
	public static void updateDownLoadStatus(
			int id, int downloadstatus, int progressdata) {
		if (DownloadJarApplication.mContext != null) {
			Intent intent = new Intent();
			intent.setAction(DOWNLOAD_APP_ACTION);
			intent.putExtra(DOWNLOAD_APP_PROGRESS, progressdata);
			intent.putExtra(DOWNLOAD_APP_ID, id);
			intent.putExtra(DOWNLOAD_STATUS, downloadstatus);
			DownloadJarApplication.mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Same broadcast, keyed by package name instead of id.
	 */
	public static void updateDownLoadStatus(
			String pkname, int downloadstatus, int progressdata) {
		if (DownloadJarApplication.mContext != null) {
			Intent intent = new Intent();
			intent.setAction(DOWNLOAD_APP_ACTION);
			intent.putExtra(DOWNLOAD_APP_PROGRESS, progressdata);
			intent.putExtra(DOWNLOAD_APP_PKNAME, pkname);
			intent.putExtra(DOWNLOAD_STATUS, downloadstatus);
			DownloadJarApplication.mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Leaves the network listener list that the constructor joined.
	 */
	@Override
	protected void finalize() throws Throwable {
		DownloadJarApplication.unregisterNetworkListener(this);
	}
    /**
     * Records the starting network state, so the first NetworkChangeNotify can tell whether
     * anything changed.
     */
    private DownLoadAppManager() {
		FLLog.v("picks_download", "enter DownLoadAppManager");
		DownloadJarApplication.registerNetworkListener(this);
		curNetType = NetWorkUtil
		.getNetworkState(DownloadJarApplication.mContext);
	}
	/**
	 * 单例
	 */

	public synchronized static DownLoadAppManager getInstance() {
		// Creation under the class lock keeps one instance even when first calls run concurrently.
		if (appManager == null) {
			appManager = new DownLoadAppManager();
		}
		return appManager;
	}
	/**
	 * Scans queryObjects under its lock. The running task is not checked here, so the add methods
	 * also compare ids with Download_AppId.
	 */
	public boolean isContainsInQueueById(int id) {
		synchronized (queryObjects) {
			boolean isContain = false;
			for (int i = 0; i < queryObjects.size(); i++) {
				if (((DownloadInfo) queryObjects.get(i)).getAppid() == id) {
					isContain = true;
					break;
				}
			}
			return isContain;
		}
	}
	/**
	 * Searches the queue, skipping null entries, then falls back to the running download when its
	 * id matches.
	 */
	public DownloadInfo getBeanFromQueueById(int id) {
		synchronized (queryObjects) {
			DownloadInfo downloadInfo = null;
			for (int i = 0; i < queryObjects.size(); i++) {
				downloadInfo = (DownloadInfo)queryObjects.get(i);
				if (downloadInfo == null) {
					continue;
				}
				if (downloadInfo.getAppid() == id) {
					return downloadInfo;
				}
			}
			if(curDownLoad!=null&&Download_AppId==id){
				return curDownLoad;
			}
			return null;
		}
	}
	/**
	 * Removes only the first entry with that id.
	 */
	private void removeFromDownloadQueueForAppId(int nAppId) {
		synchronized (queryObjects) {
			for (int i = 0; i < queryObjects.size(); i++) {
				if (((DownloadInfo) queryObjects.get(i)).getAppid() == nAppId) {
					queryObjects.remove(i);
					break;
				}
			}
		}
	}

	private void removeAllFromDownloadQueue() {
		synchronized (queryObjects) {
			queryObjects.clear();
		}
	}

	/**
	 * Hands a whole collection to the inherited handelQueue.
	 */
	private void startAllDownload(Collection queryList) {
		super.handelQueue(queryList, DownloadJarApplication.mContext);
	}

	/**
	 * Reports failure (-3, progress 0) to the caller's listener only; no broadcast is sent.
	 */
	private void onError(DownloadInfo downloadInfo) {
		if (null != downloadInfo) {
			DownloadProgressListener downloadProgressListener = downloadInfo.getDownloadProgressListener();
			if (downloadProgressListener != null) {
				downloadProgressListener.onProgress(downloadInfo.getAppid(),
						-3, 0, downloadInfo.getPkname());
			}
		}
	}

	/**
	 * Runs one queued item synchronously and returns execute's result. A null item or non-positive
	 * id fails. Offline, the item is parked paused in appIdCache and reported as failed. Otherwise
	 * the freshly read database row runs, not the queued object; a missing row, a different id or
	 * an empty URL fails. Afterwards the current-task fields are cleared, so isDownloading and the
	 * id checks see no task.
	 */
	@Override
	public boolean doAction(Object queryObject, Context context) {
		mResultReporter = new DownloadResultReport();
		DownloadInfo downloadInfo = (DownloadInfo) queryObject;
		if (downloadInfo == null || downloadInfo.getAppid() <= 0) {
			onError(downloadInfo);
			return false;
		}
		notifyDownloading(queryObjects.size() + 1);
		// 没有网络，只下载缓存，并不生成任务
		if (!NetWorkUtil.isNetworkAvailable(DownloadJarApplication.mContext)) {
		    appIdCache.put(downloadInfo.getAppid(),downloadInfo);
			downloadInfo.setDownloadstate(1);
			updateDownLoadStatus(downloadInfo.getAppid(),
					1, downloadInfo.getProgress());
			DbUtils.getInstance().handleSQL(2, downloadInfo,
					(short) 3, 2);// 更新等待状态为暂停状态
			onError(downloadInfo);
			return false;
		}
		// Clears any earlier pause so the new task's getContent does not stop at once, and drops
		// the id from both caches because it is now running.
		isdownloadpause = false;
		Download_AppId = downloadInfo.getAppid();
		onlyWifiDownloadCache.remove(Download_AppId);
		appIdCache.remove((Object)Download_AppId);
		DownloadInfo querydataBean = (DownloadInfo) DbUtils.getInstance()
				.handleSQL(4, Download_AppId,
						(short) 5, 2);

		if (querydataBean == null
                || downloadInfo.getAppid() != querydataBean.getAppid()
                || TextUtils.isEmpty(querydataBean.getDownlaodurl())) {
			onError(downloadInfo);
			return false;
		} else {
			// 从数据库查出的对象没有DownloadProgressListener，需要重新设置
			if (downloadInfo.getDownloadProgressListener() != null) {
				querydataBean.setDownloadProgressListener(downloadInfo.getDownloadProgressListener());
			}
			curDownLoad = querydataBean;
			mCurrentDownloadTask = new DownloadTask(querydataBean);
			boolean ret = mCurrentDownloadTask.execute(context);
			Download_AppId = -1;
			curDownLoad = null;
			mResultReporter = null;
			mCurrentDownloadTask = null;
			return ret;
		}
	}

	/**
	 * True only while a task exists whose execute has not ended and which has not been marked
	 * deleted.
	 */
	public boolean isDownloading() {
	    return mCurrentDownloadTask != null && !mCurrentDownloadTask.isDeleted()
	            && !mCurrentDownloadTask.isFinished();
	}

	public boolean isSameAsCurDownloadTask(int app_id) {
	    return mCurrentDownloadTask != null &&
	            mCurrentDownloadTask.isSameAsCurDownloadTask(app_id);
	}

    public boolean isDownloadPaused() {
        return mCurrentDownloadTask != null && mCurrentDownloadTask.isPaused();
    }

    /**
     * Sets both the shared flag polled by getContent and the task's own flag that ends execute's
     * loop; skipped once the task is stored as paused.
     */
    private void pauseCurrentTask() {
        if (!isDownloadPaused() && mCurrentDownloadTask != null) {
            isdownloadpause = true;
            mCurrentDownloadTask.tryToPause();
        }
    }

    private void deleteCurrentTask() {
        if (mCurrentDownloadTask != null) {
            mCurrentDownloadTask.delete();
        }
    }

    private boolean shouldPause() {
        return isdownloadpause;
    }

	/**
	 * Finds the source package: first the app bean's source URL, otherwise the installed package's
	 * sourceDir. Returns false when neither is available or the lookup throws; after that it works
	 * out the output file and size and returns true.
	 */
	private boolean synthesizePatchToApk(Context context, DownloadInfo downloadInfo) {
		String sourceApkUrl = null;
		DownloadAppBean downApp = DownloadJarApplication.getInstance().getApp(downloadInfo.getPkname());
		if (downApp != null)
		    sourceApkUrl = downApp.getSoureApkUrl();

		if (TextUtils.isEmpty(sourceApkUrl)) {
			try {
				PackageInfo pi = context.getPackageManager().
						getPackageInfo(downloadInfo.getPkname(), 0);
				if (pi == null) {
					return false;
				} else {
					sourceApkUrl = pi.applicationInfo.sourceDir;
				}
			} catch (Exception e) {
				return false;
			}
		}
		// 合成后的文件存放地址
		File newFileLocation = CConstant.getFilePathByName(downloadInfo, CConstant.EnumSuffixType.GET_TEM_SUFFIX, false);
		long fileSize = downloadInfo.getAllSize() - downloadInfo.getFileSize();
		return true;
	}

	private boolean installApk(DownloadInfo downloadInfo) {
	    return DownloadJarApplication.getInstance().installApk(downloadInfo);
	}

	/**
	 * Example: marketName "m", market app id 1234, package "a.b", versionCode 7 and fileSize 2048
	 * give host/m/234/a.b.7.2048.apk, because 1234 % 500 = 234.
	 */
	private String getBackupUrl(DownloadInfo mDownloadInfo, String backupHost) {
        StringBuilder backupUrlSb = new StringBuilder();
        backupUrlSb.append(backupHost).append("/").append(mDownloadInfo.marketName)
                .append("/").append(mDownloadInfo.getmMarketAppId() % 500)
                .append("/").append(mDownloadInfo.getPkname()).append(".")
                .append(mDownloadInfo.versionCode).append(".").append(mDownloadInfo.fileSize).append(".apk");
        String backupUrl1 = backupUrlSb.toString();
        return backupUrl1;
    }

    /**
	 * 下载失败后重新下载前的休眠时间
	 */

	private int getSleepTime(int retryTimes) {
		// Backoff: retry 0 waits 1 s and retries 1 to 3 wait 2 s; any other value keeps the 1 s
		// default.
		int sleepTime = 1000;
		switch (retryTimes) {
		case 0:
			sleepTime = 1000;
			break;
		case 1:
			sleepTime = 2 * 1000;
			break;
		case 2:
			sleepTime = 2 * 1000;
			break;
		case 3:
			sleepTime = 2 * 1000;
			break;
		}
		return sleepTime;
	}

	/**
	 * Reports zero active downloads to the listeners.
	 */
	@Override
	public void doFinish() {
		notifyDownloading(0);
	}

	/**
	 * Closes the stream, then the file, then disconnects; any exception is swallowed.
	 */
	private void closeHttpConn(InputStream is, HttpURLConnection httpConn,
			FileOutputStream fileOutputStream) {
		try {
			if (is != null) {
				is.close();
			}
			if (fileOutputStream != null) {
			    fileOutputStream.close();
				fileOutputStream = null;
			}
			if (httpConn != null) {
				httpConn.disconnect();
				httpConn = null;
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 获取当前下载列表中正在下载以及排队的个数
	 */
	public int getdownloadingNum() {
        // Adds one for the running task to the waiting count, but returns 0 whenever nothing is
        // downloading, even with items queued.
        return isDownloading() ? (queryObjects.size() + 1) : 0;
	}

    public int getDownloadingQueueNum() {
        return queryObjects != null ? queryObjects.size() : 0;
    }

    /**
     * Picks the path by network state. States 0 and 4 store the request paused without reporting
     * (needReport false). States 1 and 2 queue it only while mobile downloading is allowed,
     * otherwise show the dialog when one is set. Every other state queues it directly.
     */
    public void downloadFromNotify(DownloadAppBean downApp, int nDownLoadCenterOpenTabNum) {
        if(downApp==null||downApp.getId() <= 0){
            return;
        }
        downApp.setDownloadTime(System.currentTimeMillis() / 1000);
        int oldstartnetStatus = NetWorkUtil.getNetworkState(DownloadJarApplication.mContext);
        if (oldstartnetStatus == 4 || oldstartnetStatus == 0) {
            addDownloadInfoOfStopToDB(downApp, false);
        } else if (oldstartnetStatus != 1 && oldstartnetStatus != 2) {
            addDownloadInfoToDBAndQueue(downApp);
        } else { // 运营商网络下
            // 如果未允许在运营商网络上下载，则弹出提示框
            if (!isDownloadOnMobile()) {
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                addDownloadInfoToDBAndQueue(downApp);
            }
        }
    }

    /**
     * Unlike downloadFromNotify, it never asks about mobile data: states 0 and 4 return false, and
     * every other state queues and returns addDownloadInfoToDBAndQueue's result.
     */
    public boolean startDownloadTask(DownloadAppBean downApp) {
        boolean ret = false;
        if (null == downApp) {
            ret = false;
            return ret;
        }
        if (downApp.getId() <= 0) {
            ret = false;
            return ret;
        }

        downApp.setDownloadTime(System.currentTimeMillis() / 1000);
        int oldstartnetStatus = NetWorkUtil
                .getNetworkState(DownloadJarApplication.mContext);
        if (oldstartnetStatus == 4
                || oldstartnetStatus == 0) {
            // 无网络时不添加任务
            ret = false;
        } else if (oldstartnetStatus != 1
                && oldstartnetStatus != 2
                && oldstartnetStatus != 5) {
            // 添加到下载列表中
            ret = addDownloadInfoToDBAndQueue(downApp);
        } else { // 运营商网络下
            ret = addDownloadInfoToDBAndQueue(downApp);
        }
        return ret;
    }

    /**
     * Stores a request paused without queueing it, under the queue lock, skipping ids already
     * queued or running unpaused. An unfinished row (state below 2) keeps its progress and is set
     * to 1; a finished row is replaced by a new paused record; a missing row is inserted.
     * needReport false marks new records with isSend 1. The record is parked in
     * onlyWifiDownloadCache and a paused broadcast is sent.
     */
    public void addDownloadInfoOfStopToDB(DownloadAppBean downApp, boolean needReport) {
        if(downApp==null||downApp.getId() <= 0){
            return;
        }
        synchronized (queryObjects) {
            if (!isContainsInQueueById(downApp.getId()) && downApp.getId() > 0
                    && !(downApp.getId() == Download_AppId && !shouldPause())) {
                    DownloadInfo querydataBean = (DownloadInfo) DbUtils
                            .getInstance().handleSQL(
                                    4,
                                    downApp.getId(),
                                    (short) 5, 2);
                    if (querydataBean != null && querydataBean.getAppid() > 0) {
                        if (querydataBean.getDownloadstate() < 2) {
                            downApp.setTempprogressdata(querydataBean
                                    .getProgress());
                            querydataBean
                                    .setDownloadstate(1);
                            DbUtils.getInstance().handleSQL(
                                    2,
                                    querydataBean, (short) 3, 2);// 更新数据库中的下载为暂停状态
                        } else {
                            querydataBean = new DownloadInfo(downApp);

                            if (!needReport) {
                                querydataBean.setIsSend(1);
                            }
                            querydataBean
                                    .setDownloadstate(1);
                            DbUtils.getInstance().handleSQL(
                                    17, querydataBean,
                                    (short) 3, 2);// 如果下载列表中找到他，在删除再重新添加
                            downApp.setTempprogressdata(0);
                        }
                    } else {
                        querydataBean = new DownloadInfo(downApp);

                        if (!needReport) {
                            querydataBean.setIsSend(1);
                        }
                        querydataBean
                                .setDownloadstate(1);
                        DbUtils.getInstance().handleSQL(
                                1, querydataBean,
                                (short) 1, 2);
                        downApp.setTempprogressdata(0);
                    }
                    onlyWifiDownloadCache.put(querydataBean.getAppid(), querydataBean);
                updateDownLoadStatus(downApp.getId(),
                        1, downApp.getTempprogressdata());
            }
        }
    }

    /**
     * Returns false only for a null bean or non-positive id; a skipped duplicate still returns
     * true. The broadcast reads -1 (waiting) when a different task is running, otherwise 0, and
     * then the record is queued.
     */
    public boolean addDownloadInfoToDBAndQueue(DownloadAppBean downApp) {
        boolean ret = false;
        if(downApp==null||downApp.getId() <= 0){
            return ret;
        }
        synchronized (queryObjects) {
            ret=true;
            // Same guard as the other add methods: the id is not queued already, and is not the
            // running task unless that task was paused.
            if (!isContainsInQueueById(downApp.getId()) && downApp.getId() > 0
                    && !(downApp.getId() == Download_AppId && !shouldPause())) {
                DownloadInfo querydataBean = addDownloadInfoToDB(downApp,
                        (DownloadInfo) DbUtils.getInstance().handleSQL(
                                4, downApp.getId(),
                                (short) 5, 2));
                if (isDownloading() && !isSameAsCurDownloadTask(downApp.getId())) {
                    updateDownLoadStatus(downApp.getId(),
                            -1, downApp.getTempprogressdata());
                } else {
                    updateDownLoadStatus(downApp.getId(),
                            0, downApp.getTempprogressdata());
                }
                super.handelQueue(querydataBean, DownloadJarApplication.mContext);
            }
        }
        return ret;
    }

	/**
	 * Batch form of addDownloadInfoOfStopToDB. It reads every stored row once, then handles each
	 * request: pause an unfinished row, replace a finished one, or insert a new one. Each gets a
	 * state 1 broadcast; all are parked in onlyWifiDownloadCache, then written in up to three
	 * batch database calls.
	 */
	public void addAllDownloadInfoOfStopToDB(
			ArrayList<DownloadAppBean> downApp, boolean needReport) {
		if (downApp == null || downApp.size() == 0) {
			return;
		}
		ArrayList<DownloadInfo> arrayList = (ArrayList<DownloadInfo>) DbUtils
				.getInstance().handleSQL(0,
						null, (short) 5, 2);

		ArrayList<DownloadAppBean> temp_list = new ArrayList<DownloadAppBean>();
		ArrayList<DownloadInfo> downloadInfoList_add = new ArrayList<DownloadInfo>();
		ArrayList<DownloadInfo> baseQueueList_add = new ArrayList<DownloadInfo>();
		ArrayList<DownloadAppBean> temp_list_add = new ArrayList<DownloadAppBean>();
		ArrayList<DownloadInfo> downloadInfoList_modify = new ArrayList<DownloadInfo>();

		boolean isfound;
		for (int i = 0; i < downApp.size(); i++) {
			DownloadAppBean downloadApp = downApp.get(i);
			isfound = true;
			// By operator precedence, the last two conditions group together: the running id is
			// skipped only while it is not paused.
			if (isContainsInQueueById(downloadApp.getId()) || downloadApp.getId() <= 0
                    || downloadApp.getId() == Download_AppId && !shouldPause()) {
				continue;
			}
			if(arrayList != null){
				for (int j = 0; j < arrayList.size(); j++) {
					DownloadInfo querydataBean = arrayList.get(j);
					int arrt = downloadApp.getId();
					if (arrt == querydataBean.getAppid()) {
						isfound = false;
						if (querydataBean.getDownloadstate() < 2) {
							temp_list.add(downloadApp);
							querydataBean
									.setDownloadstate(1);
							updateDownLoadStatus(querydataBean.getAppid(),
									1,
									querydataBean.getProgress());
							baseQueueList_add.add(querydataBean);
							// 暂停下载
						} else {
							querydataBean = new DownloadInfo(downloadApp);
							querydataBean
									.setDownloadstate(1);
							downloadInfoList_modify.add(querydataBean);
							temp_list_add.add(downloadApp);
							baseQueueList_add.add(querydataBean);
							updateDownLoadStatus(querydataBean.getAppid(),
									1, 0);
						}
						break;
					}
				}
			}

			// No stored row matched, so a fresh paused record is created with progress 0 and the
			// current time.
			if (isfound) { // 数据库没有这条记录，首次添加到数据库
				DownloadInfo querydataBean = new DownloadInfo(downloadApp);
				if (!needReport) {
					querydataBean.setIsSend(1);
				}
				querydataBean.setDownloadstate(1);
				downloadApp.setTempprogressdata(0);
				downloadApp.setDownloadTime(System.currentTimeMillis() / 1000);
				downloadInfoList_add.add(querydataBean);
				temp_list_add.add(downloadApp);
				baseQueueList_add.add(querydataBean);
				updateDownLoadStatus(querydataBean.getAppid(),
						1, querydataBean.getProgress());
			}
		}

		if (baseQueueList_add.size() > 0) {
			for (DownloadInfo downloadInfo : baseQueueList_add) {
				if (downloadInfo!=null&&downloadInfo.getAppid() != 0) {
					onlyWifiDownloadCache.put(downloadInfo.getAppid(), downloadInfo);
				}
			}
		}

		if (downloadInfoList_add != null && downloadInfoList_add.size() > 0) {
			DbUtils.getInstance().handleSQL(
					12, downloadInfoList_add, (short) 1, 2);// 添加BEAN到数据库
		}
		if (temp_list != null && temp_list.size() > 0) {
			DbUtils.getInstance().handleSQL(
					15, temp_list, (short) 3, 2);// 标记为暂停状态
		}
		if (downloadInfoList_modify != null && downloadInfoList_modify.size() > 0) {
			DbUtils.getInstance().handleSQL(
					18, downloadInfoList_modify, (short) 3, 2);// 数据库中已经是完成状态，又一次下载，先删除在添加
		}
	}

    /**
     * Batch start, like the stop variant, but rows are set to -1 (waiting) and all are handed to
     * handelQueue at the end. Only the first request is broadcast as 0, and only if nothing is
     * running; firstNeedStartTaskArrt remembers it, so every later one is broadcast as -1.
     */
    public void addAllDownloadInfoToDBAndQueue(ArrayList<DownloadAppBean> downApp) {
        if (downApp == null || downApp.size() == 0) {
            return;
        }
        ArrayList<DownloadInfo> arrayList = (ArrayList<DownloadInfo>) DbUtils
                .getInstance().handleSQL(0,
                        null, (short) 5, 2);

        ArrayList<DownloadAppBean> temp_list = new ArrayList<DownloadAppBean>();
        ArrayList<DownloadInfo> downloadInfoList_start = new ArrayList<DownloadInfo>();
        ArrayList<DownloadInfo> downloadInfoList_add = new ArrayList<DownloadInfo>();
        ArrayList<DownloadAppBean> temp_list_add = new ArrayList<DownloadAppBean>();
        ArrayList<DownloadInfo> downloadInfoList_modify = new ArrayList<DownloadInfo>();
        ArrayList<DownloadInfo> downloadInfoList_reinsert = new ArrayList<DownloadInfo>();

        boolean isfound;
        int firstNeedStartTaskArrt = 0;
        for (int i = 0; i < downApp.size(); i++) {
            DownloadAppBean downloadApp = downApp.get(i);
            isfound = true;
            if (isContainsInQueueById(downloadApp.getId()) || downloadApp.getId() <= 0
                    || downloadApp.getId() == Download_AppId && !shouldPause()) {
                continue;
            }
            if(arrayList != null){
                for (int j = 0; j < arrayList.size(); j++) {
                    DownloadInfo querydataBean = arrayList.get(j);
                    int arrt = downloadApp.getId();
                    if (arrt == querydataBean.getAppid()) {
                        isfound = false;
                        if (querydataBean.getDownloadstate() < 2) {
                            temp_list.add(downloadApp);
                            downloadInfoList_modify.add(querydataBean);
                            downloadInfoList_start.add(querydataBean);
                            querydataBean
                                    .setDownloadstate(-1);
                            if (isDownloading() || firstNeedStartTaskArrt != 0) {
                                updateDownLoadStatus(querydataBean.getAppid(),
                                        -1,
                                        querydataBean.getProgress());
                            } else {
                                updateDownLoadStatus(querydataBean.getAppid(),
                                        0, querydataBean.getProgress());
                                firstNeedStartTaskArrt = querydataBean.getAppid();
                            }
                        } else {
                            querydataBean = new DownloadInfo(downloadApp);
                            downloadInfoList_start.add(querydataBean);
                            downloadInfoList_reinsert.add(querydataBean);
                            temp_list_add.add(downloadApp);
                            if (isDownloading() || firstNeedStartTaskArrt != 0) {
                                updateDownLoadStatus(querydataBean.getAppid(),
                                        -1, 0);
                            } else {
                                firstNeedStartTaskArrt = querydataBean.getAppid();
                                updateDownLoadStatus(querydataBean.getAppid(),
                                        0, 0);
                            }
                        }
                        break;
                    }
                }
            }

            if (isfound) { // 数据库没有这条记录，首次添加到数据库
                DownloadInfo querydataBean = new DownloadInfo(downloadApp);
                downloadApp.setTempprogressdata(0);
                downloadApp.setDownloadTime(System.currentTimeMillis() / 1000);
                downloadInfoList_add.add(querydataBean);
                temp_list_add.add(downloadApp);
                downloadInfoList_start.add(querydataBean);
                if (isDownloading() || firstNeedStartTaskArrt != 0) {
                    updateDownLoadStatus(querydataBean.getAppid(),
                            -1, 0);
                } else {
                    firstNeedStartTaskArrt = querydataBean.getAppid();
                    updateDownLoadStatus(querydataBean.getAppid(),
                            0, 0);
                }
            }
        }

        if (temp_list_add != null && temp_list_add.size() > 0) {
        }
        if (downloadInfoList_add != null && downloadInfoList_add.size() > 0) {
            DbUtils.getInstance().handleSQL(
                    12, downloadInfoList_add, (short) 1, 2);// 添加BEAN到数据库
        }

        if (temp_list != null && temp_list.size() > 0) {
            if (downloadInfoList_modify != null
                    && downloadInfoList_modify.size() > 0) {
                DbUtils.getInstance().handleSQL(8,
                        downloadInfoList_modify, (short) 3, 2);// 更新为等待状态
            }
        }
        if (downloadInfoList_reinsert != null && downloadInfoList_reinsert.size() > 0) {
            DbUtils.getInstance().handleSQL(18,
                    downloadInfoList_reinsert, (short) 3, 2);// 数据库中已经是完成状态，又一次下载，先删除在添加
        }
        if (downloadInfoList_start != null && downloadInfoList_start.size() > 0) {
            startAllDownload(downloadInfoList_start);
        }
    }

    /**
     * Handles three cases by stored row. An unfinished row (state below 2) is reused with its
     * progress and the caller's listener and set to -1. A finished row is replaced by a new record
     * from the bean; for signatureType 4 with no patch URL, the old URL is kept as the patch URL.
     * With no row, a new record is inserted. Returns the record to queue.
     */
    private DownloadInfo addDownloadInfoToDB(DownloadAppBean downApp, DownloadInfo querydataBean) {
        if (querydataBean != null && querydataBean.getAppid() > 0) {
            if (querydataBean.getDownloadstate() < 2) {
                downApp.setTempprogressdata(querydataBean.getProgress());
                querydataBean.setDownloadProgressListener(downApp
                        .getDownloadProgressListener());
                querydataBean
                        .setDownloadstate(-1);
                DbUtils.getInstance().handleSQL(
                        2, querydataBean,
                        (short) 3, 2);// 更新数据库中的下载为等待状态
            } else {
                if (downApp.getSignatureType() == 4
                        && TextUtils.isEmpty(downApp.getPatchLoadUrl())) {
                    downApp.setPatchLoadUrl(querydataBean.getDownlaodurl());
                }
                querydataBean = new DownloadInfo(downApp);

                DbUtils.getInstance().handleSQL(
                        17, querydataBean,
                        (short) 3, 2);// 如果下载列表中找到他，在删除再重新添加
                // 数据库中已经是完成状态，又一次下载
                downApp.setTempprogressdata(0);
            }

        } else {
            querydataBean = new DownloadInfo(downApp);

            DbUtils.getInstance().handleSQL(1,
                    querydataBean, (short) 1, 2);// 添加BEAN到数据库
            downApp.setTempprogressdata(0);
        }
        return querydataBean;
    }

	/**
	 * Removes the queued entry. The running task is paused through its flags, otherwise the stored
	 * row is updated directly; a paused broadcast with the bean's remembered progress follows in
	 * both cases.
	 */
	public void stopDownloadTask(DownloadAppBean downApp) {
		if(downApp!=null){
			removeFromDownloadQueueForAppId(downApp.getId());
			if (Download_AppId ==  downApp.getId()) {
				pauseCurrentTask();
			} else {
				DbUtils.getInstance().handleSQL(
						6, downApp.getId(),
						(short) 3, 2);
			}
			updateDownLoadStatus(downApp.getId(),
					1, downApp.getTempprogressdata());

		}
	}

    public void deleteDownloadTask(DownloadInfo downloadInfo) {
        deleteDownloadTask(downloadInfo, true);
    }

    /**
     * Order matters. The running task is paused so getContent stops reading, then marked deleted
     * so execute reports -2, and Download_AppId is cleared so the id can be added again. The id is
     * then dropped from both caches and the queue, its row and file removed and its notification
     * cancelled.
     */
    public void deleteDownloadTask(DownloadInfo downloadInfo, boolean needReport) {
        if (downloadInfo == null) {
            return;
        }
        int downloadAppid = downloadInfo.getAppid();
        if (3 != downloadInfo.getDownloadstate()
                && 2 != downloadInfo.getDownloadstate()) {
            if (downloadInfo.getIsSend() == 0 && needReport) {
            }
        }

        onlyWifiDownloadCache.remove(downloadAppid);
        appIdCache.remove(downloadAppid);
        if (Download_AppId == downloadAppid) {
            pauseCurrentTask();
            deleteCurrentTask();
            DownLoadAppManager.this.Download_AppId = -1;
        }
        updateDownLoadStatus(downloadInfo.getAppid(),
                -2, 0);
        removeFromDownloadQueueForAppId(downloadInfo.getAppid());
        DbUtils.getInstance().handleSQL(3,
                downloadAppid, (short) 2, 2);
        DownloadUtil.delFile(downloadInfo);
        DownloadJarApplication.getInstance().cancelDownloadNotification(downloadAppid, 0);
    }

    public void delDownloadTask(DownloadAppBean downloadAppBean) {
        delDownloadTask(downloadAppBean, true);
    }

    /**
     * Same deletion steps as deleteDownloadTask, using the bean's id; here the file is removed
     * before the row.
     */
    public void delDownloadTask(DownloadAppBean downloadAppBean, boolean needReport) {
        if (downloadAppBean == null) {
            return;
        }
        if (3 != downloadAppBean.getDownLoadType()
                && 2 != downloadAppBean.getDownLoadType()) {
        }

        onlyWifiDownloadCache.remove(downloadAppBean.getId());
        appIdCache.remove((Object)downloadAppBean.getId());
        if (Download_AppId == downloadAppBean.getId()) {
            pauseCurrentTask();
            deleteCurrentTask();
            DownLoadAppManager.this.Download_AppId = -1;
        }
        updateDownLoadStatus(downloadAppBean.getId(),
                -2, 0);
        removeFromDownloadQueueForAppId(downloadAppBean.getId());
        DownloadUtil.delFile(downloadAppBean);
        DbUtils.getInstance().handleSQL(3,
                downloadAppBean.getId(), (short) 2, 2);
        DownloadJarApplication.getInstance().cancelDownloadNotification(downloadAppBean.getId(), 0);
    }

    /**
     * Runs the deletion steps for each item, then one batch database delete covers the whole list.
     */
    public void delDownloadTaskByOnetime(ArrayList<DownloadAppBean> downApp) {
        for (int i = 0; i < downApp.size(); i++) {
            DownloadAppBean downloadAppBean = downApp.get(i);
            if (downloadAppBean == null) {
                continue;
            }
            onlyWifiDownloadCache.remove(downloadAppBean.getId());
            appIdCache.remove((Object)downloadAppBean.getId());
            if (Download_AppId == downloadAppBean.getId()) {
                pauseCurrentTask();
                deleteCurrentTask();
                DownLoadAppManager.this.Download_AppId = -1;
            }
            updateDownLoadStatus(downloadAppBean.getId(),
                    -2, 0);
            removeFromDownloadQueueForAppId(downloadAppBean.getId());
            DownloadUtil.delFile(downloadAppBean);
            DownloadJarApplication.getInstance().cancelDownloadNotification(downloadAppBean.getId(), 0);
        }
        DbUtils.getInstance().handleSQL(14,
                downApp, (short) 2, 2);
    }

    /**
     * Queued items are removed and broadcast as paused; the running one is paused through its
     * flags. One batch write covers the whole list.
     */
    public void stopDownloadTaskByOnetime(ArrayList<DownloadAppBean> downApp) {
        for (int i = 0; i < downApp.size(); i++) {
            DownloadAppBean downloadAppBean = downApp.get(i);
            if(downloadAppBean != null){
                removeFromDownloadQueueForAppId(downloadAppBean.getId());
                appIdCache.remove((Object)downloadAppBean.getId());
                if (Download_AppId == downloadAppBean.getId()) {
                    pauseCurrentTask();
                } else {
                    updateDownLoadStatus(downloadAppBean.getId(),
                            1,
                            downloadAppBean.getTempprogressdata());
                }
            }
        }
        DbUtils.getInstance().handleSQL(15, downApp,
                (short) 3, 2);
    }

    /**
     * Besides pausing and emptying the queue, it drops every DownloadingListener.
     */
    public void stopAllDownloadTask() {
        pauseCurrentTask();
        removeAllFromDownloadQueue();
        DbUtils.getInstance().handleSQL(7,
                null, (short) 3, 2);
        downloadingListeners.clear();
    }

	/**
	 * 恢复所有下载
	 */
	public void resumeAllDownloadTask(boolean isResumeOnlyWifiCache) {
		// With isResumeOnlyWifiCache, parked Wi-Fi-only tasks join appIdCache. On a shared id the
		// appIdCache entry wins, because it first overwrote the copy in onlyWifiDownloadCache.
		if (isResumeOnlyWifiCache) {
			onlyWifiDownloadCache.putAll(appIdCache);
			appIdCache.putAll(onlyWifiDownloadCache);
			onlyWifiDownloadCache.clear();
		}
		// With nothing parked, the set is rebuilt from the database, taking every row with state
		// below 2; a non-list result ends the method.
		if (appIdCache == null || appIdCache.size() == 0) {
			ArrayList<DownloadInfo> appIdList = null;
			Object obj = DbUtils.getInstance().handleSQL(
					0, null,
					(short) 5, 2);

			if (obj instanceof ArrayList) {
				appIdList = (ArrayList<DownloadInfo>) obj;
			} else {
				return;
			}
			if (appIdList == null) {
				return;
			}
			for (int i = 0; i < appIdList.size(); i++) {
				DownloadInfo cachedInfo = (DownloadInfo) appIdList.get(i);
				if (cachedInfo != null && cachedInfo.getDownloadstate() < 2) {
					appIdCache.put(cachedInfo.getAppid(), cachedInfo);
				}
			}
		}

		ArrayList<DownloadInfo> updateres_list = new ArrayList<DownloadInfo>(); // 统计需要修改数据库的bean
		// 加入队列下载

		for (DownloadInfo bean : appIdCache.values()) {
			if (bean != null) {
				DownloadJarApplication.getInstance()
						.sendDownloadNotification(bean);
                updateres_list.add(bean);
				updateDownLoadStatus(bean.getAppid(),
						-1, bean.getProgress());
			}
		}
		if (updateres_list.size() > 0) {
			DbUtils.getInstance().handleSQL(
					8,
					updateres_list, (short) 3, 2);
		}
		startAllDownload(appIdCache.values());
		appIdCache.clear();
	}

	/******************* 实时监控网络状态变化 *********************************************************************************************************************/
	private synchronized void cacheDownloadAppId() {
		// Parks the running task and every queued one in appIdCache so resumeAllDownloadTask can
		// restart them. Only queued ones get a paused broadcast here; the running one reports when
		// its loop ends.
		if(Download_AppId > 0&&curDownLoad!=null){
			appIdCache.put(curDownLoad.getAppid(), curDownLoad);
		}
		synchronized (queryObjects) {
			for (BaseQueue queue : queryObjects) {
				DownloadInfo downloadInfo = (DownloadInfo) queue;
				if (downloadInfo != null) {
					appIdCache.put(downloadInfo.getAppid(), downloadInfo);
					updateDownLoadStatus(downloadInfo.getAppid(),
							1, downloadInfo.getProgress());
				}
			}
		}
	}

	/**
	 * 暂停下载中以及排队的任务
	 */
	public void pauseDownloadingTask() {
		// Caching runs first, so the queue contents are saved before removeAllFromDownloadQueue
		// empties it; the running task is paused afterwards.
		cacheDownloadAppId();
		removeAllFromDownloadQueue();
		pauseCurrentTask();
		DbUtils.getInstance()
				.handleSQL(
						7,
						null, (short) 3, 2);
	}

    /**
     * Each call restarts the validity window, including the reset to false.
     */
    public void setDownloadOnMobile(boolean isDownloadOnMobile) {
        this.isDownloadOnMobile = isDownloadOnMobile;
        this.timeOfOnMobile = System.currentTimeMillis();
    }

    /**
     * 是否已允许在运营商网络上下载
     */
    boolean isDownloadOnMobile() {
        // Permission lapses after VALID_TIME_ON_MOBILE. Granted at time T, a check at T plus 31
        // minutes resets it to false.
        if (isDownloadOnMobile
                && System.currentTimeMillis() - timeOfOnMobile > VALID_TIME_ON_MOBILE) {// 超过30分钟失效
            setDownloadOnMobile(false);
        }
        return isDownloadOnMobile;
    }

    public void changeToNormalDownload(DownloadInfo downloadInfo, boolean isWifi) {
    }

	@Override 
	public void NetworkChangeNotify(int netType) {
		// Acts only on a change. States 4, 1, 2 and 5 pause everything running and queued; state 3
		// only notifies the application object and does not resume downloads here.
		if (curNetType != netType) {
			curNetType = netType;
			if (netType == 4) {
				pauseDownloadingTask();
			} else if (netType == 1 || netType == 2
			        || netType == 5) {
                pauseDownloadingTask();
            } else if (netType == 3){ // 变为wifi
                DownloadJarApplication.getInstance().notifyCollectResult(true);
            }
		}
	}

	/**
	 * Example: sizes summing to 12.34 give Math.round(123.4) = 123, returned as 12.3.
	 */
	private double getNeedDownloadSize() {
		double totalDownloadSize = 0D;
		if (appIdCache != null && appIdCache.size() > 0) {
			for (DownloadInfo info : appIdCache.values()) {
				totalDownloadSize += info.getNeedDownloadSize();
			}
			totalDownloadSize = Math.round(totalDownloadSize * 10) / 10.0;
		}
		return totalDownloadSize;
	}

	public String updateAppDownloadRateStr(double kCurrentDownloadSize, double kTotalSize) {
		// Uses the smaller of the two arguments; getContent passes bytes written and file size.
		// Example: 204,800 bytes at the previous sample and 1,228,800 one second later give 1000
		// K/s. The text averages up to five samples: "<1K/s" under 1, whole K/s up to 1000, and
		// above that M/s with two decimals, so an average of 1500 gives "1.50M/s".
		if (!(kCurrentDownloadSize >= kTotalSize)) {
			kTotalSize = kCurrentDownloadSize;
		}
		if (kTotalSize <= 0D) {
			kTotalSize = 0.1D;
		}
		// The first call after a reset only records the baseline and returns 0K/s.
		if (mDownloadStartTime == -1) {
			mRateList = new ArrayList<Double>();
			mDownloadStartTime = System.currentTimeMillis();
			mAppSizeInStartDownload = kTotalSize;
			mDownloadRate = "0K/s";
		} else {
			long now = System.currentTimeMillis();
			// Samples only when the size did not go backwards and time moved forward.
			if (kTotalSize >= mAppSizeInStartDownload && now > mDownloadStartTime) {
				double kDownloaded = (kTotalSize - mAppSizeInStartDownload) / 1024 ;
				double timeInterval = (now - mDownloadStartTime) / 1000.0;
				double rate = kDownloaded / timeInterval;
				if (mRateList != null && mRateList.size() >= RATE_INFO_MAX_NUM) {
					mRateList.remove(0);
				}
				if (mRateList != null) {
					mRateList.add(rate);
				}
				mAppSizeInStartDownload = kTotalSize;
				mDownloadStartTime = now;
			}
			if (mRateList != null && mRateList.size() > 0) {
                double totalRate = 0D;
                for (Double rate : mRateList) {
                    totalRate += rate;
                }
                StringBuffer rateStr = new StringBuffer();
                double formatRate = totalRate / mRateList.size();
                if (formatRate < 1) {
                    rateStr.append("<1K/s");
                } else if (formatRate > 1000) {
                    rateStr.append(DF.format(formatRate / 1000)).append("M/s");
                } else {
                    int temp = (int)formatRate;
                    rateStr.append(temp).append("K/s");
                }
                mDownloadRate = rateStr.toString();
            }
		}
		return mDownloadRate;
	}

    /**
     * True when the package manager finds pkName; any exception, such as a missing package, gives
     * false.
     */
    public static boolean isInstalled(String pkName) {
        boolean installed = false;
        try {
            DownloadJarApplication.mContext.getPackageManager().getPackageInfo(pkName, 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

}
