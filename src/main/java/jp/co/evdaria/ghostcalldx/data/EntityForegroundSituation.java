/*
 * Holds a list of EntityForegroundData entries plus start and end dates read from a dictionary of
 * DIDataObj values. initData walks the actionList array, turns each dictionary element into an
 * EntityForegroundData through that class's initData, and keeps those that do not return null;
 * toString joins the entries into one readable line.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;

public class EntityForegroundSituation {
    final String KEY_DATA = "actionList";
    final String KEY_START_DATE = "StartDate";
    final String KEY_END_DATE = "EndDate";
    /**
     * Stays null when the dictionary has no actionList key, and is an empty list when the array
     * has no usable entries.
     */
    public ArrayList<EntityForegroundData> arrListForegroundData = null;
    public String startDate = "";
    public String endDate = "";

    public EntityForegroundSituation() {}

    public EntityForegroundSituation initData(Map<String, DIDataObj> dictDataObj) {
        if (dictDataObj != null) {
            try {
                if ( dictDataObj.containsKey(KEY_DATA) ) {
                    // The cast throws ClassCastException when actionList is not an array object;
                    // the catch below turns that into a null return.
                    DIArrayDataObj itemK = (DIArrayDataObj) dictDataObj.get(KEY_DATA);
                    List<DIDataObj> arrItem = itemK.getArrayValue();
                    if ( arrItem != null && dictDataObj.size() > 0 ){
                        arrListForegroundData = new ArrayList<EntityForegroundData>();
                        for (DIDataObj diData : arrItem) {
                            // 1: dictionary entry
                            if ( diData.getDataType() == 1 ) {
                                Map<String, DIDataObj> dictData = ((DIDictionaryDataObj)(diData)).getDictionaryValue();
                                EntityForegroundData dataTemp = new EntityForegroundData().initData(dictData);
                                // Entries without an image name come back null and are dropped,
                                // and non-dictionary elements are skipped, so the list can be
                                // shorter than the array.
                                if (null != dataTemp) {
                                    arrListForegroundData.add(dataTemp);
                                }
                            }
                        }
                    }
                }
                if ( dictDataObj.containsKey(KEY_START_DATE) ) {
                    startDate = dictDataObj.get(KEY_START_DATE).toString();
                }
                if ( dictDataObj.containsKey(KEY_END_DATE) ) {
                    endDate = dictDataObj.get(KEY_END_DATE).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return this;
    }

    @Override
    public String toString() {
        // Each entry is followed by ", ", so a non-empty list leaves a trailing separator inside
        // the brackets.
        String actionList = "";
        if (null != arrListForegroundData) {
            for (EntityForegroundData entityForegroundData: arrListForegroundData) {
                actionList += entityForegroundData.toString() + ", ";
            }
        }
        return "ActionList : [" + actionList + "], StartDate : " + startDate + ", EndDate : " + endDate;
    }
}
