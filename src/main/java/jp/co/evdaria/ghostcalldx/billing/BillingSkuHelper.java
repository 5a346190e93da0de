/*
 * Static lookups that translate between the two point SKUs, their point counts, yen prices and
 * tracking labels, plus readers for the productId and purchaseToken fields of a purchase's JSON.
 * Unknown inputs map to 0 or an empty string.
 */
package jp.co.evdaria.ghostcalldx.billing;

import android.text.TextUtils;

import org.json.JSONObject;

public class BillingSkuHelper {

    public static final String SKU_POINT100 = "ghostcalldx_100";
    public static final String SKU_POINT200 = "ghostcalldx_200";


    /**
     * Unlike the other converters, this one calls equals on sku, so a null sku throws
     * NullPointerException instead of returning 0.
     */
    public static int convertFromSKUToIntPoint(String sku) {
        if (sku.equals(SKU_POINT200)) {
            return 200;
        }
        if (sku.equals(SKU_POINT100)) {
            return 100;
        }
        return 0;
    }

    public static double convertSKUToPriceInJPCurrency(String sku) {
        if (SKU_POINT100.equals(sku)) {
            return 100;
        } else if (SKU_POINT200.equals(sku)) {
            return 200;
        }
        return 0;
    }

    public static String convertSKUToHumanTracking(String sku) {
        if (SKU_POINT100.equals(sku)) {
            return "DX" + "_100points";
        } else if (SKU_POINT200.equals(sku)) {
            return "DX" + "_200points";
        }
        return "";
    }

    /**
     * Returns the productId field, or an empty string for null or empty input, unparseable JSON,
     * or a missing key.
     */
    public static String getSkuFromJsonDataPurchasedInfo(String dataPurchased) {
        try {
            if (!TextUtils.isEmpty(dataPurchased)) {
                JSONObject json = new JSONObject(dataPurchased);
                return json.optString("productId", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPurchasedTokenFromJsonDataPurchasedInfo(String dataPurchased) {
        try {
            if (!TextUtils.isEmpty(dataPurchased)) {
                JSONObject json = new JSONObject(dataPurchased);
                return json.optString("purchaseToken", "");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reverses convertFromSKUToIntPoint: 100 and 200 map to their SKUs, and any other count maps
     * to an empty string.
     */
    public static String convertFromPointToSKU(int numPoint){
        if(numPoint == 100){
            return SKU_POINT100;
        } else if (numPoint == 200){
            return SKU_POINT200;
        }
        return "";
    }

}
