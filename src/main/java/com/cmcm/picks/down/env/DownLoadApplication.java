/*
 * Keeps one lazily created instance that stores the Context given to init and starts the download
 * service through DownloadService.a. getContext returns null until init has run.
 */
package com.cmcm.picks.down.env;

import android.content.Context;

import com.cmcm.picks.init.DownloadService;
import com.cmcm.utils.f;

public class DownLoadApplication {
	private static DownLoadApplication mInstance;
	private Context mContext;

	public static DownLoadApplication getInstance() {
		if (mInstance == null) {
			synchronized (DownLoadApplication.class) {
				if (mInstance == null) {
					mInstance = new DownLoadApplication();
				}
			}
		}
		return mInstance;
	}

	/**
	 * @param context
	 * @param isDebug
	 *            是否是调试版
	 */
	public void init(Context context, boolean isDebug) {
		f.b("picks_download", "enter DownLoadApplication");
		// The check throws an IllegalAccessError, which is an Error and not an exception, before
		// anything is stored.
		if (context == null) {
			throw new IllegalAccessError(
					"DownLoad jar init method's context is null, please check.......");
		}
		mContext = context;
		DownloadService.a(context);
	}

	public Context getContext() {
		return mContext;
	}
}
