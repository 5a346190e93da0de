package jp.co.evdaria.ghostcalldx.handover

/**
 *
 * クラウドにデータがある場合、アラートを出す
 * 現在ある端末のデータを削除して
 * クラウドのデータを復旧しますか
 */
class EventHandOverShowDialogUseOrCancel
