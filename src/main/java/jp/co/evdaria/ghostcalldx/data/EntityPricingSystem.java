/*
 * Holds one pricing period read from a plist dictionary: a status string plus start and end date
 * strings, with helpers that map the status to an int constant and trim the dates for display.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntityPricingSystem {

    final String KEY_STATUS = "key";
    final String KEY_START_DATE = "StartDate";
    final String KEY_END_DATE = "EndDate";

    public static final int PURCHASE = 1;
    public static final int FREE = 0;
    public static final int DEFAULT = -1;

    public String statusPrice = "";
    public String startDate = "";
    public String endDate = "";

    /**
     * Absent keys leave the empty defaults; a null map returns this unchanged, and any exception
     * returns null.
     */
    public EntityPricingSystem initData(Map<String, DIDataObj> dictDataObj) {
        if (dictDataObj != null) {
            try {
                if (dictDataObj.containsKey(KEY_STATUS)) {
                    statusPrice = dictDataObj.get(KEY_STATUS).toString();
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

    /**
     * Matching is exact and case-sensitive: free gives FREE (0), charged gives PURCHASE (1), and
     * anything else, including the empty default, gives DEFAULT (-1). Logs the raw status on every
     * call.
     */
    public int getStatusPurchase() {
        Log.d("PricingSystem", "getStatusPurchase >>> statusPrice : " + statusPrice);
        if ("free".equals(statusPrice)) {
            return FREE;
        }

        if ("charged".equals(statusPrice)) {
            return PURCHASE;
        }

        return DEFAULT;
    }

    /**
     * Keeps the text after the first hyphen up to the first space and turns hyphens into slashes,
     * so a value of the form Y-M-D hh:mm shows as M/D. A non-empty value with no space makes
     * indexOf return -1 and substring throw StringIndexOutOfBoundsException, which is not caught
     * here.
     */
    public String getStartDateDisplayPeriod() {
        if (!TextUtils.isEmpty(startDate)) {
            return startDate.substring(startDate.indexOf("-") + 1, startDate.indexOf(" "))
                    .replace("-", "/").replace(" ", "");
        }

        return startDate;
    }

    /**
     * Applies the same trimming as getStartDateDisplayPeriod to endDate.
     */
    public String getEndDateDisplayPeriod() {
        if (!TextUtils.isEmpty(endDate)) {
            return endDate.substring(endDate.indexOf("-") + 1, endDate.indexOf(" "))
                    .replace("-", "/").replace(" ", "");
        }

        return endDate;
    }

    @Override
    public String toString() {
        return "{"
                + " statusPrice : " + statusPrice
                + ", startDate : " + startDate
                + ", endDate : " + endDate
                + " }";
    }

}
