package jp.co.evdaria.ghostcalldx.handover

/**
 * 確認ダイアログを出す
 * 引き継ぎ実行中です。
 * アプリを終了するとデータが消える可能性があります。
 * 終了しますか？
 */
class EventHandOverShowDialogMiddleOfReg
