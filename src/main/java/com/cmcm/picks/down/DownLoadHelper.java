/*
 * Manages ad app downloads on top of an IDownLoader and DownloadMgr. down() can register a
 * Messenger under an app ID, queues a download report and starts the download. DownloadMgr then
 * calls back into MyDownloadProgress, which forwards progress to that Messenger, and into
 * MyDownLoaderListener, which turns completion and install events into reports. A report moves
 * from the download map to the install map and is removed once sent. Each finished download calls
 * resumeAllDownLoadTask, which starts the next waiting one, so queued downloads run one after
 * another.
 */
package com.cmcm.picks.down;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.picks.down.inter.DownLoaderListener;
import com.cmcm.picks.down.inter.DownloadMgr;
import com.cmcm.picks.down.logic.basic.DownloadProgressListener;
import com.cmcm.picks.init.PicksMob;
import com.cmcm.picks.init.a;
import com.cmcm.picks.init.e;
import com.cmcm.picks.loader.Ad;
import com.cmcm.picks.loader.MarketStorage;
import com.cmcm.picks.loader.b;
import com.cmcm.utils.ReportFactory;
import com.cmcm.utils.ThreadHelper;
import com.cmcm.utils.f;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadHelper {

	private static DownLoadHelper mInstance;

	private IDownLoader mDownLoader;
	/**
	 * Pending "down_success" reports keyed by the key passed to addDownLoadReportTask; the map is
	 * created on first use.
	 */
	private Map<String, ReportModel> mDownAds;
	private Map<String, ReportModel> mInstallAds;
	/**
	 * Auto-install flag from the last resume that started a download, reused when a completed
	 * download resumes the queue.
	 */
	private boolean mIsResumeAutoInstall = false;

	/**
	 * Messengers waiting for progress, keyed by app ID; every access synchronizes on the map
	 * itself.
	 */
	private final Map<Integer, Messenger> mmapMsgr = new HashMap<Integer, Messenger>();

	/**
	 * Double-checked singleton: only the first call uses its Context, and later calls return the
	 * existing instance whatever they pass.
	 */
	public static DownLoadHelper getInstance(Context c) {
		if (mInstance == null) {
			synchronized (DownLoadHelper.class) {
				if (mInstance == null) {
					mInstance = new DownLoadHelper(c);
				}
			}
		}
		return mInstance;
	}

	private DownLoadHelper(Context c) {
		f.b("picks_download", "enter DownLoadHelper");
		mDownLoader = a.a().b();
		// Throws when no downloader is set through a() and the internal downloader is not
		// enabled; the built-in DownLoader is used only when none is set.
		if (mDownLoader == null && !PicksMob.getInstance().ishaveInternalDown()) {
			throw new IllegalStateException("Please use PicksMob.getInstance().setDownLoader(com.cmcm.picks.down.IDownLoader downloader) to set the downloader");
		}
		if (mDownLoader == null) {
			mDownLoader = new DownLoader(c);
		}
		// Both callbacks go to DownloadMgr even when a custom downloader is set, so reports and
		// progress rely on DownloadMgr events.
		DownloadMgr.getInstanse(c).setDownderListener(new MyDownLoaderListener());
		DownloadMgr.getInstanse(c).setDownloadProgressCallBack(new MyDownloadProgress());
	}

	public void clear() {
		if (mDownLoader != null) {
			mDownLoader.clear();
		}
	}

	public void down(com.cmcm.picks.loader.a mAd, String posid, boolean isFirst, boolean isAuto) {
		down(mAd, posid, isFirst, isAuto, null);
	}
	
	public void down(com.cmcm.picks.loader.a mAd, String posid, boolean isFirst, boolean isAuto, Messenger msgr) {
		final int appID = getAppID(mAd);
		// An ID of 0 means one of the ad's two strings was empty, so no Messenger is kept and no
		// progress is forwarded to the caller.
		if (appID!=0 && msgr!=null) {
			synchronized (mmapMsgr) {
				mmapMsgr.put(appID, msgr);
			}
		}
		
		e.a().a(appID);

		Ad ad = createAd(mAd);
		addDownLoadReportTask(mAd.c(), new ReportModel("",
				ad, posid));

		// A first download always auto-installs and ignores isAuto; it also hands MarketStorage an
		// Ad carrying the URL, title and current time under posid.
		if (isFirst) {
			mDownLoader.startDown(mAd, posid, mAd.b(), true);

			Ad ad2 = b.a(mAd.c(), -1);
			ad2.setPkgUrl(mAd.a());
			ad2.setTitle(mAd.b());
			ad2.setCreateTime(System.currentTimeMillis());
			
			MarketStorage.a().b(posid, ad2);
		} else {
			mDownLoader.startDown(mAd, posid, mAd.b(), isAuto);
		}
	}

	private Ad createAd(com.cmcm.picks.loader.a mAd) {
		Ad ad = new Ad();
		ad.setPkg(mAd.c());
		ad.setResType(mAd.d());
		ad.setDes(mAd.e());
		return ad;
	}
	
    /**
     * The ID is the sum of two string lengths, the same formula DownLoader uses for task and
     * notification IDs; for example, 9 and 30 characters give 39. A null ad or an empty string
     * gives 0.
     */
    private int getAppID(com.cmcm.picks.loader.a mAd) {
    	if(mAd!=null && !TextUtils.isEmpty(mAd.c()) && !TextUtils.isEmpty(mAd.a()))
    		return mAd.c().length() + mAd.a().length();
    	
		return 0;
    }

    /**
     * Available ads start downloading only when no finished file exists; ads whose file exists go
     * to MarketStorage.a().c. Unavailable ads have their notification cancelled, when a Context is
     * given, using the same length-sum ID, and also go to MarketStorage.a().c.
     */
    public void resumeAllDownLoadTask(final boolean isAuto, final Context c, final boolean isNeedDownLoad) {
    	getWaitDownApps(new GetWaitAppsListener(){

			@Override
			public void onQueryOver(List<Ad> ads) {
				if(ads != null && ads.size() > 0){
					for(Ad ad : ads){
						if(ad != null){
							if (ad.isAvailAble()) {
								com.cmcm.picks.loader.a loaderAd = new com.cmcm.picks.loader.a(ad.getTitle(),
										ad.getPkg(), ad.getPkgUrl(),
										ad.getResType(), ad.getDes());
								if(isNeedDownLoad){
									File file_image = getInstance(c).getDownedApkFile(
											loaderAd, ad.getPosid());
									if(file_image == null){
										Log.e("pei", "DownloadService  222");
										mIsResumeAutoInstall = isAuto;
										down(loaderAd, ad.getPosid(), false, isAuto);
										// Returning here means each call starts at most one
										// download; the next one starts when this one completes.
										return;
									} else {
										MarketStorage.a().c(ad.getPkg());
									}
								}
							} else {
								if(c != null){
									NotificationManager notiManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
									notiManager.cancel(ad.getPkg().length()+ad.getPkgUrl().length());
								}
								MarketStorage.a().c(ad.getPkg());
							}
						}
					}
				}
			}
    		
    	});
	}

    public interface GetWaitAppsListener {
    	public void onQueryOver(List<Ad> ads);
    }
    
	/**
	 * The query and the listener run inside a Runnable posted through ThreadHelper, so results
	 * arrive asynchronously and not on the caller's stack. A null listener drops the result.
	 */
	public void getWaitDownApps(final GetWaitAppsListener l) {
		ThreadHelper.post(new Runnable() {
			@Override
			public void run() {
				List<Ad> ads = MarketStorage.a().b();
				if (l != null) {
					l.onQueryOver(ads);
				}
			}
		});
	}

	public void pause(final String pkgName) {
		getWaitDownApps(new GetWaitAppsListener() {

			@Override
			public void onQueryOver(List<Ad> ads) {
				if(ads != null && ads.size() > 0){
					for(Ad ad : ads){
						if(ad != null){
							// Only the first waiting ad whose package matches is stopped.
							if(ad.getPkg().equals(pkgName)){
								com.cmcm.picks.loader.a loaderAd = new com.cmcm.picks.loader.a(ad.getTitle(),
										ad.getPkg(), ad.getPkgUrl(),
										ad.getResType(), ad.getDes());
								
								Log.e("pei", ad.getTitle() + " is pause");
								mDownLoader.stopDown(loaderAd);
								return;
							}
						}
					}
				}
			}
		});
	}

	public void resume(final String pkgName) {
		getWaitDownApps(new GetWaitAppsListener() {

			@Override
			public void onQueryOver(List<Ad> ads) {
				if(ads != null && ads.size() > 0){
					for(Ad ad : ads){
						if(ad != null){
							if(ad.getPkg().equals(pkgName)){
								com.cmcm.picks.loader.a loaderAd = new com.cmcm.picks.loader.a(ad.getTitle(),
										ad.getPkg(), ad.getPkgUrl(),
										ad.getResType(), ad.getDes());
								
								Log.e("pei", ad.getTitle() + " is resume");
								// Restarting goes through down() with an empty posid and
								// auto-install on, so it queues a new download report as well.
								down(loaderAd, "", false, true);
								return;
							}
						}
					}
				}
			}
		});
	}
	
	public File getDownedApkFile(com.cmcm.picks.loader.a loaderAd, String posId) {
		return mDownLoader.isDowned(loaderAd, posId);
	}
	
	/**
	 * The first model for a key is kept, so a repeated download does not replace a pending report.
	 */
	public void addDownLoadReportTask(String key, ReportModel in){
		if(mDownAds == null){
			mDownAds = new HashMap<String, ReportModel>();
		}
		if(!mDownAds.containsKey(key)){
			mDownAds.put(key, in);
		}
	}
	
	/**
	 * Unlike download reports, a later install task replaces an earlier one for the same key.
	 */
	public void addInstallReportTask(String key, ReportModel in){
		if(mInstallAds == null){
			mInstallAds = new HashMap<String, ReportModel>();
		}
		e.a().a(key);
		mInstallAds.put(key, in);
	}
	
	private class MyDownLoaderListener implements DownLoaderListener {

		@Override
		public void downLoadComplete(final String pkg) {
			// Runs on the UI thread. After reporting, the queue resumes with a null Context, so
			// this path cancels no notifications.
			ThreadHelper.postOnUiThread(new Runnable() {

				@Override
				public void run() {
					 reportDown(pkg);
		             MarketStorage.a().c(pkg);
		             resumeAllDownLoadTask(mIsResumeAutoInstall, null, true);
				}
            });
		}

		@Override
		public void installComplete(final String pkg) {
			ThreadHelper.postOnUiThread(new Runnable() {

				@Override
				public void run() {
					 reportInstall(pkg);
				}
            });
		}

	}
	
	public void reportDown(String pkg){
		if(mDownAds == null){
			return;
		}
		// Removing the model reports each download at most once; the same model then waits for the
		// install event with the same ad, posid and rf.
		ReportModel inModel = mDownAds.remove(pkg);
		if(inModel == null){
			return;
		}
		ReportFactory.report("down_success", inModel.getAd(), inModel.getPosid(), inModel.getRf());
		addInstallReportTask(pkg, inModel);
	}
	
	public void reportInstall(String pkg){
		if(mInstallAds == null){
			return;
		}
		ReportModel inModel = mInstallAds.remove(pkg);
		if(inModel == null){
			return;
		}
		ReportFactory.report("install_success", inModel.getAd(), inModel.getPosid(), inModel.getRf());
		e.a().b(pkg);
	}
	
	private class MyDownloadProgress implements DownloadProgressListener {

		@Override
		public void onProgress(int appID, int state, int progress, String pkgName) {
			onCallBack(appID,  state, progress, pkgName);
		}
		
	}
	
	/**
	 * Sends message 4 with state, progress and pkg to the registered Messenger, using "" when pkg
	 * is null. Send failures are caught, so a dead client does not stop the callback. Any state
	 * other than 0 also passes appID, and whether state equals 1, to e.a().a.
	 */
	private void onCallBack(int appID, int state, int progress, String pkgName) {
		Messenger curMsgr = null;
		synchronized (mmapMsgr) {
			curMsgr = mmapMsgr.get(appID);
		}
		
		if (curMsgr != null) {
			Bundle data = new Bundle();
			data.putInt("state", state);
			data.putInt("progress", progress);
			data.putString("pkg", pkgName!=null ? pkgName:"");
			Message msg = Message.obtain();
			msg.what = 4;
			msg.setData(data);
			try {
				curMsgr.send(msg);
			} catch (Exception ex) {
				if (f.a)
					ex.printStackTrace();
			}
			
			// the messenger is dropped once the download leaves the running state
			if (state != 0) {
				synchronized (mmapMsgr) {
					mmapMsgr.remove(appID);	
				}	
			}
		}
		
		if (state != 0) {
			e.a().a(appID, 1==state);
		}
	}
}
