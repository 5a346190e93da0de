package jp.co.evdaria.ghostcalldx.handover

/**
 * 引き継ぎデータをクラウド上で保管しています。
 * しばらくお待ち下さい。
 * ダイアログを出す
 */
class EventHandOverShowDialogFinishReg
