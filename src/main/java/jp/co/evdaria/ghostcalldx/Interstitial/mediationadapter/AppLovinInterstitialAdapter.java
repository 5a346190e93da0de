/*
 * Adapts AppLovin interstitials to the Google Mobile Ads custom-event interface.
 * requestInterstitialAd finds an Activity, either the passed context or the application's main
 * Activity. It keeps that Activity weakly together with the listener and reports the ad as loaded
 * at once. The AppLovin dialog is built only in showInterstitial, which forwards the dialog's
 * display, hide and click events to the stored listener. onDestroy clears both fields, so later
 * callbacks skip the listener.
 */
package jp.co.evdaria.ghostcalldx.Interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.lang.ref.WeakReference;

import jp.co.evdaria.ghostcalldx.GCApplication;

public class AppLovinInterstitialAdapter implements
        CustomEventInterstitial {

    private CustomEventInterstitialListener mListener;
    /**
     * Weak so the adapter does not keep the Activity alive; get() may return null once it is
     * collected.
     */
    private WeakReference<Activity> mActivityReference;

    @Override
    public void onDestroy() {
        // Clearing the listener here is what the null checks in the dialog callbacks guard
        // against.
        mListener = null;
        mActivityReference = null;
    }

    @Override
    public void onPause() {
        Log.d("ImobileInterstitialAdapter", "onPause mediation adapter");
    }

    @Override
    public void onResume() {
        Log.d("ImobileInterstitialAdapter", "onPause mediation adapter");
    }

    @Override
    public void requestInterstitialAd(
            Context context,
            CustomEventInterstitialListener listener,
            String serverParameter,
            MediationAdRequest mediationAdRequest,
            Bundle customEventExtras) {
        // Without a context or listener the request is dropped silently, with no load or failure
        // callback.
        if (context == null || listener == null) {
            return;
        }
        Activity activity = null;
        if (!(context instanceof Activity)) {
            // The cast requires the application object to be a GCApplication; any other class
            // throws ClassCastException.
            GCApplication application = (GCApplication) context.getApplicationContext();
            activity = application.getMainActivity();
        } else {
            activity = (Activity) context;
        }
        // If no Activity can be found, nothing is stored and the listener gets no callback at all.
        if (activity != null) {
            mActivityReference = new WeakReference<Activity>(activity);
            mListener = listener;
            listener.onAdLoaded();
        }
    }

    @Override
    public void showInterstitial() {
        Activity activity = mActivityReference.get();
        if (activity == null) {
            // The Activity was collected after the request, so failure is reported instead of
            // showing the ad.
            mListener.onAdFailedToLoad(0);
        } else {

            AppLovinInterstitialAd.isAdReadyToDisplay(activity);
            AppLovinSdk sdk = AppLovinSdk.getInstance(activity.getApplicationContext());
            final AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(sdk, activity);
            dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    if (mListener != null) {
                        mListener.onAdOpened();
                    }
                }
                @Override
                public void adHidden(AppLovinAd ad) {
                    // Dismisses the dialog if it is still on screen before telling the mediation
                    // layer the ad closed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (mListener != null) {
                        mListener.onAdClosed();
                    }
                }
            });
            dialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    if (mListener != null) {
                        mListener.onAdClicked();
                    }
                }
            });
            dialog.show();
        }
    }
}
