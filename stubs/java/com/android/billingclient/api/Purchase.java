// Stand-in for com.android.billingclient.api.Purchase (Play Billing Library, 2.x/3.x API with getSku()): every field is read from its JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.List;

/**
 * Keeps no signature, state or time; missing keys give empty strings through optString.
 */
public class Purchase {
    private final String originalJson;
    private final String sku;
    private final String purchaseToken;

    Purchase(JSONObject json) {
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

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
