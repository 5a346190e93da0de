package jp.co.evdaria.ghostcalldx.handover

/**
 *　ネットワークエラー
 * ダイアログを出す
 */
class EventHandOverShowDialogNetworkError
