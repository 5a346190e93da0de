/*
 * Android service that accepts download, pause and resume requests as Messages sent through a
 * Messenger wrapping its Handler, and forwards each to the DownLoadHelper singleton. Each
 * Message's Bundle carries a serializable object under "ad", plus "posid" and "toast" strings for
 * downloads. A receiver registered in onCreate and unregistered in onDestroy handles connectivity
 * changes and pause/resume broadcasts. onStartCommand may resume all tasks and returns
 * START_STICKY.
 */
package com.cmcm.picks.init;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cmcm.picks.down.DownLoadHelper;
import com.cmcm.picks.down.inter.DownloadMgr;
import com.cmcm.picks.down.logic.basic.DownLoadAppManager;
import com.cmcm.picks.loader.a;
import com.cmcm.utils.f;
import com.cmcm.utils.g;

import java.io.File;

public class DownloadService extends Service {

	/**
	 * Clients must send these values in Message.what; any other value goes to the default Handler
	 * behaviour.
	 */
	private static final int REQUEST_DOWNLOAD = 3;
	private static final int REQUEST_PAUSE = 5;
	private static final int REQUEST_RESUME = 6;
	/**
	 * Custom broadcast action whose key arrives in the "resumeData" extra.
	 */
	private static final String DOWNLOAD_RESUME = "download_resume";
	
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the thread that creates
	 * the service, the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case REQUEST_DOWNLOAD:{
					try{
		                Bundle b = msg.getData();
		                String posid = b.getString("posid");
		                String toast = b.getString("toast");
		                a ad = (a)b.getSerializable("ad");
		                Context context = getApplicationContext();
		                
		                // A non-null file means an APK already exists for this object and posid,
		                // so it is installed directly and no download starts.
		                File destFile = DownLoadHelper.getInstance(context).getDownedApkFile(ad, posid);
		                if(destFile != null){// 如果目标文件已经存在了, 直接进行安装
		                	String path = destFile.getPath();
		                	f.b("picks_download", "installapk:" + ((path == null) ? "" : path));
		                    DownloadMgr.getInstanse(context).installApk(destFile, context);
		                }else{// 进行下载
		                	// The toast is shown only when a new download starts, not when an
		                	// existing file is installed.
		                	if(!TextUtils.isEmpty(toast)){
		                		f.b("picks_download", "toast:" + toast);
		                		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		                	}
		                	// Null results of ad.b() and ad.c() become empty strings before they
		                	// are concatenated into the text passed to f.b.
		                	String packName_tmp = (ad.b()==null) ? "" : ad.b();
		                	String url = (ad.c()==null) ? "" : ad.c();
		                	f.b("picks_download", "start_down:" + posid + "," + packName_tmp + "," + url);
		                    
		                	// Both flags are passed as true. msg.replyTo, the Messenger the client
		                	// set if any, is handed on with the request.
		                	DownLoadHelper.getInstance(context).down(ad, posid, true, true, msg.replyTo);
		                }
		            }catch(Exception e){
		            	// Any exception, such as a ClassCastException from the "ad" cast, is
		            	// caught. The stack trace is printed only when f.a is true.
		            	if(f.a){
		            		e.printStackTrace();
		            	}
		            }
					
				}
				break;
				case REQUEST_PAUSE:{
					try {
						Bundle b = msg.getData();
						a ad = (a)b.getSerializable("ad");
						// Pause and resume run only when the object is present and its c() value
						// is non-empty, since that value is the key passed on.
						if ((null != ad) && (!TextUtils.isEmpty(ad.c()))) {
							DownLoadHelper.getInstance(DownloadService.this).pause(ad.c());
						}
					} catch (Exception e) {
						if (f.a) {
							e.printStackTrace();
						}
					}
				}
				break;
				case REQUEST_RESUME:{
					try {
						Bundle b = msg.getData();
						a ad = (a)b.getSerializable("ad");
						if ((null != ad) && (!TextUtils.isEmpty(ad.c()))) {
							DownLoadHelper.getInstance(DownloadService.this).resume(ad.c());
						}
					} catch (Exception e) {
						if (f.a) {
							e.printStackTrace();
						}
					}
				}
				break;
				default:
					super.handleMessage(msg);
					break;
			}
			
		}
	};

	// 监听网络变化及下载暂停、恢复的广播
	private NetworkReceiver receiver;
	
	public static void start(Context context){
		if(context != null){
			// Starts the service only when b.a(context) returns a positive value; a null context
			// does nothing.
			if(b.a(context) > 0){
				context.startService(new Intent(context, DownloadService.class));
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		e.a().b();
		// Each bind returns a new Messenger around the same handler, so all clients feed one
		// message queue.
		Messenger msger = new Messenger(handler);
		return msger.getBinder();
	}
	
	@Override
	public void onRebind(Intent intent) {
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		e.a().c();
		return super.onUnbind(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    Log.d("bei", "onStartCommand");
	    int netType = g.b(this);
	    // All tasks are resumed, with every flag true, unless g.b(this) returns 1, 2 or 5.
	    if(netType != 1 && netType != 2 && netType != 5){
	        DownLoadHelper.getInstance(this).resumeAllDownLoadTask(true, this, true);
	    }
	    
	    e.a().a(true);
	    
		// START_STICKY asks the system to recreate the service after it is killed, calling
		// onStartCommand again, possibly with a null intent.
		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
	    // The receiver is kept in a field so onDestroy can unregister the same instance.
	    receiver = new NetworkReceiver();
	    registerReceivers();
	    super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		if(receiver != null){
		    unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
    // 注册网络变化及下载暂停、恢复的监听
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(DownLoadAppManager.DOWNLOAD_APP_PAUSE);
        filter.addAction(DOWNLOAD_RESUME);
        registerReceiver(receiver, filter);
        
        // The callback is registered only when com.cmcm.picks.loader.g.b() returns false. When it
        // runs, the service stops itself and clears DownLoadHelper.
        if (!com.cmcm.picks.loader.g.b()) {
			e.a().a(new e.b() {
				
				@Override
				public void a() {
					DownloadService.this.stopSelf();
					DownLoadHelper.getInstance(DownloadService.this).clear();
				}
			}, getApplicationContext());
        }
    }
    
    
    private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Every connectivity change resumes all tasks. The only difference between the
				// branches is the last argument, the result of g.c(context).
				if (g.c(context)) {
					DownLoadHelper.getInstance(DownloadService.this)
							.resumeAllDownLoadTask(true, context, true);
				} else {
					DownLoadHelper.getInstance(DownloadService.this).resumeAllDownLoadTask(
							true, context, false);
				}
			}  else if (DownLoadAppManager.DOWNLOAD_APP_PAUSE.equals(action)){
			    // The "pauseData" extra is passed straight to DownLoadHelper.pause. A missing or
			    // empty extra is ignored.
			    String pauseData = intent.getStringExtra("pauseData");
			    if(!TextUtils.isEmpty(pauseData)){
			    	DownLoadHelper.getInstance(DownloadService.this).pause(pauseData);
			    }
			} else if (DOWNLOAD_RESUME.equals(action)) {
				String resumeData = intent.getStringExtra("resumeData");
				// As with pause, the "resumeData" extra is used as the resume key only when it is
				// non-empty.
				if(!TextUtils.isEmpty(resumeData)) {
					Log.e("pei", resumeData + " is resume");
					DownLoadHelper.getInstance(DownloadService.this).resume(resumeData);
				}
			}
		}
	}
}
