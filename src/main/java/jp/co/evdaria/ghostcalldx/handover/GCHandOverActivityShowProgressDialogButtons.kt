/*
 * Sends the dialog's left button to the positive ButtonData and the right button to the negative
 * one. Either side does nothing when its ButtonData or its onClick is null.
 */
package jp.co.evdaria.ghostcalldx.handover

import jp.co.evdaria.ghostcalldx.dialog.DialogLoadingTransferData

class GCHandOverActivityShowProgressDialogButtons(private val positiveButton: GCHandOverActivity.ButtonData?, private val negativeButton: GCHandOverActivity.ButtonData?) : DialogLoadingTransferData.OnClickConfirmListener {
    override fun clickedButtonLeft() {
        positiveButton?.onClick?.invoke()
    }

    override fun clickedButtonRight() {
        negativeButton?.onClick?.invoke()
    }
}
