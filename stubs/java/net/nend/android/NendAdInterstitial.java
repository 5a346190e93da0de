// Stand-in for net.nend.android.NendAdInterstitial (nend SDK): no ad is ever loaded, so showing one reports that loading did not complete.
package net.nend.android;

import android.content.Context;

public class NendAdInterstitial {

    public enum NendAdInterstitialShowResult {
        AD_SHOW_SUCCESS,
        AD_LOAD_INCOMPLETE
    }

    public enum NendAdInterstitialClickType {
        DOWNLOAD,
        CLOSE
    }

    public interface OnClickListener {
        void onClick(NendAdInterstitialClickType clickType);
    }

    private NendAdInterstitial() {
    }

    public static NendAdInterstitialShowResult showAd(Context context, OnClickListener listener) {
        return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
    }
}
