/*
 * Turns a shortcut configuration into launch parameters. The 'shortcut_id' string is parsed into a
 * status. The character whose itemName matches the parsed identifier is looked up in the character
 * order resource. A situation record is built around that character and returned with the status
 * and raw id.
 */
package jp.co.evdaria.ghostcalldx.shortcut

import android.content.Context
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.data.GCSituationListData
import jp.co.evdaria.ghostcalldx.data.GCUserData
import jp.co.evdaria.ghostcalldx.data.bgm.GCBGMData

class GCShortcutSupport{
    companion object {
        fun shortcutParams(context: Context, shortcutConfig: MutableMap<String, Any>) : ShortcutParams {

            // A missing entry becomes an empty string, which parses to TransitionType.NONE; a
            // non-string value throws on the cast.
            val rawValue = shortcutConfig["shortcut_id"] as String? ?: ""
            val shortcutStatus = ShortcutStatus.generateShortcut(rowValue = rawValue)
            val characterData = CharacterInfo.charactersInfo(context, R.xml.chara_order)
                      .filter { it["itemName"] == shortcutStatus.characterIdentifier }

            // Only the first match is used: its character_type fills the first three constructor
            // arguments, defaulting to 0 when absent. With no match, characterInfo stays null.
            val characterInfo = characterData
                .map { GCUserData(
                    it["character_type"]?.toInt() ?: 0,
                    it["character_type"]?.toInt() ?: 0,
                    it["character_type"]?.toInt() ?: 0,
                    "",
                    "",
                    GCBGMData(),
                    "",
                    0)
                }
                .firstOrNull()

            val situationData = GCSituationListData().also {
                it.mDataType = 1
                it.mUserData = characterInfo
                // The ringtone type is set only when a character was found, as charaType() minus
                // one; for example, type 3 gives 2.
                characterInfo?.also { userData ->
                    it.mUserData.setRingToneType(userData.charaType() - 1)
                }
            }
            return ShortcutParams(
                status = shortcutStatus,
                situationData = situationData,
                rawValue = rawValue,
            )

        }
    }
}
