package jp.co.evdaria.ghostcalldx.ads.nativead.plugin

/**
 * A view position from the native-ad params ("x, y"), before scaling.
 */
data class AdPosition(val x: Int, val y: Int)
