/*
 * Defines the event object that carries a pickup state string, with constants for reloading and
 * clearing.
 */
package jp.co.evdaria.ghostcalldx.pickup

/**
 * ピックアップ再取得イベント
 */
class GCPickupReloadEvent(val state: String) {
    companion object {
        /** ピックアップ再取得 */
        const val PICKUP_RELOAD = "pickup_reload"
        /** ピックアップクリア */
        const val PICKUP_CLEAR = "pickup_clear"
    }
}
