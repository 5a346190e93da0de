// Stand-in for com.applovin.sdk.AppLovinSdk (AppLovin SDK): the SDK handle an interstitial dialog is made with; it has no ads.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }
}
