/*
 * Bundles parsed shortcut status, prepared situation data and the original id string.
 */
package jp.co.evdaria.ghostcalldx.shortcut

import jp.co.evdaria.ghostcalldx.data.GCSituationListData

data class ShortcutParams(
    val status: ShortcutStatus,
    val situationData: GCSituationListData,
    val rawValue: String,
)
