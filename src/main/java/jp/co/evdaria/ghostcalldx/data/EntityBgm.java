/*
 * Holds background music settings, a name, start and end dates and a volume, copied as strings
 * from a dictionary of DIDataObj values; volume is not parsed to a number here.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntityBgm{

    final String KEY_FILE_NAME = "bgmName";
    final String KEY_START_DATE = "StartDate";
    final String KEY_END_DATE = "EndDate";
    final String KEY_VOLUME = "volume";
    public String bgmName = "";
    public String startDate = "";
    public String endDate = "";
    public String volume = "";

    public EntityBgm() {}

    /**
     * Fills only the fields whose keys exist, leaving "" otherwise; a null map returns this
     * untouched, while an exception, such as a null value under a present key, is printed and
     * returns null, so callers must check for null.
     */
    public EntityBgm initData(Map<String, DIDataObj> dictDataObj)
    {
        if (dictDataObj != null)
        {
            try
            {
                if ( dictDataObj.containsKey(KEY_FILE_NAME) )
                {
                    bgmName = dictDataObj.get(KEY_FILE_NAME).toString();
                }
                if ( dictDataObj.containsKey(KEY_START_DATE) )
                {
                    startDate = dictDataObj.get(KEY_START_DATE).toString();
                }
                if ( dictDataObj.containsKey(KEY_END_DATE) )
                {
                    endDate = dictDataObj.get(KEY_END_DATE).toString();
                }
                if ( dictDataObj.containsKey(KEY_VOLUME) )
                {
                    volume = dictDataObj.get(KEY_VOLUME).toString();
                }
            } catch (Exception e) {

                e.printStackTrace();
                return null;
            }
        }
        return this;
    }
}
