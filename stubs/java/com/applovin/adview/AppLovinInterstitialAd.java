// Stand-in for com.applovin.adview.AppLovinInterstitialAd (AppLovin SDK): never has an ad, so its dialog shows nothing.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    /** With no ad to display, show() opens nothing and no display or click callback follows. */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void show() {
            }

            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public void dismiss() {
            }
        };
    }
}
