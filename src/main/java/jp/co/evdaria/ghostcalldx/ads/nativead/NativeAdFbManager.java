/*
 * Keeps one Audience Network native ad and one native banner ad loaded in the background, and
 * binds them into a caller's NativeAdLayout on request. init builds two reload callbacks and one
 * MyLoader that both formats share, then starts both loads. Each load's listener records an error
 * code and a loaded flag, then asks the MyLoader to run that load again after a fixed delay, so
 * loads repeat after success as well as after failure. The isAvailable methods read those fields,
 * the show methods bind views and report the stored error code, and release stops the cycle and
 * drops the singleton.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.ads.OnAdClickListener;
import jp.co.evdaria.ghostcalldx.ads.OnDisplayAdListener;
import jp.co.evdaria.ghostcalldx.eventbus.EventPickupLoaded;
import jp.co.evdaria.ghostcalldx.loader.MyLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

public class NativeAdFbManager {
	/**
	 * Single shared instance; release sets it to null, so the next getInstance builds a fresh
	 * manager that needs init again.
	 */
	private static NativeAdFbManager _instance;
	private final String TAG = "NativeAdFbManager";

	// Native Ad Manager
	private NativeAd mNativeAd;
	/**
	 * Scheduler shared by both reload cycles. It is null before init and after release, and that
	 * null is what makes reloadAd and reloadNativeBanner do nothing.
	 */
	private MyLoader mHandlerReloadAd;
	private Function0<Unit> mRunnableReloadAd;
	/**
	 * One click listener serves both the native ad and the banner.
	 */
	private OnAdClickListener onNativeAdClickListener;
	/**
	 * Is -1 until the first load reports back, 0 after a successful load, and otherwise the last
	 * SDK error code; showAdPickup passes it to OnDisplayAdListener.
	 */
	private int adErrCode = -1;
	private Boolean isLoadedNativeAd = false;

	// NativeBanner Ad Manager
	private NativeBannerAd nativeBannerAd;
	private Function0<Unit> mRunnableReloadNativeBanner;
	private Boolean isLoadedNativeAdBanner = false;
	/**
	 * Banner counterpart of adErrCode, reported by showNativeBanner.
	 */
	private int adErrCodeBanner = -1;

	private NativeAdFbManager() {

	}

	public static NativeAdFbManager getInstance() {
		if (_instance == null) {
			_instance = new NativeAdFbManager();
		}
		return _instance;
	}

	/**
	 * Both loads start right away. Any throwable is printed and swallowed, leaving the later steps
	 * undone.
	 */
	public void init() {
		try {
			// The lambdas return null to satisfy Kotlin's Function0<Unit> for MyLoader.
			mRunnableReloadAd = () -> {
				loadAd();
				return null;
			};
			mRunnableReloadNativeBanner = () -> {
				loadNativeBanner();
				return null;
			};

			mHandlerReloadAd = new MyLoader();
			loadAd();
			loadNativeBanner();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call replaces mNativeAd with a new NativeAd and repeats SDK setup. It clears the loaded
	 * flag first, so isAvailableFacebookAd reports false while the reload is in flight.
	 */
	private void loadAd() {
		try {
			isLoadedNativeAd = false;
			Context appContext = GCApplication.getInstance().getApplicationContext();
			AudienceNetworkAds.initialize(appContext);
			AudienceNetworkAds.isInAdsProcess(appContext);
			AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
			AdSettings.addTestDevices(Arrays.asList("0cb037ef-11f2-4ec1-b42c-33fd62126f8f","7bca323e-7f43-48cb-aa79-ef67a945be84"));
			// The placement id comes from a string resource.
			mNativeAd = new NativeAd(appContext, appContext.getString(R.string.ads_placementId_fb));

			NativeAdListener nativeAdListener = new NativeAdListener() {

				@Override
				public void onMediaDownloaded(Ad ad) {
					Log.i(TAG, "onMediaDownloaded >>> PlacementId : "  + ad.getPlacementId());
					// isAdLoaded is read again when media finish. If the ad is loaded, the pickup
					// event is posted again, so subscribers can get EventPickupLoaded(2) twice for
					// one load.
					isLoadedNativeAd = mNativeAd != null && mNativeAd.isAdLoaded();
					if (isLoadedNativeAd) {
						EventBus.getDefault().post(new EventPickupLoaded(2));
					}
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					adErrCode = adError.getErrorCode();
					isLoadedNativeAd = false;
					Log.e(TAG, "LoadAdFb (PlacementId : " + ad.getPlacementId() + ") >>> ErrCode : " + adError.getErrorCode() + ", ErrMsg : " + adError.getErrorMessage());
					// A failed load waits the fixed delay before retrying, rather than retrying at
					// once.
					reloadAd();
				}

				@Override
				public void onAdLoaded(Ad ad) {
					Log.i(TAG, "onAdLoaded >>> PlacementId : "  + ad.getPlacementId());
					adErrCode = 0;
					isLoadedNativeAd = (mNativeAd != null && mNativeAd.isAdLoaded());
					if (mNativeAd != null) {
						// The result of this media request arrives in onMediaDownloaded above.
						mNativeAd.downloadMedia();
					}
					// A reload is scheduled after success too, so the loaded ad is replaced once
					// the delay passes.
					reloadAd();
					if (isLoadedNativeAd) {
						// This manager posts the value 2; NativeAdGgManager posts 1.
						EventBus.getDefault().post(new EventPickupLoaded(2));
					}
				}

				@Override
				public void onAdClicked(Ad ad) {
					Log.i(TAG, "onAdClicked >>> PlacementId : "  + ad.getPlacementId());
					if (onNativeAdClickListener != null) {
						onNativeAdClickListener.clicked();
					}
				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
			};
			mNativeAd.setAdListener(nativeAdListener);
			mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing after release because the handler is null, so callbacks that arrive late cannot
	 * restart the cycle.
	 */
	private void reloadAd() {
		if (mHandlerReloadAd != null) mHandlerReloadAd.startDelay(1800000L, mRunnableReloadAd);
	}

	/**
	 * Same cycle as loadAd, but for a NativeBannerAd. The listener goes in through a load config
	 * rather than setAdListener, and no pickup event is posted.
	 */
	private void loadNativeBanner() {
		try {
			isLoadedNativeAdBanner = false;
			Context appContext = GCApplication.getInstance().getApplicationContext();
			AudienceNetworkAds.initialize(appContext);
			AudienceNetworkAds.isInAdsProcess(appContext);
			AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
			AdSettings.addTestDevices(Arrays.asList("0cb037ef-11f2-4ec1-b42c-33fd62126f8f","7bca323e-7f43-48cb-aa79-ef67a945be84"));
			nativeBannerAd = new NativeBannerAd(appContext, "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");
			NativeAdListener nativeAdListener = new NativeAdListener() {

				@Override
				public void onMediaDownloaded(Ad ad) {
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					adErrCodeBanner = adError.getErrorCode();
					isLoadedNativeAdBanner = false;
					Log.e(TAG, "LoadAdFb (PlacementId : " + ad.getPlacementId() + ") >>> ErrCode : " + adError.getErrorCode() + ", ErrMsg : " + adError.getErrorMessage());
					reloadNativeBanner();
				}

				@Override
				public void onAdLoaded(Ad ad) {
					Log.i(TAG, "onAdLoaded >>> PlacementId : "  + ad.getPlacementId());
					adErrCodeBanner = 0;
					isLoadedNativeAdBanner = (nativeBannerAd != null && nativeBannerAd.isAdLoaded());
					// As with the native ad, a reload is scheduled on both success and failure.
					reloadNativeBanner();
				}

				@Override
				public void onAdClicked(Ad ad) {
					Log.i(TAG, "onAdClicked >>> PlacementId : "  + ad.getPlacementId());
					if (onNativeAdClickListener != null) {
						onNativeAdClickListener.clicked();
					}
				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
			};

			NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeBannerAd.buildLoadAdConfig()
					.withAdListener(nativeAdListener)
					.build();
			nativeBannerAd.loadAd(loadAdConfig);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void reloadNativeBanner() {
		if (mHandlerReloadAd != null) mHandlerReloadAd.startDelay(1800000L, mRunnableReloadNativeBanner);
	}

	/**
	 * The scheduler is cancelled and nulled before the ads are dropped, so no pending reload can
	 * recreate them. Views are unregistered only when the ad is loaded. Error codes and the click
	 * listener stay on this object, but clearing _instance makes getInstance return a new one.
	 */
	public void release() {
		try {
			if (mHandlerReloadAd != null) mHandlerReloadAd.cancel();
			mHandlerReloadAd = null;
			mRunnableReloadAd = null;
			mRunnableReloadNativeBanner = null;
			if (mNativeAd != null && mNativeAd.isAdLoaded()) {
				mNativeAd.unregisterView();
			}
			mNativeAd = null;

			if (nativeBannerAd != null && nativeBannerAd.isAdLoaded()) {
				nativeBannerAd.unregisterView();

			}
			nativeBannerAd = null;
			_instance = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the last callback was a success (code 0 and flag set) and the SDK still
	 * reports the ad loaded. Before any load the code is -1, so the result is false.
	 */
	public boolean isAvailableFacebookAd() {
		if (adErrCode == 0 && isLoadedNativeAd) {
			if (mNativeAd != null && mNativeAd.isAdLoaded()) {
				return true;
			}
		}
		return false;
	}

	public boolean isAvailableNativeBanner() {
		if (adErrCodeBanner == 0 && isLoadedNativeAdBanner) {
			if (nativeBannerAd != null && nativeBannerAd.isAdLoaded()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * nativeAdLayout must hold ad_choices_container as a RelativeLayout, plus the title, social
	 * context, icon and call-to-action views. A missing or differently typed view throws, which is
	 * caught and skips the rest of the binding.
	 */
	public void showNativeBanner(Context context, NativeAdLayout nativeAdLayout, OnDisplayAdListener onDisplayAdListener) {
		try {
			if (nativeBannerAd != null && nativeBannerAd.isAdLoaded()) {
				// Any earlier binding is removed before the ad is registered on this layout.
				nativeBannerAd.unregisterView();

				// Add the AdOptionsView
				RelativeLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
				AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
				// Clearing the container first keeps repeated calls from stacking options views.
				adChoicesContainer.removeAllViews();
				adChoicesContainer.addView(adOptionsView, 0);

				// Set the Text.
				TextView nativeAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
				TextView nativeAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
				AdIconView nativeAdIcon = nativeAdLayout.findViewById(R.id.native_icon_view);
				Button nativeAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
				nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
				nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
				nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);
				// Only the title and the button take clicks; the icon view is handed over
				// separately as the ad's icon.
				nativeBannerAd.registerViewForInteraction(nativeAdLayout, nativeAdIcon, clickableViews);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Runs even when nothing was bound. It reports -1 before any load, or the last error code,
		// so the caller can react to a missing ad.
		if (onDisplayAdListener != null) {
			onDisplayAdListener.onDisplayAd(adErrCodeBanner);
		}
	}

	/**
	 * Here ad_choices_container is cast to a LinearLayout, unlike the banner layout, so the two
	 * methods need different layouts.
	 */
	public void showAdPickup(Context context, NativeAdLayout nativeAdLayout, OnDisplayAdListener onDisplayAdListener) {
		try {
			if (mNativeAd != null && mNativeAd.isAdLoaded()) {
				Log.d(TAG, "showAdPickup >>> 1");
				mNativeAd.unregisterView();
				// This block has its own try, so a failure building the options view still lets
				// the text, button and click registration go ahead.
				try {
					LinearLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
					adChoicesContainer.removeAllViews();
					AdOptionsView adOptionsView = new AdOptionsView(context, mNativeAd, nativeAdLayout);
					adOptionsView.setIconColor(context.getResources().getColor(R.color.colorAdChoiceFb));
					adChoicesContainer.addView(adOptionsView, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Set the Text.
				TextView iNativeAdTitle = nativeAdLayout.findViewById(R.id.iNativeAdTitle);
				MediaView iNativeAdMediaView = nativeAdLayout.findViewById(R.id.iNativeAdMediaView);
				Button nativeAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

				iNativeAdTitle.setText(mNativeAd.getAdvertiserName());
				nativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
				nativeAdCallToAction.setVisibility(mNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

				// Register the title, media view and CTA button to listen for clicks.
				try {
					List<View> clickableViews = new ArrayList<>();
					clickableViews.add(iNativeAdTitle);
					clickableViews.add(iNativeAdMediaView);
					clickableViews.add(nativeAdCallToAction);
					// The MediaView is passed as the media argument, and the title, media and
					// button all take clicks.
					mNativeAd.registerViewForInteraction(nativeAdLayout, iNativeAdMediaView, clickableViews);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				Log.d(TAG, "showAdPickup >>> 2");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
		// As with the banner, this runs whether or not binding happened, and reports adErrCode.
		if (onDisplayAdListener != null) {
			onDisplayAdListener.onDisplayAd(adErrCode);
		}
	}

	public void setOnNativeAdClickListener(OnAdClickListener listener) {
		this.onNativeAdClickListener = listener;
	}
}
