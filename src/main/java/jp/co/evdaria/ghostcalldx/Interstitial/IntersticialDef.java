/*
 * Holds the string keys that name the two interstitial ad types in JSON data.
 */
package jp.co.evdaria.ghostcalldx.Interstitial;

public class IntersticialDef {
    //***CMに使用される広告種別
    public static final String JSON_KEY_SMARTC = "SmartC";
    public static final String JSON_KEY_ADMOB = "admob";
}
