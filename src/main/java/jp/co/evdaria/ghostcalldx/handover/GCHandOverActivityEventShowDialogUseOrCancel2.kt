package jp.co.evdaria.ghostcalldx.handover

/**
 * 引き継ぎデータ破棄させるボタン
 */
class GCHandOverActivityEventShowDialogUseOrCancel2 : () -> Unit {
    /**
     * Empty body; the button press does nothing here.
     */
    override fun invoke() {}
}
