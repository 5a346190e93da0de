/*
 * Sends the dialog's left button to the optional positive ButtonData's onClick. A null button or
 * null handler makes the click do nothing, and the right button never acts.
 */
package jp.co.evdaria.ghostcalldx.handover

import jp.co.evdaria.ghostcalldx.dialog.DialogLoadingTransferData

class GCHandOverActivityShowNoticeConfirmTransferDataButton(private val positiveButton: GCHandOverActivity.ButtonData?) : DialogLoadingTransferData.OnClickConfirmListener {
    override fun clickedButtonLeft() {
        positiveButton?.onClick?.invoke()
    }

    override fun clickedButtonRight() {}
}
