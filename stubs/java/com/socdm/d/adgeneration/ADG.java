// Stand-in for com.socdm.d.adgeneration.ADG (Ad Generation SDK): an ad view that reaches no ad server, so start() reports NEED_CONNECTION on the main Looper.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * NEED_CONNECTION (not NO_AD) is reported because the app's ADG listeners restart the view on any
 * other code, which with no server would retry without end.
 */
public class ADG extends FrameLayout {

    public enum AdFrameSize {
        SP,
        FREE;

        private int width;
        private int height;

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reportNoConnection = () -> {
        if (this.adListener != null) {
            this.adListener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NEED_CONNECTION);
        }
    };
    private ADGListener adListener;
    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;
    private boolean enableSound = true;
    private boolean enableTestMode;
    private boolean reloadWithVisibilityChanged = true;
    private boolean fillerRetry = true;
    private boolean preLoad;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
    }

    public void setAdListener(ADGListener adListener) {
        this.adListener = adListener;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    public void setEnableTestMode(boolean enableTestMode) {
        this.enableTestMode = enableTestMode;
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
        this.reloadWithVisibilityChanged = reload;
    }

    public void setFillerRetry(boolean fillerRetry) {
        this.fillerRetry = fillerRetry;
    }

    public void setPreLoad(boolean preLoad) {
        this.preLoad = preLoad;
    }

    public void start() {
        mainHandler.removeCallbacks(reportNoConnection);
        mainHandler.post(reportNoConnection);
    }

    public void stop() {
        mainHandler.removeCallbacks(reportNoConnection);
    }

    public void destroyAdView() {
        stop();
        adListener = null;
        removeAllViews();
    }

    /** Shows a native ad view that a mediated network handed over. */
    public void addMediationNativeAdView(View view) {
        removeAllViews();
        addView(view);
    }

    public void updateView() {
        requestLayout();
    }
}
