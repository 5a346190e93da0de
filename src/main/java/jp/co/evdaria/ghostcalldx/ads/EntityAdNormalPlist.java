/*
 * Reads one ad entry from a plist-style dictionary into a primary network key, a decline network
 * key and a date window. It can then say whether each key names adg or dfp, ignoring case.
 */
package jp.co.evdaria.ghostcalldx.ads;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntityAdNormalPlist extends BaseEntityAd {

    /**
     * Constant Variables
     */
    private static final String kKEY_AD_PRIMARY_KEY = "primaryKey";
    private static final String kKEY_AD_DECLINE_KEY = "declineKey";
    private static final String kKEY_AD_START_DATE = "StartDate";
    private static final String kKEY_AD_END_DATE = "EndDate";

    private static final String ADG = "adg";
    private static final String DFP = "dfp";

    /**
     * Variables
     */
    public String primaryKey = "";
    public String declineKey = "";

    //----------------------------------------------------------

    public EntityAdNormalPlist() {
        super();
    }

    /**
     * Copies each key that is present using toString; absent keys keep their current values, which
     * are empty by default. Returns this for chaining, or null if reading a value throws, for
     * example when a present key maps to null. A null map changes nothing and still returns this.
     */
    public EntityAdNormalPlist initData(Map<String, DIDataObj> dictDataObj) {
        try {
            if (dictDataObj != null) {
                if (dictDataObj.containsKey(kKEY_AD_PRIMARY_KEY))    primaryKey = dictDataObj.get(kKEY_AD_PRIMARY_KEY).toString();
                if (dictDataObj.containsKey(kKEY_AD_DECLINE_KEY))    declineKey = dictDataObj.get(kKEY_AD_DECLINE_KEY).toString();
                if (dictDataObj.containsKey(kKEY_AD_START_DATE))     startDate = dictDataObj.get(kKEY_AD_START_DATE).toString();
                if (dictDataObj.containsKey(kKEY_AD_END_DATE))       endDate = dictDataObj.get(kKEY_AD_END_DATE).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    /**
     * Only case is ignored, so "ADG" matches but " adg" with a space does not; any other value
     * makes both checks false.
     */
    public boolean isADG() { return ADG.equalsIgnoreCase(primaryKey); }
    public boolean isDFP() { return DFP.equalsIgnoreCase(primaryKey); }

    public boolean isADGDecline() { return ADG.equalsIgnoreCase(declineKey); }
    public boolean isDFPDecline() { return DFP.equalsIgnoreCase(declineKey); }

    @Override
    public String toString() {
        return "{primaryKey : " + primaryKey + ", declineKey : " + declineKey + ", StartDate : " + startDate + ", EndDate : " + endDate + "}";
    }
}
