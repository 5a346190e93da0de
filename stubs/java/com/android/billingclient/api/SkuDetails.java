// Stand-in for com.android.billingclient.api.SkuDetails (Play Billing Library): every field is read from its JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

/**
 * Lacks type, title and micros getters.
 */
public class SkuDetails {
    private final String originalJson;
    private final String sku;
    private final String price;

    SkuDetails(JSONObject json) {
        this.originalJson = json.toString();
        this.sku = json.optString("productId");
        this.price = json.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
