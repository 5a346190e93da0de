/*
 * Splash screen that settles the app language, prepares data and analytics, then opens
 * GCMainActivity. attachBaseContext wraps the context in the saved locale. On first run, onCreate
 * picks Korean or Japanese from the system language, then refreshes the main menu plist. A
 * background thread then sets up interstitial ads, writes startup files when this is the first
 * start or the bundled basic version is newer, and records version updates. It ends by launching
 * the main screen. A tracking log record is opened in onCreate or onResume and recorded again in
 * onPause, and its id is passed on to the next activity.
 */
package jp.co.evdaria.ghostcalldx;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import jp.co.evdaria.ghostcalldx.ads.GCInterstitial;
import jp.co.evdaria.ghostcalldx.analytics.AppLogger;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter;
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.util.GCUtils;
import jp.co.evdaria.ghostcalldx.util.MyContextWrapper;

public class GCSplashActivity extends AppCompatActivity {
	private Context mContext;
	/**
	 * Once addLogApp runs this holds the current time in milliseconds, and it is handed to
	 * GCMainActivity under "KeyTrD_LogAppId".
	 */
	private long tempAppId = -1;        //起動ログのID、未作成の間は-1
	/**
	 * Keeps onCreate and the first onResume from both opening a log record; onPause clears it so
	 * the next resume opens a fresh one.
	 */
	private boolean isInitilized = false;
	/**
	 * Set when startNextActivity ran while the app was not in the foreground, so onResume can
	 * retry the launch.
	 */
	private boolean isNextActivityInterrupted = false;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The locale must be applied before super.attachBaseContext so resources resolve in the
		// saved language; on any exception the unwrapped context is used.
		try {
			String localeSymbol = GCApplication.getInstance().getCurrentLocaleSymbol();
			Log.d("splash", "attachBaseContext >>> currentLanguageTags >>> getCurrentLocaleSymbol: " + localeSymbol);
			if (localeSymbol != null) {
				newBase = MyContextWrapper.wrap(newBase, new Locale(localeSymbol));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.attachBaseContext(newBase);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only onCreate starts the logger; onResume checks the same flag, so the record opened
		// here is not duplicated.
		if (!isInitilized && GCApplication.getInstance().isAllowTrackingLog()) {
			AppLogger.getInstance(getApplicationContext()).startLog();
			tempAppId = -1;
			addLogApp();
			isInitilized = true;
		}

		// Display cutout settings exist from API 28; NEVER keeps the window out of the cutout
		// area, and an Error from the call is printed and ignored.
		if(Build.VERSION.SDK_INT >= 28) {
			try {
				Window window = this.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
				window.setAttributes(lp);
			} catch (Error er) {
				er.printStackTrace();
			}
		}

		mContext = this;

		detectLanguage();           //アップデートした言語を検知してから広告の制御をするようにする

		// File writing and analytics run off the main thread; startNextActivity at the end runs
		// even when everything inside the outer try throws.
		Thread thread = new Thread() {
			@Override
			public void run() {
				initializeInterstitial();
				try {
					GCDataManager manager = GCApplication.getInstance().dataManager();
					if (manager != null) {
						// write() calls startNextActivity on its own when writing finishes or
						// fails, before the call at the end of this run is reached;
						// isFinishing stops the second launch once finish has run.
						if (manager.isFirstStarting() || shouldUpdateBasicFiles())
							write();

						try {
							int saveVersion = manager.getSavedVersionCode();
							int currentVersion = manager.getCurrentVersionCode(GCSplashActivity.this);

							// -1 means no version code was stored yet: the current one is saved
							// with no update event. With saved 61 and current 62, the code is
							// saved and, if the name changed, e.g. "v3.0.0" to "v3.0.1", an event
							// labelled "v3.0.0 to v3.0.1" is sent.
							if (saveVersion == -1) {
								manager.saveCurrentVersionCode(currentVersion);
								GCApplication.getInstance().getDataPreferenceManager().writeStringData("-prefHolder_prevVersionName", getVersionName());
							} else if (saveVersion < currentVersion) {
								manager.saveCurrentVersionCode(currentVersion);

								String lastVersionName = GCApplication.getInstance().getDataPreferenceManager()
														.getDataStringFromHolder("-prefHolder_prevVersionName", "");
								String newVersionName = getVersionName();
								//newVersionNameがlastVersionNameと一致なら、アップデートを検知しない
								if (!newVersionName.equals(lastVersionName)) {
									GCApplication.getInstance().getDataPreferenceManager().writeStringData("-prefHolder_prevVersionName", newVersionName);

									GCAnalyticsManager.with(mContext).trackEventByFirebase(
											GCApplication.getInstance().deviceId,          	//userId
											"App",							//eventCategory
											new String[]{"update_version"},				//eventAction
											new String[]{lastVersionName + " to " + newVersionName},			//eventLabel
											true);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					//firstやupdateを記録してから
					GCAnalyticsManager.with(mContext).trackEventByFirebase(
							GCApplication.getInstance().deviceId,          //userId
							"top",							    //eventCategory
							new String[]{"top"},				//eventAction
							new String[]{"view"},				//eventLabel
							true);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Placed after the try so the launch happens even when setup fails.
				startNextActivity();
			}
		};
		thread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("GCSplashActivity","onPause()");
		// Cleared so the next onResume opens a new record; the call below records tempAppId with
		// the current time in both last arguments, where addLogApp passes an empty last argument.
		isInitilized = false;
		if(GCApplication.getInstance().isAllowTrackingLog()) {
			AppLogger.getInstance(getApplicationContext()).createTempLog(tempAppId,
					1,
					GCApplication.getInstance().getLangType(),
					"",
					GCUtils.getCurrentTime(),
					GCUtils.getCurrentTime());
		}
	}

	@Override
	public void onUserLeaveHint() {                   //ホーム押された時　後ろに実行
		Log.d("GCSplashActivity","onUserLeaveHint()");
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.d("GCSplashActivity","onResume: ");
		if (!isInitilized && GCApplication.getInstance().isAllowTrackingLog()) {
			tempAppId = -1;
			addLogApp();
			isInitilized = true;
		}
		// Retries a launch that was deferred while the app was in the background.
		if(isNextActivityInterrupted)
		{
			isNextActivityInterrupted = false;
			startNextActivity();
		}
	}

	/**
	 * Runs only while the "localize" preference is empty: Korean system language gives Korean,
	 * anything else Japanese, and commit saves it synchronously so later runs return early.
	 */
	private void detectLanguage() {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String currentLocaleSaved = prefs.getString("localize", "");
			Log.d("detectLanguage", "currentLocaleSaved : " + currentLocaleSaved);

			if (!TextUtils.isEmpty(currentLocaleSaved)) {
				return;
			} else {        //初回のみ処理する
				Locale localeUpdated = null;
				Locale localeSystem = Locale.getDefault();
				if(Locale.KOREA.getLanguage().equals(localeSystem.getLanguage()))
					localeUpdated = Locale.KOREAN;
				else
					localeUpdated = Locale.JAPANESE;
				Log.d("detectLanguage", "localeUpdated : " + localeUpdated.getLanguage());

				String saveLocale = localeUpdated.getLanguage();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("localize", saveLocale);
				editor.commit();

				String deviceLanguageTags = "";
				// From API 25 the LocaleList default is set too; older versions set the
				// configuration field and call onConfigurationChanged directly.
				if (Build.VERSION.SDK_INT >= 25) {
					Log.d("detectLanguage", "OS8.x >>> SaveLocaleDefault : " + localeUpdated.getLanguage());

					Locale.setDefault(localeUpdated);
					LocaleList.setDefault(new LocaleList(localeUpdated));
					Configuration configuration = getResources().getConfiguration();
					configuration.setLocale(localeUpdated);
					createConfigurationContext(configuration);
				} else {
					Locale.setDefault(localeUpdated);
					Configuration configuration = getResources().getConfiguration();
					configuration.locale = localeUpdated;
					onConfigurationChanged(configuration);
				}
				// The data manager is refreshed after the locale change so it reflects the new
				// language.
				GCApplication.getInstance().refreshDataManager();
				deviceLanguageTags = GCUtils.getDeviceLanguageTags();
				Log.d("detectLanguage", "saveLocale: " + saveLocale + " - deviceLanguageTags: " + deviceLanguageTags);
				// Sent only when Japanese was chosen and GCUtils.isNotContainsLanguageTag returns
				// true for the device tags with "ja-JP" and "ja".
				if (!Locale.KOREAN.getLanguage().equals(saveLocale) && GCUtils.isNotContainsLanguageTag(deviceLanguageTags, "ja-JP", "ja")) {
					GCAnalyticsManager.with(this).trackEventByFirebase(
							GCApplication.getInstance().deviceId,            		        		 //userId
							"language_firstopen_ja",                                                //イベント
							new String[]{"mobile_device_language"},                			    	//Key
							new String[]{deviceLanguageTags},                	                    //Value
							true);
				}


			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Runs on every splash start, whether the language was just chosen, already saved, or an
		// exception was caught.
		fetchPlist();
	}

	/**
	 * Both branches fetch the plist; only the first marks the key built from name and code, e.g.
	 * "v3.0.0_62", as fetched. The defaults below are used if the package lookup fails.
	 */
	public void fetchPlist() {
		try {
			String apkVersionName = "v3.0.0";
			int apkVersionCode =62;		// APK versionCode
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				apkVersionName = info.versionName;
				apkVersionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String versionCodeName = apkVersionName + "_" + apkVersionCode;		//versionCodeNameを変換したら、過去の取得済み情報を見てくれなくなる
			boolean isFetchedPlistForNewVersion = GCApplication.getInstance().getDataPreferenceManager().getDataBooleanFromHolder(versionCodeName, false);
			Log.i("SplashActivity","fetchPlist >>> isFetchedPlistForNewVersion : " + isFetchedPlistForNewVersion);
			if (!isFetchedPlistForNewVersion) {		//バージョン更新後も新しいplistを取得する処理を入れる
				MainMenuProvider.getInstance().fetchMainMenuPlist();
				GCApplication.getInstance().getDataPreferenceManager().writeBooleanData(versionCodeName, true);
			} else {
				MainMenuProvider.getInstance().fetchMainMenuPlist();
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Throwable is caught so a failing ad setup does not end the background thread before the
	 * launch.
	 */
	private void initializeInterstitial() {
		try {
			GCInterstitial.initializeAd(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the calling thread; each listener callback ends by calling startNextActivity, so the
	 * splash moves on even when writing fails.
	 */
	private void write() {
		new Thread() {
			@Override
			public void run() {
				try {
					GCFilesWriter writer = new GCFilesWriter(mContext);
					writer.setOnFinishedWriteListener(new GCFilesWriter.OnFinishedWriteListener() {
						@Override
						public void onFinishedWrite() {
							//保存
							float latest = latestBasicVersion();
							recordUpdateBasicFiles(latest);
							startNextActivity();
						}

						@Override
						public void onFailedWrite(int errCode) {
							DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
									getResources().getString(R.string.IDS_TITLE_CONFIRM),
									getResources().getString(R.string.IDS_ERR_WRITE_FILE),
									getResources().getString(R.string.IDS_DIALOG_BTN_OK));
							dialog.setCancelable(false);
							dialog.showDialog(getSupportFragmentManager(), "errWrite", null);
							// Called right after the dialog so the splash still moves on after a
							// write error.
							startNextActivity();
						}

					});
					writer.syncWrite(GCDataDef.dStartupDirOrFilesNames);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.run();
	}

	/**
	 * Reads the asset "background/version" and parses the text after the last " = ", so "version =
	 * 1.2" gives 1.2. Any failure returns 1.0, equal to the default stored version, so a fresh
	 * install with an unreadable asset is not treated as newer.
	 */
	private float latestBasicVersion() {
		try {
			StringBuilder builder = new StringBuilder();
			InputStream inputStream = getAssets().open("background/version");
			InputStreamReader streamReader = new InputStreamReader(inputStream);
			char[] buff = new char[1024];
			while (streamReader.read(buff) != -1)
				builder.append(buff);
			String allStr = builder.toString();

			String[] separate = allStr.split(" = ");
			float newVersion = Float.parseFloat(separate[separate.length - 1]);

			return newVersion;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 1.0f;
	}

	private void recordUpdateBasicFiles(float newVersion) {
		try {
			SharedPreferences preference = getSharedPreferences("basic_files", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putFloat("version", newVersion);
			editor.commit();

			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With stored 1.0 and asset 1.1 this returns true and the startup files are rewritten; an
	 * exception also returns true so files are written rather than skipped.
	 */
	private boolean shouldUpdateBasicFiles() {
		try {
			SharedPreferences preference = getSharedPreferences("basic_files", Context.MODE_PRIVATE);
			float lastVersion = preference.getFloat("version", 1.0f);
			float newVersion = latestBasicVersion();
			return lastVersion < newVersion;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * isFinishing stops a repeat launch once finish has run; in the background the launch is
	 * deferred to onResume. Any data URI from the incoming intent is forwarded, and the log id
	 * travels in a bundle under "ActTransferData".
	 */
	private void startNextActivity() {

		try {
			if (isFinishing())
				return;

			if(isInBackground()) {
				isNextActivityInterrupted = true;
				return;
			}

			Uri uri = null;
			if (getIntent() != null)
				uri = getIntent().getData();

			Intent intent = new Intent(this, GCMainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("KeyTrD_LogAppId", tempAppId);
			intent.putExtra("ActTransferData", bundle);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			if (uri != null)
				intent.setData(uri);
			startActivity(intent);

			finish();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Judges by the whole process importance: any value other than IMPORTANCE_FOREGROUND counts as
	 * background.
	 */
	private boolean isInBackground() {
		ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(appProcessInfo);
		if (appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			//バックグランドにある
			return true;
		}else {
			//フォアグランドにある
			return false;
		}
	}


	/**
	 * Returns null when the package is not found and an empty string on other exceptions.
	 */
	public String getVersionName() {
		try {
			PackageManager packageManager = getPackageManager();
			String packageName = getPackageName();
			int flags = 1;
			String versionName = null;	// versionName(v3.0.0等の文字列)
			try {
				versionName = packageManager.getPackageInfo(packageName, flags).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionName;
		}catch (Exception ex) {
			ex.printStackTrace();
			return  "";
		}
	}

	/**
	 * Only creates a record while the id is -1, so repeated calls reuse the same id.
	 */
	private void addLogApp() {
		if(tempAppId == -1)
		{
			tempAppId = System.currentTimeMillis();
			AppLogger.getInstance(getApplicationContext()).createTempLog(tempAppId, 1, GCApplication.getInstance().getLangType(), "", GCUtils.getCurrentTime(), "");
		}
	}
}
