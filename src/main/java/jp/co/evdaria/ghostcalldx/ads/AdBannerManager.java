package jp.co.evdaria.ghostcalldx.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.greenrobot.eventbus.EventBus;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.ads.setting.GCAdsSetting;
import jp.co.evdaria.ghostcalldx.eventbus.EventAdLoaded;

/**
 * Holds the app's one adaptive AdMob banner. A finished load posts EventAdLoaded, on which
 * AdBannerFragment takes getAdView() into its container; until a load has succeeded getAdView()
 * returns null and the fragment keeps its placeholder.
 */
public class AdBannerManager {

    private final String TAG = "AdBannerManager";

    private final Context mContext;
    private AdView mAdView = null;
    private AdSize mAdSize = null;
    private boolean isLoaded = false;

    public AdBannerManager(Context context) {
        mContext = context;
    }

    /**
     * Builds the banner on the first call; every call requests a new ad for it.
     */
    public void fetchAd() {
        if (mAdView == null) {
            // The size is fixed when the banner is built, from the orientation at that moment;
            // after a rotation it changes only through release and a new fetchAd.
            mAdSize = getAdaptiveAdSize();
            mAdView = new AdView(mContext);
            mAdView.setAdSize(mAdSize);
            mAdView.setAdUnitId(getAdUnitId());
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "onAdLoaded");
                    // Set before the post, so a subscriber that calls getAdView at once gets the
                    // view.
                    isLoaded = true;
                    EventBus.getDefault().post(new EventAdLoaded());
                }

                /**
                 * A failed load posts nothing: the fragment keeps what it shows, the placeholder
                 * or an ad loaded before.
                 */
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "onAdFailedToLoad >>> errorCode : " + errorCode);
                }
            });
        }
        // Every call sends a new request, and isLoaded keeps its value until a load succeeds.
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Null until an ad has loaded, and again after release.
     */
    public AdView getAdView() {
        return isLoaded ? mAdView : null;
    }

    /**
     * The banner's height in pixels, or -1 before the first fetchAd.
     */
    public int getHeightAdsAdaptive() {
        // release keeps mAdSize, so this still gives the height of the last built banner.
        return mAdSize != null ? mAdSize.getHeightInPixels(mContext) : -1;
    }

    public void pause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void resume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Destroys the banner; the next fetchAd builds a new one.
     */
    public void release() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        // Reset even when there is no view, so getAdView gives null until the rebuilt banner
        // loads.
        isLoaded = false;
    }

    /**
     * Called after a language change: an AdView's unit cannot change, so the banner is built
     * again with the unit of the new language.
     */
    public void refreshAd() {
        release();
        fetchAd();
    }

    /**
     * Japanese gets the banner unit; the other language (Korean) gets the foreign one.
     */
    private String getAdUnitId() {
        // Any other locale, null included, gets the foreign unit.
        if ("ja".equals(GCApplication.getInstance().getCurrentLocaleSymbol())) {
            return GCAdsSetting.Companion.bannerUnitId();
        }
        return GCAdsSetting.Companion.bannerUnitIdForeign();
    }

    /**
     * Anchored adaptive size for the full screen width in the current orientation.
     */
    private AdSize getAdaptiveAdSize() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The adaptive size takes dp, truncated; for example 1080 px at density 2.625 gives 411
        // dp.
        int adWidth = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }
}
