package jp.co.evdaria.ghostcalldx.handover

/**
 * ダイアログを出す
 */
class EventHandOverShowDialogIssueErrorCode(val handOverError:GCHandOverConst.HandOverError)
