/*
 * A function object whose invoke body is empty, so it does nothing.
 */
package jp.co.evdaria.ghostcalldx.handover

class GCHandOverActivityEventShowDialogHandOverRegOrCancelReg : () -> Unit {
    override fun invoke() {}
}
