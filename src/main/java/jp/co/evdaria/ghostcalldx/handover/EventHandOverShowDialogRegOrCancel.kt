package jp.co.evdaria.ghostcalldx.handover

/**
 * アラートを出す
 * クラウドにすでに引き継ぎデータがあります。
 * すでにあるデータを削除して
 * 引き継ぎデータをクラウドにアップロード
 */
class EventHandOverShowDialogRegOrCancel
