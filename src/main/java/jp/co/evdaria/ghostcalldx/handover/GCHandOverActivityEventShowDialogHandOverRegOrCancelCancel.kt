/*
 * A no-argument callback whose invoke does nothing when called.
 */
package jp.co.evdaria.ghostcalldx.handover

class GCHandOverActivityEventShowDialogHandOverRegOrCancelCancel : () -> Unit {
    override fun invoke() {}
}
