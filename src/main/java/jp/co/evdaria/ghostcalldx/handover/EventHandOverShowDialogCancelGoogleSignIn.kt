package jp.co.evdaria.ghostcalldx.handover

/**
 * キャンセル通知ダイアログ + GoogleSignInボタン
 */
class EventHandOverShowDialogCancelGoogleSignIn
