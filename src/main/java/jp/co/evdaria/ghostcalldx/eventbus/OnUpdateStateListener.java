/*
 * Callback for an update finishing, reporting whether it succeeded.
 */
package jp.co.evdaria.ghostcalldx.eventbus;

public interface OnUpdateStateListener {
    void onFinishUpdate(boolean isSuccess);
}
