/*
 * Loads a Google Mobile Ads unified native ad into a view inflated once at init, so each load
 * reuses the same view object. init inflates the layout, wires the headline, body and media views
 * into the UnifiedNativeAdView, builds a reload callback and a MyLoader, then starts a load. A
 * successful load fills the texts, hands the ad to the view, marks it loaded and posts
 * EventPickupLoaded(1). A failure records the code and schedules another load after a delay.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.ads.OnAdClickListener;
import jp.co.evdaria.ghostcalldx.eventbus.EventPickupLoaded;
import jp.co.evdaria.ghostcalldx.loader.MyLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

public class NativeAdGgManager {
	private static NativeAdGgManager _instance;
	private final String TAG = "NativeAdFbManager";
	/**
	 * Set only by the first getInstance; contexts passed on later calls are ignored until release
	 * clears the instance. It is used for inflation and for the AdLoader.
	 */
	private Context appContext;

	// Native Ad Manager
	private MyLoader mHandlerReloadAd;
	private Function0<Unit> mRunnableReloadAd;
	private int adErrCode = 0;
	/**
	 * adErrCode is 0 before the first load, so this flag is what keeps getNativeAdView returning
	 * null until an ad arrives.
	 */
	private boolean isLoadedNativeAd = false;
	private OnAdClickListener onNativeAdClickListener;

	// Views
	private View nativeAdView;
	private UnifiedNativeAdView uNativeAdView;
	private MediaView mediaView;
	private TextView tvNativeAdTitle;
	private TextView tvNativeAdShortDesc;

	private NativeAdGgManager(Context context) {
		appContext = context;
	}

	public static NativeAdGgManager getInstance(Context appContext) {
		if (_instance == null) {
			_instance = new NativeAdGgManager(appContext);
		}
		return _instance;
	}

	public void init() {
		try {
			initViewNativeAd();
			mRunnableReloadAd = () -> {
				loadAd();
				return null;
			};

			mHandlerReloadAd = new MyLoader();
			loadAd();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null parent with attachToRoot false leaves the view detached, so a caller can add it
	 * anywhere. If appContext is null nothing is inflated, and the later setText calls throw
	 * inside the load callback, where they are caught.
	 */
	private void initViewNativeAd() {
		try {
			if (appContext != null) {
				LayoutInflater inflater = LayoutInflater.from(appContext);
				nativeAdView = inflater.inflate(R.layout.item_native_gg_in_pickup, null, false);
				uNativeAdView = nativeAdView.findViewById(R.id.native_ad_container);
				mediaView = nativeAdView.findViewById(R.id.iNativeAdMediaView);
				tvNativeAdTitle = nativeAdView.findViewById(R.id.iNativeAdTitle);
				tvNativeAdShortDesc = nativeAdView.findViewById(R.id.iNativeAdShortDesc);
				uNativeAdView.setMediaView(mediaView);
				uNativeAdView.setHeadlineView(tvNativeAdTitle);
				uNativeAdView.setBodyView(tvNativeAdShortDesc);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void loadAd() {
		try {
			// Cleared at the start of each load, so getNativeAdView returns null until this load
			// succeeds.
			isLoadedNativeAd = false;

			AdLoader adLoader = new AdLoader.Builder(appContext, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
					.forUnifiedNativeAd(unifiedNativeAd -> {
						try {
							tvNativeAdTitle.setText(unifiedNativeAd.getHeadline());
							// The short-description view shows the call-to-action text. It is
							// hidden with GONE when TextUtils.isEmpty finds that text null or
							// empty.
							tvNativeAdShortDesc.setText(unifiedNativeAd.getCallToAction());
							if (TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
								tvNativeAdShortDesc.setVisibility(View.GONE);
							} else {
								tvNativeAdShortDesc.setVisibility(View.VISIBLE);
							}

							// The texts are set before setNativeAd registers the ad on the view.
							// The flags and the event follow only if binding did not throw.
							uNativeAdView.setNativeAd(unifiedNativeAd);
							adErrCode = 0;
							isLoadedNativeAd = true;
							EventBus.getDefault().post(new EventPickupLoaded(1));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					})
					.withAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							isLoadedNativeAd = false;
							adErrCode = errorCode;
							// Reloads are scheduled only on failure here; a successful ad stays
							// until init runs again.
							reloadAd();
						}

						@Override
						public void onAdClicked() {
							super.onAdClicked();
							if (onNativeAdClickListener != null) {
								onNativeAdClickListener.clicked();
							}
							Log.d(TAG, "GGNativeAd >>> Clicked");
						}
					})
					.withNativeAdOptions(new NativeAdOptions.Builder()
							.build())
					.build();
			adLoader.loadAd(new AdRequest.Builder()
					.addTestDevice("B6A630D5C9E042E55A249ACEF2E854A9")
					.addTestDevice("CC80D1CA361BD0CE275246B12D43911B")
					.build());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void reloadAd() {
		if (mHandlerReloadAd != null) mHandlerReloadAd.startDelay(1800000L, mRunnableReloadAd);
	}

	/**
	 * Pending reloads are cancelled before the fields are nulled, so none runs afterwards.
	 * Clearing the loaded flag makes getNativeAdView return null from then on.
	 */
	public void release() {
		try {
			if (mHandlerReloadAd != null) mHandlerReloadAd.cancel();
			mHandlerReloadAd = null;
			mRunnableReloadAd = null;
			if (uNativeAdView != null) {
				uNativeAdView = null;
				isLoadedNativeAd = false;
			}
			nativeAdView = null;
			_instance = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * adErrCode starts at 0 and is set by a failure, so an error keeps this false until a later
	 * load succeeds.
	 */
	public boolean isAvailableAd() {
		return adErrCode == 0;
	}

	/**
	 * Returns null before the first successful load, after any failure, and after release.
	 */
	public View getNativeAdView() {
		if (isLoadedNativeAd && isAvailableAd()) {
			return nativeAdView;
		}
		return null;
	}

	public void setOnNativeAdClickListener(OnAdClickListener listener) {
		this.onNativeAdClickListener = listener;
	}
}
