/*
 * Callback pair for a pass or fail outcome, such as ConnectServerHelper's URL check.
 */
package jp.co.evdaria.ghostcalldx.common;

public interface OnCommonLoadingDataListener {
    void onSuccess();
    void onFailed();
}
