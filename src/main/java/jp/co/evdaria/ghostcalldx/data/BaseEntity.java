/*
 * Abstract serializable base for entities built from dictionaries of DIDataObj values, with
 * lenient lookups that fall back to defaults instead of throwing.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.io.Serializable;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

@SuppressWarnings("serial")
public abstract class BaseEntity implements Serializable {

    final String KEY_START_DATE = "StartDate";
    final String KEY_END_DATE = "EndDate";
    public String startDate = "";
    public String endDate = "";

    /**
     * Returns the value's toString for a present key; an absent key, or any exception such as one
     * from a null map or a null value, yields an empty string.
     */
    protected String getStringValue(Map<String, DIDataObj> dictDataObj, String key) {
        try {
            if (dictDataObj.containsKey(key)) {
                return  dictDataObj.get(key).toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * An absent key gives "", which fails parsing and returns 0f; for example "1.5" gives 1.5f.
     */
    protected float getFloatValue(Map<String, DIDataObj> dictDataObj, String key) {
        try {
            return Float.parseFloat(getStringValue(dictDataObj, key));
        } catch (Exception e) {
            return 0f;
        }
    }
}
