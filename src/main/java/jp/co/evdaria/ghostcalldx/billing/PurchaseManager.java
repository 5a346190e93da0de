/*
 * Wraps an in-app billing helper in a lazily created singleton. setupPurchaseHelper builds the
 * helper once, and after a successful setup it queries the inventory and consumes an owned
 * purchase. purchaseFlow records the chosen SKU and price and launches the purchase. The host
 * activity must forward its results through handleActivityResult so that mPurchaseFinishedListener
 * runs. A successful purchase of the recorded SKU is tracked and consumed, and
 * mConsumeFinishedListener reports it to the PurchaseListener; failures show a toast for some
 * response codes and pass the code to the listener. The context stored at setup is shared by
 * toasts, resources and analytics, so setup must come before any purchase call.
 */
package jp.co.evdaria.ghostcalldx.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;

public class PurchaseManager {
    private String TAG = "PurchaseManager";
    /**
     * Null until setupPurchaseHelper runs and again after dispose; every method that calls
     * getHelper() on it needs setup first.
     */
    private IabHelper mHelper;
    private static PurchaseManager mSharedManager = null;
    /**
     * Only stored and returned by the accessors; no billing call reads it.
     */
    private List<String> mSKUs;
    /**
     * Product id from the latest purchaseFlow call; purchase results are matched against it, and
     * the price and order name are derived from it.
     */
    private String SKU;
    /**
     * Replaced on every setupPurchaseHelper call, even when the helper already exists.
     */
    private Context context;
    private static final String SKU_POINT100 = "ghostcalldx_100";
    private static final String SKU_POINT200 = "ghostcalldx_200";
    private static final String PURCHASE_CONSUME = "purchaseConsume";
    private static final String PURCHASE_NOCONSUME = "purchaseNoConsume";
    public static final String publicKey_purchase = "YOUR_BILLING_PUBLIC_KEY";

    /**
     * While null, purchase failures and consumptions are not reported to anyone.
     */
    public PurchaseListener purchaseListener = null;

    public void setonPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    // request code for our request
    static final int RC_REQUEST = 10001;
    // Consumes only the first owned purchase
    private void consumeItem(Inventory inventory) {
        for (Purchase purchase : inventory.getAllPurchases()) {
            // The consume result goes to mConsumeFinishedListener, which forwards successes to
            // purchaseListener.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                break;
        }
    }
    /**
     * Runs after setup succeeds; only a successful query reaches consumeItem.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = (result, inventory) -> {
        if (result.isFailure()) {
            // Handle failure
        } else {
            consumeItem(inventory);
        }
    };

    public List<String> getSKUs() {
        return mSKUs;
    }

    public void setSKUs(List<String> mSKUs) {
        this.mSKUs = mSKUs;
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static PurchaseManager getInstance() {
        if (mSharedManager == null) {
            mSharedManager = new PurchaseManager();
        }
        return mSharedManager;
    }

    /**
     * The context is stored before the early return, so calling again updates the context but
     * keeps the existing helper; a new helper is built only after dispose.
     */
    public void setupPurchaseHelper(Context context, String publicKey) {
        this.context = context;
        if (getHelper() != null) return;

        mHelper = new IabHelper(context, publicKey);
        getHelper().enableDebugLogging(false);

        // Setup finishes asynchronously, and its result sets isSupportPurchase.
        getHelper().startSetup(result -> {
            Log.d(TAG, "setupPurchaseHelper >>> Setup finished.");
            if (result.isSuccess()) {
                isSupportPurchase = true;
                Log.d(TAG, "setupPurchaseHelper >>> mSetupDone : " + getHelper().mSetupDone);
                if (getHelper().mSetupDone) {
                    getHelper().queryInventoryAsync(mGotInventoryListener);
                    getHelper().prepareSkuDetails();
                }
            } else {
                isSupportPurchase = false;
            }
        });
    }

    /**
     * Reached only through handleActivityResult, which passes the activity result to the helper.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "onIabPurchaseFinished >>> PurchaseFinished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                // Falls back to SKU when no purchase came back; the price is 100.0 only for
                // ghostcalldx_100, so a null or unknown SKU tracks 200.0.
                trackingPurchase(context, purchase != null?purchase.getSku():SKU,  purchase != null?purchase.getSku():SKU, "Purchase", (SKU_POINT100.equals(SKU) ? 100.0 : 200.0), "JPY", 1 , false);
                checkErrorResponse(result);
                return;
            }

            // A success without a purchase object is still handled as an error.
            if (purchase == null) {
                checkErrorResponse(result);
                return;
            }
            Log.d(TAG, "onIabPurchaseFinished >>> PurchaseSuccessful.");

            // Only a purchase of the SKU requested in purchaseFlow is tracked and consumed; any
            // other SKU gets no consume and no listener callback.
            if (purchase.getSku().equals(SKU)) {
                Log.i(TAG, "onIabPurchaseFinished >>> consumeAsync");

                // For example, ghostcalldx_100 gives DX_100points and ghostcalldx_200 gives
                // DX_200points.
                String orderName = SKU_POINT100.equals(SKU) ? "DX_100points" : "DX_200points";
                GCAnalyticsManager.with(context).trackEventByGoogleAnalytics("IAP", "Purchase", orderName, -1L);

                trackingPurchase(context, purchase != null?purchase.getSku():SKU,  purchase != null?purchase.getSku():SKU, "Purchase", (SKU_POINT100.equals(SKU) ? 100.0 : 200.0), "JPY", 1 , true);

                getHelper().consumeAsync(purchase, mConsumeFinishedListener);
            }
        }

        private void checkErrorResponse(IabResult result) {
            String errorCode = "";
            int response = result.getResponse();
            GCAnalyticsManager.with(context).trackEventByGoogleAnalytics("Error", "Restore", "", -1L);
            // Codes 3, 4, 6 and 7 each show their own string resource; any other code shows no
            // toast.
            switch (response) {
                case 3: {
                    showToast(context.getResources().getString(R.string.IDS_ERR_GOOGLE_SERVER_ERROR));
                }
                break;
                case 4:
                    showToast(context.getResources().getString(R.string.IDS_ERR_GOOGLE_ITEM_UNAVAILABLE));
                    break;
                case 6:
                    showToast(context.getResources().getString(R.string.IDS_ERR_GOOGLE_UNKNOWN_ERROR));
                    break;
                case 7:
                    showToast(context.getResources().getString(R.string.IDS_ERR_GOOGLE_OWN_ITEM_ERROR));
                    break;
                default:
                    break;
            }
            // The listener receives the response code as a decimal string, for example 7 becomes
            // "7".
            if (purchaseListener != null) {
                try {
                    errorCode = Integer.toString(response);
                } catch (NumberFormatException e) {
                    errorCode = Integer.toString(6);
                }
                purchaseListener.didFailToPurchase(errorCode);
            }
        }
    };

    /**
     * Only successful consumptions reach the listener; exceptions thrown by the listener are
     * printed and do not propagate.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = (purchase, result) -> {
        try {
            if (result != null && result.isSuccess() && purchaseListener != null && purchase != null) {
                purchaseListener.consumeFinished(purchase.getSku(), purchase.getOriginalJson(), result.getResponse());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * The packageName argument is used as the product SKU for both the price and the purchase
     * request.
     */
    public void purchaseFlow(Activity activity, String packageName) {
        SKU = packageName;

        Double price = (SKU_POINT100.equals(SKU) ? 100.0 : 200.0);
        GCAnalyticsManager.with(activity).trackStartCheckoutByFabric(price, "JPY", 1);
        getHelper().launchPurchaseFlow(activity, packageName, RC_REQUEST,
                mPurchaseFinishedListener);
    }

    /**
     * Call from the activity's onActivityResult; returns whether the helper recognised the request
     * code.
     */
    public boolean handleActivityResult(int requestCode,
                                        int resultCode, Intent data) {
        return getHelper().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Errors from helper disposal are ignored, and mHelper is cleared either way so that a later
     * setupPurchaseHelper builds a new helper.
     */
    public void dispose() {
        if (getHelper() != null) {
            try {
                getHelper().dispose();
            } catch (Exception e) {}

        }
        mHelper = null;
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public interface PurchaseListener{
        void queryFinished(IabResult result, Inventory inv);
        /**
         * Receives the product id, the purchase's original JSON and the consume response code.
         */
        void consumeFinished(String productId, String PurchaseData, int result);
        void didFailToPurchase(String errorCode);
    }

    private boolean hasPurchasedItem(Inventory inv) {
        return false;
    }

    /**
     * A null price is tracked as 0.0; every other value is passed through unchanged.
     */
    private void trackingPurchase(Context context, String productId, String orderId, String type, Double price, String currency, int quantity, boolean isSuccess) {
        Double priceCv = 0.0;
        if (price != null) {
            priceCv = price.doubleValue();
        }

        GCAnalyticsManager gcAnalyticsManager = GCAnalyticsManager.with(context);
        // Fabric
        gcAnalyticsManager.trackPurchaseByFabric(priceCv, currency, orderId, type, productId, isSuccess);
    }

    public IabHelper getHelper() {
        return mHelper;
    }

    /**
     * Starts true and is replaced by the result of the most recent helper setup.
     */
    public boolean isSupportPurchase = true;

    public void setPurchaseType(String type) {
    }
}
