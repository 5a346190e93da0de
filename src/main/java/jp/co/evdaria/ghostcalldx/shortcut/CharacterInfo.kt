/*
 * Reads a plist resource whose root is an array of dictionaries and returns one map per
 * dictionary, with string keys and string values, for callers to filter by key.
 */
package jp.co.evdaria.ghostcalldx.shortcut

import android.content.Context
import jp.co.evdaria.ghostcalldx.plist.DIPlistParser
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj

data class CharacterInfo(
    val identifier: String,
    val characterIndex: Int,
){
    companion object {
        fun charactersInfo(context: Context, resId: Int): List<Map<String, String>> {
            val parser = DIPlistParser(context)
            // Any root other than an array gives an empty list, so such a resource yields no
            // characters.
            return when(val result = parser.parse(resId)) {
                is DIArrayDataObj -> {
                    // Each element is cast to a dictionary, and a non-dictionary element throws;
                    // values are flattened with toString.
                    result.arrayValue.map {
                        (it as DIDictionaryDataObj).dictionaryValue.entries.associate { entry ->
                            Pair(entry.key, entry.value.toString())
                        }
                    }
                }
                else -> listOf()
            }
        }
    }

}
