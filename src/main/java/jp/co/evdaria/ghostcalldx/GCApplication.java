/*
 * Application subclass that holds process-wide state. onCreate stores the instance for
 * getInstance, builds the Dagger component, opens the GCDataManager and starts Firebase, the
 * banner manager and the native ad managers. The ad methods later send fetch, pause, resume,
 * release and refresh calls to the one shared AdBannerManager, and onTerminate releases it and
 * closes the data manager. The class also works out the locale (only "ja" or "ko"), the database
 * version from stored preferences and a per-device tracking flag. It loads images into an
 * ImageView through Glide for gifs and ImageLoaderManager otherwise. Most steps catch and print
 * their exceptions, so a failure leaves fields null instead of stopping startup.
 */
package jp.co.evdaria.ghostcalldx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import java.util.Locale;

import jp.co.evdaria.ghostcalldx.ads.AdBannerManager;
import jp.co.evdaria.ghostcalldx.ads.nativead.GCFBNativeAd;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdFbManager;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdGgManager;
import jp.co.evdaria.ghostcalldx.analytics.FirebasePerformanceManager;
import jp.co.evdaria.ghostcalldx.analytics.GCEntityTrackingAppInstalled;
import jp.co.evdaria.ghostcalldx.analytics.GCTrackingInstalledManager;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataPreferenceManager;
import jp.co.evdaria.ghostcalldx.di.components.DaggerGCAppComponent;
import jp.co.evdaria.ghostcalldx.di.components.GCAppComponent;
import jp.co.evdaria.ghostcalldx.di.modules.GCAppModule;
import jp.co.evdaria.ghostcalldx.topimages.ImageLoaderManager;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

public class GCApplication extends MultiDexApplication {

    public GCAppComponent appComponent;
    /**
     * Set in onCreate, so getInstance returns null before that runs.
     */
    private static GCApplication mInstance;
    private FirebaseAnalytics mFirebaseAnalytics;
    private GCDataManager mDataManager = null;
    private Activity mMainActivity = null;
    /**
     * Starts empty and is filled in onCreate. isAllowTrackingLog reads its last character.
     */
    public String deviceId = "";
    public AdBannerManager mAdBannerManager;
    private GCFBNativeAd gcfbNativeAd;
    public String versionPresetImage = "0.0";
    public String versionPresetVoice = "0.0";
    public String versionPresetThumbnail = "0.0";
    /**
     * 0 means "not computed yet", and getStatusBarHeight caches its result here.
     */
    public int mStatusBarHeight = 0;
    /**
     * -1 means undecided. isAllowTrackingLog replaces it with 1 or 0 once and then reuses that
     * value.
     */
    public int stateTracking = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The instance is stored first so that code run by the later steps can already reach
            // getInstance.
            GCApplication.mInstance = this;
            deviceId = GCUtils.getDeviceId(GCApplication.this);
            FirebaseCrashlytics.getInstance().setUserId(deviceId);
            appComponent = DaggerGCAppComponent.builder()
                    .gCAppModule(new GCAppModule(GCApplication.this))
                    .build();
            // The data manager is opened before initialized() starts ads and analytics.
            refreshDataManager();
            initialized();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static synchronized GCApplication getInstance() {
        return mInstance;
    }

    public int getStatusBarHeight() {
        if (mStatusBarHeight == 0) {
            try {
                // Looks up the platform dimension named status_bar_height. An id of 0 means it was
                // not found.
                int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (statusBarId > 0) {
                    mStatusBarHeight = getResources().getDimensionPixelSize(statusBarId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // other way to check status bar height
            if (mStatusBarHeight <= 0) {
                final float scale = getResources().getDisplayMetrics().density;
                mStatusBarHeight = (int) (scale * 20);
            }
        }

        return mStatusBarHeight;
    }

    @Override
    public void onTerminate() {
        // Ads are released before the data manager closes, and super runs last after both.
        releaseAd();
        try {
            if (mDataManager != null) {
                mDataManager.close();
                // Nulling the field makes dataManager() return null instead of a closed instance.
                mDataManager = null;
            }
            FirebasePerformanceManager.with(GCApplication.this).stopTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        super.onTerminate();
    }

    public void initialized() {
        try {
            // Guarded on its own, so a Firebase setup failure does not stop the ad and analytics
            // setup below.
            FirebaseApp.initializeApp(GCApplication.this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Only Error is caught here. An Exception leaves initialized() and is caught by
            // onCreate.
            FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(true);
        } catch (Error e) {
            e.printStackTrace();
        }

        try {
            mAdBannerManager = new AdBannerManager(GCApplication.this);

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(GCApplication.this);

            trackingAppInstalled();
            // The nested try lets the performance trace still start when the native ad object
            // cannot be built.
            try {
                gcfbNativeAd = new GCFBNativeAd(GCApplication.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // start track performance for FirebasePerformance
            FirebasePerformanceManager.with(GCApplication.this).startTrace();

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        // These calls sit outside the try, so they run even when the block above failed. Their own
        // exceptions go up to the caller.
        NativeAdFbManager.getInstance().init();
        NativeAdGgManager.getInstance(GCApplication.this).init();
    }

    public GCDataManager dataManager() {
        return mDataManager;
    }

    public Activity getMainActivity() {
        return mMainActivity;
    }

    public void setMainActivity(Activity instance) {
        mMainActivity = instance;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public GCFBNativeAd getFBNativeAd() {
        return gcfbNativeAd;
    }

    /**
     * Creates the banner manager on demand if initialized() did not, and ignores any exception
     * without logging it.
     */
    public void fetchAdBanner() {
        try {
            if (mAdBannerManager == null) {
                mAdBannerManager = new AdBannerManager(GCApplication.this);
            }
            mAdBannerManager.fetchAd();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no banner manager exists, and likewise for resumeAd and releaseAd.
     */
    public void pauseAd() {
        try {
            if (mAdBannerManager != null) {
                mAdBannerManager.pause();
            }
        } catch (Exception e) {
        }
    }

    public void resumeAd() {
        try {
            if (mAdBannerManager != null) {
                mAdBannerManager.resume();
            }
        } catch (Exception e) {
        }
    }

    public void releaseAd() {
        try {
            if (mAdBannerManager != null) {
                mAdBannerManager.release();
            }
        } catch (Exception e) {
        }
    }

    public GCAppComponent getAppComponent() {
        return appComponent;
    }

    private void trackingAppInstalled() {
        try {
            // Pairs package names with labels for the tracking manager. The last entry is this
            // app's own package.
            GCEntityTrackingAppInstalled[] apps = {
                new GCEntityTrackingAppInstalled("com.oni.oni", "onikaraDenwa"),
                new GCEntityTrackingAppInstalled("com.dokebi.dokebi", "dokebi"),
                new GCEntityTrackingAppInstalled("jp.co.evdaria.hero", "heroCall"),
                new GCEntityTrackingAppInstalled("jp.co.evdaria.daisuke", "daisuke"),
                new GCEntityTrackingAppInstalled("jp.co.evdaria.ghostcalldx", "oniDX")
            };
            GCTrackingInstalledManager.getInstance().trackingAppInstalled(GCApplication.this, apps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshDataManager() {
        try {
            // The database version comes from getCurrentDbVersion, so that stored preference must
            // be readable before this runs.
            mDataManager = new GCDataManager(GCUtils.getRealContext(getApplicationContext()), getCurrentDbVersion());
            long countUserData = mDataManager.numOfUserData();
            // Triggers only when there are more than two user records: a count of 3 calls it, a
            // count of 2 does not.
            if (countUserData > 2) {
                mDataManager.didPurchaesInfinityUserData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAd() {
        try {
            if (mAdBannerManager != null) {
                mAdBannerManager.refreshAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadPickupIfNeeded() {
        NativeAdGgManager.getInstance(this).init();
        NativeAdFbManager.getInstance().init();
    }

    public int getCurrentDbVersion() {
        String keyDbVersion = "prefHolder_dbVersion";
        GCDataPreferenceManager dataPreferenceManager = getDataPreferenceManager();
        // A missing preference gives the default -1. The long is then narrowed to int.
        long currentDBVersionLong = dataPreferenceManager.getDataLongFromHolder(keyDbVersion, (long) -1);
        int currentDBVersion = (int) currentDBVersionLong;
        Log.i("getCurrentDbVersion", ">>> " + currentDBVersion);
        // When nothing is stored, version 3 is used.
        if (currentDBVersion == -1) {
            currentDBVersion = 3;
        }
        return currentDBVersion;
    }

    public GCDataPreferenceManager getDataPreferenceManager() {
        return GCDataPreferenceManager.getInstance(this);
    }

    public String getCurrentLocaleSymbol() {
        // Starts as "ja", and only a language of "ko" replaces it. For example, a stored "" with
        // device language "en" gives "ja".
        String localizedSymbol = "ja";
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // A stored "localize" value takes priority, and the device language is used only when
            // it is empty.
            String usingLang = pref.getString("localize", "");
            if (TextUtils.isEmpty(usingLang)) {
                usingLang = Locale.getDefault().getLanguage();
            }
            if ("ko".equals(usingLang)) {
                localizedSymbol = usingLang;
            }
            // show Japanese in default
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localizedSymbol;
    }

    public String getCurrentLanguageSupportSpeechRecognize() {
        String usingLanguageSymbol = getCurrentLocaleSymbol();
        // getCurrentLocaleSymbol returns only "ja" or "ko", so the else branch is reached for
        // "ko".
        if (usingLanguageSymbol.equals("ja")) {
            return "ja-JP";
        } else {
            return "ko-KR";
        }
    }

    public int getLangType() {
        int nameIndexType;
        String usingLanguageSymbol = getCurrentLocaleSymbol();
        if (usingLanguageSymbol.equals("ja")) {
            // Japanese maps to 1 and Korean to 2.
            nameIndexType = 1;
        } else {
            nameIndexType = 2;
        }

        return nameIndexType;
    }

    public boolean isAllowTrackingLog() {
        boolean b = false;
        try {
            // Decided once per process from the last character of deviceId. A digit gives 1 and
            // anything else gives 0, so an id ending in "7" allows logging and one ending in "f"
            // does not.
            if (stateTracking == -1) {
                String sounds = "0123456789";
                String gcDeviceID = this.deviceId;
                // With an empty deviceId, substring(-1) throws. The catch returns false and leaves
                // stateTracking at -1, so the next call tries again.
                String lastString = gcDeviceID.substring(gcDeviceID.length() - 1);
                if (sounds.contains(lastString)) {
                    stateTracking = 1;
                } else {
                    stateTracking = 0;
                }
            }

            if (stateTracking == 1) {
                b = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    public void resetCountPlaySituation(String situationUUID, String langSymbol) {
        try {
            // With langSymbol "ja" and situationUUID "abc" the key is
            // "-prefHolder_countUpPlaySituation_ja_abc". The leading hyphen is part of the key.
            String keyCountUpSituation = String.format("-prefHolder_countUpPlaySituation_%s_%s", langSymbol, situationUUID);
            getDataPreferenceManager().writeLongData(keyCountUpSituation, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFileImg(String path, String fileName, ImageView imv, int nSize) {
        // The extension is the text after the last dot of path. With no dot, lastIndexOf gives -1,
        // so the whole path is tested. The check uses path, but the image loaded is fileName.
        String extension = path.substring(path.lastIndexOf(".")+1);
        if (extension.endsWith("gif")) {
            Glide.with(this).load(fileName).into(imv);
        } else {
            Bitmap bmp = ImageLoaderManager.getInstance().getScaledBitmap(fileName, nSize);
            // A null bitmap leaves whatever the view was already showing.
            if (bmp != null) {
                imv.setImageBitmap(bmp);
            }
        }
    }

    public void loadDefaultFileImg(int rsId, ImageView imv, int nSize, String ext, boolean isSave) {
        // Here ext must equal "gif" exactly, while loadFileImg tests the end of the extension.
        if (ext.equals("gif")) {
            Glide.with(this).load(rsId).into(imv);
        } else {
            // isSave chooses between a scaled bitmap and setting the resource on the view
            // directly.
            if (isSave) {
                imv.setImageBitmap(ImageLoaderManager.getInstance().getScaledBitmap(this.getResources(), rsId, nSize));
            } else {
                imv.setImageResource(rsId);
            }
        }
    }
}
