/*
 * Connects a Google Mobile Ads custom banner event to the app's GCFBNativeAd. Each requestBannerAd
 * stores the listener, creates a new GCFBNativeAd for the context, hands it the listener and asks
 * it to show the ad for the mediation parameter. onDestroy destroys that ad, sends onAdClosed and
 * clears the listener.
 */
package jp.co.evdaria.ghostcalldx.mediationadapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.co.evdaria.ghostcalldx.ads.nativead.GCFBNativeAd;

public class GCCustomBannerNativeAdapter implements CustomEventBanner {

	final String TAG = "GCCustomBannerNative";

	// ------------------------------------------------------------//
	// Member variables
	// ------------------------------------------------------------//
	private CustomEventBannerListener mListener = null;
	private GCFBNativeAd gcfbNativeAd;

	public GCCustomBannerNativeAdapter() {
		super();
	}

	@Override
	public void requestBannerAd(Context context,
			CustomEventBannerListener customEventBannerListener, String parameter, AdSize adSize,
			MediationAdRequest mediationAdRequest,
			Bundle bundle) {
		Log.i(TAG, "requestBannerAd >>> Start");
		Log.i(TAG, "Parameter >>> "+ parameter);
		mListener = customEventBannerListener;
		gcfbNativeAd = new GCFBNativeAd(context);
		gcfbNativeAd.setDFPBannerListener(mListener);
		gcfbNativeAd.showNativeAd(parameter);
	}

	@Override
	public void onDestroy() {
		// If destroyAd throws, onAdClosed is skipped; the trace is printed and the log line still
		// runs.
		try {
			if (gcfbNativeAd != null) {
				gcfbNativeAd.destroyAd();
			}
			if (this.mListener != null) {
				this.mListener.onAdClosed();
				// Clearing the listener means a repeated onDestroy does not send onAdClosed again.
				this.mListener = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
	}

}
