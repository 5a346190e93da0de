/*
 * Holds one special ringtone's numeric version as a Float and its URL.
 */
package jp.co.evdaria.ghostcalldx.data

data class GCSpecialRingtoneInfoVO (
    val version: Float,
    val url: String
)
