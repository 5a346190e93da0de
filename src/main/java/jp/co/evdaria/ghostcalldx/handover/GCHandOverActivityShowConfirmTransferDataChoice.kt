/*
 * Adapts a DialogChoiceConfirm choice listener to the confirm listener of
 * DialogLoadingTransferData. The left button calls clickedLeftConfirm and the right button calls
 * clickedRightConfirm on the wrapped listener, adding nothing in between.
 */
package jp.co.evdaria.ghostcalldx.handover

import jp.co.evdaria.ghostcalldx.dialog.DialogChoiceConfirm
import jp.co.evdaria.ghostcalldx.dialog.DialogLoadingTransferData

class GCHandOverActivityShowConfirmTransferDataChoice(private val onClickChoiceConfirmListener: DialogChoiceConfirm.OnClickChoiceConfirmListener) : DialogLoadingTransferData.OnClickConfirmListener {
    override fun clickedButtonLeft() {
        onClickChoiceConfirmListener.clickedLeftConfirm()
    }

    override fun clickedButtonRight() {
        onClickChoiceConfirmListener.clickedRightConfirm()
    }
}
