package jp.co.evdaria.ghostcalldx.remotedata

/**
 * 再起動フラグを通知するEventBusクラス
 *
 * @param isRestart: 再起動をするかどうかを判定する際に用いるフラグ
 */
class GCRestartEvent(val isRestart: Boolean)
