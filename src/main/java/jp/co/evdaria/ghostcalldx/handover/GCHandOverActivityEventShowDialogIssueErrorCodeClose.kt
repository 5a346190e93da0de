/*
 * A no-argument callback; invoking it returns without any effect.
 */
package jp.co.evdaria.ghostcalldx.handover

class GCHandOverActivityEventShowDialogIssueErrorCodeClose : () -> Unit {
    override fun invoke() {
    }
}
