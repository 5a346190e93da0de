// Stand-in for com.five_corp.ad.FiveAdInterstitial (FIVE ad SDK): a load never gets an ad and reports no-fill to the listener on the main Looper.
package com.five_corp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FiveAdInterstitial implements FiveAdInterface {
    private final String slotId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FiveAdListener listener;
    private boolean soundEnabled = true;

    public FiveAdInterstitial(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void enableSound(boolean enabled) {
        this.soundEnabled = enabled;
    }

    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFiveAdError(this, FiveAdListener.ErrorCode.NO_FILL);
            }
        });
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
    }
}
