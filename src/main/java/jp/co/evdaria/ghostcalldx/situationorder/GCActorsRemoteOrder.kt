/*
 * Reorders GCUserData presets by the comma-separated character identifier list in
 * MainMenuProvider's orderCharacters. identifiers splits that setting, and applyOrders walks it in
 * order, collecting for each identifier the presets whose character matches it.
 */
package jp.co.evdaria.ghostcalldx.situationorder

import android.util.Log
import jp.co.evdaria.ghostcalldx.data.GCDataDef
import jp.co.evdaria.ghostcalldx.data.GCUserData
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider

class GCActorsRemoteOrder {

    companion object {

        fun identifiers(): List<String>? {

            val listOfCharacters = MainMenuProvider.getInstance().orderCharacters
            Log.d("IdentifiersOrder", "ListCharacters : $listOfCharacters")

            var arrayIdentifier: List<String>? = null
            // A null or empty setting gives null rather than a list holding one empty string, and
            // applyOrders then returns its input list unchanged.
            if (listOfCharacters != null) {
                if (listOfCharacters.isNotEmpty()) {
                    arrayIdentifier = listOfCharacters.split(",")
                }
            }
            return arrayIdentifier
        }

        fun applyOrders(list: ArrayList<GCUserData>): ArrayList<GCUserData>? {

            val listOfCharacters = identifiers()
            if (listOfCharacters != null && listOfCharacters.isNotEmpty()) {

                val arraySortPreset = ArrayList<GCUserData>()
                for (strid in listOfCharacters) {
                    for (preset in list) {
                        // charaType() is 1-based, hence the -1: charaType() 1 is compared with
                        // IDENTIFIER_ALL_CHARACTER[0]. Presets whose identifier is not in the
                        // setting are not copied.
                        if (GCDataDef.IDENTIFIER_ALL_CHARACTER[preset.charaType() - 1] == strid) {
                            arraySortPreset.add(preset)
                        }
                    }
                }
                return arraySortPreset
            }

            return list
        }

    }
}
