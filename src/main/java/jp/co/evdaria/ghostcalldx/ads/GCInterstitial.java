/*
 * Loads and shows full-screen interstitial ads from AdMob, ADG and DFP, and mutes the music stream
 * while one is on screen. A load call creates and requests all three ads. showAdInterstitial then
 * picks a source from the entry AdHelper currently offers, with AdMob as the fallback, and does
 * nothing while the AdMob and ADG objects are both null. Two shared instances exist, one for the
 * normal flow and one for the decline flow, each with its own ad objects, saved volume and
 * isShowingAd flag. SDK callbacks clear that flag, restore the volume and pass load and close
 * events to an optional listener.
 */
package jp.co.evdaria.ghostcalldx.ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

import jp.co.evdaria.ghostcalldx.GCApplication;

public class GCInterstitial {

    private final String TAG = "GCInterstitial";

    /** should be enabled by TRUE */
    public static final boolean USE_MUTE_MODE = true;

    /**
     * SINGLETON PATTERN
     */
    private static final GCInterstitial sharedInstance = new GCInterstitial();
    public static GCInterstitial getInstance() {
        return sharedInstance;
    }

    /**
     * Second, independent instance for the decline flow; it shares only the static sIsInitialized
     * flag with the normal instance.
     */
    private static final GCInterstitial declineSharedInstance = new GCInterstitial();
    public static GCInterstitial getDeclineInstance() {
        return declineSharedInstance;
    }

    /**
     * Variables
     */

    private static boolean sIsInitialized = false;

    private InterstitialAd mInterstitialAd;
    private PublisherInterstitialAd dfpInterstitial;
    private ADGInterstitial mAdgInterstitial;
    /**
     * Set when ADG reports a failed load and cleared when an ADG ad arrives; while it is set, show
     * skips ADG and isAvailableAdInterstitial checks AdMob instead.
     */
    private boolean isNoAdADG = false;

    //----------------------------------------------------------

    private boolean isShowingAd = false;
    private OnInterstitialAdListener mAdListener = null;
    /**
     * Holds one listener at a time; a new one replaces the old, and clear drops it.
     */
    public void setOnInterstitialAdListener(OnInterstitialAdListener listener) {
        this.mAdListener = listener;
    }

    //----------------------------------------------------------

    public GCInterstitial() {
    }

    /**
     * Starts the Mobile Ads SDK with the app ID; a failure is only logged, and this is returned
     * either way for chaining.
     */
    public GCInterstitial init(Context context) {
        try {
            /* Initialize Google Ads SDK */
            MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        } catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Only records that initialization happened, once per process for both instances; a null
     * activity leaves the flag unset, so a later call can still set it.
     */
    public static void initializeAd(final Activity context) {
        if (sIsInitialized) {
            return;
        }
        if (context == null) {
            return;
        }
        sIsInitialized = true;

    }

    /**
     * Drops the listener and the AdMob and ADG references and dismisses any ADG ad; the DFP
     * object, the saved volume and isShowingAd are not touched here.
     */
    public GCInterstitial clear() {
        this.mAdListener = null;
        this.mInterstitialAd = null;
        try {
            if (mAdgInterstitial != null) {
                mAdgInterstitial.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.mAdgInterstitial = null;
        return this;
    }

    //----------------------------------------------------------
    //  Show Ads Function • • • • • • • • • • • • • • • • • • • •
    //----------------------------------------------------------

    public void showAdInterstitial(final Context context, boolean isDecline) {
        Log.d(TAG, "showAdInterstitial >>> isDecline : " + isDecline);
        // Nothing can be shown when both the AdMob and ADG objects are null, the context is null,
        // or an ad is already on screen; the only work left is restoring a saved volume.
        if ((mInterstitialAd == null && mAdgInterstitial == null) || context == null || isShowingAd) {
            if (getStreamVol() != -1) {
                // unmuteSound acts only while isShowingAd is true, so the flag is forced on for
                // the call and then put back, which keeps an ad already on screen marked as
                // showing.
                boolean wasShowingAd = isShowingAd;
                isShowingAd = true;
                this.unmuteSound(context);
                isShowingAd = wasShowingAd;
            }
            return;
        }
        // Muting happens before a source is chosen, so the final branch that finds no loaded ad
        // has to restore the volume itself.
        if (USE_MUTE_MODE) {
            this.muteSound(context);
        }

        EntityAdNormalPlist adInfo = AdHelper.getInstance().getAdInterstitialWillShow();
        Log.d(TAG, "showAdInterstitial >>> adData : " + (adInfo != null ? adInfo.toString() : "None"));
        if (adInfo != null) {
            // The decline flag picks which key of the entry is read: declineKey for the decline
            // flow, primaryKey otherwise. Example: with primaryKey adg, declineKey dfp and
            // isDecline true, ADG is skipped and DFP is tried.
            if ((isDecline? adInfo.isADGDecline() : adInfo.isADG())) {
                // ADG is shown without an isReady check; isNoAdADG is the only guard against an
                // ADG ad whose load failed.
                if (mAdgInterstitial != null && !isNoAdADG) {
                    Log.d(TAG, "showAdInterstitial >>> ShowADG");
                    mAdgInterstitial.show();
                    isShowingAd = true;
                    return;
                }
            }
            if ((isDecline? adInfo.isDFPDecline() : adInfo.isDFP())) {
                // DFP is shown only after its load has finished; otherwise control falls through
                // to AdMob.
                if (dfpInterstitial != null && dfpInterstitial.isLoaded()) {
                    Log.d(TAG, "showAdInterstitial >>> ShowDFP ~ UnitID : " + dfpInterstitial.getAdUnitId());
                    dfpInterstitial.show();
                    isShowingAd = true;
                    return;
                }
            }
        }
        // AdMob is the fallback for every path that did not return above, including the case where
        // AdHelper offers no entry.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            Log.d(TAG, "showAdInterstitial >>> ShowAdmob");
            mInterstitialAd.show();
            isShowingAd = true;
        } else {
            // Sets the flag only so that unmuteSound restores the saved volume, then marks that no
            // ad is showing.
            isShowingAd = true;
            this.unmuteSound(context);
            isShowingAd = false;
        }
    }

    /**
     * The normal flow with ADG still usable reports ADG readiness; the decline flow, or a failed
     * ADG load, reports AdMob readiness instead. A source whose object is null counts as
     * available.
     */
    public boolean isAvailableAdInterstitial(boolean isDecline) {
        if (isDecline || isNoAdADG) {
            if (mInterstitialAd == null) {
                return true;
            } else {
                return mInterstitialAd.isLoaded();
            }
        } else {
            if (mAdgInterstitial == null) {
                return true;
            } else {
                return mAdgInterstitial.isReady();
            }
        }
    }

    //----------------------------------------------------------
    // Load Interstitial Function • • • • • • • • • • • • • • • •
    //----------------------------------------------------------
    private AdRequest createAdRequest() {
        // Builds the AdMob request with two registered test devices and Facebook mediation extras
        // that keep the AdChoices icon from expanding; returns null if building throws.
        try {
            Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder()
                    .setNativeAdChoicesIconExpandable(false)
                    .build();

            AdRequest.Builder builder = new AdRequest.Builder()
                    .addTestDevice("423FE0D45B9ECF03EDA19E29C24D1A1B")
                    .addTestDevice("12846B34B8D583E36FAE1ECBB3A4F370")
                    .addNetworkExtrasBundle(FacebookAdapter.class, extras);
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This should be load depends on 2 unitID : AdMob and ADG
     * @param context ( Activity Context )
     */
    public void loadInterstitial(final Activity context) {

        if (context == null) {
            return;
        }

        // Restores any volume still muted from an earlier show before isShowingAd is cleared,
        // because unmuteSound needs the flag to be set.
        this.unmuteSound(context);
        isShowingAd = false;
        // Each load replaces the previous ad object for that source, so any ad loaded earlier is
        // dropped.
        this.loadAdMobInterstitial(context);
        this.loadADGInterstitial(context);
        this.loadDFPInterstitial(context, false);
    }

    /**
     * Same as loadInterstitial but uses the decline AdMob unit and the decline DFP unit; ADG uses
     * the same location ID in both flows.
     */
    public void loadDeclineInterstitial(final Activity context) {

        if (context == null) {
            return;
        }

        this.unmuteSound(context);
        isShowingAd = false;
        this.loadDeclineAdMobInterstitial(context);
        this.loadADGInterstitial(context);
        this.loadDFPInterstitial(context, true);
    }

    /**
     * AdmobInerstitial
     */
    private void loadAdMobInterstitial(final Activity context) {
        if (context == null) {
            return;
        }

        // Built on the application context; the 1 passed to genAdListener only labels log lines,
        // and DFP uses 3.
        mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.setAdListener(genAdListener(context, 1));
        mInterstitialAd.loadAd(createAdRequest());
    }

    private void loadDeclineAdMobInterstitial(final Activity context) {
        if (context == null) {
            return;
        }

        mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_DECLINE_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.setAdListener(genAdListener(context, 1));
        mInterstitialAd.loadAd(createAdRequest());
    }

    /**
     * ADG Interstitial
     */
    private void loadADGInterstitial(final Activity context) {
        if (context == null) {
            return;
        }

        ADG adg = new ADG(context);
        adg.setEnableTestMode(false);
        adg.setFillerRetry(true);

        // Preloading starts fetching at once; the listener set before it records the result in
        // isNoAdADG.
        mAdgInterstitial = new ADGInterstitial(context);
        mAdgInterstitial.setLocationId("YOUR_ADG_LOCATION_ID");

        mAdgInterstitial.setEnableTestMode(false);
        mAdgInterstitial.setAdListener(generateAdADGListener(context));
        mAdgInterstitial.preload();
    }

    /**
     * DFPのユニットIDを、辞退フラグと言語で選ぶ。
     */
    private String getInterstitialUnitIdDFP(boolean isDecline) {
        // Example: isDecline false with locale symbol ja gives the plain unit; any other symbol,
        // null included, gives the OtherJP unit.
        if (isDecline) {
            return "/YOUR_DFP_NETWORK_CODE/OniDX.Android_interstitial_decline";
        } else {
            String currentLocale = GCApplication.getInstance().getCurrentLocaleSymbol();
            if ("ja".equals(currentLocale)) {
                return "/YOUR_DFP_NETWORK_CODE/OniDX.Android_interstitial";
            } else {
                return "/YOUR_DFP_NETWORK_CODE/OniDX.Android_interstitial_OtherJP";
            }
        }
    }

    private void loadDFPInterstitial(Activity context, boolean isDecline) {
        if (context == null) {
            return;
        }
        try {
            // Catches Error as well as Exception, so anything thrown while creating or loading the
            // DFP ad is logged and never reaches the load method that called it.
            dfpInterstitial = new PublisherInterstitialAd(context);
            dfpInterstitial.setAdUnitId(getInterstitialUnitIdDFP(isDecline));

            PublisherAdRequest dfpRequest = new PublisherAdRequest.Builder().build();
            dfpInterstitial.loadAd(dfpRequest);

            dfpInterstitial.setAdListener(genAdListener(context, 3));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 広告リスナ
     */
    private AdListener genAdListener(Activity context, final int typeAd) {
        // The listener keeps the application context for unmuting rather than the activity.
        final Context applicationContext = context.getApplicationContext();
        // Used by both AdMob and DFP; every callback reads and writes this instance's fields, so
        // both sources share one isShowingAd flag and one saved volume.
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdLoaded (" + typeAd + ")");
                if (mAdListener != null) {
                    mAdListener.onLoaded();
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d(TAG, "onAdFailedToLoad (" + typeAd + ") >>> ErrorCode : " + errorCode);
                if (mAdListener != null) {
                    mAdListener.onFailedToLoad();
                }
                // A failed load restores the volume only if isShowingAd is still set, as
                // unmuteSound requires.
                unmuteSound(applicationContext);
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(TAG, "onAdClosed (" + typeAd + ")");
                if (mAdListener != null) {
                    mAdListener.onClose();
                }
                // The volume is restored before isShowingAd is cleared, since unmuteSound does
                // nothing once the flag is false.
                unmuteSound(applicationContext);
                isShowingAd = false;
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app is reported to the listener as a close.
                if (mAdListener != null) {
                    mAdListener.onClose();
                }
                Log.i(TAG, "onAdLeftApplication (" + typeAd + ")");
                unmuteSound(applicationContext);
                isShowingAd = false;
            }
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A click ends the showing state and restores the volume, but the listener is not
                // told.
                unmuteSound(applicationContext);
                isShowingAd = false;
            }
        };
    }

    /**
     * 広告リスナ
     */
    private ADGInterstitialListener generateAdADGListener(Activity context) {
        if (context == null) {
            return null;
        }
        final Context applicationContext = context.getApplicationContext();
        return new ADGInterstitialListener() {
            @Override
            public void onReceiveAd() {
                isNoAdADG = false;
                if (mAdListener != null) {
                    mAdListener.onLoaded();
                }
            }
            @Override
            public void onFailedToReceiveAd(ADGConsts.ADGErrorCode error) {
                Log.d(TAG, "ADGInterstitialListener >>> Failed to receive an ad");
                // Any ADG failure marks ADG as unusable. No ad, over limit and no connection are
                // only logged; every other error starts a new preload.
                isNoAdADG = true;
                switch (error) {
                    case NO_AD:
                    case EXCEED_LIMIT:
                    case NEED_CONNECTION:
                        Log.i(TAG, "ADGInterstitialListener >>> NoAd");
                        break;
                    default:
                        if (mAdgInterstitial != null) {
                            mAdgInterstitial.preload();
                        }
                        break;
                }
                if (mAdListener != null) {
                    mAdListener.onFailedToLoad();
                }
                unmuteSound(applicationContext);
            }

            @Override
            public void onClickAd() {
                Log.d(TAG, "ADGInterstitialListener >>> ClickedAd");
                if (mAdListener != null) {
                    // An ADG click is reported to the listener as a close and ends the showing
                    // state.
                    mAdListener.onClose();
                }
                unmuteSound(applicationContext);
                isShowingAd = false;
            }

            @Override
            public void onCloseInterstitial() {
                Log.d(TAG, "ADGInterstitialListener >>> ClosedAd");
                if (mAdListener != null) {
                    mAdListener.onClose();
                }
                unmuteSound(applicationContext);
                isShowingAd = false;
            }
        };
    }

    /**
     * 広告イベントの通知
     */
    public interface OnInterstitialAdListener {
        void onLoaded();
        void onClose();
        void onFailedToLoad();
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    public void resetMuteState(Context context) {
        if (context == null) {
            return;
        }
        // Goes through unmuteSound, so the volume comes back only when a level is saved and an ad
        // is marked as showing.
        unmuteSound(context);
    }
    /**
     * Music volume saved by the last mute, or -1 when none is saved; -1 tells unmuteSound and
     * showAdInterstitial that there is nothing to restore.
     */
    private int streamVol = -1;
    public int getStreamVol() {
        return this.streamVol;
    }
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    private void muteSound(Context context) {
        try{
            //-------------------------------------------------
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Saves the current level before setting it to 0, and flag 0 shows no volume UI; this
            // must not run again before unmuteSound, or the saved level would become 0.
            streamVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            //-------------------------------------------------
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    private void unmuteSound(Context context) {
        // Both a saved level and an ad marked as showing are required; streamVol is reset only
        // after the volume call succeeds, so a failed call keeps the level for the next try.
        if (streamVol != -1 && isShowingAd) {
            try{
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVol, 0);
                streamVol = -1;
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
}
