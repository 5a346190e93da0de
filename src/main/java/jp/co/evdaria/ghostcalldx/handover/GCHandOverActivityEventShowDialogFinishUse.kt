/*
 * Calling invoke on this callback returns at once and does nothing.
 */
package jp.co.evdaria.ghostcalldx.handover

class GCHandOverActivityEventShowDialogFinishUse : () -> Unit {
    override fun invoke() {
    }
}
