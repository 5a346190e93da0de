// Stand-in for com.applovin.adview.AppLovinInterstitialAdDialog (AppLovin SDK).
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog {
    void setAdDisplayListener(AppLovinAdDisplayListener listener);

    void setAdClickListener(AppLovinAdClickListener listener);

    void show();

    boolean isShowing();

    void dismiss();
}
