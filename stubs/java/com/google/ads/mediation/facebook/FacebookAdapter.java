// Stand-in for com.google.ads.mediation.facebook.FacebookAdapter (AdMob mediation adapter for Facebook Audience Network): only its network-extras bundle builder.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/** Names the adapter an AdRequest's extras bundle is meant for; it serves no ads itself. */
public class FacebookAdapter implements MediationExtrasReceiver {

    public static class FacebookExtrasBundleBuilder {
        private boolean nativeAdChoicesIconExpandable = true;

        public FacebookExtrasBundleBuilder setNativeAdChoicesIconExpandable(boolean expandable) {
            this.nativeAdChoicesIconExpandable = expandable;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("nativeAdChoicesIconExpandable", nativeAdChoicesIconExpandable);
            return bundle;
        }
    }
}
