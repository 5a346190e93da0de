package jp.co.evdaria.ghostcalldx.handover

/**
 * クラウド上の引き継ぎデータを復旧しています。
 * しばらくお待ち下さい。
 * ダイアログを出す
 */
class EventHandOverShowDialogFinishUse
