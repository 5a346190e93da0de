// Stand-in for com.android.billingclient.api.PurchaseHistoryRecord (Play Billing Library, 2.x/3.x API with getSku()): every field is read from its JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

/**
 * Lacks the library's signature and purchase time.
 */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String sku;
    private final String purchaseToken;

    PurchaseHistoryRecord(JSONObject json) {
        this.originalJson = json.toString();
        this.sku = json.optString("productId");
        this.purchaseToken = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
