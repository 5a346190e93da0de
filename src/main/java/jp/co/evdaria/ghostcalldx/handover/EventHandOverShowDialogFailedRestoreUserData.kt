package jp.co.evdaria.ghostcalldx.handover

/**
 *　端末からアプリを削除するとデータは引き継げなくなります。
 * ダイアログを出す
 */
class EventHandOverShowDialogFailedRestoreUserData
