/*
 * Calling invoke on this callback does nothing and returns Unit.
 */
package jp.co.evdaria.ghostcalldx.handover

class GCHandOverActivityEventShowDialogNetworkError : () -> Unit {
    override fun invoke() {
    }
}
