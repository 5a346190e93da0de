/*
 * A no-argument callback; invoking it has no effect at all.
 */
package jp.co.evdaria.ghostcalldx.handover

class GCHandOverActivityEventShowDialogFailedRestoreUserData : () -> Unit {
    override fun invoke() {
    }
}
