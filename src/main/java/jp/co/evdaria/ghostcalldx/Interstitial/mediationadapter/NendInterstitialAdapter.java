/*
 * Bridges nend interstitials to the Google Mobile Ads custom-event interface. A request finds an
 * Activity (the given one or the application's main Activity), keeps it weakly with the listener
 * and reports success at once. The nend SDK is called only in showInterstitial. The result of
 * showAd and later click events are mapped to open, click and close callbacks. Every callback
 * reads the listener through getInterstitialListener, so after onDestroy clears it they are
 * skipped.
 */
package jp.co.evdaria.ghostcalldx.Interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.lang.ref.WeakReference;

import jp.co.evdaria.ghostcalldx.GCApplication;

import net.nend.android.NendAdInterstitial;

public class NendInterstitialAdapter implements
        CustomEventInterstitial {

    private CustomEventInterstitialListener mListener;
    private WeakReference<Activity> mActivityReference;

    @Override
    public void onDestroy() {
        mListener = null;
        mActivityReference = null;
    }

    @Override
    public void onPause() {
        Log.d("ImobileInterstitialAdapter", "onPause mediation adapter");
    }

    @Override
    public void onResume() {
        Log.d("ImobileInterstitialAdapter", "onResume mediation adapter");
    }

    @Override
    public void requestInterstitialAd(
            Context context,
            CustomEventInterstitialListener listener,
            String serverParameter,
            MediationAdRequest mediationAdRequest,
            Bundle customEventExtras) {
        // A missing context or listener ends the request with no callback.
        if (context == null || listener == null) {
            return;
        }

        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // The cast requires the application object to be a GCApplication.
            GCApplication application = (GCApplication) context.getApplicationContext();
            activity = application.getMainActivity();
        }

        // Without an Activity nothing is stored and the listener is never told whether loading
        // succeeded.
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
            CustomEventInterstitialListener listener =
                    getInterstitialListener();
            if (listener != null) {
                // Reached when the weakly held Activity was collected between request and show.
                listener.onAdFailedToLoad(3);
            }
        } else {

            NendAdInterstitial.NendAdInterstitialShowResult result = NendAdInterstitial.showAd(activity, new NendAdInterstitial.OnClickListener() {
                @Override
                public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {

                    CustomEventInterstitialListener listener =
                            getInterstitialListener();
                    // DOWNLOAD is forwarded as a click and CLOSE as a close; any other click type
                    // is ignored.
                    switch (clickType){
                        case DOWNLOAD:
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                            break;
                        case CLOSE:
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            CustomEventInterstitialListener listener =
                    getInterstitialListener();
            // A successful show reports the ad as opened; any other result goes straight to
            // onAdClosed, with no onAdOpened before it.
            if ( result == NendAdInterstitial.NendAdInterstitialShowResult.AD_SHOW_SUCCESS) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            } else {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }


        }
    }
    /**
     * Returns the current field value, which is null after onDestroy, so callers must check it.
     */
    private CustomEventInterstitialListener getInterstitialListener() {
        return mListener;
    }
}
