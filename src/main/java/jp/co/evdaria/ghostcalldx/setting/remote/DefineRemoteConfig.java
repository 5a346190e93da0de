/*
 * Key names for the interstitial and banner remote config entries, plus two banner values.
 */
package jp.co.evdaria.ghostcalldx.setting.remote;

/**
 * Remote config keys and values.
 */
public interface DefineRemoteConfig {

    String KEY_RC_INTERSTITIAL = "primary_Interstitial";

    String KEY_RC_BANNER = "primary_banner";

    String VAL_RC_BANNER_ADG = "adg";

    String VAL_RC_BANNER_ADMOB = "admob";

}
