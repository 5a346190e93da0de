package jp.co.evdaria.ghostcalldx.remotedata

/**
 * GCRemoteConfigの更新をするEventBusクラス
 *
 * @param isLatestRemoteConfig: 最新のRemoteConfigが存在するかどうか
 */
class GCChangeRemoteConfigEvent(val isLatestRemoteConfig: Boolean)
