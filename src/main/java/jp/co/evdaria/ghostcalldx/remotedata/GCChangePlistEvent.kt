package jp.co.evdaria.ghostcalldx.remotedata

/**
 * GCPlistの更新をするEventBusクラス
 *
 * @param isLatestPlist: 最新のPlistが存在するかどうか
 */
class GCChangePlistEvent(val isLatestPlist: Boolean)
