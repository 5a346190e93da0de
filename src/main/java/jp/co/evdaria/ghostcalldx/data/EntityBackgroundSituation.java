/*
 * Holds a background image file name and a start and end date read from a dictionary of DIDataObj
 * values, each kept as the value's toString text.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntityBackgroundSituation {
    final String KEY_FILE_NAME = "bkImageName";
    final String KEY_START_DATE = "StartDate";
    final String KEY_END_DATE = "EndDate";
    public String fileName = "";
    public String startDate = "";
    public String endDate = "";

    public EntityBackgroundSituation() {}

    /**
     * Missing keys leave the "" defaults; a null map returns this unchanged; any exception returns
     * null. Returning this allows new EntityBackgroundSituation().initData(map) in one expression.
     */
    public EntityBackgroundSituation initData(Map<String, DIDataObj> dictDataObj) {
        if (dictDataObj != null) {
            try {
                if (dictDataObj.containsKey(KEY_FILE_NAME)) {
                    fileName = dictDataObj.get(KEY_FILE_NAME).toString();
                }
                if (dictDataObj.containsKey(KEY_START_DATE)) {
                    startDate = dictDataObj.get(KEY_START_DATE).toString();
                }
                if (dictDataObj.containsKey(KEY_END_DATE)) {
                    endDate = dictDataObj.get(KEY_END_DATE).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return this;
    }
}
