/*
 * Hosts every screen of the app as fragments inside one activity. It turns user actions and
 * EventBus events into fragment changes, drives the loading indicator and the download progress
 * dialog, runs Play Billing purchases and the restore walk over unverified purchases, routes deep
 * links, and asks for the microphone permission before a speech situation plays. Screens share
 * state through fields: the static _prevFragment records the screen a call started from so the way
 * back and the status bar color can be rebuilt, isWillChangeScene lets only one call screen change
 * start at a time, and isPurchasing blocks back navigation. Subscribers get events only between
 * onStart and onStop, and the network receiver is registered in onResumeFragments and unregistered
 * in onPause.
 */
package jp.co.evdaria.ghostcalldx;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;

import java.io.File;
import java.util.List;
import java.util.Locale;

import jp.co.evdaria.ghostcalldx.Interstitial.ResizeUtils;
import jp.co.evdaria.ghostcalldx.ads.ActInterstitial;
import jp.co.evdaria.ghostcalldx.ads.AdHelper;
import jp.co.evdaria.ghostcalldx.ads.GCInterstitial;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdManager;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdPickupManager;
import jp.co.evdaria.ghostcalldx.analytics.AppLogger;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.billing.BillingHelper;
import jp.co.evdaria.ghostcalldx.billing.BillingSkuHelper;
import jp.co.evdaria.ghostcalldx.billing.IABProcessHelperNew;
import jp.co.evdaria.ghostcalldx.common.ConnectServerHelper;
import jp.co.evdaria.ghostcalldx.common.OnCommonLoadingDataListener;
import jp.co.evdaria.ghostcalldx.data.EntityBgm;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataPreferenceManager;
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter;
import jp.co.evdaria.ghostcalldx.data.GCNetworkManager;
import jp.co.evdaria.ghostcalldx.data.GCPlayData;
import jp.co.evdaria.ghostcalldx.data.GCPresetData;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.data.StaticData;
import jp.co.evdaria.ghostcalldx.data.presetimages.GCPresetImageLoader;
import jp.co.evdaria.ghostcalldx.dialog.CustomIndicator;
import jp.co.evdaria.ghostcalldx.dialog.DialogLoadingTransferData;
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm;
import jp.co.evdaria.ghostcalldx.dialog.DialogVerticalChoiceConfirm;
import jp.co.evdaria.ghostcalldx.domain.model.animdata.GCSpecialBgmVO;
import jp.co.evdaria.ghostcalldx.eventbus.EventCloseApp;
import jp.co.evdaria.ghostcalldx.eventbus.EventFetchPlist;
import jp.co.evdaria.ghostcalldx.eventbus.EventFetchedDataSituation;
import jp.co.evdaria.ghostcalldx.eventbus.EventFinishPrepareCallingAnim;
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnim;
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnimWithTimer;
import jp.co.evdaria.ghostcalldx.eventbus.EventPrepareAdInterstitial;
import jp.co.evdaria.ghostcalldx.eventbus.EventRecognizeConfigError;
import jp.co.evdaria.ghostcalldx.eventbus.EventRefetchPlist;
import jp.co.evdaria.ghostcalldx.eventbus.EventRefreshPlist;
import jp.co.evdaria.ghostcalldx.eventbus.EventResetTimerMode;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowFetchingData;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorWriteFileDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimNetworkErrorDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowNotPrefectCallingAnimDataDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventUpdateProcessFetchingData;
import jp.co.evdaria.ghostcalldx.eventbus.OnUpdateStateListener;
import jp.co.evdaria.ghostcalldx.fragment.AdBannerFragment;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragmentNew;
import jp.co.evdaria.ghostcalldx.fragment.FragmentConfiguration;
import jp.co.evdaria.ghostcalldx.fragment.FragmentInfo;
import jp.co.evdaria.ghostcalldx.fragment.FragmentSituationToCall;
import jp.co.evdaria.ghostcalldx.fragment.FragmentTop;
import jp.co.evdaria.ghostcalldx.fragment.GCCallingFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCDummyScreenFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCLicenseFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCMenuFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCOtherAppFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCSituationEditFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCWebFragment;
import jp.co.evdaria.ghostcalldx.loader.MyLoader;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.network.OnPrepareData;
import jp.co.evdaria.ghostcalldx.notice.GCNoticeJ;
import jp.co.evdaria.ghostcalldx.record.fragment.FragmentRecorderSituation;
import jp.co.evdaria.ghostcalldx.record.fragment.GCRecordFragment;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.transaction.TransactionConsts;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;
import jp.co.evdaria.ghostcalldx.util.GCUtils;
import jp.co.evdaria.ghostcalldx.util.LogUtils;
import jp.co.evdaria.ghostcalldx.util.MyContextWrapper;

import kotlinx.coroutines.Job;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PurchasesUpdatedListener so that the result of a launched billing flow arrives in
 * onPurchasesUpdated, which hands it to the one pending mPurchaseListener. Work is split into
 * lifecycle handling, screen transactions, loading UI, billing, deep links and EventBus
 * subscribers, all reading and writing the fields declared below.
 */
public class GCMainActivity extends FragmentActivity implements PurchasesUpdatedListener {
    final String TAG = "GCMainActivity";
    public static final int FETCH_DATA_PLIST = 1;
    public static final int FETCH_DATA_API = 2;
    public static final int FETCH_DATA_LOCAL = 3;


    /**
     * Name of the private SharedPreferences file where each verified purchase token is stored as a
     * key; saveTokenVerified writes a token and isVerifiedTokenPurchase only tests whether that
     * key is present.
     */
    private static final String PREF_PURCHASE_TOKEN = "PurchaseTokenManager";

    /**
     * Created lazily by prepareIAB, which runs on every onResumeFragments and before every
     * purchase, so it exists whenever purchase() uses it; released in onDestroy.
     */
    private IABProcessHelperNew iabHelper;


    /**
     * While true, onBackPressed and backToPreviousFragment return at once so the user can't leave
     * the screen in the middle of a purchase; this class clears it in purchase() for an empty
     * scene alias and in updateSceneIfNeeded.
     */
    public boolean isPurchasing = false;

    /**
     * Connectivity as last seen: set in onStart and compared by fetchPlistIfNeeded with the live
     * state to detect a change from offline to online. The network receiver only updates it while
     * it is true, so once false it stays false until the next onStart.
     */
    private boolean isOnline = false;
    /**
     * Set by setShowedOverlayScreen just before the system permission dialog opens; the next
     * onResumeFragments then skips its session logging, receiver registration, state refresh and
     * ad setup once, and clears the flag.
     */
    private boolean isShowedOverlayScreen = false;

    /**
     * The pending 15-second job from startTaskTimeoutLoading; kept so a later call can cancel it
     * before starting a new one.
     */
    private Job mHandlerTimeout;

    /**
     * True while a timeout job is scheduled; startTaskTimeoutLoading cancels the old job only when
     * this says one was added, and the job clears it when it fires.
     */
    private boolean isAddedCallbackTimeout = false;

    /**
     * Gate for handleChangeScreen: set when a call or dummy screen change starts, and while it is
     * true further play requests are dropped. Cleared by backToPreviousFragment when leaving the
     * call screen, by allowChangeScene and by removeDummyScreen(true).
     */
    private boolean isWillChangeScene = false;

    /**
     * Compared in onActivityResult with the lower 16 bits of the request code; a match ends result
     * handling before the current fragment is told.
     */
    private static final int CODE_INTERSTICIAL = 2;
    /**
     * Request code used to start ActInterstitial; its result is turned back into a deep link in
     * onActivityResult.
     */
    private static final int CODE_CUSTOM_INTERSTICIAL = 1101;

    /**
     * Guards the start-of-session logging so it runs once per visible session: set after onCreate
     * or onResumeFragments log, cleared in onPause so the next resume opens a new session log.
     */
    private boolean isInitilized = false;
    /**
     * Static, so it keeps its value across activity instances in the same process. While true,
     * resumeState skips all data work; the first onResumeFragments waits 2000 ms, clears it, then
     * calls resumeState.
     */
    public static boolean _isLaunch = true;
    /**
     * Id of the open session log; -1 means none. addLogApp fills it with the current time in
     * milliseconds and onPause passes it to createTempLog to close that session.
     */
    private long logAppId = -1;

    /**
     * True from the moment transactionToInterstitial starts until the ad is closed, fails to load,
     * or the method throws; read through isPreparingShowAdInterstitial().
     */
    private boolean isPreparingShowAdInterstitial = false;

    /**
     * Set to this activity in onCreate and used wherever a Context is needed inside callbacks.
     */
    private Context mContext;
//--------------------------------------------------------------------------------------------------------------------------------------
//  Define const value
//--------------------------------------------------------------------------------------------------------------------------------------
    public static final int NONE = 0;

    /**
     * Static record of the fragment that was current when a call, dummy screen or edit preview
     * started. backToPreviousFragment, updateStatusBarColorWhenEndCall and onBackPressed logging
     * read it to rebuild the screen and color after a call.
     */
    private static Fragment _prevFragment = null;

    /**
     * Last indicator type accepted by setIndicator; this class passes 1 for plist loading, 2 for
     * network refresh and web checks, and 3 for preparing a situation. It only changes when the
     * current screen allows loading.
     */
    public static int _typeLoading = NONE;
    /**
     * Recomputed from the current fragment on each setIndicator call and forced to false once a
     * call screen has been pushed, so no indicator is shown over a call.
     */
    public static boolean _allowShowLoading = false;

    //--------------------------------------------------------------------------------------------------------------------------------------
//  Variables
//--------------------------------------------------------------------------------------------------------------------------------------
    private DialogNoticeConfirm dialogNoticeConfirm = null;
    /**
     * Non-null while an interstitial ad is being shown or loaded; onStart mutes the music stream
     * while it is set and onStop puts back the stream volume the ad saved.
     */
    private GCInterstitial mInterstitial = null;
    /**
     * A single CustomIndicator reused by setIndicator and showIndicator under the tag
     * "IndicatorLoadingData", so at most one indicator dialog is added at a time.
     */
    private CustomIndicator indicator;
    /**
     * Looked up again by the tag "DownloadingData" when null, so a dialog restored by the fragment
     * manager after recreation is reused instead of stacking a second one.
     */
    private DialogLoadingTransferData dlgDownloadingData = null;

    /**
     * Created lazily on the app files directory by prepareNewsData; transactionToNews checks
     * isLoaded on it before opening the news page.
     */
    private GCNoticeJ mGCNotice = null;
    /**
     * Cached top screen; when null it is found again by the tag "FrmTopScene" and only created if
     * the fragment manager has none, so a restored instance is reused.
     */
    private FragmentTop mTopFragment = null;

    /**
     * Situation built from the last playSituation deep link; kept so that
     * onRequestPermissionsResult can continue to detectCanPlaySituation after the microphone
     * permission is granted.
     */
    private GCSituationListData situationData = null;

    /**
     * Status bar color resource saved by savePreResColorStatusBar before a web page opens, and put
     * back by updateStatusBarColorWhenBackFromCommonScene.
     */
    private int prevResColorStatusBar = R.color.colorStatusBar;

    //--------------------------------------------------------------------------------------------------------------------------------------
//  Native
//--------------------------------------------------------------------------------------------------------------------------------------
    static {
        // Native libraries are loaded in the static initializer, so they are in place before any
        // instance exists; if loading fails, an UnsatisfiedLinkError is thrown and the class can't
        // be initialized.
        System.loadLibrary("OniAudioSystem");
        System.loadLibrary("OniDX");
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
//  Default Life Cycles
//--------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Session logging runs before super.onCreate, and only when tracking is allowed and this
        // instance has not yet logged a session.
        if (!isInitilized && GCApplication.getInstance().isAllowTrackingLog())
        {
            AppLogger.getInstance(getApplicationContext()).startLog();

            // The stored value has the form day, underscore, flag; an empty string means no upload
            // has been recorded yet.
            String lastTimeSendLog = GCDataPreferenceManager.getInstance(this).getDataStringFromHolder("-prefHolder_lastTimeSendLog2Server", "");

            Log.d(TAG, "lastTimeSendLog : " + lastTimeSendLog);

            String dateOnly = GCUtils.getCurrentDay();

            // Decides whether to ask the logger to upload: an empty value always triggers it, and
            // a value that splits into exactly two parts triggers it when its day differs from
            // today or its flag is not "true" in any case. Values with any other number of parts
            // trigger nothing.
            if (!TextUtils.isEmpty(lastTimeSendLog))
            {
                String[] sector = lastTimeSendLog.split("_");
                if (sector.length == 2) {
                    String currentDate = dateOnly;
                    String prevDate = sector[0];
                    String sendFlag = sector[1];

                    if (!currentDate.equals(prevDate) || !"true".equalsIgnoreCase(sendFlag))
                        AppLogger.getInstance(getApplicationContext()).noticeUploadData();
                }
            }
            else
                AppLogger.getInstance(getApplicationContext()).noticeUploadData();


            // The launching activity may pass a "ActTransferData" bundle that carries an existing
            // session log id; without it logAppId is -1 and addLogApp opens a new session id.
            Intent itn = getIntent();
            Bundle data = itn.getBundleExtra("ActTransferData");
            if (data != null)
                logAppId = data.getLong("KeyTrD_LogAppId", -1);
            else
                logAppId = -1;

            Log.d(TAG, "isInitilized >>> logAppId : " + logAppId);

            addLogApp();

            isInitilized = true;
        }

        // Everything from super.onCreate on runs in a try that catches both Exception and Error,
        // so a failure in any setup step only prints a stack trace and the rest of that block is
        // skipped.
        try {
            super.onCreate(savedInstanceState);

            mContext = this;

            ((GCApplication) getApplication()).getAppComponent().inject(this);

            // Analytics setup has its own try so a failure there does not stop the layout from
            // being set; IMEI collection is turned off and the app's device id is supplied
            // instead.
            try {
                AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, getApplication());
                AppsFlyerLib.getInstance().setCollectIMEI(false);
                AppsFlyerLib.getInstance().setAndroidIdData(GCApplication.getInstance().deviceId);
                AppsFlyerLib.getInstance().start(getApplication());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Banner fetching also has its own try for the same reason.
                GCApplication.getInstance().fetchAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }

            setContentView(R.layout.activity_gcmain);
            // The banner fragment is added only on a fresh start; after recreation the fragment
            // manager restores it, and adding it again would place a second banner.
            if (savedInstanceState == null)
                TransactionController.getInstance(this).addFragment(new AdBannerFragment(), TransactionConsts.ID_PARENT_BANNER, false);

            // The first screen and the low memory warning are shown only when the application has
            // a data manager.
            GCDataManager dataManager = getDataManager();
            if (dataManager != null)
            {
                transactionToInitialScreen();

                showLowMemoryWarningIfNeed();

                // Marks the first start as done so later launches no longer report
                // isFirstStarting.
                if (dataManager.isFirstStarting()) {
                    dataManager.didFirstStarting();
                }

            }

            // Adjust volume by hardware key
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Keeps the screen on while this activity is in front.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // When offline at launch, a dialog the user can't cancel reports that no network is
            // available; the rest of startup continues behind it.
            if (!NetworkCheck.isOnline(this))
            {
                DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
                        getString(R.string.IDS_TITLE_CONFIRM),
                        getString(R.string.IDS_ERR_NO_AVAILABLE_NETWORK),
                        getString(R.string.IDS_DIALOG_BTN_OK)
                );
                dialog.setCancelable(false);
                dialog.showDialog(getSupportFragmentManager(), "networkCheck", null);
            }
            showDebugDialog();

            // Deep links are handled only on a fresh start, so a configuration change does not
            // replay the same link.
            if (savedInstanceState == null)
                handleDeeplinkFromUriIntent(getIntent(), "OniActivity.onCreate", "inAppMessaging");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A link that reaches the already running activity takes the same route as one given at
        // creation.
        handleDeeplinkFromUriIntent(intent, "onNewIntent", "inAppMessaging");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale chosen in the app before the activity attaches
        // it, so resources resolve in that language; a null symbol or any exception leaves the
        // system locale in place.
        try {
            String currentLangType = GCApplication.getInstance().getCurrentLocaleSymbol();
            if (currentLangType != null) {
                base = MyContextWrapper.wrap(base, new Locale(currentLangType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(base);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Snapshot used by fetchPlistIfNeeded to detect the move from offline to online.
        isOnline = NetworkCheck.isOnline(this);

        try {
            // Registers all @Subscribe methods of this class; they receive events only until
            // onStop unregisters them.
            EventBus.getDefault().register(this);

            // While an interstitial is active the music stream is muted when the activity comes
            // back to the front.
            if (mInterstitial != null) {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Unregisters in the order mirrored from onStart, then restores the stream volume
            // saved by the interstitial, only when that value is above 0.
            EventBus.getDefault().unregister(this);

            if (mInterstitial != null && mInterstitial.getStreamVol() > 0) {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mInterstitial.getStreamVol(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "PauseMainActivity");

        // Clearing this makes the next onResumeFragments start a new session log.
        isInitilized = false;

        try
        {
            // Any character download in progress is cancelled and its progress dialog closed,
            // since downloads are not kept running in the background.
            GCCharacterDataManager.getInstance().cancelCurrentDownloadWhenAppToBackground();
            dismissDownloadingData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            if (GCApplication.getInstance().isAllowTrackingLog())
            {
                // Closes the current session log of type 1, with the same current time given for
                // both time fields, and saves it.
                AppLogger.getInstance(getApplicationContext())
                        .createTempLog(logAppId, 1, GCApplication.getInstance().getLangType(), "", GCUtils.getCurrentTime(), GCUtils.getCurrentTime())
                        .saveLog(); //stop
            }

            GCApplication.getInstance().pauseAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();

        try {
            // Cancels a delayed retry of setMainActivity that resumeState may have scheduled, so
            // it can't attach this activity after it has paused.
            if (mAttachHandler != null) {
                mAttachHandler.cancel(null);
            }

            ((GCApplication) getApplication()).setMainActivity(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // Undoes the registration made in onResumeFragments; if the receiver is not
            // registered, as after a resume that skipped registration, Android throws
            // IllegalArgumentException and the catch absorbs it.
            if (networkListener != null)
                unregisterReceiver(networkListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Ad resources are released and the application's reference to this activity cleared
            // before the billing helper is released.
            GCApplication.getInstance().releaseAd();
            ((GCApplication) getApplication()).setMainActivity(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (iabHelper != null)
            iabHelper.release();

        super.onDestroy();
    }
    @Override
    protected void onResumeFragments() {
        // Runs on every return to the front, after the fragments have resumed.
        super.onResumeFragments();

        // Ensures iabHelper exists before any screen can start a purchase.
        prepareIAB();

        // After the system permission dialog (isShowedOverlayScreen set) this whole block is
        // skipped once, so logging, receiver registration, state refresh and ad setup are not
        // repeated.
        if (!isShowedOverlayScreen) {
            if (!isInitilized && GCApplication.getInstance().isAllowTrackingLog())
            {
                // Same upload decision as in onCreate, for a session that begins when the app
                // returns from the background.
                AppLogger.getInstance(getApplicationContext()).startLog();

                {
                    String lastTimeSendLog = GCDataPreferenceManager.getInstance(this).getDataStringFromHolder("-prefHolder_lastTimeSendLog2Server", "");

                    Log.d(TAG, "onResumeFragments >>> lastTimeSendLog : " + lastTimeSendLog);

                    String dateOnly = GCUtils.getCurrentDay();


                    if (!TextUtils.isEmpty(lastTimeSendLog)) {
                        String[] sector = lastTimeSendLog.split("_");
                        if (sector.length == 2) {
                            String currentDate = dateOnly;
                            String prevDate = sector[0];
                            String sendFlag = sector[1];

                            if (!currentDate.equals(prevDate) || !"true".equalsIgnoreCase(sendFlag))
                                AppLogger.getInstance(getApplicationContext()).noticeUploadData();
                        }
                    } else {
                        AppLogger.getInstance(getApplicationContext()).noticeUploadData();
                    }
                }

                // Resetting the id makes addLogApp open a new session id instead of reusing the
                // one from the intent.
                logAppId = -1;

                addLogApp();

                isInitilized = true;
            }

            // Called before the receiver is registered, so a connection that came back while
            // paused still triggers a plist fetch.
            fetchPlistIfNeeded();

            registerReceiver(networkListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            try {
                // On the first launch in this process resumeState waits 2000 ms; the delayed job
                // clears _isLaunch before calling it so its data branch runs, while later resumes
                // call it at once.
                if (_isLaunch) {
                    myLoader.startDelay(2000, () -> {
                        _isLaunch = false;
                        resumeState();
                        return null;
                    });
                } else {
                    resumeState();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            GCApplication.getInstance().resumeAd();
            NativeAdManager.getInstance().initNativeAdData();
            NativeAdPickupManager.getInstance().initNativeAdData();
            AdHelper.getInstance().initAd();

            // A null listener makes this a silent prefetch of the news page: no indicator is shown
            // and failures are not reported.
            prepareNewsData(null);
        }

        // Cleared here so that only the single resume after an overlay is skipped.
        isShowedOverlayScreen = false;
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "PressHardBack");

        try
        {
            // Back is ignored while a purchase is in progress.
            if (isPurchasing)
                return;

            Log.i(TAG, "onBackPressed >>> PrevFragment : " +  ((_prevFragment != null) ? _prevFragment.getClass().getSimpleName() : "None"));

            TransactionController tcontroller = TransactionController.getInstance(this);

            // The root fragment, such as the dummy timer screen added over everything, gets the
            // first chance to consume the press.
            Fragment currentRootFragment = tcontroller.getCurrentRootFragment();
            if (currentRootFragment != null
                    && currentRootFragment instanceof BaseFragment
                    && currentRootFragment instanceof BaseFragment.BackPressedListener
                    && !((BaseFragment) currentRootFragment).isHandleBackPressed())
            {
                if (((BaseFragment.BackPressedListener) currentRootFragment).onBackPressed())
                {
                    return;
                }
            }

            // Then the fragment in the main container is asked; a fragment that returns true from
            // onBackPressed ends the handling.
            Fragment fragmentCurrent = tcontroller.getCurrentFragment();
            // A BaseFragmentNew screen (Menu, Settings, ...) gets the press through the same listener.
            if (fragmentCurrent instanceof BaseFragmentNew && fragmentCurrent instanceof BaseFragment.BackPressedListener
                    && !((BaseFragmentNew<?>) fragmentCurrent).isHandleBackPressed1()
                    && ((BaseFragment.BackPressedListener) fragmentCurrent).onBackPressed())
                return;
            if (fragmentCurrent != null && fragmentCurrent instanceof BaseFragment) {
                Log.i(TAG, "onBackPressed >>> CurrentFragment : " +  fragmentCurrent.getClass().getSimpleName());

                if (fragmentCurrent != null && fragmentCurrent instanceof BaseFragment.BackPressedListener && !((BaseFragment) fragmentCurrent).isHandleBackPressed()) {

                    if (((BaseFragment.BackPressedListener) fragmentCurrent).onBackPressed())
                        return;
                }

                // Without a handler, the top screen asks before exiting, the recorder screen goes
                // to the top screen, and the record screen goes back to character selection; each
                // of the last two first denies further back handling so a second press can't run
                // the same change twice.
                if (fragmentCurrent instanceof FragmentTop)
                {
                    showFinishApplicationDialog();
                }
                else if (fragmentCurrent instanceof FragmentRecorderSituation)
                {
                    if (((FragmentRecorderSituation) fragmentCurrent).isAllowHandleBackPress())
                    {
                        ((FragmentRecorderSituation) fragmentCurrent).denyHandleBackPress();

                        transactionToTop();
                    }
                }
                else if (fragmentCurrent instanceof GCRecordFragment
                        && ((GCRecordFragment) fragmentCurrent).isAllowHandleBackPress() )
                {
                    ((GCRecordFragment) fragmentCurrent).denyHandleBackPress();

                    transactionToSelectingCharacterToRecord();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only the speech permission request is handled here; other request codes go to the
        // framework.
        if (requestCode == SPEECH_PERMISSION_CODE) {
            // An empty grant array, as after an interrupted request, is handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // user has allowed this permission
                detectCanPlaySituation(situationData);

                // A stored flag separates the first allow from later ones, so each kind of
                // analytics event is sent once for first and then on every later allow.
                if (!GCDataPreferenceManager.getInstance(this).getDataBooleanFromHolder("prefHolder_useMicSpeechFirstAllow"))
                {
                    GCAnalyticsManager.with(this).trackEventByFirebase(
                            GCApplication.getInstance().deviceId,
                            "UseMic_Speech_First_Allow",
                            new String[]{
                                    "UseMic_Speech_First_Allow"
                            },
                            new String[]{
                                    ""
                            },
                            true
                    );

                    GCDataPreferenceManager.getInstance(this).writeBooleanData("prefHolder_useMicSpeechFirstAllow", true);
                }
                else
                {
                    GCAnalyticsManager.with(this).trackEventByFirebase(
                            GCApplication.getInstance().deviceId,
                            "UseMic_Speech_Allow",
                            new String[]{
                                    "UseMic_Speech_Allow"
                            },
                            new String[]{
                                    ""
                            },
                            true
                    );
                }
            } else {
                // user has denied this permission
                showDialogNeedPermissionAudio(R.string.msgRequirePermissionAudio);


                // The same first-or-later split is used for denials, through a separate stored
                // flag.
                if (!GCDataPreferenceManager.getInstance(this).getDataBooleanFromHolder("prefHolder_useMicSpeechFirstDeny")) {
                    GCAnalyticsManager.with(this).trackEventByFirebase(
                            GCApplication.getInstance().deviceId,
                            "UseMic_Speech_First_Deny",
                            new String[]{
                                    "UseMic_Speech_First_Deny"
                            },
                            new String[]{
                                    ""
                            },
                            true
                    );

                    GCDataPreferenceManager.getInstance(this).writeBooleanData("prefHolder_useMicSpeechFirstDeny", true);
                }
                else {
                    GCAnalyticsManager.with(this).trackEventByFirebase(
                            GCApplication.getInstance().deviceId,
                            "UseMic_Speech_Deny",
                            new String[]{
                                    "UseMic_Speech_Deny"
                            },
                            new String[]{
                                    ""
                            },
                            true
                    );
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    //--------------------------------------------------------------------------------------------------------------------------------------
//  Fetch Data / Update Data
//--------------------------------------------------------------------------------------------------------------------------------------
    private void resumeState() {
        // Runs after each resume once the launch delay has passed.
        LogUtils.logD(TAG, "resumeState->isShowingPurchaseError:" + isShowingPurchaseError);

        // A purchase error dialog causes one resume to be skipped entirely; the flag is consumed
        // here.
        if (isShowingPurchaseError) {
            isShowingPurchaseError = false;
            return;
        }

        // Refreshes user info from the server with no listener, so only the indicator shows the
        // outcome.
        updateLatestState(null);

        try {
            // Data preparation and navigation are skipped until the first launch delay has cleared
            // _isLaunch.
            if (!_isLaunch) {

                prepareDataLocalIfNeed();

                preparePresetDataVersion();

                // If attaching this activity to the application throws, a retry runs after 2000
                // ms; its job is kept in mAttachHandler so onPause can cancel it.
                try {

                    ((GCApplication) getApplication()).setMainActivity(this);
                } catch (Exception e) {
                    mAttachHandler = myLoader.startDelay(2000, () -> {
                        try {
                            ((GCApplication) getApplication()).setMainActivity(this);
                        } catch (Exception ex) {
                            Log.i(TAG, "AttachException >>> Reason : " + ex.getMessage());
                        }
                        return null;
                    });
                }

                // Online, the user's points are requested from the server; offline, character info
                // is prepared from local data.
                if (NetworkCheck.isOnline(this))
                    GCNetworkManager.getInstance(this).getUserPointToServer();
                else
                    GCPresetImageLoader.getInstance().prepareCharacterInfo();

                // Leaves a call screen that is still current after the resume and rebuilds the
                // screen it started from, as if the call had ended rather than the user pressing
                // back.
                backToPreviousFragment(false);

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
//--------------------------------------------------------------------------------------------------------------------------------------
//  Update data
//--------------------------------------------------------------------------------------------------------------------------------------

    public void updateLatestState(OnUpdateStateListener listener) {
        try {
            // Offline, the listener hears false at once and no indicator is shown.
            if (!NetworkCheck.isOnline(this)) {
                if (listener != null)
                    listener.onFinishUpdate(false);
                return;
            }

            // Indicator type 2; it only appears when the current screen allows loading.
            setIndicator(2, 0, false);

            // A new network manager per call; each of its three outcomes dismisses the indicator,
            // and the listener receives true only on completion.
            GCNetworkManager gcUserManager = new GCNetworkManager(this);
            gcUserManager.setOnNetworkListener(new GCNetworkManager.OnNetworkListener() {
                @Override
                public void onRequestFailed() {
                    dismissIndicator();
                    if (listener != null)
                        listener.onFinishUpdate(false);
                }

                @Override
                public void onRequestCompletion() {
                    dismissIndicator();
                    if (listener != null)
                        listener.onFinishUpdate(true);
                }

                @Override
                public void onParseReceivedJsonFailed() {
                    dismissIndicator();
                    if (listener != null)
                        listener.onFinishUpdate(false);
                }
            });
            gcUserManager.restoreUserInfoFromServer();
        } catch (Throwable e) {
            // Any exception reports false and dismisses the indicator, so a listener always gets
            // one answer.
            e.printStackTrace();
            dismissIndicator();
            if (listener != null)
                listener.onFinishUpdate(false);
        }
    }
//--------------------------------------------------------------------------------------------------------------------------------------
//  Control Loading UI
//--------------------------------------------------------------------------------------------------------------------------------------

    private void updateStateAllowShowLoading() {
        try {
            // Loading may only show over these seven screens; a null current fragment fails every
            // instanceof check and gives false.
            Fragment fragmentCurrent = TransactionController.getInstance(this).getCurrentFragment();
            Log.d(TAG, "updateStateAllowShowLoading >>> CurrentFragment : " + ((fragmentCurrent != null) ? fragmentCurrent.getClass().getSimpleName() : "None"));
            _allowShowLoading = fragmentCurrent instanceof FragmentRecorderSituation
                    || fragmentCurrent instanceof GCMenuFragment
                    || fragmentCurrent instanceof FragmentConfiguration
                    || fragmentCurrent instanceof GCLicenseFragment
                    || fragmentCurrent instanceof FragmentSituationToCall
                    || fragmentCurrent instanceof FragmentInfo
                    || fragmentCurrent instanceof FragmentTop;
        } catch (Exception ex) {
            ex.printStackTrace();
            _allowShowLoading = false;
        }
    }

    private void startTaskTimeoutLoading() {
        try {
            // Only one timeout is kept: an earlier job is cancelled before the new one is
            // scheduled.
            if (isAddedCallbackTimeout) {
                if (mHandlerTimeout != null)
                    mHandlerTimeout.cancel(null);
            }

            isAddedCallbackTimeout = true;

            // After 15000 ms the indicator is not dismissed but made cancelable, so the user can
            // close a wait that seems stuck.
            mHandlerTimeout = myLoader.startDelay(15000L, () -> {
                Log.i(TAG, "TimeoutLoadingData >>> DismissLoading");

                allowDismissIndicatorWhenLongTimeWaiting();

                isAddedCallbackTimeout = false;
                return null;
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showDownloadingData() {
        try
        {
            Log.d(TAG, "showDownloadingData");

            // Reuses a dialog already added under the tag, otherwise creates one the user can't
            // cancel.
            dlgDownloadingData = (DialogLoadingTransferData) getSupportFragmentManager().findFragmentByTag("DownloadingData");
            if (dlgDownloadingData == null)
                dlgDownloadingData = DialogLoadingTransferData.getInstance("", getResources().getString(R.string.msgDownloadingData), "", "").cancelable(false);

            // Progress is reset before the shown check, so a reused dialog starts again from the
            // beginning.
            dlgDownloadingData.reset();

            if (dlgDownloadingData.isAdded() || dlgDownloadingData.isShown())
                return;

            dlgDownloadingData.showDialog(getSupportFragmentManager(), "DownloadingData", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void dismissDownloadingData()
    {
        try
        {
            // Falls back to the tag lookup when the field is null, so a dialog restored after
            // recreation can still be closed.
            if (dlgDownloadingData == null)
                dlgDownloadingData = (DialogLoadingTransferData) getSupportFragmentManager().findFragmentByTag("DownloadingData");

            if (dlgDownloadingData != null)
                dlgDownloadingData.dismissDialog();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared indicator only when updateStateAllowShowLoading allows it for the current
     * screen; type is stored in _typeLoading and a resIdMessage of 0 or less gives an empty
     * message.
     */
    public void setIndicator(int type, int resIdMessage, boolean cancelable) {
        try {
            updateStateAllowShowLoading();

            Log.d(TAG, "setIndicator: " + _allowShowLoading);
            if (_allowShowLoading) {
                _typeLoading = type;

                String indicatorMessage = "";
                if (resIdMessage > 0)
                    indicatorMessage = getResources().getString(resIdMessage);

                if (indicator == null) {
                    indicator = CustomIndicator.getInstance(indicatorMessage);
                } else {
                    indicator.setMessage(indicatorMessage);
                }

                indicator.setCancelable(cancelable);

                // The timeout restarts on every accepted call, even when the indicator is already
                // showing.
                startTaskTimeoutLoading();

                // An indicator that is already added only gets its new message and cancelable
                // flag.
                if (indicator.isAdded() || indicator.isShown())
                    return;

                indicator.show(getSupportFragmentManager(), "IndicatorLoadingData");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setIndicator but without the screen check and without the 15-second timeout.
     */
    public void showIndicator(int resIdMessage, boolean cancelable) {
        try {
            String indicatorMessage = "";
            if (resIdMessage > 0)
                indicatorMessage = getResources().getString(resIdMessage);

            if (indicator == null) {
                indicator = CustomIndicator.getInstance(indicatorMessage);
            } else {
                indicator.setMessage(indicatorMessage);
            }

            indicator.setCancelable(cancelable);

            if (indicator.isAdded() || indicator.isShown())
                return;

            indicator.show(getSupportFragmentManager(), "IndicatorLoadingData");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void dismissIndicator() {
        try
        {
            // Dismisses only an indicator that is showing; a null one is left alone.
            if (indicator != null && indicator.isShown())
                indicator.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void allowDismissIndicatorWhenLongTimeWaiting()
        {
            try
            {
                // Called by the timeout job; lets the user close an indicator that has been
                // showing for a long time.
                if (indicator != null && indicator.isShown())
                    indicator.cancelable(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    private void showFinishApplicationDialog()
    {
        try
        {
            AlertDialog.Builder builder;
            // On API 21 and above a Material light dialog theme is used.
            if (Build.VERSION.SDK_INT >= 21)
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
            else
                builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.IDS_TITLE_CONFIRM);
            builder.setMessage(R.string.finish_application_message);
            // The confirm label sits on the negative button slot and the cancel label on the
            // positive one; the confirm action releases the menu and situation providers, finishes
            // the activity and stops the log.
            builder.setNegativeButton(R.string.IDS_BTN_YES, (dialog, which) -> {

                try
                {
                    MainMenuProvider.getInstance().setNullInstance();
                    SituationInfoProvider.getInstance().release();

                    finish();

                    if (GCApplication.getInstance().isAllowTrackingLog())
                        AppLogger.getInstance(getApplicationContext()).stopLog();

                    // System.exit runs 500 ms after finish() has been requested and ends the whole
                    // process.
                    new MyLoader().startDelay(500, () -> {
                        try
                        {
                            System.exit(0);
                        }
                        catch (Throwable e)
                        {
                            e.printStackTrace();
                        }

                        return null;
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            });
            builder.setPositiveButton(R.string.IDS_BTN_NO, null);
            builder.create().show();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

//--------------------------------------------------------------------------------------------------------------------------------------
//  Purchase
//--------------------------------------------------------------------------------------------------------------------------------------

    private void prepareIAB() {
        // Creates the helper once per activity instance.
        if (iabHelper == null)
            iabHelper = new IABProcessHelperNew(GCMainActivity.this);
    }


    /**
     * An empty scene alias cancels the purchase: isPurchasing is cleared and clicks on the current
     * fragment are enabled again. Otherwise the helper is configured through chained setters and
     * shows the purchase for the given type.
     */
    public void purchase(final String sceneAlias, int typeToPurchase, int charaTypeSelected) {
        try
        {
            if (!TextUtils.isEmpty(sceneAlias))
            {
                prepareIAB();
                iabHelper
                        .setSceneAlias(sceneAlias)
                        .setTypePurchase(typeToPurchase)
                        .setCharaTypeSelected(charaTypeSelected)
                        .showPurchase(typeToPurchase);
            }
            else
            {
                isPurchasing = false;
                ((BaseFragment) TransactionController.getInstance(this).getCurrentFragment()).enableEventClick();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * sceneAlias is the simple class name of the fragment that started the purchase; clicks are
     * enabled again whatever the result.
     */
    public void updateSceneIfNeeded(String sceneAlias, boolean updatedResult)
    {
        try
        {
            if (!TextUtils.isEmpty(sceneAlias))
            {
                Log.d(TAG, "updateSceneIfNeeded >>> sceneAlias : " + sceneAlias);

                isPurchasing = false;
                BaseFragment currentFragment = (BaseFragment) TransactionController.getInstance(this).getCurrentFragment();
                currentFragment.enableEventClick();

                // On success, the current fragment is cast to the class matching the alias and
                // told purchaseFinished(true); an alias that matches none of the five classes does
                // nothing more.
                if (updatedResult) {
                    if (sceneAlias.equals(FragmentSituationToCall.class.getSimpleName()))
                        ((FragmentSituationToCall) currentFragment).purchaseFinished(true);
                    else if (sceneAlias.equals(FragmentTop.class.getSimpleName()))
                        ((FragmentTop) currentFragment).purchaseFinished(true);
                    else if (sceneAlias.equals(GCWebFragment.class.getSimpleName()))
                        ((GCWebFragment) currentFragment).purchaseFinished(true);
                    else if (sceneAlias.equals(FragmentRecorderSituation.class.getSimpleName()))
                        ((FragmentRecorderSituation) currentFragment).purchaseFinished(true);
                    else if (sceneAlias.equals(GCSituationEditFragment.class.getSimpleName()))
                        ((GCSituationEditFragment) currentFragment).purchaseFinished(true);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a cast that doesn't match, still enables clicks on the
            // current fragment when it is a BaseFragment.
            e.printStackTrace();

            TransactionController transactionController = TransactionController.getInstance(this);
            if (transactionController.getCurrentFragment() instanceof BaseFragment)
                ((BaseFragment) transactionController.getCurrentFragment()).enableEventClick();
        }
    }


    //--------------------------------------------------------------------------------------------------------------------------------------
//  Transaction
//--------------------------------------------------------------------------------------------------------------------------------------
    public void transactionToInitialScreen()
    {
        try
        {
            // 0 selects the default status bar color.
            updateStatusBarColor(0);

            if (mTopFragment == null) {

                mTopFragment = (FragmentTop) getSupportFragmentManager().findFragmentByTag("FrmTopScene");
                if (mTopFragment == null) {
                    Log.d(TAG, "mTopFragment.transactionToInitialScreen >>> NeedInitInstance");
                    // A new top fragment is built with a tablet flag only when neither the field
                    // nor the fragment manager holds one.
                    mTopFragment = FragmentTop.getInstance(ResizeUtils.checkTablet(this));
                }
            }

            try {
                // Replacing is skipped when the top fragment is already added, so repeated calls
                // don't recreate it.
                if (!mTopFragment.isAdded()) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frameLayout_mainContainer, mTopFragment, "FrmTopScene").commit();
                }
                isTransactionToMainRoot = false;
            } catch (Exception e) {
                Log.i(TAG, "mTopFragment.transactionToInitialScreen >>> Exception : " + e.getMessage());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void transactionToTop() {
        try
        {
            Log.d(TAG, "transactionToTop >>> mTopFragment is null : " + (mTopFragment == null));

            // Same steps as transactionToInitialScreen, except the inner catch only covers
            // IllegalStateException, as thrown by a commit after the state has been saved.
            updateStatusBarColor(0);

            if (mTopFragment == null) {
                mTopFragment = (FragmentTop) getSupportFragmentManager().findFragmentByTag("FrmTopScene");
                if (mTopFragment == null) {
                    Log.d(TAG, "mTopFragment.transactionToTop >>> NeedInitInstance");
                    mTopFragment = FragmentTop.getInstance(ResizeUtils.checkTablet(this));
                }
            }

            try {
                if (!mTopFragment.isAdded()) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frameLayout_mainContainer, mTopFragment, "FrmTopScene").commit();
                }
                isTransactionToMainRoot = false;
            } catch (IllegalStateException e) {
                //Do nothing
                e.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void transactionToSituationForCall(boolean isPreset, boolean isEditMode, boolean isTimerMode, boolean fromCall) {

        try
        {
            // An existing fragment found by tag is reused as is, so the given flags only take
            // effect when a new instance is created.
            FragmentSituationToCall mSituationFrag = (FragmentSituationToCall) getSupportFragmentManager().findFragmentByTag("FrmSituation2Call");
            if (mSituationFrag == null) {
                mSituationFrag = FragmentSituationToCall.getInstance(isPreset, isEditMode, isTimerMode, fromCall);
            }

            try
            {
                TransactionController transactionController = TransactionController.getInstance(this);

                // Records the screen being left so a later call can return to it.
                _prevFragment = transactionController.getCurrentFragment();

                transactionController.pushTransaction(mSituationFrag, R.id.frameLayout_mainContainer, false);

                isTransactionToMainRoot = false;
            } catch (Exception e) {
                Log.i(TAG, "transactionToSituationForCall >>> Exception : " + e.getMessage());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void backToPreviousFragment(boolean isPressBackByUser) {
        try
        {
            // Navigation is frozen while a purchase is in progress, and in that case capture is
            // not re-enabled either.
            if (isPurchasing)
                return;

            TransactionController tcontroller = TransactionController.getInstance(this);

            Fragment fragmentCurrent = tcontroller.getCurrentFragment();
            Log.i(TAG, "backToPreviousFragment >>> CurrentFragment : " + ((fragmentCurrent != null) ? fragmentCurrent.getClass().getSimpleName() : "None"));

            Log.i(TAG, "backToPreviousFragment >>> _prevFragment : " + ((_prevFragment != null) ? _prevFragment.getClass().getSimpleName() : "None"));

            // Only a call screen is left here; any other current fragment is left untouched.
            if (fragmentCurrent instanceof GCCallingFragment)
            {
                isWillChangeScene = false;

                // A user press simply pops the call; otherwise the previous screen is rebuilt from
                // _prevFragment, with the status bar color that screen uses.
                if (isPressBackByUser)
                {
                    tcontroller.popTransaction();
                }
                else
                {
                    if (_prevFragment instanceof FragmentTop) {
                        transactionToTop();
                    } else if (_prevFragment instanceof GCRecordFragment) {
                        updateStatusBarColor(R.color.record_style_color);

                        transactionToSelectingCharacterToRecord();
                    } else if (_prevFragment instanceof GCSituationEditFragment) {
                        updateStatusBarColor(R.color.record_style_color);

                        tcontroller.popTransaction();
                    } else if (_prevFragment instanceof FragmentSituationToCall) {
                        // The situation screen is rebuilt with the preset and timer modes of the
                        // instance that was left, but with edit mode and the from-call flag set to
                        // false.
                        boolean isModePreset = ((FragmentSituationToCall) _prevFragment).isModePreset;
                        boolean isTimerMode = ((FragmentSituationToCall) _prevFragment).isTimerMode;

                        int resColor = (isModePreset) ? R.color.call_style_color : R.color.record_style_color;
                        updateStatusBarColor(resColor);
                        transactionToSituationForCall(isModePreset, false, isTimerMode, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Screen capture is allowed again after any call screen has been handled, even when the
        // steps above threw.
        enableCaptureScreen();
    }

    public void allowChangeScene() {
        // Lets the next play request through handleChangeScreen.
        isWillChangeScene = false;
    }

    public void transactionToMenu() {
        try
        {
            // Replaces the main container with the menu under its simple class name, which
            // changeTopContentByLang uses to find it again, then counts an analytics event.
            isTransactionToMainRoot = false;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_mainContainer, GCMenuFragment.getInstance(), GCMenuFragment.class.getSimpleName())
                    .commit();

            GCAnalyticsManager.with(this).trackEventByFirebaseIncrementValue(
                    GCApplication.getInstance().deviceId,
                    "Menu",
                    new String[]{
                            "Menu"
                    }
            );
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void transactionToInfo() {
        try
        {
            // Same pattern as transactionToMenu, for the info screen.
            isTransactionToMainRoot = false;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_mainContainer, FragmentInfo.getInstance(), FragmentInfo.class.getSimpleName())
                    .commit();

            GCAnalyticsManager.with(this).trackEventByFirebaseIncrementValue(
                    GCApplication.getInstance().deviceId,
                    "Usage",
                    new String[]{
                            "Usage"
                    }
            );
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }


    //--------------------------------------------------------------------------------------------------------------------------------------
//  News
//--------------------------------------------------------------------------------------------------------------------------------------
    private void prepareNewsData(OnPrepareData listener) {
        try {
            // A listener means the user asked for the news: an indicator is shown and failures are
            // reported; without one the fetch runs silently.
            if (listener != null)
                setIndicator(2, 0, false);

            if (mGCNotice == null)
                mGCNotice = GCNoticeJ.getNewInstance(getFilesDir());

            mGCNotice.downloadNoticeHtml(mContext, myLoader, new GCNoticeJ.OnLoadNoticeHtmlListener() {
                @Override
                public void onLoadEventFinish(int newNum, String pathToNoticeHtml, boolean isFirstNews) {
                    try {

                        // The notice object is checked again inside the callback, since this runs
                        // after the download finishes.
                        if (mGCNotice == null) {
                            if (listener != null) {
                                dismissIndicator();

                                listener.onFail();
                            }
                            return;
                        }

                        // An empty path counts as a failure; a non-empty one is stored as the
                        // current notice page.
                        if (TextUtils.isEmpty(pathToNoticeHtml)) {
                            if (listener != null) {
                                dismissIndicator();

                                listener.onFail();
                            }
                        } else {
                            mGCNotice.setMNowNoticeHtml(pathToNoticeHtml);

                            if (listener != null)
                                listener.onSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        dismissIndicator();

                        listener.onFail();

                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNetworkFail() {
        try {
            // Clicks are enabled again first so the screen is usable after the dialog closes.
            enableClickForCurrentFragment();

            // The dialog is built once and reused under the tag "networkCheck".
            if (dialogNoticeConfirm == null) {
                dialogNoticeConfirm = DialogNoticeConfirm.getInstance(
                        mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM),
                        mContext.getResources().getString(R.string.IDS_MSG_NETWORK_ERR),
                        mContext.getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            }

            dialogNoticeConfirm.showDialog(getSupportFragmentManager(), "networkCheck", null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private boolean detectCanChangeContent() {
        // Returns true only when online; offline it shows the network error dialog and returns
        // false.
        if (!NetworkCheck.isOnline(this)) {
            showNetworkFail();

            return false;
        }

        return true;
    }

    public void showFAQ() {
        try {
            // Opens the FAQ page after the reachability check in transactionToWebFragment, and
            // counts an analytics event.
            if (detectCanChangeContent()) {
                String title = getResources().getString(R.string.IDS_TITLE_QUESTION);
                transactionToWebFragment(getResources().getString(R.string.IDS_URL_USAGE_QUESTION), title, 1, null);

                GCAnalyticsManager.with(this).trackEventByFirebaseIncrementValue(
                        GCApplication.getInstance().deviceId,
                        "Usage_Faq",
                        new String[]{
                                "Usage_Faq"
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void showContact() {
        try {
            // Same as showFAQ, for the contact page.
            if (detectCanChangeContent()) {
                String title = getResources().getString(R.string.IDS_TITLE_INFOMATION);
                transactionToWebFragment(getResources().getString(R.string.IDS_URL_USAGE_INFORMATION), title, 1, null);

                GCAnalyticsManager.with(this).trackEventByFirebaseIncrementValue(
                        GCApplication.getInstance().deviceId,
                        "Usage_Contact",
                        new String[]{
                                "Usage_Contact"
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void transactionToNews() {
        // When the notice is not loaded yet, it is fetched first and this method runs again on
        // success; a failure shows the network error dialog.
        if (mGCNotice == null || !mGCNotice.isLoaded()) {
            prepareNewsData(new OnPrepareData() {
                @Override
                public void onSuccess() {
                    transactionToNews();
                }

                @Override
                public void onFail() {
                    Log.d(TAG, "transactionToNews >>> Fail");

                    showNetworkFail();
                }
            });
            return;
        }

        try
        {
            GCAnalyticsManager.with(mContext).trackEventByFirebaseIncrementValue(
                    GCApplication.getInstance().deviceId,
                    "News",
                    new String[]{
                            "News"
                    }
            );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // Writes the loaded notice page to storage before the news web page opens.
            if (mGCNotice != null && mGCNotice.isLoaded())
                mGCNotice.writeNoticeHtml(mContext);

            // The news URL is passed through a conversion for devices that can't open it as given.
            String httpUrl = GCUtils.convertToHttpUrlForDeviceNotSupport(getResources().getString(R.string.IDS_URL_TOP_NEWS));
            transactionToWebFragment(httpUrl, getResources().getString(R.string.IDS_TITLE_NEWS), 4, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void transactionToEdit(String situationName, int charaType) {
        try
        {
            // Pushes a new edit screen for the situation and character onto the main container.
            TransactionController controller = TransactionController.getInstance(this);
            GCSituationEditFragment gcSituationEditFrag = GCSituationEditFragment.getInstance(situationName, charaType);
            controller.pushTransaction(gcSituationEditFrag, R.id.frameLayout_mainContainer, false);

            isTransactionToMainRoot = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void transactionToSelectingCharacterToRecord() {
        try
        {
            TransactionController controller = TransactionController.getInstance(this);
            // A new recorder screen is created on every call rather than reused.
            FragmentRecorderSituation fragmentRecorderSituation = new FragmentRecorderSituation();
            controller.pushTransaction(fragmentRecorderSituation, R.id.frameLayout_mainContainer, true);

            isTransactionToMainRoot = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void transactionToRecord(int charaType) {
        try
        {
            TransactionController controller = TransactionController.getInstance(this);
            // Pushes the record screen for the given character.
            GCRecordFragment gcRecordFragment = GCRecordFragment.getInstance(charaType);
            controller.pushTransaction(gcRecordFragment, R.id.frameLayout_mainContainer, true);

            isTransactionToMainRoot = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void transactionToLicense() {
        try {
            TransactionController controller = TransactionController.getInstance(this);
            // Pushes the license screen.
            controller.pushTransaction(GCLicenseFragment.getInstance(), R.id.frameLayout_mainContainer, true);
            isTransactionToMainRoot = false;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

//--------------------------------------------------------------------------------------------------------------------------------------
//  Transaction from video loading
//--------------------------------------------------------------------------------------------------------------------------------------


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTransactionToDummyScreen(EventPlayCallingAnimWithTimer event)
    {
        // Runs on the main thread. A null event is turned into a finished-preparing event plus a
        // network error event.
        try
        {
            dismissDownloadingData();

            if (event != null) {
                TransactionController transController = TransactionController.getInstance(this);
                _prevFragment = transController.getCurrentFragment();

                // Builds play data that leads to the dummy timer screen instead of the call
                // screen.
                setPlayData(event.getListData(), false, true, event.getDummyTime());
            } else {
                EventBus.getDefault().post(new EventFinishPrepareCallingAnim());

                EventBus.getDefault().post(new EventShowLoadAnimNetworkErrorDialog());
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private void setPlayData(final GCSituationListData dataList, final boolean isFromPassCalling, final boolean isChangeToDummyScreen, final int dummyTime) {

        // Play data is built on a new background thread, since it reads preferences and checks
        // files; handleChangeScreen then moves the screen change to the main thread.
        new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "setPlayData >>> Start");

                // Created outside the try, so whatever was filled before an exception is still
                // passed on.
                GCPlayData playData = new GCPlayData();

                try {
                    playData.extras = new Bundle();

                    playData.isAvailableWhenOffline = dataList.isAvailableWhenOffline();
                    playData.charaIdentification = dataList.mUserData.getIdentifiedForPlay();
                    playData.isPreparedData = dataList.isPreparedData;
                    playData.dataFrom = dataList.dataFrom;

                    if (dataList.mUserData.mAudioFileName != null)
                        playData.soundName = dataList.mUserData.mAudioFileName;
                    playData.audioLength = dataList.mUserData.mAudioPlayMSec;
                    // The stored play count for this locale and situation plus one; for example a
                    // stored 2 gives 3. The key is built from the locale symbol and the situation
                    // id.
                    playData.countPlaySituation = GCApplication.getInstance().getDataPreferenceManager().getDataLongFromHolder(String.format("-prefHolder_countUpPlaySituation_%s_%s", GCCharacterDataManager.getInstance().getCurrentLocaleSymbol(), playData.charaIdentification), 0) + 1;

                    if (dataList.mUserData.mMotionFileName != null) {
                        playData.extras.putString("motion_file_name", dataList.mUserData.mMotionFileName);
                    }

                    // A data type of 1 marks a preset situation.
                    playData.isPreset = (dataList.mDataType == 1);

                    // Both bgType and charaType are stored one lower than the user data gives;
                    // setAnimIndex adds 1 back before comparing.
                    playData.bgType = dataList.mUserData.bgType() - 1;

                    playData.charaType = dataList.mUserData.charaType() - 1;

                    Log.i(TAG, "setPlayData >>> isPreset : " + playData.isPreset);
                    Log.i(TAG, "setPlayData >>> charaIdentification : " + playData.charaIdentification);
                    Log.i(TAG, "setPlayData >>> isPreparedData : " + playData.isPreparedData);


                    EntitySituationInfo entitySituation = SituationInfoProvider.getInstance().getSituationInfoAt(playData.charaIdentification);
                    Log.i(TAG, "setPlayData >>> entitySituation : " + ((entitySituation != null) ? entitySituation.toString() : "None"));

                    if (entitySituation != null)
                    {
                        playData.specialRingtoneFilePath = entitySituation.getRingerPath();
                        // The special ringtone path is replaced by an empty string when it is
                        // empty or names no existing file.
                        if (TextUtils.isEmpty(playData.specialRingtoneFilePath) || !(new File(playData.specialRingtoneFilePath).exists()))
                            playData.specialRingtoneFilePath = "";

                        if (playData.isPreset)
                        {
                            EntityBgm bgmData = entitySituation.getBgmData();
                            // Only for presets: a BGM name that is non-empty and is not itself an
                            // existing file path is read as a file inside the character's data
                            // directory.
                            if (bgmData != null
                                    && !TextUtils.isEmpty(bgmData.bgmName)
                                    && !(new File(bgmData.bgmName).exists()))
                            {
                                // An unparsable volume string leaves the volume at 1.
                                float volume = 1f;
                                try
                                {
                                    volume = Float.parseFloat(bgmData.volume);
                                }
                                catch (NumberFormatException e)
                                {
                                    //Do nothing
                                }
                                playData.specialBgmData = new GCSpecialBgmVO(GCCharacterDataManager.getInstance().getDirData(playData.charaIdentification) + "/" + bgmData.bgmName, volume);
                            }
                        }
                    }

                    setAnimIndex(playData);

                    boolean isCharPurchase = false;
                    try
                    {
                        // The purchase status is read again for the situation id rebuilt from the
                        // zero-based charaType; isFree is true unless that status is 1, and also
                        // when the lookup throws.
                        String charaIdentification = GCUtils.getIdentifiedFromJniType(GCUtils.changeCharaTypeForJNI(playData.charaType));
                        EntitySituationInfo situationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(charaIdentification);
                        isCharPurchase = isCharacterPurchase(situationInfo);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    playData.isFree = (!isCharPurchase);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Called even after an exception above, with whatever play data was built.
                handleChangeScreen(playData, isFromPassCalling, isChangeToDummyScreen, dummyTime);

            }
        }.start();
    }

    private void handleChangeScreen(final GCPlayData playData, final boolean isFromPassCalling, final boolean isChangeToDummyScreen, final int dummyTime) {
        try {
            // Nothing is scheduled once the activity is finishing.
            if (isFinishing())
                return;

            myLoader.startJobOnMainThread(() ->
            {
                try {
                    // The isWillChangeScene gate drops any request that arrives while another
                    // scene change is under way.
                    if (playData != null && !isWillChangeScene) {
                        isWillChangeScene = true;

                        TransactionController transactionController = TransactionController.getInstance(this);
                        // Dummy mode adds the timer screen to the root layout above everything and
                        // marks the data as played from a timer with the waiting time.
                        if (isChangeToDummyScreen
                        ) {
                            playData.playFromTimer = true;
                            playData.timeWaitingToPlay = dummyTime;
                            GCDummyScreenFragment dummyScreenFragment = GCDummyScreenFragment.getInstance(playData, dummyTime);
                            transactionController.addFragment(dummyScreenFragment, R.id.root_mainActivity, true);

                            enableClickForCurrentFragment();
                        } else {
                            //Start call from direct situation
                            if (playData.charaIdentification.contains("_speech")) {
                                // Situation ids containing "_speech" are played as speech
                                // recognition calls.
                                playData.cateChara = GCPlayData.CATE_CHARA.SPEECH_RECOGNIZE;
                            }

                            // The call screen gets 1 for a preset and 2 for anything else; it goes
                            // to the root layout when a screen such as settings was added above
                            // the main container, so the call covers it.
                            GCCallingFragment callingFragment = GCCallingFragment.getInstance(true, playData, (playData.isPreset) ? 1 : 2, isFromPassCalling);
                            if (isTransactionToMainRoot) {
                                transactionController.pushTransaction(callingFragment, R.id.root_mainActivity, true);
                            } else {
                                transactionController.pushTransaction(callingFragment, R.id.frameLayout_mainContainer, true);
                            }

                            // Loading is blocked and the indicator removed once the call screen is
                            // pushed.
                            _allowShowLoading = false;
                            dismissIndicator();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private boolean isCharacterPurchase(EntitySituationInfo situation) {
        // A null situation leaves the status at -1 and gives false; only a status of 1 counts as
        // purchased.
        boolean isPurchased = false;
        int flag_pur = -1;
        try {
            if (situation != null) {
                flag_pur = situation.getPurchaseStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        isPurchased = flag_pur == 1;

        return isPurchased;
    }

    public void removeDummyScreen(boolean isFinishTimer)
    {
        try
        {
            // The scene gate is reopened only when the timer has finished, not when the dummy
            // screen is dismissed early.
            if (isFinishTimer)
                isWillChangeScene = false;

            Log.i(TAG, "removeDummyScreen >>> Start");

            TransactionController transactionController = TransactionController.getInstance(this);

            Fragment fragmentCurrent = transactionController.getCurrentRootFragment();

            // Removes the root fragment only when its class is exactly GCDummyScreenFragment; the
            // name comparison does not match subclasses.
            if (fragmentCurrent != null
                    && fragmentCurrent.getClass().getName().equals(GCDummyScreenFragment.class.getName())) {
                transactionController.removeFragment(fragmentCurrent, R.id.root_mainActivity);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void transactionToCallingInTimer(GCPlayData playData)
    {
        try
        {
            Log.i(TAG, "eventTransactionToCallingInTimer >>>");

            // Replaces the dummy screen with the call screen once the timer ends.
            TransactionController transactionController = TransactionController.getInstance(this);
            //Start call from direct situation
            if (playData.charaIdentification.contains("_speech"))
            {
                playData.cateChara = GCPlayData.CATE_CHARA.SPEECH_RECOGNIZE;
            }

            GCCallingFragment callingFragment = GCCallingFragment.getInstance(true, playData, (playData.isPreset) ? 1 : 2, false);

            // The root fragment is removed in its own transaction before the call screen is
            // pushed.
            FragmentTransaction ft = transactionController.getFragmentManager().beginTransaction();
            ft.remove(transactionController.getCurrentRootFragment());
            ft.commit();

            transactionController.pushTransaction(callingFragment, R.id.frameLayout_mainContainer, true);

            _allowShowLoading = false;
            dismissIndicator();

            // Tells listeners to reset their timer mode once the call has started.
            EventBus.getDefault().post(new EventResetTimerMode());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTransactionToCalling(EventPlayCallingAnim event) {
        try
        {
            // Runs on the main thread: closes the download dialog, records the screen being left
            // and builds play data for a direct call.
            dismissDownloadingData();

            Log.i(TAG, "eventTransactionToCalling >>>");
            TransactionController transController = TransactionController.getInstance(this);
            _prevFragment = transController.getCurrentFragment();

            setPlayData(event.getListData(), event.isPassCalling(), false, 0);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    private void setAnimIndex(GCPlayData playData) {
        try {
            // For presets only: zero-based charaType 13 or 16 becomes 14 or 17 after adding 1, and
            // those get an "index" of 0 in the extras.
            if (playData.isPreset) {
                int charaType = playData.charaType + 1;
                if (charaType == 14 || charaType == 17) {
                    playData.extras.putInt("index", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void transactionToCallingInEdit(String soundName, int charaType, int bgType, String specialRingtoneFilePath, GCSpecialBgmVO specialBgmData, Bundle motionDataInMotionFileEdit) {
        try
        {
            // Builds play data straight from the edit screen's values instead of the situation
            // list and pushes a call screen in preview form.
            Log.i(TAG, "transactionToCallingInEdit >>> charaType : " + charaType + ", soundName : " + soundName);

            TransactionController transactionController = TransactionController.getInstance(this);
            _prevFragment = transactionController.getCurrentFragment();
            GCPlayData playData = new GCPlayData();
            playData.extras = new Bundle();
            playData.soundName = soundName;
            playData.charaType = charaType;
            // The situation id comes from the one-based type, charaType plus 1.
            playData.charaIdentification = GCDataDef.getCharaIdFromCharaType(playData.charaType + 1);
            playData.bgType = bgType;
            playData.extras.putBundle("motion_data_bundle", motionDataInMotionFileEdit);
            playData.specialRingtoneFilePath = specialRingtoneFilePath;
            playData.specialBgmData = specialBgmData;

            //for Preset
            if (playData.isPreset) {
                int _charaType = playData.charaType + 1;
                if (_charaType == 14)
                    playData.extras.putInt("index", 0);
            }

            // Passes false and 0 where list-started calls pass true and 1 or 2, and sets the last
            // flag to true.
            transactionController.pushTransaction(GCCallingFragment.getInstance(false, playData, 0, true), R.id.frameLayout_mainContainer, true);
            isTransactionToMainRoot = false;

            _allowShowLoading = false;
            dismissIndicator();

            EventBus.getDefault().post(new EventResetTimerMode());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public boolean isPreparingShowAdInterstitial() {
        return isPreparingShowAdInterstitial;
    }

    private void trackingShowNativeAdInList()
    {
            // After an ad closes or fails, the situation list is told to track its native ad
            // display.
            Fragment fragmentCurrent = TransactionController.getInstance(this).getCurrentFragment();
            if (fragmentCurrent instanceof FragmentSituationToCall)
                ((FragmentSituationToCall) fragmentCurrent).trackingNativeAdInListShow(false);
    }

    public void transactionToInterstitial(final boolean isDecline, String urlSpecialInterstitial) {
        try
        {
            // Marks the start of interstitial handling; every path that ends it, except the 5000
            // ms give-up below, clears this.
            isPreparingShowAdInterstitial = true; //START LOADING INTERSTITIAL

            Log.i(TAG, "transactionToInterstitial >>> isDecline : " + isDecline + ", urlSpecialInterstitial : " + urlSpecialInterstitial);

            mInterstitial = null;

            TransactionController transactionController = TransactionController.getInstance(this);
            // The current screen is popped before the ad is shown.
            transactionController.popTransaction();

            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("loading...");

            // Without a special URL a normal interstitial is used, from the decline instance when
            // the call was declined.
            if (TextUtils.isEmpty(urlSpecialInterstitial)) {
                GCInterstitial interstitial;

                if (isDecline)
                    interstitial = GCInterstitial.getDeclineInstance();
                else
                    interstitial = GCInterstitial.getInstance();

                interstitial.init(getApplicationContext());

                // Close and load failure both restore the mute state, allow screen capture and
                // clear mInterstitial; a late load dismisses the progress dialog and shows the ad.
                interstitial.setOnInterstitialAdListener(new GCInterstitial.OnInterstitialAdListener() {
                    @Override
                    public void onClose() {
                        Log.i(TAG, "CloseAd");
                        interstitial.resetMuteState(mContext);

                        enableCaptureScreen();

                        mInterstitial = null;

                        isPreparingShowAdInterstitial = false; //STOP LOADING INTERSTITIAL

                        trackingShowNativeAdInList();
                    }

                    @Override
                    public void onFailedToLoad() {
                        try
                        {
                            progressDialog.dismiss();

                            interstitial.resetMuteState(mContext);

                            mInterstitial = null;
                        }
                        catch (Exception e)
                        {
                            Log.i(TAG, "FailedToLoadAd >>> Reason : " + e.getMessage());
                        }

                        enableCaptureScreen();

                        isPreparingShowAdInterstitial = false; //STOP LOADING INTERSTITIAL

                        trackingShowNativeAdInList();
                    }

                    @Override
                    public void onLoaded() {
                        try
                        {
                            progressDialog.dismiss();
                            interstitial.showAdInterstitial(GCMainActivity.this.getBaseContext(), isDecline);

                            mInterstitial = interstitial;
                        }
                        catch (Exception e)
                        {
                            Log.i(TAG, "FailedWhenPrepareShowAd >>> Reason : " + e.getMessage());
                        }
                    }
                });

                // Set before the ad shows, so onStart and onStop mute and restore the music stream
                // while it is active.
                mInterstitial = interstitial;


                // A ready ad is shown at once; otherwise a progress dialog waits up to 5000 ms for
                // onLoaded.
                if (interstitial.isAvailableAdInterstitial(isDecline)) {
                    interstitial.showAdInterstitial(getBaseContext(), isDecline);
                } else {
                    progressDialog.show();

                    // After 5000 ms the progress dialog is dismissed, capture is allowed and
                    // mInterstitial cleared.
                    myLoader.startDelay(5000L, () -> {
                        try
                        {
                            progressDialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            Log.i(TAG, "AdNotShow >>> Reason : " + e.getMessage());
                        }

                        enableCaptureScreen();
                        mInterstitial = null;
                        return null;
                    });
                }
            } else {
                // With a special URL, the custom interstitial activity starts after 500 ms and its
                // result comes back under CODE_CUSTOM_INTERSTICIAL.
                progressDialog.show();
                myLoader.startDelay(500, () -> {
                    progressDialog.dismiss();

                    Intent custom_intent = new Intent(GCMainActivity.this, ActInterstitial.class);
                    custom_intent.putExtra("urlInterstitial", urlSpecialInterstitial);
                    startActivityForResult(custom_intent, CODE_CUSTOM_INTERSTICIAL);

                    return null;
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            isPreparingShowAdInterstitial = false; //STOP LOADING INTERSTITIAL (Because of exception)

            trackingShowNativeAdInList();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void transactionToSetting()
    {
        try
        {
            TransactionController transactionController = TransactionController.getInstance(this);
            // Adds settings above the main container under the tag "Setting", which removeFragment
            // looks up.
            transactionController.addFragment(FragmentConfiguration.getInstance(), R.id.frameLayout_mainContainer, "Setting");

            enableClickForCurrentFragment();

            // Marks that a screen was added above the main container, so a call started from it
            // goes to the root layout.
            isTransactionToMainRoot = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void transactionToOtherDev() {
        try
        {
            TransactionController transactionController = TransactionController.getInstance(this);
            // Same as transactionToSetting, for the other-apps screen, without a tag.
            transactionController.addFragment(GCOtherAppFragment.getInstance(), R.id.frameLayout_mainContainer);

            enableClickForCurrentFragment();

            isTransactionToMainRoot = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void changeFragment(boolean isChangeFragment) {
        // Stores the flag as given.
        this.isChangeFragment = isChangeFragment;
    }

    public void transactionToWebFragment(final String url, final String title, final int coverToSituationForCall, final OnCommonLoadingDataListener listener)
    {
        // Checks that the URL answers before opening the web screen, with the indicator shown
        // during the check.
        Log.i(TAG, "transactionToWebFragment >>> DetectValidUrl : " + url);

        setIndicator(2, 0, false);
        new ConnectServerHelper(TAG, url, new OnCommonLoadingDataListener() {
            @Override
            public void onSuccess()
            {
                dismissIndicator();
                try
                {
                    if (listener != null)
                        listener.onSuccess();

                    // The default color is set before the previous color is saved;
                    // savePreResColorStatusBar reads the current fragment's type, not the window,
                    // so the saved value is not lost.
                    updateStatusBarColor(0);
                    savePreResColorStatusBar();

                    TransactionController.getInstance(GCMainActivity.this).addFragment(GCWebFragment.getInstance(url, title, coverToSituationForCall), R.id.frameLayout_mainContainer);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }

                // Clicks come back after a delay, so the newly added web screen is not opened
                // twice by fast taps.
                enableClickForCurrentFragmentDelay();
            }

            @Override
            public void onFailed()
            {
                // On failure a short toast is shown, clicks come back at once and the caller's
                // listener hears the failure.
                dismissIndicator();
                try
                {
                    if (mContext != null)
                        Toast.makeText(mContext, R.string.msgWebLoadedError, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                enableClickForCurrentFragment();

                if (listener != null)
                    listener.onFailed();
            }
        }).execute(myLoader);
    }


    public void transactionToWebCampaign(final String url, final String title, String pageFrom, final OnCommonLoadingDataListener listener) {
        // Same flow as transactionToWebFragment, but the page source is passed to the web screen
        // and the caller's listener is told of success before the screen is added.
        Log.i(TAG, "transactionToWebFragment >>> DetectValidUrl : " + url);

        setIndicator(2, 0, false);
        new ConnectServerHelper(TAG, url, new OnCommonLoadingDataListener() {
            @Override
            public void onSuccess() {
                dismissIndicator();

                if (listener != null)
                    listener.onSuccess();

                try {
                    updateStatusBarColor(0);
                    savePreResColorStatusBar();

                    TransactionController.getInstance(GCMainActivity.this).addFragment(GCWebFragment.getInstance(url, title, pageFrom), R.id.frameLayout_mainContainer);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                enableClickForCurrentFragmentDelay();
            }

            @Override
            public void onFailed() {
                dismissIndicator();

                try {
                    if (mContext != null)
                        Toast.makeText(mContext, R.string.msgWebLoadedError, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                enableClickForCurrentFragment();

                if (listener != null)
                    listener.onFailed();
            }
        }).execute(myLoader);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A result from the custom interstitial re-enables capture and treats the returned
            // intent as a deep link from "specialInterstitial"; a null intent is ignored by
            // handleDeeplinkFromUriIntent.
            if (requestCode == CODE_CUSTOM_INTERSTICIAL) {
                enableCaptureScreen();
                handleDeeplinkFromUriIntent(data, "ActInterstitial", "specialInterstitial");
            }

            // Only the lower 16 bits are compared, so 0x10002 and 2 both give 2 and end handling
            // here.
            int result = 0xffff & requestCode;
            if (result == CODE_INTERSTICIAL)
                return;

            // Any other result is forwarded to the current fragment.
            Fragment fragment = TransactionController.getInstance(this).getCurrentFragment();
            Log.i(TAG, "onActivityResult >>> getCurrentFragment : " + ((fragment != null) ? fragment.getClass().getSimpleName() : "None"));
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        try {
            PackageManager manager = getPackageManager();
            String versionName = null;
            try {
                // Returns null when the package is not found and an empty string when anything
                // else throws.
                PackageInfo info = manager.getPackageInfo(getPackageName(), 1);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public void changeTopFragmentLang() {
        try {
            // Detaching with commitNow and attaching again in a second transaction rebuilds the
            // view of the main container's fragment, so it loads strings in the new locale.
            Fragment fragmentByTag = getSupportFragmentManager().findFragmentById(R.id.frameLayout_mainContainer);
            Log.i(TAG, "changeTopFragmentLang >>> fragment : " + (fragmentByTag != null ? fragmentByTag.getClass().getSimpleName() : "None"));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (fragmentByTag != null) {
                getSupportFragmentManager().beginTransaction().detach(fragmentByTag).commitNow();
                ft.attach(fragmentByTag);
            }
            // Committed even when no fragment was found, in which case the transaction is empty.
            ft.commitNow();

            BaseFragment.setLocale(this);


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void changeTopContentByLang() {
        try {
            // Same detach and reattach for the menu fragment, found by its simple class name.
            FragmentTransaction mfft = getSupportFragmentManager().beginTransaction();
            Fragment mfF;
            mfF = getSupportFragmentManager().findFragmentByTag(GCMenuFragment.class.getSimpleName());
            if (mfF != null) {
                getSupportFragmentManager().beginTransaction().detach(mfF).commitNow();
                mfft.attach(mfF);
            }

            mfft.commitNow();

            BaseFragment.setLocale(this);


        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void removeFragment() {
        try {
            // Detaches and reattaches the fragment tagged "Setting" to rebuild its view; the
            // fragment stays in place.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment f = getSupportFragmentManager().findFragmentByTag("Setting");
            if (f != null) {
                getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                ft.attach(f);
            }

            ft.commitNow();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void changeBannerBG(boolean isPurchase)
    {
        // Black banner background when purchased, white otherwise; nothing happens when the
        // container is not in the layout.
        int bgColor = (isPurchase) ? Color.BLACK : Color.WHITE;
        try
        {
            View bannerContainer = findViewById(R.id.frameLayout_adBannerContainer);
            if (bannerContainer == null)
                return ;

            bannerContainer.setBackgroundColor(bgColor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True from the start of a local resource preparation until 3000 ms after it has written the
     * new version.
     */
    private boolean isPreparingDataLocal = false;

    private void prepareDataLocalIfNeed() {
        try {
            PackageManager manager = getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(getPackageName(), 1);
                final String versionNameCurrent = info.versionName;

                final long versionCodeCurrent;
                // From API 28 the long version code is read; older versions use the int field.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    versionCodeCurrent = info.getLongVersionCode();
                else
                    versionCodeCurrent = info.versionCode;

                // Defaults of "1.0.0" and 1 apply when nothing is stored yet, so any installed
                // version that differs from them triggers a preparation.
                String versionName = GCApplication.getInstance().getDataPreferenceManager().getDataStringFromHolder("prefHolder_appVersionName", "1.0.0");
                long versionCode = GCApplication.getInstance().getDataPreferenceManager().getDataLongFromHolder("prefHolder_appVersionCode", 1);

                // The stored code is cast to int before comparing; for example a stored 5 against
                // an installed 6 starts preparation, as does a changed version name.
                if (((int) versionCode != versionCodeCurrent) || !versionName.equals(versionNameCurrent)) {
                    Log.i("NeedPrepareResources", "Upgrade Local Resources >>> Updating ...");

                    if (!isPreparingDataLocal) {
                        new Thread() {
                            @Override
                            public void run() {
                                Log.i("prepareDataLocalIfNeed", ">>> Preparing");

                                isPreparingDataLocal = true;

                                // Local background resources are prepared on a new thread, and
                                // only then is the current version stored, so an interrupted
                                // preparation runs again on the next resume.
                                GCPresetImageLoader.getInstance().prepareResourceLocalBackground(mContext);

                                GCApplication.getInstance().getDataPreferenceManager().writeLongData("prefHolder_appVersionCode", versionCodeCurrent);
                                GCApplication.getInstance().getDataPreferenceManager().writeStringData("prefHolder_appVersionName", versionNameCurrent);

                                myLoader.startDelay(3000, () -> {

                                    isPreparingDataLocal = false;

                                    return null;
                                });
                            }
                        }.start();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public GCDataManager getDataManager() {
        return ((GCApplication) getApplication()).dataManager();
    }


    /**
     * On a connectivity broadcast the plist check runs first, against the old isOnline value.
     */
    private BroadcastReceiver networkListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "networkListener >>> IsOnline : " + NetworkCheck.isOnline(GCMainActivity.this));

            fetchPlistIfNeeded();

            try {
                // isOnline is only updated while it is true, so a disconnect turns it false and
                // later reconnects keep being seen as offline-to-online transitions.
                if (isOnline) {
                    isOnline = NetworkCheck.isOnline(GCMainActivity.this);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pending retry of setMainActivity from resumeState; cancelled in onPause.
     */
    private Job mAttachHandler;

    /**
     * One loader instance schedules all delayed and main-thread jobs of this activity.
     */
    private final MyLoader myLoader = new MyLoader();

    /**
     * When set, the next resumeState clears it and returns without doing anything.
     */
    public boolean isShowingPurchaseError = false;

    public boolean isChangeFragment = false;
    /**
     * True after settings or other apps were added above the main container; the transaction
     * methods that replace or push screens set it back to false.
     */
    public boolean isTransactionToMainRoot = false;

    public void disableScreenCapture() {
        try {
            final Window window = getWindow();

            // FLAG_SECURE blocks screenshots and recording of this window; removing and adding the
            // decor view again applies the flag to a window that is already showing.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

            final WindowManager windowManager = getWindowManager();
            windowManager.removeViewImmediate(window.getDecorView());
            windowManager.addView(window.getDecorView(), window.getAttributes());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void enableCaptureScreen() {
        try {
            // Clears FLAG_SECURE; called after a call screen is left and when an interstitial
            // ends.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void preparePresetDataVersion() {
        try {
            // Stores the current thumbnail version in the application for later comparison.
            GCApplication.getInstance().versionPresetThumbnail = GCCharacterDataManager.getInstance().getCurrentVersionOfThumbnail();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Set when the top screen could not be refreshed because it was not added; read and cleared by
     * isWaitingRefreshTopOnResume.
     */
    private boolean isNeedRefreshTopScreen = false;

    private void fetchPlistIfNeeded() {
        try {
            final boolean currentOnline = NetworkCheck.isOnline(GCMainActivity.this);
            // Acts only on a move from offline to online and only while the plist has not been
            // fetched, posting a refetch event and fetching the main menu plist.
            if (!isOnline && currentOnline) {
                boolean isFetchedPlist = StaticData._isFetchedPlist;
                if (!isFetchedPlist) {
                    EventBus.getDefault().post(new EventRefetchPlist());
                    MainMenuProvider.getInstance().fetchMainMenuPlist();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addLogApp()
    {
        // Opens a session only when none is open: the id becomes the current time in milliseconds
        // and a type 1 log is created with an empty end time.
        if (logAppId == -1 )
        {
            logAppId = System.currentTimeMillis();
            AppLogger.getInstance(getApplicationContext())
                    .createTempLog(logAppId, 1, GCApplication.getInstance().getLangType(), "", GCUtils.getCurrentTime(), ""); //start
        }
    }

    public void startTrackCalling(String situationIdentified, String startTime)
    {
        //Start tracking calling
        AppLogger.getInstance(getApplicationContext())
                .createTempLog(System.currentTimeMillis(), 2, GCApplication.getInstance().getLangType(), situationIdentified, startTime, ""); //start calling
    }

    public void stopTrackingCalling()
    {
        if (GCApplication.getInstance().isAllowTrackingLog())
            AppLogger.getInstance(getApplicationContext()).saveLogSituation(GCUtils.getCurrentTime());  //stop calling
    }

    public int getIndexAnimTable(String charaIdentification)
    {
            try
            {
                String localeSymbol = GCCharacterDataManager.getInstance().getCurrentLocaleSymbol();

                // Next play count for this situation and locale, the stored count plus one.
                int countPlaySituationTemp = (int) GCApplication.getInstance().getDataPreferenceManager().getDataLongFromHolder(String.format("-prefHolder_countUpPlaySituation_%s_%s", GCCharacterDataManager.getInstance().getCurrentLocaleSymbol(), charaIdentification), 0) + 1;

                int maxCountTemp = GCCharacterDataManager.getInstance().getMaxCountAnimTable(charaIdentification, localeSymbol);

                // Wraps past the table size: with a stored count of 4 and a maximum of 4, the next
                // count is 5, which is reset to 1.
                if (countPlaySituationTemp > maxCountTemp)
                    countPlaySituationTemp = 1;

                String animFolder = GCCharacterDataManager.getInstance().getAnimControlFilePath(charaIdentification, countPlaySituationTemp);

                // The count is returned only when the anim control path contains its digits;
                // otherwise, or on any exception, 0 is returned.
                if (!TextUtils.isEmpty(animFolder) && animFolder.contains(String.valueOf(countPlaySituationTemp)))
                    return countPlaySituationTemp;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        return 0;
    }

    public void setShowedOverlayScreen() {
        // Makes the next onResumeFragments skip its work once.
        isShowedOverlayScreen = true;
    }

    public void updateStatusBarColor(int resIdColor)
    {
        try
        {
            // The system bar background flag is needed for setStatusBarColor to take effect; 0
            // selects the default color, and below API 21 nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                if (resIdColor != 0)
                    window.setStatusBarColor(ContextCompat.getColor(this, resIdColor));
                else
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }
    }

    public void updateStatusBarColorWhenEndCall()
    {
        try
        {
            Log.d(TAG, "updateStatusBarColorWhenEndCall >>> CurrentFragment : " + ((_prevFragment != null) ? _prevFragment.getClass().getSimpleName() : "None"));

            // Record and edit screens use the record color, the situation screen uses the call or
            // record color by its preset mode, and any other previous screen leaves the color
            // unchanged.
            if (_prevFragment instanceof GCRecordFragment || _prevFragment instanceof GCSituationEditFragment)
            {
                updateStatusBarColor(R.color.record_style_color);
            }
            else if (_prevFragment instanceof FragmentSituationToCall)
            {
                boolean isCall = ((FragmentSituationToCall) _prevFragment).isModePreset;
                updateStatusBarColor((isCall) ? R.color.call_style_color : R.color.record_style_color);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Restores the status bar color saved before opening a common scene
    public void updateStatusBarColorWhenBackFromCommonScene()
    {
        Log.d(TAG, "updateStatusBarColorWhenBackFromCommonScene >>> prevResColorStatusBar : " + prevResColorStatusBar);
        updateStatusBarColor(prevResColorStatusBar);
    }

    private void savePreResColorStatusBar()
    {
        TransactionController controller = TransactionController.getInstance(this);

        Fragment mCurrentFragment = controller.getCurrentFragment();

        // Maps the current screen to its status bar color: record color for recorder, record and
        // edit screens, call or record color for the situation screen by mode, and the default for
        // all others.
        if (mCurrentFragment instanceof FragmentRecorderSituation
                || (mCurrentFragment instanceof GCRecordFragment || mCurrentFragment instanceof GCSituationEditFragment))
        {
            prevResColorStatusBar = R.color.record_style_color;
        }
        else if (mCurrentFragment instanceof FragmentSituationToCall)
        {
            boolean isCall = ((FragmentSituationToCall) mCurrentFragment).isModePreset;
            prevResColorStatusBar = (isCall) ? R.color.call_style_color : R.color.record_style_color;
        }
        else
            prevResColorStatusBar = R.color.colorStatusBar;
    }


//--------------------------------------------------------------------------------------------------------------------------------------
//  Event Bus Handle
//--------------------------------------------------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFetchedDataSituation(EventFetchedDataSituation event) {
        try {
            // Only a fetch for recording acts: the indicator closes, the record screen opens for
            // the character, then the download dialog closes.
            if (event != null) {
                if (event.getReasonFetch() == EventFetchedDataSituation.REASON_FETCH.RECORDING)
                {
                    dismissIndicator();

                    transactionToRecord(event.getCharaType());

                    dismissDownloadingData();
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFetchPlist(EventFetchPlist event) {
        try {
            if (event != null) {
                // Plist progress is shown only while the recorder screen is current.
                Fragment fragment = TransactionController.getInstance(this).getCurrentFragment();
                if (fragment instanceof FragmentRecorderSituation) {
                    final int fetchPlistState = event.getFetchPlistState();
                    // State 1 shows the indicator while the main plist loads; state 2 shows it
                    // while either plist loads and dismisses it otherwise; other states do
                    // nothing.
                    switch (fetchPlistState) {
                        case 1: {
                            if (StaticData._isLoadingPlist) {
                                setIndicator(1, 0, false);

                            }
                        }
                        break;
                        case 2: {
                            if (StaticData._isLoadingPlist || StaticData._isLoadingPlistSituationInfo) {
                                setIndicator(1, 0, false);

                            } else {
                                dismissIndicator();
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isWaitingRefreshTopOnResume() {
        Log.d(TAG, "mTopFragment >>> isWaitingRefreshTopOnResume:" + isNeedRefreshTopScreen);
        // Read-and-clear: returns true once for each pending refresh.
        if (isNeedRefreshTopScreen) {
            isNeedRefreshTopScreen = false;

            return true;
        }

        return false;
    }

    private void enableClickForCurrentFragment()
    {
        try
        {
            // Enables clicks only when the current fragment is a BaseFragment.
            Fragment currentFragment = TransactionController.getInstance(this).getCurrentFragment();
            if (currentFragment instanceof BaseFragment)
                ((BaseFragment) currentFragment).enableEventClick();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void enableClickForCurrentFragmentDelay()
    {
        try
        {
            // Same as enableClickForCurrentFragment, with the fragment's delayed enabling.
            Fragment currentFragment = TransactionController.getInstance(this).getCurrentFragment();
            if (currentFragment instanceof BaseFragment)
                ((BaseFragment) currentFragment).enableEventClickDelay();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean isVisibleSceneForCurrentFragment()
    {
        try
        {
            // False when the current fragment is not a BaseFragment or the lookup fails; the load
            // error subscribers then stay silent.
            Fragment currentFragment = TransactionController.getInstance(this).getCurrentFragment();
            if (currentFragment instanceof BaseFragment)
                return ((BaseFragment) currentFragment).isVisibleScene();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    private String getSceneAliasForCurrentFragment()
    {
        try
        {
            // An empty string comes back when the current fragment is not a BaseFragment, which
            // makes purchase() cancel.
            Fragment currentFragment = TransactionController.getInstance(this).getCurrentFragment();
            if (currentFragment instanceof BaseFragment)
                return ((BaseFragment) currentFragment).getSceneAlias();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    private void setShowDialogRequestPermissionInTopScreen(boolean result)
    {
        try
        {
            // Passes the flag only to the top screen.
            Fragment currentFragment = TransactionController.getInstance(this).getCurrentFragment();
            if (currentFragment instanceof FragmentTop)
                ((FragmentTop) currentFragment).setShowDialogRequestPermission(result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Receive event when download plist has finished
     * @param event EventRefreshPlist
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeRefreshPlist(EventRefreshPlist event)
    {
        try
        {
            // Only a change to the main menu plist acts; a situation plist change is just logged.
            Log.d(TAG, "onSubscribeRefreshPlist >>> isChangeMainMenu : " + event.isChangeMainMenuPlist() + ", isChangeSituationInfo : " + event.isChangeSituationPlist());
            if (event.isChangeMainMenuPlist())
            {
                TransactionController transactionController = TransactionController.getInstance(this);
                Fragment fragment = transactionController.getCurrentFragment();

                // The top screen is refreshed when it is current or at least added; otherwise the
                // refresh waits until isWaitingRefreshTopOnResume is asked.
                if (fragment instanceof FragmentTop) {
                    ((FragmentTop) fragment).refreshScene();
                    Log.d(TAG, "mTopFragment >>> EventRefreshPlist >>> getCurrentFragment >>> refreshScene");
                }
                else
                {
                    if (mTopFragment != null && mTopFragment.isAdded()) {
                        mTopFragment.refreshScene();

                        Log.d(TAG, "mTopFragment >>> EventRefreshPlist >>> refreshScene");
                    }
                    else
                    {
                        isNeedRefreshTopScreen = true;

                        Log.d(TAG, "mTopFragment >>> EventRefreshPlist >>> isWaitingRefreshTopOnResume");
                    }
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeShowDownloadingData(EventShowFetchingData event)
    {
        try
        {
            // Shows the download progress dialog for this event.
            showDownloadingData();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeUpdateProcessFetchingData(EventUpdateProcessFetchingData event)
    {
        if (event != null)
        {
            try
            {
                // A total size of 0 is skipped so there is no division by zero; for example 512
                // fetched of 2048 gives 25.
                if (dlgDownloadingData != null && dlgDownloadingData.isAdded() && event.getTotalSize() != 0)
                    dlgDownloadingData.updateProcess((int) (event.getFetchedSize() * 100f / event.getTotalSize()));
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeDenySpeechRecognize(final EventRecognizeConfigError event) {
        if (event != null) {
            try
            {
                // Closes all loading UI, then shows an OK-only dialog the user can't cancel; its
                // choice enables clicks on the current BaseFragment.
                dismissDownloadingData();

                dismissIndicator();

                DialogVerticalChoiceConfirm dialog = DialogVerticalChoiceConfirm.getInstance(
                        mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM),
                        mContext.getResources().getString(R.string.msgErrorConfigRecognize),
                        mContext.getResources().getString(R.string.IDS_DIALOG_BTN_OK),
                        "",
                        "",
                        "",
                        ""
                );

                dialog.cancelable(false);

                dialog.showDialog(getSupportFragmentManager(), DialogVerticalChoiceConfirm.class.getSimpleName(), choice -> {
                    try
                    {
                        Fragment currentFragment = TransactionController.getInstance(this).getCurrentFragment();
                        if (currentFragment instanceof BaseFragment)
                            ((BaseFragment) currentFragment).enableEventClick();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePrepareAdInterstitial(final EventPrepareAdInterstitial event)
    {
        if (event != null)
        {
            try
            {
                // Both the normal and the decline interstitial are cleared and loaded ahead of
                // time, so transactionToInterstitial can often show one at once.
                GCInterstitial.getInstance().init(getApplicationContext()).clear().loadInterstitial(GCMainActivity.this);
                GCInterstitial.getDeclineInstance().init(getApplicationContext()).clear().loadDeclineInterstitial(GCMainActivity.this);

                EventBus.getDefault().post(new EventResetTimerMode());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeCloseApp(EventCloseApp event)
    {
        if (event != null)
        {
            try
            {
                Log.d(TAG, "onSubscribeCloseApp");

                // Unlike the exit dialog, System.exit runs right after finish(), with no delay.
                releaseInstance();

                finish();

                System.exit(0);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }
//--------------------------------------------------------------------------------------------------------------------------------------
//  Billing
//--------------------------------------------------------------------------------------------------------------------------------------

    private BillingHelper billingHelper;
    /**
     * Listener of the one purchase that may be pending; set in startPurchase and cleared after
     * onPurchasesUpdated has delivered a result.
     */
    private BillingHelper.PurchaseListener mPurchaseListener;

    private void getBillingClient(final BillingHelper.GetBillingListener listener) {

        // The helper is created on first use and reused; when it is ready the listener is called
        // at once, otherwise after the connection attempt, with null on failure.
        if (billingHelper == null) {
            billingHelper = new BillingHelper();
        }

        if (billingHelper.isBillingReady()) {
            listener.onFinished(billingHelper);
        } else {
            initBillingClient(billingHelper, new BillingHelper.BillingConnectListener() {
                @Override
                public void onSuccess(BillingHelper _billingHelper) {
                    if (listener != null) {
                        listener.onFinished(_billingHelper);
                    }
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFinished(null);
                    }
                }
            });
        }
    }

    private void initBillingClient(BillingHelper _billingHelper, BillingHelper.BillingConnectListener listener) {
        try {
            // Passes this activity for both of its first two arguments.
            _billingHelper.initBilling(this, this, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getListSkuId() {
        // Creates the helper without connecting it, so the SKU list can be read before billing is
        // ready.
        if (billingHelper == null)
            billingHelper = new BillingHelper();

        return billingHelper.getListSkuId();
    }

    /**
     * With an unconsumed purchase whose token was never verified, the caller hears
     * onHasItemNonConsume; with one already verified, it is consumed and the caller hears
     * onCanPurchase. Without one, purchase history is checked next.
     */
    public void checkItemPurchase(final String skuId, final BillingHelper.CheckItemToPurchaseListener listener) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper billingHelper) {
                    if (billingHelper != null) {

                        billingHelper.getItemPurchaseNonConsume(skuId, new BillingHelper.QueryPurchaseNonConsumeListener() {
                            @Override
                            public void onFinished(Purchase purchase) {
                                if (purchase != null) {

                                    //check token is verified before
                                    if (!isVerifiedTokenPurchase(purchase.getPurchaseToken())) {

                                        LogUtils.logPurchase("checkItemPurchase->onHasItemNonConsume->NotVerified");

                                        if (listener != null) {
                                            listener.onHasItemNonConsume(purchase);
                                        }
                                    } else {
                                        LogUtils.logPurchase("checkItemPurchase->onHasItemNonConsume->Verified->consumeItemPurchase");
                                        consumeItemPurchase(purchase.getPurchaseToken(), new BillingHelper.ConsumeListener() {
                                            @Override
                                            public void onSuccess() {
                                                if (listener != null) {
                                                    listener.onCanPurchase();
                                                }
                                            }

                                            @Override
                                            public void onFailed(BillingResult reason) {
                                                if (listener != null) {
                                                    listener.onFailed(null);
                                                }
                                            }
                                        });
                                    }

                                } else {
                                    checkItemPurchaseNotVerified(skuId, listener);
                                }
                            }
                        });
                    } else {
                        // No billing connection means onFailed(null).
                        if (listener != null) {
                            listener.onFailed(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onFailed(null);
            }
        }
    }

    public void checkItemPurchaseNotVerified(final String skuId, final BillingHelper.CheckItemToPurchaseListener listener) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper billingHelper) {
                    if (billingHelper != null) {
                        billingHelper.queryPurchaseHistory(skuId, new BillingHelper.QueryPurchaseHistoryListener() {
                            @Override
                            public void onFinished(PurchaseHistoryRecord purchaseHistoryRecord) {

                                //has item not verified before
                                if (purchaseHistoryRecord != null && !isVerifiedTokenPurchase(purchaseHistoryRecord.getPurchaseToken())) {
                                    if (listener != null)
                                        listener.onHasItemNotVerified(purchaseHistoryRecord);
                                } else if (listener != null)
                                    listener.onCanPurchase();
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onFailed(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onFailed(null);
            }
        }
    }

    public void startPurchase(final String skuId, BillingHelper.PurchaseListener purchaseListener) {
        try {
            // The listener is stored before connecting so that every later step, including
            // onPurchasesUpdated, can report to it. The path goes from here to
            // getSkuDetailsToPurchase, then purchaseItem, then the billing flow, then
            // onPurchasesUpdated.
            this.mPurchaseListener = purchaseListener;

            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper billingHelper) {
                    if (billingHelper != null) {
                        getSkuDetailsToPurchase(billingHelper, skuId);
                    } else {
                        if (mPurchaseListener != null)
                            mPurchaseListener.onFailed(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void purchaseItem(final SkuDetails skuDetails) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper billingHelper) {
                    // Launches the billing flow for the given SKU details; a missing connection is
                    // reported to the pending purchase listener.
                    if (billingHelper != null) {
                        billingHelper.purchaseItem(GCMainActivity.this, skuDetails);
                    } else {
                        if (mPurchaseListener != null)
                            mPurchaseListener.onFailed(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllSkuDetails(final BillingHelper.QuerySkuDetailsListener listener) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper billingHelper) {
                    // Queries details of all SKUs; a missing connection gives onFailed(null).
                    if (billingHelper != null) {
                        billingHelper.querySkuDetails(listener);
                    } else {
                        if (listener != null) {
                            listener.onFailed(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSkuDetailsToPurchase(BillingHelper billingHelper, String skuId) {
        try {
            // The list overload of the listener does nothing here; the single-detail result goes
            // straight to purchaseItem.
            billingHelper.querySkuDetails(skuId, new BillingHelper.QuerySkuDetailsListener() {
                @Override
                public void onSuccess(List<SkuDetails> listSkuDetails) {
                }

                @Override
                public void onFailed(BillingResult reason) {
                    if (mPurchaseListener != null)
                        mPurchaseListener.onFailed(reason);
                }

                @Override
                public void onSuccess(SkuDetails skuDetails) {
                    purchaseItem(skuDetails);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPriceWithSkuId(String skuId, BillingHelper.GetPriceListener listener) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper billingHelper) {
                    // Any throwable, including one from a null helper, reports an empty price.
                    try {
                        billingHelper.getPriceOfSkuId(skuId, listener);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onFinished("");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFinished("");
        }
    }

    public void consumeItemPurchase(final String purchaseToken, final BillingHelper.ConsumeListener listener) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper billingHelper) {
                    // Consumes the purchase for the token; a missing connection gives
                    // onFailed(null).
                    if (billingHelper != null) {
                        billingHelper.consumeItem(purchaseToken, listener);
                    } else {
                        if (listener != null)
                            listener.onFailed(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void consumeItemWithoutCallback(final String purchaseToken) {
        try {
            getBillingClient(new BillingHelper.GetBillingListener() {
                @Override
                public void onFinished(BillingHelper billingHelper) {
                    // Consumes without reporting back; the token is logged whether or not a
                    // connection was made.
                    if (billingHelper != null) {
                        billingHelper.consumeItemWithoutCallback(purchaseToken);
                    }
                    LogUtils.logPurchase("consumeItemWithoutCallback:purchaseToken:" + purchaseToken);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            LogUtils.logPurchase("onPurchasesUpdated:billingResult:" + billingResult.getResponseCode());
            // Only an OK result with at least one purchase counts as success, and only the first
            // purchase in the list is passed on.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                Purchase purchase = purchases.get(0);

                LogUtils.logPurchase("onPurchasesUpdated:" + purchase.getOriginalJson());
                if (mPurchaseListener != null) {
                    mPurchaseListener.onSuccess(purchase);
                    // The listener is cleared after one delivery, so later updates are ignored
                    // until a new startPurchase.
                    mPurchaseListener = null;
                }
            } else {
                if (mPurchaseListener != null) {
                    mPurchaseListener.onFailed(billingResult);
                    mPurchaseListener = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveTokenVerified(String token) {
        try {
            SharedPreferences preferences = getSharedPreferences(PREF_PURCHASE_TOKEN, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The token itself is the key; apply writes asynchronously.
            editor.putBoolean(token, true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVerifiedTokenPurchase(String token) {
        try {
            SharedPreferences preferences = getSharedPreferences(PREF_PURCHASE_TOKEN, Context.MODE_PRIVATE);
            // Only the presence of the key is checked, not its value.
            return preferences.contains(token);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Synchronized on the activity, which only covers starting the walk, since the rest runs in
     * callbacks.
     */
    public synchronized void checkToRestorePointData() {
        try {
            checkToRestoreItemNotVerified(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkToRestoreItemNotVerified(String prevSkuIdIfHas) {
        try {
            // Walks the SKU list one item at a time, each step started from the previous item's
            // callback. An empty list makes get(0) throw and the catch ends the walk.
            List<String> listSkuId = getListSkuId();

            String skuId;
            if (TextUtils.isEmpty(prevSkuIdIfHas)) {
                skuId = listSkuId.get(0);
            } else {
                //find next skuId to check purchase
                int i = 0;
                // Finds the index after the previous SKU: with a list a, b, c and previous b, i
                // reaches 1 and then 2, so c is next; with previous c, i becomes 3 and the walk
                // ends. A SKU not in the list also ends it.
                for (String skuInList : listSkuId) {
                    if (skuInList.equals(prevSkuIdIfHas))
                        break;
                    else {
                        i++;
                    }
                }

                i++;//to next skuId

                if (i >= listSkuId.size()) {
                    LogUtils.logRestorePurchase("finished");
                    return;
                } else {
                    skuId = listSkuId.get(i); //get next skuId
                }
            }

            LogUtils.logRestorePurchase("start~>skuId~>" + skuId);
            // An unconsumed purchase is verified and then consumed, an unverified history record
            // is verified without consuming, and both onCanPurchase and onFailed move to the next
            // SKU. Each callback stops the walk when the activity is finishing.
            checkItemPurchase(skuId, new BillingHelper.CheckItemToPurchaseListener() {
                @Override
                public void onHasItemNonConsume(Purchase purchase) {
                    try {
                        if (isFinishing())
                            return;
                        LogUtils.logRestorePurchase("onHasItemNonConsume~>skuId~>" + purchase.getOriginalJson());
                        verifyPurchaseWithServer(purchase.getSku(), purchase.getPurchaseToken(), purchase.getOriginalJson(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHasItemNotVerified(PurchaseHistoryRecord recordLastPurchase) {
                    try {
                        if (isFinishing())
                            return;
                        LogUtils.logRestorePurchase("onHasItemNotVerified~>skuId~>" + recordLastPurchase.getOriginalJson());
                        verifyPurchaseWithServer(recordLastPurchase.getSku(), recordLastPurchase.getPurchaseToken(), recordLastPurchase.getOriginalJson(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCanPurchase() {
                    if (isFinishing())
                        return;
                    checkToRestoreItemNotVerified(skuId);
                }

                @Override
                public void onFailed(BillingResult reason) {
                    if (isFinishing())
                        return;
                    checkToRestoreItemNotVerified(skuId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verifyPurchaseWithServer(final String skuId, final String purchaseToken, String json, boolean isConsume) {
        try {
            // The point amount is derived from the SKU and sent with the purchase JSON for the
            // server to add.
            final int point = BillingSkuHelper.convertFromSKUToIntPoint(skuId);
            GCNetworkManager gcNetworkManager = new GCNetworkManager(this);
            gcNetworkManager.requestAddPoint(point, json, 0, new GCNetworkManager.RequestAddPointListener() {
                @Override
                public void onSuccess(int resultData) {
                    try {
                        if (isFinishing())
                            return;
                        LogUtils.logRestorePurchase("verifyPurchase~>skuId~>" + skuId + " - currentPoint~>" + resultData);
                        // A successful verification marks the token verified and stores the
                        // returned points when above 0, then consumes the item or moves on.
                        saveTokenVerified(purchaseToken);
                        if (resultData > 0) {
                            try {
                                getDataManager().SetPoint(resultData);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        if (isConsume)
                            consumeItemRestore(skuId, purchaseToken);
                        else
                            checkToRestoreItemNotVerified(skuId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailed(boolean isPurchaseCanceled) {
                    if (isFinishing())
                        return;
                    LogUtils.logRestorePurchase("verifyPurchase.onFailed~>skuId~>" + skuId + " - isPurchaseCanceled:" + isPurchaseCanceled);
                    // A canceled purchase is also marked verified so it is not retried; it is
                    // still consumed if unconsumed, and otherwise, or for any other failure, the
                    // walk moves on.
                    if (isPurchaseCanceled) {
                        saveTokenVerified(purchaseToken);
                        if (isConsume) {
                            consumeItemRestore(skuId, purchaseToken);
                            return;
                        }
                    }
                    checkToRestoreItemNotVerified(skuId);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void consumeItemRestore(final String skuId, final String purchaseToken) {
        // The walk continues whether consuming succeeds or fails.
        consumeItemPurchase(purchaseToken, new BillingHelper.ConsumeListener() {
            @Override
            public void onSuccess() {
                LogUtils.logRestorePurchase("consumeItemPurchase~>skuId~>" + skuId);
                checkToRestoreItemNotVerified(skuId);
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                LogUtils.logRestorePurchase("consumeItemPurchase.onFailed~>skuId~>" + skuId);
                checkToRestoreItemNotVerified(skuId);
            }
        });
    }


//--------------------------------------------------------------------------------------------------------------------------------------
//  Deeplink
//--------------------------------------------------------------------------------------------------------------------------------------

    private void handleDeeplinkFromUriIntent(Intent itn, String from, String prePage) {
        // Nothing happens for a null intent or an intent without data.
        if (itn == null)
            return;
        try {
            Uri uri = itn.getData();

            Log.d(TAG, "========>" + from + "->uri:" + uri);
            if (uri == null)
                return;
            String url = uri.toString();
            // Campaign links open the campaign page; the page source is "dynamicLink" only for the
            // in-app path with "#campaignDynamicLink", otherwise the prePage argument. For example
            // a "#campaign" link from ActInterstitial gives "specialInterstitial".
            if (url.contains("#campaign")) {
                String pageName = (prePage.equals("inAppMessaging") && url.contains("#campaignDynamicLink")) ? "dynamicLink" : prePage;
                transactionToWebCampaign(mContext.getResources().getString(R.string.IDS_URL_CAMPAIGN), mContext.getResources().getString(R.string.top_menu_campaign), pageName, null);
            } else if (url.contains("#faq")) {
                showFAQ();
            } else if (url.contains("#contact")) {
                showContact();
            } else {
                // Any link without these markers goes to handleDeepLink; all throwables are
                // ignored.
                handleDeepLink(url);
            }
        } catch (Throwable throwable) {
            //Do nothing
        }
    }

    public void handleDeepLink(String linkUrlString) {
        try {
            if (isFinishing())
                return;
            if (TextUtils.isEmpty(linkUrlString))
                return;

            // Checks run in this order and the first match wins; "no_action" must match exactly,
            // while the others only need to be contained.
            if (linkUrlString.equals("no_action")) {
                //do nothing
            } else if (linkUrlString.contains("playSituation://")) {
                String situationName = linkUrlString.substring(linkUrlString.lastIndexOf("playSituation://") + "playSituation://".length());

                //check situation exists
                situationData = GCPresetData.generateSituationData(this.mContext, situationName);

                // A name that generateSituationData can't resolve gives null and nothing plays.
                if (situationData != null) {
                    detectPermissionBeforePlay(situationData);
                }
            } else if (linkUrlString.contains("oni://")) {
                // These schemes each open another installed app by its package name.
                GCUtils.openAppWithPackageName(this, "com.oni.oni");
            } else if (linkUrlString.contains("dokebi://")) {
                GCUtils.openAppWithPackageName(this, "com.dokebi.dokebi");
            } else if (linkUrlString.contains("daisuke://")) {
                GCUtils.openAppWithPackageName(this, "jp.co.evdaria.daisuke");
            } else if (linkUrlString.contains("hero://")) {
                GCUtils.openAppWithPackageName(this, "jp.co.evdaria.hero");
            } else if (linkUrlString.contains("homeojisan://")) {
                GCUtils.openAppWithPackageName(this, "jp.co.evdaria.homeru");
            } else if (linkUrlString.contains("#campaign")) {
                if (mContext != null) {
                    transactionToWebCampaign(mContext.getResources().getString(R.string.IDS_URL_CAMPAIGN), mContext.getResources().getString(R.string.top_menu_campaign), "pickupList", null);
                }
            } else if (linkUrlString.contains("#faq")) {
                showFAQ();
            } else if (linkUrlString.contains("#contact")) {
                showContact();
            } else if (linkUrlString.contains("#Browser")) {
                // "#Browser" is removed and the rest opened in a browser; a link that matches
                // nothing is opened as given.
                openBrowser(linkUrlString.replace("#Browser", ""));
            } else {
                openBrowser(linkUrlString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBrowser(String urlString) {
        try {
            Uri webpage = Uri.parse(urlString);
            // Clearing component and selector leaves resolution to the view action and the
            // browsable category alone.
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//--------------------------------------------------------------------------------------------------------------------------------------
//  Automatic Play Call Animation
//--------------------------------------------------------------------------------------------------------------------------------------

    public void detectPermissionBeforePlay(GCSituationListData situationData)
    {
        // Only situations with "_speech" in their id need speech recognition and the microphone;
        // the others go straight to detectCanPlaySituation.
        if (situationData.mUserData.identifiedForPlay.contains("_speech"))
        {
            boolean isRecognitionAvailable = SpeechRecognizer.isRecognitionAvailable(mContext);

            // When the device has no recognition service, a dialog explains it, an analytics event
            // is sent and playback stops.
            if (!isRecognitionAvailable)
            {
                DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM),
                        getResources().getString(R.string.msgRecognizeServiceNotAvailable),
                        getResources().getString(R.string.IDS_DIALOG_BTN_OK)).cancelable(false).showDialog(getSupportFragmentManager(), "RecognizeNotAvailable",
                        () -> enableClickForCurrentFragment());

                //firebase
                GCAnalyticsManager.with(this).trackEventByFirebase(
                        GCApplication.getInstance().deviceId,
                        "SpeechRecognition_Unavailable",
                        new String[]{
                                "SpeechRecognition_Unavailable"
                        },
                        new String[]{
                                ""
                        },
                        true
                );
                return;
            }


            boolean isGranted = isGrantedRecordPermission(this);
            // The permission is requested at most once per activity instance; setting the overlay
            // flag keeps the resume that follows the system dialog from redoing its work, and the
            // answer arrives in onRequestPermissionsResult.
            if (!isGranted && !isCheckedPermission)
            {
                isCheckedPermission = true;
                setShowDialogRequestPermissionInTopScreen(true);
                setShowedOverlayScreen();

                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.RECORD_AUDIO"},
                        SPEECH_PERMISSION_CODE);

                //firebase
                GCAnalyticsManager.with(this).trackEventByFirebase(
                        GCApplication.getInstance().deviceId,
                        "UseMic_Speech_Deny",
                        new String[]{
                                "UseMic_Speech_Deny"
                        },
                        new String[]{
                                ""
                        },
                        true
                );
                return;
            }

            // After the single request, a still missing permission shows the dialog that leads to
            // app settings.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
            )
            {
                showDialogNeedPermissionAudio(R.string.msgRequirePermissionAudio);

                //firebase
                GCAnalyticsManager.with(this).trackEventByFirebase(
                        GCApplication.getInstance().deviceId,
                        "UseMic_Speech_Deny",
                        new String[]{
                                "UseMic_Speech_Deny"
                        },
                        new String[]{
                                ""
                        },
                        true
                );
            }
            else
            {
                // With the permission granted playback continues.
                detectCanPlaySituation(situationData);

                //firebase
                GCAnalyticsManager.with(this).trackEventByFirebase(
                        GCApplication.getInstance().deviceId,
                        "UseMic_Speech_Allow",
                        new String[]{
                                "UseMic_Speech_Allow"
                        },
                        new String[]{
                                ""
                        },
                        true
                );
            }
        }
        else
        {
            detectCanPlaySituation(situationData);
        }
    }

    /**
     * True once the microphone permission has been requested by this instance.
     */
    private boolean isCheckedPermission = false;

    private void detectCanPlaySituation(GCSituationListData situationNoDownloadData)
    {
        if (situationNoDownloadData == null)
            return ;

        try
        {
            // Speech situations also need the network, so offline they stop with a notice.
            if (situationNoDownloadData.mUserData.identifiedForPlay.contains("_speech") && !NetworkCheck.isOnline(mContext)) {
                showNoticeRequireNetworkForSpeechRecognize();
                return;
            }

            //If need purchase, show purchase

            setIndicator(3, 0, false);


            // Latest user state is fetched first; the decision below runs whatever the refresh
            // result was, which is only logged.
            updateLatestState(isLatestState -> {

                Log.i(TAG, "updateLatestState >>> isLatestState : " + isLatestState);

                try
                {
                    EntitySituationInfo situation = null;
                    int charaType = -1;

                    // The character type stays -1 when the situation has no user data, which leads
                    // to the preparation error dialog.
                    if (situationNoDownloadData.mUserData != null && mContext != null)
                    {
                        charaType = situationNoDownloadData.mUserData.charaType();
                        String charaIdentified = GCDataDef.getCharaIdFromCharaType(charaType);
                        situation = SituationInfoProvider.getInstance().getSituationInfoAt(charaIdentified);
                    }

                    if (charaType != -1)
                    {

                        boolean isNeedPurchase = isNeedPurchase(situationNoDownloadData.mUserData, situation);

                        Log.d(TAG, "detectCanPlaySituation >>> isNeedPurchase : " + isNeedPurchase);

                        // A situation that needs purchasing starts a purchase for the current
                        // screen's alias with type 1 and stores the character; otherwise it plays.
                        if (isNeedPurchase)
                        {
                            charaTypeSelected = charaType;

                            purchase(getSceneAliasForCurrentFragment(), 1, charaType);

                        }
                        else
                        {
                            playSituation(situationNoDownloadData);
                        }
                    }
                    else
                    {
                        onSubscribePrepareCallingAnimError(null);
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                    onSubscribePrepareCallingAnimError(null);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();

            onSubscribePrepareCallingAnimError(null);
        }
    }

    /**
     * Character chosen for the last purchase started from detectCanPlaySituation.
     */
    private int charaTypeSelected = -1;

    public void playSituation(GCSituationListData situationData)
    {
        setIndicator(3, 0, false);

        if (situationData != null)
        {
            try
            {
                final int charaType = situationData.mUserData.charaType();

                Log.d(TAG, "playSituation >>> charaType : " + charaType);

                // When the character's required files are missing they are written first and the
                // data is loaded only after the write succeeds; a failed write shows an error
                // dialog and enables clicks.
                boolean isExistsNecessayDataForChara = GCApplication.getInstance().dataManager().IsExistsNecessayDataForChara(charaType);

                Log.d(TAG, "playSituation >>> hasPrepareMotionData : " + isExistsNecessayDataForChara);
                if (!isExistsNecessayDataForChara) {
                    GCFilesWriter filesWriter = new GCFilesWriter(GCMainActivity.this);
                    filesWriter.setOnFinishedWriteListener(new GCFilesWriter.OnFinishedWriteListener() {
                        @Override
                        public void onFailedWrite(int type) {
                            enableClickForCurrentFragment();

                            dissmissIndicatorAndDownloadingData();

                            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM),
                                    getResources().getString(R.string.IDS_ERR_WRITE_FILE),
                                    getResources().getString(R.string.IDS_DIALOG_BTN_OK));
                            dialog.setCancelable(false);
                            dialog.showDialog(getSupportFragmentManager(), "errWrite", ()
                                    -> enableClickForCurrentFragment());
                        }

                        @Override
                        public void onFinishedWrite() {
                            GCCharacterDataManager.getInstance().loadCharacterData(situationData, 0, false, false);
                        }
                    });
                    filesWriter.write(charaType);
                } else {
                    GCCharacterDataManager.getInstance().loadCharacterData(situationData, 0, false, false);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();

                // Any throwable closes the loading UI and shows the preparation error dialog.
                dissmissIndicatorAndDownloadingData();
                onSubscribePrepareCallingAnimError(null);
            }
        }
    }

    private boolean isNeedPurchase(GCUserData userData, EntitySituationInfo situationInfo)
    {
        boolean isNeedPurchase = false;

        try
        {
            GCDataManager dataManager = GCApplication.getInstance().dataManager();

            // A character the data manager reports as purchased never needs purchasing; otherwise
            // a purchase status of 1 does.
            boolean isCharaPurchase = userData == null ? false : dataManager.isCharacterPurchased(userData.charaType());

            if (!isCharaPurchase)
            {
                // A null situation gives -1 and so no purchase; an exception also gives false.
                int flagPurchase = situationInfo == null ? -1 : situationInfo.getPurchaseStatus();
                isNeedPurchase = flagPurchase == 1;

                return isNeedPurchase;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Request code for the RECORD_AUDIO permission; it shares the value 2 with CODE_INTERSTICIAL,
     * but permission results and activity results arrive through different callbacks.
     */
    private final int SPEECH_PERMISSION_CODE = 2;

    private boolean isGrantedRecordPermission(Context context)
    {
        // A null context counts as not granted.
        if (context == null)
            return false;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void showDialogNeedPermissionAudio(int resMessage)
    {
        try
        {
            DialogVerticalChoiceConfirm dialog = DialogVerticalChoiceConfirm.getInstance(
                    getResources().getString(R.string.IDS_TITLE_ADDITION_DLG_REQ_RECORD_AUDIO),
                    getResources().getString(resMessage),
                    getResources().getString(R.string.IDS_POSITIVE_ADDITION_DLG_REQ_RECORD_AUDIO),
                    getResources().getString(R.string.IDS_NEGATIVE_ADDITION_DLG_REQ_RECORD_AUDIO),
                    "",
                    "",
                    ""
            );

            dialog.setCancelable(false);

            dialog.showDialog(getSupportFragmentManager(), "audioError", choice -> {

                // Choice 1 opens this app's details page in system settings and choice 2 enables
                // clicks again; both send an analytics event only for the permission message. Any
                // other choice does nothing.
                switch (choice)
                {
                    case 1:
                    {
                        if (resMessage == R.string.msgRequirePermissionAudio)
                        {
                            GCAnalyticsManager.with(GCMainActivity.this).trackEventByFirebase(
                                    GCApplication.getInstance().deviceId,
                                    "UseMic_Speech_Setting",
                                    new String[]{
                                            "UseMic_Speech_Setting"
                                    },
                                    new String[]{
                                            ""
                                    },
                                    true
                            );
                        }

                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
                    case 2:
                    {
                        if (resMessage == R.string.msgRequirePermissionAudio)
                        {
                            GCAnalyticsManager.with(GCMainActivity.this).trackEventByFirebase(
                                    GCApplication.getInstance().deviceId,
                                    "UseMic_Speech_Setting_Cancel",
                                    new String[] {
                                            "UseMic_Speech_Setting_Cancel"
                                    },
                                    new String[] {
                                            ""
                                    },
                                    true
                            );
                        }
                        enableClickForCurrentFragment();
                    }
                    break;

                    default:
                    {
                        //Do nothing
                    }
                    break;
                }
            });

        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private void showNoticeRequireNetworkForSpeechRecognize()
    {
        try
        {
            DialogVerticalChoiceConfirm dialog = DialogVerticalChoiceConfirm.getInstance(mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM),
                    mContext.getResources().getString(R.string.IDS_MSG_NETWORK_ERR),
                    mContext.getResources().getString(R.string.IDS_DIALOG_BTN_OK),
                    "",
                    "",
                    "",
                    "");

            dialog.cancelable(false);
            // Only choice 1 enables clicks; on an exception clicks are enabled at once.
            dialog.showDialog(getSupportFragmentManager(), DialogVerticalChoiceConfirm.class.getSimpleName(), choice -> {
                if (choice == 1)
                    enableClickForCurrentFragment();
            });
        } catch (Exception e) {
            e.printStackTrace();

            enableClickForCurrentFragment();
        }
    }

//--------------------------------------------------------------------------------------------------------------------------------------
//  Low Memory
//--------------------------------------------------------------------------------------------------------------------------------------
    /**
     * private method to show low memory message dialog in UI thread
     */
    private void showLowMemoryWarningIfNeed()
    {
        try
        {
            StringBuilder sb = new StringBuilder();

            // Low RAM and low internal storage each add a message and send an analytics event
            // named with the locale symbol.
            if (GCFilesWriter.isLowRAM(this))
            {
                sb.append(getString(R.string.IDS_MSG_LOW_RAM));

                final String track_memory_alert = "memory_alert_" + GCApplication.getInstance().getCurrentLocaleSymbol();

                GCAnalyticsManager.with(this).trackEventByFirebase(
                        GCApplication.getInstance().deviceId,
                        track_memory_alert,
                        new String[] {
                                track_memory_alert
                        },
                        new String[] {
                                ""
                        },
                        true
                );
            }

            if (GCFilesWriter.isLowInternalMemory())
            {
                // Both messages are joined with "<br>" when both apply.
                if (sb.length() != 0)
                    sb.append("<br>");

                sb.append(getString(R.string.IDS_MSG_LOW_INTERNAL_MEMORY));

                final String track_disk_alert = "disk_alert_" + GCApplication.getInstance().getCurrentLocaleSymbol();


                GCAnalyticsManager.with(this).trackEventByFirebase(
                        GCApplication.getInstance().deviceId,
                        track_disk_alert,
                        new String[] {
                                track_disk_alert
                        },
                        new String[] {
                                ""
                        },
                        true
                );
            }

            String msg = sb.toString();

            // A dialog without title, which the user can't cancel, appears only when at least one
            // condition applied.
            if (!TextUtils.isEmpty(msg))
            {
                DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(null, msg,
                        getString(R.string.IDS_DIALOG_BTN_YES));

                dialog.setCancelable(false);

                dialog.showDialog(getSupportFragmentManager(), "showLowMemoryIfNeed", null);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
//--------------------------------------------------------------------------------------------------------------------------------------
//  Handle when play sounds
//--------------------------------------------------------------------------------------------------------------------------------------

    private void dissmissIndicatorAndDownloadingData()
    {
        // Closes both kinds of loading UI.
        dismissIndicator();
        dismissDownloadingData();
    }

    /**
     * Without a thread mode this runs on the thread that posted the event. It only closes loading
     * UI when the current screen reports itself visible.
     */
    @Subscribe
    public void onSubscribeFinishPrepareCallingAnim(EventFinishPrepareCallingAnim event)
    {
        if (!isVisibleSceneForCurrentFragment())
            return ;

        Log.i(TAG, "onSubscribeFinishPrepareCallingAnim");

        dissmissIndicatorAndDownloadingData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePrepareCallingAnimErrorWriteFile(EventShowLoadAnimErrorWriteFileDialog event) {
        // Each load error subscriber does nothing while the current screen is not visible;
        // otherwise it enables clicks, closes loading UI and shows its own dialog.
        if (!isVisibleSceneForCurrentFragment())
            return ;

        Log.i(TAG, "onSubscribePrepareCallingAnimErrorWriteFile");
        enableClickForCurrentFragment();

        dissmissIndicatorAndDownloadingData();

        try {
            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM),
                    getResources().getString(R.string.IDS_ERR_WRITE_FILE),
                    getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dialog.setCancelable(false);
            dialog.showDialog(getSupportFragmentManager(), "errWrite", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePrepareCallingAnimErrorNetwork(EventShowLoadAnimNetworkErrorDialog event)
    {
        if (!isVisibleSceneForCurrentFragment())
            return ;

        Log.i(TAG, "onSubscribePrepareCallingAnimErrorNetwork");
        enableClickForCurrentFragment();

        dissmissIndicatorAndDownloadingData();

        try {
            DialogNoticeConfirm dialogNoticeConfirm = DialogNoticeConfirm.getInstance(
                    getResources().getString(R.string.IDS_TITLE_CONFIRM),
                    getResources().getString(R.string.IDS_ERR_NO_AVAILABLE_NETWORK),
                    getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dialogNoticeConfirm.setCancelable(false);
            dialogNoticeConfirm.showDialog(getSupportFragmentManager(), "errNetwork", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePrepareCallingAnimError(EventShowLoadAnimErrorDialog event)
    {
        if (!isVisibleSceneForCurrentFragment())
            return ;

        Log.i(TAG, "onSubscribePrepareCallingAnimError");
        enableClickForCurrentFragment();

        dissmissIndicatorAndDownloadingData();

        try {
            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM),
                    getResources().getString(R.string.IDS_ERR_PREPARE_ANIM_ITEM),
                    getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dialog.setCancelable(false);
            dialog.showDialog(getSupportFragmentManager(), "errPrepareContent", () -> enableClickForCurrentFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePrepareCallingAnimNotPerfectData(final EventShowNotPrefectCallingAnimDataDialog event) {
        // A null message ends after the loading UI is closed; otherwise the user sees the message
        // first.
        if (!isVisibleSceneForCurrentFragment())
            return ;

        Log.i(TAG, "onSubscribePrepareCallingAnimNotPerfectData");

        dissmissIndicatorAndDownloadingData();

        try {
            String msg = event.getMessage();
            if (msg == null) {
                return;
            }
            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM),
                    msg,
                    getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dialog.setCancelable(false);
            dialog.showDialog(getSupportFragmentManager(), "NotPrefectCallingAnimDataDialog", ()
                    -> {
                // After OK, playback continues: with a dummy time as a timer event, otherwise as a
                // direct play event with passCalling false.
                if (event.getDummyTime() != null) {
                    EventBus.getDefault().post(new EventPlayCallingAnimWithTimer(event.getListData(), event.getDummyTime()));
                } else {
                    EventBus.getDefault().post(new EventPlayCallingAnim(event.getListData(), false));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDebugDialog() {
    }
}
