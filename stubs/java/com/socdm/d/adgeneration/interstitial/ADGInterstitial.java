// Stand-in for com.socdm.d.adgeneration.interstitial.ADGInterstitial (Ad Generation SDK): reaches no ad server, so preload() reports NEED_CONNECTION on the main Looper and show() has nothing to show.
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.socdm.d.adgeneration.ADGConsts;

public class ADGInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reportNoConnection = () -> {
        if (this.adListener != null) {
            this.adListener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NEED_CONNECTION);
        }
    };
    private ADGInterstitialListener adListener;
    private String locationId;
    private boolean enableTestMode;

    public ADGInterstitial(Context context) {
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setEnableTestMode(boolean enableTestMode) {
        this.enableTestMode = enableTestMode;
    }

    public void setAdListener(ADGInterstitialListener adListener) {
        this.adListener = adListener;
    }

    public void preload() {
        mainHandler.removeCallbacks(reportNoConnection);
        mainHandler.post(reportNoConnection);
    }

    /** Never ready: no ad is ever received. */
    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void dismiss() {
        mainHandler.removeCallbacks(reportNoConnection);
    }
}
