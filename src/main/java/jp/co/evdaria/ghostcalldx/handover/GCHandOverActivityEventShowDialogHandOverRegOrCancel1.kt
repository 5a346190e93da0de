package jp.co.evdaria.ghostcalldx.handover

/**
 * Empty handler: invoking it does nothing.
 */
class GCHandOverActivityEventShowDialogHandOverRegOrCancel1 : () -> Unit {
    override fun invoke() {}
}
