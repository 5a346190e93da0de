/*
 * Sorts preset lists and record entries into a character order given as a comma-separated
 * identifier string, which comes either from MainMenuProvider for a genre index or directly from
 * the caller. Each sort walks the identifiers in turn and, for each one, appends every item whose
 * character type maps to it in GCDataDef.IDENTIFIER_ALL_CHARACTER. The output therefore follows
 * the configured order and keeps the input order among items of one character. When no order is
 * available, the input list itself is returned.
 */
package jp.co.evdaria.ghostcalldx.situationorder

import android.content.Context
import android.util.Log
import java.util.AbstractMap
import jp.co.evdaria.ghostcalldx.data.GCDataDef
import jp.co.evdaria.ghostcalldx.data.GCUserData
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider

class GCOrderSituation {

    companion object {

        fun identifiers(applicationContext: Context, genreIndex: Int): List<String>? {

            val listOfCharacters = MainMenuProvider.getInstance().getOrderCharacters(genreIndex)
            Log.i("GCOrderSituation", "GenreIndex : " + genreIndex + ", SortingSituation : " + listOfCharacters)

            var arrayIdentifier: List<String>? = null
            if (listOfCharacters != null) {
                if (listOfCharacters.isNotEmpty()) {
                    // Splits on commas only, with no trimming, so "a, b" yields " b", and that
                    // matches only an identifier with the leading space.
                    arrayIdentifier = listOfCharacters.split(",")
                }
            }
            return arrayIdentifier
        }

        fun sortPresetList(applicationContext: Context, list: ArrayList<GCUserData>, genreIndex: Int): ArrayList<GCUserData>? {

            val arrayIdentifier = identifiers(applicationContext, genreIndex)

            if (arrayIdentifier != null && !arrayIdentifier.isEmpty()) {

                val arraySortPreset = ArrayList<GCUserData>()
                for (strid in arrayIdentifier) {
                    for (preset in list) {
                        // For example, with order "X,Y" and presets whose identifiers are Y, X, Y,
                        // the result is X, Y, Y. Unlisted presets are left out.
                        if (GCDataDef.IDENTIFIER_ALL_CHARACTER[preset.charaType() - 1] == strid) {
                            arraySortPreset.add(preset)
                        }
                    }
                }
                return arraySortPreset
            }

            return list
        }

        /**
         * Uses the same matching as the overload above, but the caller supplies the order string,
         * so no provider lookup is made.
         */
        fun sortPresetList(applicationContext: Context, list: ArrayList<GCUserData>, genreSortedList: String): ArrayList<GCUserData>? {

            val arrayIdentifier: List<String>? =  if (genreSortedList.isEmpty()) null else genreSortedList.split(",")
            if (arrayIdentifier != null && !arrayIdentifier.isEmpty()) {

                val arraySortPreset = ArrayList<GCUserData>()
                for (strid in arrayIdentifier) {
                    for (preset in list) {
                        if (GCDataDef.IDENTIFIER_ALL_CHARACTER[preset.charaType() - 1] == strid) {
                            arraySortPreset.add(preset)
                        }
                    }
                }
                return arraySortPreset
            }

            return list
        }

        /**
         * Sắp xếp theo thể loại của ghost
         *
         */
        fun sortRecordList(applicationContext: Context, list: List<AbstractMap.SimpleEntry<String, Int>>): List<AbstractMap.SimpleEntry<String, Int>> {

            // Records always use the order stored for genre index 0.
            val arrayIdentifier = identifiers(applicationContext, 0)

            if (arrayIdentifier != null && !arrayIdentifier.isEmpty()) {

                val arraySortRecord = ArrayList<AbstractMap.SimpleEntry<String, Int>>()
                for (strid in arrayIdentifier) {
                    for (record in list) {
                        // The entry's value stands in for charaType(), with the same 1-based
                        // offset into IDENTIFIER_ALL_CHARACTER.
                        if (GCDataDef.IDENTIFIER_ALL_CHARACTER[record.value - 1] == strid) {
                            arraySortRecord.add(record)
                        }
                    }
                }
                return arraySortRecord
            }

            return list
        }
    }
}
