// Stand-in for com.five_corp.ad.FiveAd (FIVE ad SDK): remembers that it was initialised; it reaches no ad server.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    private static FiveAdConfig config;

    private FiveAd() {
    }

    public static synchronized boolean isInitialized() {
        return config != null;
    }

    public static synchronized void initialize(Context context, FiveAdConfig fiveAdConfig) {
        config = fiveAdConfig;
    }
}
