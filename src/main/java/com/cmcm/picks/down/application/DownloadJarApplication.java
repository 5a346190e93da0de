/*
 * Acts as the process-wide hub for the download module: a lazily created singleton that holds the
 * host's callbacks (UI, notification, storage, root and install) and the broadcast receivers for
 * download intents and connectivity changes. onCreate stores the Context in a static field and
 * queues setup that opens the database helper, stops all download tasks and registers both
 * receivers; onDestory unregisters them. Each delegating method checks its callback first and
 * returns null or false when the host never set one. Network changes reach listeners through
 * networkChange, which fans out to a static list shared by all callers.
 */
package com.cmcm.picks.down.application;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.cmcm.picks.down.broadcast.DownloadAppReceiver;
import com.cmcm.picks.down.broadcast.NetworkChangeReceiver;
import com.cmcm.picks.down.db.DbUtils;
import com.cmcm.picks.down.logic.basic.DownLoadAppManager;
import com.cmcm.picks.down.logic.bean.DownloadAppBean;
import com.cmcm.picks.down.logic.bean.DownloadInfo;
import com.cmcm.utils.b;
import com.cmcm.utils.f;

import java.util.ArrayList;

public class DownloadJarApplication  {

	private static DownloadJarApplication application = null;
	/**
	 * Static so listeners can register before any instance exists; registration ignores duplicates
	 * as judged by contains.
	 */
	private static ArrayList<NetworkListener> networkListeners = new ArrayList<NetworkListener>();
	private INotifyNetworkChange networkChange = new INotifyNetworkChange() {
		
		@Override
		public void notifyNetworkChange(int state) {
			// Listeners are called in registration order on whichever thread invokes
			// notifyNetworkChange.
			for(NetworkListener listener : networkListeners){
				listener.NetworkChangeNotify(state);
			}
		}
	};
	
	public INotifyNetworkChange getNotifyNetworkChange() {
		return networkChange;
	}

	private DownloadAppReceiver downloadAppReceiver = null;
	private NetworkChangeReceiver networkChangeReceiver = null;
	public IUiCallBack mUiCallBack;
	private INotification mNotification;
	private IStorageLocation mStorageLocation;
	private IRootAuthoerizedCallBack mRootCallBack;
	private IInstallApk mInstallApk;

	private DownloadJarApplication() {
		f.b("picks_download", "enter DownloadJarApplication");

	}

	/**
	 * Double-checked creation: the lock is taken only while the instance is still null.
	 */
	public static DownloadJarApplication getInstance() {
		if (application == null)
			synchronized (DownloadJarApplication.class) {
				if (application == null)
					application = new DownloadJarApplication();
			}
		return application;
	}

	public void setUiCallBack(IUiCallBack uiCallBack) {
		this.mUiCallBack = uiCallBack;
	}

	public void setmNotification(INotification notification) {
		this.mNotification = notification;
	}

	public void setmStorageLocation(IStorageLocation storageLocation) {
		this.mStorageLocation = storageLocation;
	}

	public void setmRootCallBack(IRootAuthoerizedCallBack rootCallBack) {
		this.mRootCallBack = rootCallBack;
	}

	public void setmInstallApk(IInstallApk installApk) {
		this.mInstallApk = installApk;
	}

	public static Context mContext;

	/**
	 * mContext must be set before the Runnable runs, since both receiver registrations call
	 * registerReceiver on it; the work itself is handed to b.a rather than done here.
	 */
	public void onCreate(Context context) {
		mContext = context;
		b.a(new Runnable() {

			@Override
			public void run() {

				DbUtils.getInstance();
				DownLoadAppManager.getInstance().stopAllDownloadTask();
				initDownloadAppReceiver();
				registerNetworkChangeReceiver();
			}
		});

	}

	private void registerNetworkChangeReceiver() {
		// The null check keeps a second call from registering another receiver.
		if (null == networkChangeReceiver) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			networkChangeReceiver = new NetworkChangeReceiver();
			mContext.registerReceiver(networkChangeReceiver, filter);
		}
	}

	public void onDestory() {
		unInitDownloadAppReceiver();
		unRegisterNetworkChangeReceiver();
	}

	private void initDownloadAppReceiver() {
		if (null == downloadAppReceiver) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("download.app.SDK.DOWNLOAD_APP");

			downloadAppReceiver = new DownloadAppReceiver();
			mContext.registerReceiver(downloadAppReceiver, filter);
			Log.d("bei", "下载广播注册");
		}
	}

	private void unRegisterNetworkChangeReceiver() {
		try {
			if (null != networkChangeReceiver) {
				mContext.unregisterReceiver(networkChangeReceiver);
				networkChangeReceiver = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	private void unInitDownloadAppReceiver() {
		// Android's unregisterReceiver throws IllegalArgumentException for a receiver it does not
		// know; that is swallowed so onDestory still goes on to the other receiver. The field is
		// cleared only when unregistering succeeds.
		try {
			if (null != downloadAppReceiver) {
				mContext.unregisterReceiver(downloadAppReceiver);
				downloadAppReceiver = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	public DownloadAppBean getApp(String Pkname) {
		if (mUiCallBack != null) {
			return mUiCallBack.getApp(Pkname);
		}
		return null;
	}

	public void notifyCollectResult(boolean isSuccess) {
		if (mUiCallBack != null) {
			mUiCallBack.notifyCollectResult(isSuccess);
		}
	}

	/**
	 * Walks up getParent while the activity is embedded as a child and returns the outermost one,
	 * or null for a null argument.
	 */
	public static Activity getRootActivity(Activity act) {
		if (act != null) {
			if (act.isChild()) {
				return getRootActivity(act.getParent());
			} else {
				return act;
			}
		}
		return null;
	}

	public Activity getTopActivity() {
		Activity resultAct = null;
		if (mUiCallBack != null) {
			resultAct = mUiCallBack.topActivity();
		} else {
			resultAct = null;
		}
		return resultAct;
	}

	public void sendDownloadNotification(DownloadInfo bean) {
		if (mNotification != null) {
			mNotification.sendDownloadNotification(bean);
		}

	}

	public void cancelDownloadNotification(int AppId, int downloadState) {
		if (mNotification != null) {
			mNotification.cancelDownloadNotification(AppId, downloadState);
		}

	}

	public String getCurStorageDirectory() {
		return mStorageLocation != null ? mStorageLocation
				.getCurStorageDirectory() : null;
	}

	public boolean isRootAuthoerized() {
		return mRootCallBack != null ? mRootCallBack.isRootAuthoerized()
				: false;
	}

	public boolean installApk(DownloadInfo downloadInfo) {
		return mInstallApk != null ? mInstallApk.installApk(downloadInfo)
				: false;
	}

	public interface NetworkListener {
		void NetworkChangeNotify(int state);
	}
	
	/**
	 * contains relies on equals, so two equal listeners register only once, and removal takes out
	 * the first equal entry.
	 */
	public static void registerNetworkListener(NetworkListener listener){
		if(!networkListeners.contains(listener)){
			networkListeners.add(listener);
		}
	}
	
	public static void unregisterNetworkListener(NetworkListener listener){
		if(networkListeners.contains(listener)){
			networkListeners.remove(listener);
		}
	}
}
