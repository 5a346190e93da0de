/*
 * Supplies fixed ad identifiers: two AdMob IDs as compile-time constants and several banner,
 * native and placement unit IDs returned by functions. Nothing is computed or stored, and each
 * call returns the same literal string.
 */
package jp.co.evdaria.ghostcalldx.ads.setting

class GCAdsSetting {
    /**
     * Every member sits in the companion object, so callers reach it through the class name, as in
     * GCAdsSetting.bannerUnitId(), without creating an instance.
     */
    companion object {

        /**
         * AdMob App ID
         */
        const val ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000"

        /**
         * AdMob native ad ID
         */
        const val ADMOB_NATIVE_AD_ID = "ca-app-pub-0000000000000000/0000000001"

        /**
         * AdMob NativeAd UnitID
         */
        fun nativeAdUnitId(): String {
            return "ca-app-pub-0000000000000000/0000000002"
        }

        /**
         * BannerAd UnitID
         */
        fun bannerUnitId(): String {
            return "/00000000/BANNER_UNIT_ID"
        }

        fun bannerUnitIdForeign(): String {
            return "/00000000/FOREIGN_UNIT_ID"
        }

        fun bannerNativeDFPUnitId(): String {
            return "/00000000/FOREIGN_UNIT_ID"
        }

        fun bannerNativeDFPFANUnitId():String{
            return "FAN_PLACEMENT_ID"
        }
    }
}
