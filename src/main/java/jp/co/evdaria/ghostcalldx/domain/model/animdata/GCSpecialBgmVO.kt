/*
 * Data class that pairs a background-music file path with a Float volume; equality compares both
 * values.
 */
package jp.co.evdaria.ghostcalldx.domain.model.animdata

data class GCSpecialBgmVO(
        val filePath: String,
        val volume: Float)
