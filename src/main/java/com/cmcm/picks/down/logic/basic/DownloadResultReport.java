package com.cmcm.picks.down.logic.basic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.cmcm.picks.down.env.DownLoadApplication;

import java.util.HashMap;

/**
 * Collects one download outcome (result code, network type, elapsed seconds) per app id;
 * DoErrorReport resets it for reuse.
 */
public class DownloadResultReport {

	public static final int DL_RESULT_SUCC = 0;
	public static final int DL_ERROR_NO_NETWORK = 1;
	public static final int DL_ERROR_DOWNLOAD_TASK_DELETED = 2;
	public static final int DL_ERROR_DOWNLOAD_TASK_PAUSED = 3;
	public static final int DL_ERROR_HTTP_CONNECT_ERROR = 4;
	public static final int DL_ERROR_HTTP_RESPONSE_CODE_ERROR = 5;
	public static final int DL_ERROR_FILE_DIR_NOT_EXIST = 6;
	public static final int DL_ERROR_APK_FILE_OPEN_FAILED = 7;
	public static final int DL_ERROR_FILE_TOTAL_LENGTH_ERROR = 8;
	public static final int DL_ERROR_CONTENT_NOT_APK = 9;
	public static final int DL_ERROR_PROGRESS_MORETHAN_100 = 10;
	public static final int DL_ERROR_FILE_DIR_DELETED_DOWNING = 11;
	public static final int DL_ERROR_CONTENT_IS_NULL = 12;
	public static final int DL_ERROR_SDCARD_SIZE_LOW = 13;
	public static final int DL_ERROR_OTHER_IO_EXCEPTION = 14;
	public static final int DL_ERROR_OTHER_DOWNLOAD_EXCEPTION = 15;
	public static final int DL_ERROR_DOWNLOAD_INFO_ERROR = 16;
	public static final int DL_ERROR_DOWNLOAD_URL_EMPTY = 17;
	public static final int DL_ERROR_NO_NETWORK_DOWNING = 18;

	private static final String ERROR_REPORT_KEY = "downloadresult";

	private int mAppID = 0;
	/**
	 * One below DL_RESULT_SUCC, i.e. -1, marks "no result set yet" so it cannot be mistaken for
	 * success.
	 */
	private int mResult = DL_RESULT_SUCC - 1;
	private int mNetType = 0;
	private int mUseTime = 0;
	private long mStartTime = 0;
	private boolean reportswitch = true;

	/**
	 * set download error result
	 * 
	 * @param iResult
	 *            error flow
	 */
	public void SetResult(int iResult) {
		mResult = iResult;
		Context context = DownLoadApplication.getInstance().getContext();
		if (null != context) {
			mNetType = getNetworkType(context);
		}

		// A start time of 0 means SetStartTime was never called, so the elapsed time is left at 0
		// instead of counting from the epoch.
		if (0 != mStartTime) {
			// Whole seconds, truncated: a start 2500 ms ago gives 2.
			mUseTime = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
		}
	}

	public void SetStartTime(long lStartTime) {
		mStartTime = lStartTime;
	}

	/**
	 * set app id
	 * 
	 * @param iAppID
	 *            app id
	 */
	public void SetAppID(int iAppID) {
		mAppID = iAppID;
	}

	/**
	 * builds the report key for the current app and resets the collected state
	 */
	public void DoErrorReport() {
		// An app id of 0 means none was set, so nothing is keyed; the reset below runs either way.
		if (reportswitch && (0 != mAppID)) {
			String key = ERROR_REPORT_KEY + mAppID;
			HashMap<String, Integer> eventValue = new HashMap<String, Integer>();
		}

		// Returns every field to its initial value, including mResult back to -1, so the next
		// download starts from a blank report.
		mAppID = 0;
		mStartTime = 0;
		mUseTime = 0;
		mNetType = 0;
		mResult = DL_RESULT_SUCC - 1;
	}

	/**
	 * @param context
	 *            current activity
	 * @return 0 error or wifi&mobile both invalid <br>
	 *         1 without network connection <br>
	 *         2 using mobile network <br>
	 *         3 using wifi network <br>
	 */
	private int getNetworkType(Context context) {
		int iConnectType = 0;
		if (IsNetworkAvailable(context)) {
			if (IsMobileDataNetworkAvailable(context)) {
				iConnectType = 2;
			} else if (IsWifiNetworkAvailable(context)) {
				iConnectType = 3;
			}
		} else {
			iConnectType = 1;
		}
		return iConnectType;
	}

	/**
	 * 若返回为false则有可能网络断开或者网络不可用, 去查看系统的网络设置
	 * 
	 * @param context
	 *            the Context to use to perform the check
	 * @return true if network available, false otherwise
	 */
	private boolean IsNetworkAvailable(Context context) {
		boolean bIsAvailable = false;
		if (null != context) {
			try {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager != null) {
					NetworkInfo info = manager.getActiveNetworkInfo();
					if (info != null && info.isAvailable()) {
						bIsAvailable = true;
					}
				}
			} catch (Exception e) {
			}
		}

		return bIsAvailable;
	}

	/**
	 * this method must follow the check of IsNetworkAvailable(context)
	 * 
	 * @param context
	 *            the Context to use to perform the check
	 * @return true if mobile data network available
	 */
	private boolean IsMobileDataNetworkAvailable(Context context) {
		boolean bReturnVal = false;

		if (null != context) {
			try {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = null;
				State mobileState = null;
				if (manager != null) {
					info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				}
				if (info != null) {
					mobileState = info.getState();
				}

				if (mobileState == State.CONNECTED) {
					bReturnVal = true;
				}
			} catch (Exception e) {
			}
		}

		return bReturnVal;
	}

	/**
	 * @param context
	 *            the Context to use to perform the check
	 * @return true if 802.11x wifi available
	 */
	private boolean IsWifiNetworkAvailable(Context context) {
		boolean bReturnVal = false;

		if (null != context) {
			try {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager == null) {
					bReturnVal = false;
					return bReturnVal;
				}

				NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkInfo == null) {
					return false;
				}

				bReturnVal = networkInfo.getState() == State.CONNECTED;
			} catch (Exception e) {
			}
		}

		return bReturnVal;
	}

}
