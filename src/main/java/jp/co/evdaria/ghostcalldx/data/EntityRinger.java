/*
 * Holds a ringer file name together with the start and end date strings of its availability, read
 * from a plist dictionary.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntityRinger {

    // Key name in info
    final String KEY_FILE_NAME = "ringerName";
    final String KEY_START_DATE = "StartDate";
    final String KEY_END_DATE = "EndDate";

    // Data info
    public String ringerName = "";
    public String startDate = "";
    public String endDate = "";

    /**
     * Each missing key keeps its empty default. A null map returns this unchanged, and an
     * exception while reading returns null.
     */
    public EntityRinger initData(Map<String, DIDataObj> dictDataObj) {
        if (dictDataObj != null) {
            try {
                if (dictDataObj.containsKey(KEY_FILE_NAME)) {
                    ringerName = dictDataObj.get(KEY_FILE_NAME).toString();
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
