/*
 * Holds one tracked app: its package name, its tracking key and its install status, where 0 means
 * not installed, 1 installed and 2 removed. getPropertyTracking turns the status into a property
 * value string. The JSON methods save and restore the package, key and current status, while
 * updateStatus only carries a scan result within one run and is not written to JSON.
 */
package jp.co.evdaria.ghostcalldx.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class GCEntityTrackingAppInstalled {
    public static final int NOT_INSTALL = 0;
    public static final int INSTALLED = 1;
    public static final int REMOVED = 2;
    /**
     * Property values sent for statuses 0, 1 and 2, in that order.
     */
    final String PROPERTIES_0 = "dont_have_apps";
    final String PROPERTIES_1 = "have_apps";
    final String PROPERTIES_2 = "removed_apps";
    public String packageApp = "";
    public String keyTracking = "";
    public int currentStatus = 0;

    // transient
    public int updateStatus = 0;

    public GCEntityTrackingAppInstalled() {

    }

    public GCEntityTrackingAppInstalled(String packageApp, String keyTracking) {
        this.packageApp = packageApp;
        this.keyTracking = keyTracking;
    }

    public GCEntityTrackingAppInstalled(String packageApp, String keyTracking, int currentStatus) {
        this.packageApp = packageApp;
        this.keyTracking = keyTracking;
        this.currentStatus = currentStatus;
    }

    public String getPropertyTracking() {
        // Any status outside 1 and 2 falls to the default branch; for example, 5 yields
        // "dont_have_apps".
        switch (this.currentStatus) {
            case 0:
            default:// not install
                return PROPERTIES_0;
            case 1:// installed
                return PROPERTIES_1;
            case 2:// removed
                return PROPERTIES_2;
        }
    }

    /**
     * These keys must match the ones read in initFromJsonData. A failed put is caught inside, so a
     * partly filled object is still returned; null is returned only if some other exception
     * escapes.
     */
    public JSONObject getJsonDataToStore() {
        try {
            JSONObject jsonObjResult = new JSONObject();

            try {
                jsonObjResult.put("packageApp", packageApp);
                jsonObjResult.put("keyTracking", keyTracking);
                jsonObjResult.put("currentStatus", currentStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObjResult;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public GCEntityTrackingAppInstalled initFromJsonData(final JSONObject jsonObjData) {
        try {
            // A null argument leaves all fields unchanged; missing keys reset the fields to "" and
            // 0.
            if (jsonObjData != null) {
                packageApp = jsonObjData.optString("packageApp", "");
                keyTracking = jsonObjData.optString("keyTracking", "");
                currentStatus = jsonObjData.optInt("currentStatus", 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returns this so a caller can create, fill and read a field in one expression.
        return this;
    }

    @Override
    public String toString() {
        // Shows the status as its property string rather than as a number.
        return "{" + "Package : " + packageApp + ", \n" + "Status : " + getPropertyTracking() + "}";
    }
}
