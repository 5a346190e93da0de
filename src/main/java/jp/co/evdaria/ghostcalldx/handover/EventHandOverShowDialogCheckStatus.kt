package jp.co.evdaria.ghostcalldx.handover

/**
 * クラウドアカウントのステータス確認しています。
 * を出す
 */
class EventHandOverShowDialogCheckStatus
