package jp.co.evdaria.ghostcalldx.remotedata

/**
 * GCNativeAdの更新をするEventBusクラス
 *
 * @param isLatestNativeAd: 最新のNativeAdが存在するかどうか
 */
class GCChangeNativeAdEvent(val isLatestNativeAd: Boolean)
