package jp.co.evdaria.ghostcalldx.handover

/**
 * Empty handler: invoking it does nothing.
 */
class GCHandOverActivityEventShowDialogIssueErrorCode11 : () -> Unit {
    override fun invoke() {
    }
}
