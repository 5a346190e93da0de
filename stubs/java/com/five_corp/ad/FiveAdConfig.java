// Stand-in for com.five_corp.ad.FiveAdConfig (FIVE ad SDK): the app id and settings FiveAd is initialised with.
package com.five_corp.ad;

import java.util.EnumSet;

public class FiveAdConfig {
    private final String appId;
    public boolean isTest;
    public EnumSet<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
