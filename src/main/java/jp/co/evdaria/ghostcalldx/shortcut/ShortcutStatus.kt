/*
 * Parses a shortcut id string into a character identifier and the screen transition it requests.
 */
package jp.co.evdaria.ghostcalldx.shortcut

class ShortcutStatus(
    val characterIdentifier: String,
    val transitionType: TransitionType,
){


    enum class TransitionType {
        REC,
        CALL,
        INFORMATION,
        NONE,
    }

    companion object{
        // Parses "<character>_<rec|...>", "info" or an empty value
        fun generateShortcut(rowValue: String) : ShortcutStatus {
            val replacedStr = rowValue.split("_")
            // Every value containing an underscore takes this branch. The part before the first
            // underscore is the character. Only 'rec' as the second part selects REC; for example,
            // 'ghost_rec_x' gives ghost and REC.
            if (replacedStr.isNotEmpty()
                && replacedStr.size >= 2
            ) {
                val transitionType: TransitionType = if (replacedStr[1] == "rec") {
                    TransitionType.REC
                } else {
                    TransitionType.CALL
                }
                return ShortcutStatus(
                    characterIdentifier = replacedStr[0],
                    transitionType = transitionType
                )
            } else if (rowValue == "info") {
                return ShortcutStatus(
                    characterIdentifier = "",
                    transitionType = TransitionType.INFORMATION
                )
            } else if (rowValue == "") {
                return ShortcutStatus("",
                    TransitionType.NONE)
            }
            // Any other non-empty value without an underscore, such as 'ghost', falls back to CALL
            // with no character.
            return ShortcutStatus("",
                TransitionType.CALL)
        }
    }
}
