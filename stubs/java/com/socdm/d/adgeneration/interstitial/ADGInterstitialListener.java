// Stand-in for com.socdm.d.adgeneration.interstitial.ADGInterstitialListener (Ad Generation SDK).
package com.socdm.d.adgeneration.interstitial;

import com.socdm.d.adgeneration.ADGConsts;

public abstract class ADGInterstitialListener {
    public abstract void onReceiveAd();

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

    public void onClickAd() {
    }

    public void onCloseInterstitial() {
    }
}
