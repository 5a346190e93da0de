/*
 * Holds one interstitial ad entry read from a map of data objects, namely its key and its start
 * and end date strings. Together these tell whether the ad is inside its time window and whether
 * the key names ADG.
 */
package jp.co.evdaria.ghostcalldx.ads;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

public class EntityAdInterstitial {
    public String primaryKey;
    private String startDate; //開始日時
    private String endDate; //終了日時

    /**
     * Absent keys leave fields as they were, and a null map returns this unchanged. Any exception
     * while reading, such as a key mapped to null, returns null instead, so callers must check the
     * result.
     */
    public EntityAdInterstitial initData(Map<String, DIDataObj> map) {
        if (map != null) {
            try {
                if (map.containsKey("primaryKey")) {
                    this.primaryKey = map.get("primaryKey").toString();
                }
                if (map.containsKey("StartDate")) {
                    this.startDate = map.get("StartDate").toString();
                }
                if (map.containsKey("EndDate")) {
                    this.endDate = map.get("EndDate").toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return this;
    }

    /**
     * 現在日時が対象広告の開始日と終了日の間かどうかの判定を行う
     *
     * @return 対象広告のTap状態
     */
    public boolean isAvailable() {
        return GCUtils.isAvailable(startDate, endDate);
    }

    public boolean isADG() {
        // The match ignores case, and a null primaryKey gives false because the literal is the
        // receiver.
        return "adg".equalsIgnoreCase(primaryKey);
    }

    @Override
    public String toString() {
        return "{" +
                "primaryKey : " + primaryKey +
                ", " + "StartDate : " + startDate +
                ", " + "EndDate : " + endDate +
                "}";
    }
}
