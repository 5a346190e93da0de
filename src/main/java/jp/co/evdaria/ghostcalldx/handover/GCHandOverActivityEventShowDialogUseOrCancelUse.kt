/*
 * A callback typed as () -> Unit whose invoke does nothing.
 */
package jp.co.evdaria.ghostcalldx.handover

/**
 * 引き継ぎデータ使用ボタン
 */
class GCHandOverActivityEventShowDialogUseOrCancelUse : () -> Unit {
    override fun invoke() {}
}
