/*
 * Single-method callback interface; clicked takes no arguments and returns nothing.
 */
package jp.co.evdaria.ghostcalldx.ads;

public interface OnAdClickListener {
    void clicked();
}
