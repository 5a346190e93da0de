/*
 * Single-method callback that receives an int position and returns nothing.
 */
package jp.co.evdaria.ghostcalldx.ads;

public interface OnDisplayAdListener {
    void onDisplayAd(int position);
}
