/*
 * Wraps a Facebook Audience Network native ad and relays its lifecycle to a Google mediation
 * banner listener. showNativeAd picks or reuses a NativeAd through setupNativeAdInfo and requests
 * one load. The onAdLoaded callback then fills a fixed-size banner container through setupAdView
 * and hands that container to the listener. The listener is read only when callbacks fire, so
 * setDFPBannerListener must be called before those callbacks arrive for mediation to see them.
 * destroyAd releases the current ad, and the next setup call builds a fresh one.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.Interstitial.ResizeUtils;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.ads.setting.GCAdsSetting;

public class GCFBNativeAd {

    private String TAG = "GCFBNativeAd";

    private Context mContext;
    private NativeAd mNativeAd;
    /**
     * May be null; every callback checks it before forwarding.
     */
    private CustomEventBannerListener mDFPBannerListener;
    /**
     * Inflated once and reused across loads, so later ads rebind into the same views.
     */
    private RelativeLayout adView;
    private LinearLayout nativeAdContainer;

    /**
     * Starts empty so the constructor's empty-id call selects the default unit id.
     */
    private String placementId = "";
    /**
     * True once a load has been requested, not when it has finished. It blocks duplicate loadAd
     * calls and is cleared on error, on destroy and when a new NativeAd is built.
     */
    private boolean isLoadedAd = false;

    public GCFBNativeAd(Context context) {
        this.mContext = context;
        setupNativeAdInfo("");
    }

    /**
     * An empty nativeId keeps the current placement if one exists, otherwise uses the default unit
     * id; a new NativeAd is built only when the placement changes or none exists, so repeated calls with
     * the same id reuse the loaded ad.
     */
    private void setupNativeAdInfo(String nativeId) {
        boolean loadNewAd = true;
        if(TextUtils.isEmpty(nativeId)) {
            if(TextUtils.isEmpty(this.placementId)) {
                this.placementId = GCAdsSetting.Companion.bannerNativeDFPFANUnitId();
            }else {
                loadNewAd = false;
            }
        }else if(!this.placementId.equals(nativeId)) {
            this.placementId = nativeId;
        }else {
            loadNewAd = false;
        }
        // The null check also rebuilds after destroyAd when the placement is unchanged. For
        // example, with placement "A", calling with "A" rebuilds only if mNativeAd was destroyed.
        if(loadNewAd || mNativeAd == null) {
            isLoadedAd = false;
            // Releases the previous ad before it is replaced, so its views are unregistered.
            destroyAd();
            // Create a native ad request for the current placement ID
            mNativeAd = new NativeAd(mContext, this.placementId);

            mNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.i(TAG, "setupNativeAdInfo >>> onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    try {
                        // Clearing the flag lets the next showNativeAd call request a load again.
                        isLoadedAd = false;
                        if (mDFPBannerListener != null) {
                            Log.i(TAG, "onError >>> TrackingDFP");
                            mDFPBannerListener.onAdFailedToLoad(adError.getErrorCode());
                        }

                        Log.i(TAG, "onError >>> PlacementId : " + (ad != null ? ad.getPlacementId() : "None")
                                + ", Reason : " + (adError != null ? adError.getErrorMessage() : "Unknown"));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.i(TAG, "onAdLoaded >>> PlacementId : " + (ad != null ? ad.getPlacementId() : "None"));
                    // Setup a AdView view with the data
                    setupAdView();
                    try {
                        if (mDFPBannerListener != null) {
                            Log.i(TAG, "onAdLoaded >>> TrackingDFP");
                            mDFPBannerListener.onAdLoaded(getNativeAdContainer());
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.i(TAG, "onAdClicked");
                    try {
                        if (mDFPBannerListener != null) {
                            Log.i(TAG, "onAdClicked >>> TrackingDFP");
                            // Each click is reported to mediation both as a click and as leaving
                            // the app.
                            mDFPBannerListener.onAdClicked();
                            mDFPBannerListener.onAdLeftApplication();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.i(TAG, "onLoggingImpression");
                    try {
                        if (mDFPBannerListener != null) {
                            Log.i(TAG, "onLoggingImpression >>> TrackingDFP");
                            // Impressions re-send onAdLoaded with the same container rather than a
                            // separate impression call.
                            mDFPBannerListener.onAdLoaded(getNativeAdContainer());
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A repeated call with the same id skips the request while a load is pending or done.
     * Exceptions are printed and swallowed, so a failure shows up only through the listener or the
     * log.
     */
    public void showNativeAd(String nativeId) {
        try {
            setupNativeAdInfo(nativeId);
            // Set before the asynchronous request so a call during loading does not start a second
            // request.
            if (!isLoadedAd) {
                isLoadedAd = true;
                mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each successful load. The container and inflated layout are created once, and only
     * the text, options view and registration are refreshed.
     */
    private void setupAdView() {
        if (mNativeAd == null) {
            return;
        }

        try {
            // Unregister last ad
            mNativeAd.unregisterView();

            if (nativeAdContainer == null) {
                nativeAdContainer = new LinearLayout(mContext);
                nativeAdContainer.setGravity(Gravity.CENTER);
                // Sizes are dp values, 720x90 on tablets and 320x50 otherwise, converted to pixels
                // through DisplayUtils.
                nativeAdContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        DisplayUtils.getPixels(mContext.getResources(), ResizeUtils.isTabletForAd(mContext) ? 720 : 320), //Banner width: 720 on tablets, 320 otherwise
                        DisplayUtils.getPixels(mContext.getResources(), ResizeUtils.isTabletForAd(mContext) ? 90 : 50) //Banner height: 90 on tablets, 50 otherwise
                ));
            }

            if (adView == null) {
                adView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.fb_native_ad_layout, nativeAdContainer, false);
            }

            // Add the fb ad view into our item layout
            if (adView != null && adView.getParent() == null) {
                nativeAdContainer.addView(adView);
            }

            if (adView == null) {
                return;
            }

            // Create native UI using the ad metadata
            NativeAdLayout nativeAdLayout = (NativeAdLayout) adView.findViewById(R.id.native_ad_container);

            ImageView nativeIvIcon = (ImageView) adView.findViewById(R.id.nativeAd_ivIcon);
            TextView nativeTvTitle = (TextView) adView.findViewById(R.id.nativeAd_tvTitle);
            nativeTvTitle.setSelected(true); //Necessary for scrolling
            MediaView nativeMVMedia = (MediaView) adView.findViewById(R.id.iNativeAdMediaView);
            TextView nativeTvDescription = (TextView) adView.findViewById(R.id.nativeAd_tvDescription);
            nativeTvDescription.setSelected(true); //Necessary for scrolling
            TextView nativeTvAction = (TextView) adView.findViewById(R.id.nativeAd_tvAction);
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);

            //Init UI
            nativeTvTitle.setText(mNativeAd.getAdvertiserName());
            nativeTvDescription.setText(mNativeAd.getAdBodyText());
            nativeTvAction.setText(mNativeAd.getAdCallToAction());

            // The options view needs the NativeAdLayout from the inflated layout and is inserted
            // at the first position of its container.
            AdOptionsView adOptionsView = new AdOptionsView(mContext, mNativeAd, nativeAdLayout);
            adChoicesContainer.addView(adOptionsView, 0);

            // Add views click events
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeTvTitle);
            clickableViews.add(nativeTvDescription);
            clickableViews.add(nativeIvIcon);
            clickableViews.add(nativeTvAction);

            // Registers the whole container for impression tracking. Only the title, description,
            // icon and action views trigger clicks, and the media view renders the ad media.
            mNativeAd.registerViewForInteraction(nativeAdContainer, nativeMVMedia, clickableViews);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout getNativeAdContainer() {
        return nativeAdContainer;
    }

    public void setDFPBannerListener(CustomEventBannerListener dfpBannerListener) {
        this.mDFPBannerListener = dfpBannerListener;
    }

    /**
     * Only the NativeAd is released; the container and inflated views stay for reuse. Setting
     * mNativeAd to null makes the next setupNativeAdInfo build a new one.
     */
    public void destroyAd() {
        try {
            if (mNativeAd != null) {
                isLoadedAd = false;
                mNativeAd.unregisterView();
                mNativeAd.destroy();
                mNativeAd = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
