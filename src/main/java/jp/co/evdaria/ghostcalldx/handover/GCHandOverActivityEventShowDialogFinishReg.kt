/*
 * A function object taking no arguments whose invoke body is empty.
 */
package jp.co.evdaria.ghostcalldx.handover

class GCHandOverActivityEventShowDialogFinishReg : () -> Unit {
    override fun invoke() {
    }
}
