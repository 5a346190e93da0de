/*
 * Groups the special ringtone and special BGM entries, each carrying a version and URL.
 */
package jp.co.evdaria.ghostcalldx.data

data class GCSpecialAnimInfoVO (
    val specialRinger: GCSpecialRingtoneInfoVO,
    val specialBgm: GCSpecialBgmInfoVO
)
