/*
 * Holds one special BGM's numeric version as a Float and its URL.
 */
package jp.co.evdaria.ghostcalldx.data

data class GCSpecialBgmInfoVO (
    val version: Float,
    val url: String
)
