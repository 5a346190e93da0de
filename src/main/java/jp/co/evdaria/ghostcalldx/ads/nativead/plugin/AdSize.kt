package jp.co.evdaria.ghostcalldx.ads.nativead.plugin

/**
 * A view size from the native-ad params ("width, height"), before scaling.
 */
data class AdSize(val width: Int, val height: Int)
