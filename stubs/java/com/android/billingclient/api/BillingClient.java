// Stand-in for com.android.billingclient.api.BillingClient (Play Billing Library, 3.x API): lists the products of store-products.properties; answers unpaid; only a test's call to StandIn.reportPurchase makes it report a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Connects at once (onBillingSetupFinished OK) and keeps no purchases of its own. Sku details list
 * the skus of the store's product list (store-products.properties) with its prices, which a test may
 * change through StandIn.setPrice. A launched purchase flow ends with
 * USER_CANCELED unless a test staged a purchase for that sku through StandIn.reportPurchase.
 * Results reach the listeners posted on the main Looper, as the library delivers them later.
 */
public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Setup here always ends OK and onBillingServiceDisconnected is never called, unlike the
        // library, where setup can fail or the service can disconnect.
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    /** Owned means bought through a flow and not consumed yet; all of them are in-app products. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // This answers even before startConnection, whereas the library answers
        // SERVICE_DISCONNECTED while the client is not ready.
        List<Purchase> purchases = SkuType.INAPP.equals(skuType)
                ? new ArrayList<>(StandIn.owned) : new ArrayList<>();
        return new Purchase.PurchasesResult(purchases);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = SkuType.INAPP.equals(skuType)
                ? new ArrayList<>(StandIn.history) : new ArrayList<>();
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String price = StandIn.prices.get(sku);
            if (price != null) {
                Map<String, Object> json = new HashMap<>();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("price", price);
                details.add(new SkuDetails(new JSONObject(json)));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * The flow itself launches (OK is returned); its outcome goes to the PurchasesUpdatedListener:
     * ITEM_ALREADY_OWNED for an owned sku, OK with the purchase a test staged for the sku, else
     * USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        final BillingResult outcome;
        final List<Purchase> purchases;
        if (StandIn.findOwned(sku) != null) {
            outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            purchases = null;
        } else if (StandIn.stagedTokens.containsKey(sku)) {
            Map<String, Object> json = new HashMap<>();
            json.put("productId", sku);
            json.put("purchaseToken", StandIn.stagedTokens.remove(sku));
            json.put("packageName", context.getPackageName());
            JSONObject purchaseJson = new JSONObject(json);
            Purchase purchase = new Purchase(purchaseJson);
            StandIn.owned.add(purchase);
            StandIn.history.add(new PurchaseHistoryRecord(purchaseJson));
            outcome = new BillingResult(BillingResponseCode.OK);
            purchases = new ArrayList<>();
            purchases.add(purchase);
        } else {
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED);
            purchases = null;
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases));
        // Returns OK without showing any purchase screen, unlike the library.
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String purchaseToken = params.getPurchaseToken();
        boolean consumed = false;
        for (Iterator<Purchase> it = StandIn.owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                consumed = true;
            }
        }
        final BillingResult result = new BillingResult(consumed
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mainHandler.post(() -> listener.onConsumeResponse(result, purchaseToken));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This builds without enablePendingPurchases or a listener, whereas the library's build()
         * throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Test hooks: only tests call these. Nothing else makes the stand-in report a purchase, so
     * the app stays unpaid unless a test says otherwise.
     */
    public static final class StandIn {
        private static final Map<String, String> prices = storeProducts();
        private static final Map<String, String> stagedTokens = new HashMap<>();
        private static final List<Purchase> owned = new ArrayList<>();
        private static final List<PurchaseHistoryRecord> history = new ArrayList<>();

        private StandIn() {
        }

        /** Sku details queries list this sku with this price; a sku without a price is not listed. */
        public static void setPrice(String sku, String price) {
            prices.put(sku, price);
        }

        /**
         * The next purchase flow launched for sku ends with a purchase carrying purchaseToken. The
         * purchase is then owned until consumed, and stays in the purchase history.
         */
        public static void reportPurchase(String sku, String purchaseToken) {
            stagedTokens.put(sku, purchaseToken);
        }

        /** Back to the store's product list; forgets staged and owned purchases and the history. */
        public static void reset() {
            prices.clear();
            prices.putAll(storeProducts());
            stagedTokens.clear();
            owned.clear();
            history.clear();
        }

        /** The store's product list: sku=price, read as UTF-8. */
        private static Map<String, String> storeProducts() {
            Map<String, String> products = new HashMap<>();
            try (Reader in = new InputStreamReader(
                    BillingClient.class.getResourceAsStream("store-products.properties"), StandardCharsets.UTF_8)) {
                Properties list = new Properties();
                list.load(in);
                for (String sku : list.stringPropertyNames()) {
                    products.put(sku, list.getProperty(sku));
                }
            } catch (Exception e) {
                throw new IllegalStateException("store-products.properties", e);
            }
            return products;
        }

        private static Purchase findOwned(String sku) {
            for (Purchase purchase : owned) {
                if (purchase.getSku().equals(sku)) {
                    return purchase;
                }
            }
            return null;
        }
    }
}
