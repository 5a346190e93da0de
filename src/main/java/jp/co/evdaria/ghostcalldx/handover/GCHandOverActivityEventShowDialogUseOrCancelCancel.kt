/*
 * A no-argument function object; its invoke body is currently empty.
 */
package jp.co.evdaria.ghostcalldx.handover

/**
 * 引き継ぎデータ破棄させるボタン
 */
class GCHandOverActivityEventShowDialogUseOrCancelCancel : () -> Unit {
    override fun invoke() {}
}
