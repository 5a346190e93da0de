/*
 * Holds the AdMob app ID and the ad unit IDs for interstitial, native and banner ads as shared
 * constants.
 */
package jp.co.evdaria.ghostcalldx.ads;

public interface AdmobConst {

    String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    String INTERSTITIAL_REJECT_CALL_UNIT = "YOUR_INTERSTITIAL_REJECT_CALL_UNIT_ID";
    String INTERSTITIAL_END_CALL_UNIT = "YOUR_INTERSTITIAL_END_CALL_UNIT_ID";
    String NATIVE_AD_UNIT = "YOUR_NATIVE_AD_UNIT_ID";
    String BANNER_UNIT = "YOUR_BANNER_UNIT_ID";
}
