/*
 * Wraps the Play Billing client for the app's in-app point products: connecting, reading prices,
 * checking owned and historical purchases, launching purchases and consuming them. initBilling
 * must run first, and its connect listener must report success before the query methods are used,
 * since each of them dereferences billingClient; a null client throws inside their try blocks and
 * is caught. Purchase results from purchaseItem arrive through the PurchasesUpdatedListener passed
 * to initBilling, not through this class. Two caches are kept: tmpListHistory for purchase
 * history, cleared whenever a consume starts, and hmSkuDetails for per-SKU details filled by the
 * single-SKU query.
 */
package jp.co.evdaria.ghostcalldx.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.util.LogUtils;

public class BillingHelper {
	public static final String TAG = "BillingHelper";

	public interface GetPriceListener {
		void onFinished(String price);
	}

	public interface ConsumeListener {
		void onSuccess();
		void onFailed(BillingResult billingResult);
	}

	public interface PurchaseListener {
		void onSuccess(Purchase purchase);
		void onFailed(BillingResult billingResult);
	}

	public interface CheckItemToPurchaseListener {
		void onCanPurchase();
		void onHasItemNonConsume(Purchase purchase);
		void onHasItemNotVerified(PurchaseHistoryRecord record);
		void onFailed(BillingResult billingResult);
	}

	public interface QueryPurchaseNonConsumeListener {
		void onFinished(Purchase purchase);
	}

	public interface QueryPurchaseHistoryListener {
		void onFinished(PurchaseHistoryRecord record);
	}

	public interface QueryAllPurchaseHistoryListener {
		void onSuccess(List<PurchaseHistoryRecord> listRecords);
		void onFailed(BillingResult billingResult);
	}

	/**
	 * The single-item overload is called by querySkuDetails(String, ...), the list overload by
	 * querySkuDetails(listener) for all SKUs.
	 */
	public interface QuerySkuDetailsListener {
		void onSuccess(SkuDetails skuDetails);
		void onSuccess(List<SkuDetails> listSkuDetails);
		void onFailed(BillingResult billingResult);
	}

	public interface BillingConnectListener {
		void onSuccess(BillingHelper helper);
		void onFailed();
	}

	public interface GetBillingListener {
		void onFinished(BillingHelper helper);
	}

	private BillingClient billingClient;
	/**
	 * Cleared after the first setup or disconnect callback, so the connect listener hears at most
	 * one result per initBilling call; a disconnect after a successful setup is only logged.
	 */
	private BillingConnectListener mConnectListener;
	private List<String> listSkuId = null;
	/**
	 * Built lazily on first access and reused afterwards; holds the two point SKUs in the order
	 * listed.
	 */
	public List<String> getListSkuId() {
		if (listSkuId == null) {
			listSkuId = new ArrayList<>();

			String[] arr = {
					BillingSkuHelper.SKU_POINT100
					,BillingSkuHelper.SKU_POINT200
			};
			List<String> list = Arrays.asList(arr);
			listSkuId.addAll(list);
		}

		return listSkuId;
	}

	/**
	 * True only after initBilling has created a client that reports ready; false before
	 * initBilling has run.
	 */
	public boolean isBillingReady() {
		return billingClient != null && billingClient.isReady();
	}

	public void initBilling(Activity activity, PurchasesUpdatedListener purchasesUpdatedListener, final BillingConnectListener connectListener) {
		this.mConnectListener = connectListener;
		// Pending purchases are enabled, and every purchase update, including those from
		// purchaseItem, goes to purchasesUpdatedListener.
		billingClient = BillingClient.newBuilder(activity)
				.enablePendingPurchases()
				.setListener(purchasesUpdatedListener)
				.build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				LogUtils.logD(TAG, "onBillingSetupFinished:ResponseCode:" + billingResult.getResponseCode());
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					if (mConnectListener != null) {
						mConnectListener.onSuccess(BillingHelper.this);
						mConnectListener = null;
					}
				} else {
					if (mConnectListener != null) {
						mConnectListener.onFailed();
						mConnectListener = null;
					}
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				LogUtils.logD(TAG, "onBillingServiceDisconnected");
				if (mConnectListener != null) {
					mConnectListener.onFailed();
					mConnectListener = null;
				}
			}
		});
	}

	/**
	 * Cached INAPP purchase history: null means not fetched yet, an empty list means fetched with
	 * no records. A non-OK response leaves it null, so the next query asks the service again.
	 */
	private List<PurchaseHistoryRecord> tmpListHistory = null;
	private void releaseListTmpHistory() {
		tmpListHistory = null;
	}
	/**
	 * Finds the history record whose SKU equals skuId and calls the listener once with that record
	 * or with null. Example: with history [ghostcalldx_200, ghostcalldx_100], a first call for
	 * ghostcalldx_100 fetches and caches both records and returns the second. A later call for
	 * ghostcalldx_200 is answered from the cache with no service request.
	 */
	public void queryPurchaseHistory(final String skuId, final QueryPurchaseHistoryListener listener) {
		try {
			LogUtils.logD(TAG, "billingClient.isReady:" + billingClient.isReady());
			if (tmpListHistory == null) {
				billingClient.queryPurchaseHistoryAsync(
						BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
							@Override
							public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> listPurchaseHistoryRecord) {
								LogUtils.logD(TAG, "onPurchaseHistoryResponse:" + billingResult.getResponseCode() + " - size:" + (listPurchaseHistoryRecord != null ? listPurchaseHistoryRecord.size() : 0));
								if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									if (listPurchaseHistoryRecord != null && !listPurchaseHistoryRecord.isEmpty()) {
										// The full list is cached even when no record matches, so
										// later calls for other SKUs skip the request.
										tmpListHistory = listPurchaseHistoryRecord;
										for (PurchaseHistoryRecord record : tmpListHistory) {
											LogUtils.logD(TAG, "PurchaseHistoryRecord:" + record.getOriginalJson());
											if (record.getSku().equals(skuId)) {
												LogUtils.logD(TAG, "PurchaseHistoryRecord.matched:" + skuId);
												if (listener != null) {
													listener.onFinished(record);
												}
												return;
											}
										}
									} else {
										tmpListHistory = new ArrayList<>();
									}
								}
								if (listener != null) {
									listener.onFinished(null);
								}
							}
						});
			} else {
				// An empty cache means a completed fetch found nothing, so the answer is null
				// without a new request.
				if (tmpListHistory.isEmpty()) {
					if (listener != null) {
						listener.onFinished(null);
					}
				} else {
					for (PurchaseHistoryRecord record : tmpListHistory) {
						LogUtils.logD(TAG, "PurchaseHistoryRecord:" + record.getOriginalJson());
						if (record.getSku().equals(skuId)) {
							LogUtils.logD(TAG, "PurchaseHistoryRecord.matched:" + skuId);
							if (listener != null) {
								listener.onFinished(record);
							}
							return;
						}
					}
					if (listener != null) {
						listener.onFinished(null);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including a null billingClient before initBilling, is reported as no
			// match.
			e.printStackTrace();
			if (listener != null) {
				listener.onFinished(null);
			}
		}
	}

	/**
	 * Queries details for every SKU from getListSkuId; success needs an OK code and a non-empty
	 * list. These results are not stored in hmSkuDetails. If an exception is thrown before the
	 * request is sent, it is only printed and the listener is never called.
	 */
	public void querySkuDetails(final QuerySkuDetailsListener listener) {
		try {
			LogUtils.logD(TAG, "billingClient.isReady:" + billingClient.isReady());
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(getListSkuId()).setType(BillingClient.SkuType.INAPP);
			billingClient.querySkuDetailsAsync(params.build(),
					new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
									&& skuDetailsList != null
									&& !skuDetailsList.isEmpty()) {
								if (listener != null) {
									listener.onSuccess(skuDetailsList);
								}
							} else {
								if (listener != null) {
									listener.onFailed(billingResult);
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives a price string: from hmSkuDetails when present, otherwise from a single-SKU query, and
	 * an empty string when that query fails.
	 */
	public void getPriceOfSkuId(String skuId, final GetPriceListener listener) {
		SkuDetails skuDetail = getSkuDetailBySku(skuId);
		if (skuDetail == null) {
			querySkuDetails(skuId, new QuerySkuDetailsListener() {
				@Override
				public void onSuccess(SkuDetails skuDetails) {
					if (listener != null) {
						listener.onFinished(skuDetails != null ? skuDetails.getPrice() : "");
					}
				}

				// Left empty because querySkuDetails(String, ...) only calls the single-item
				// onSuccess.
				@Override
				public void onSuccess(List<SkuDetails> listSkuDetails) {

				}

				@Override
				public void onFailed(BillingResult billingResult) {
					if (listener != null) {
						listener.onFinished("");
					}
				}
			});
		} else {
			listener.onFinished(skuDetail.getPrice());
		}
	}

	/**
	 * Details keyed by SKU, filled only by querySkuDetails(String, ...); a repeated SKU replaces
	 * its earlier entry.
	 */
	private HashMap<String, SkuDetails> hmSkuDetails = null;
	private SkuDetails getSkuDetailBySku(String sku) {
		return hmSkuDetails != null ? hmSkuDetails.get(sku) : null;
	}

	private void addSkuDetail(SkuDetails skuDetail) {
		if (hmSkuDetails == null) {
			hmSkuDetails = new LinkedHashMap<>();
		}
		hmSkuDetails.put(skuDetail.getSku(), skuDetail);
	}

	/**
	 * Requests details for one SKU. Only the first returned item is examined; it is cached even
	 * when its SKU differs, but the listener gets onSuccess only on a match. An empty list or a
	 * mismatch gives onFailed with the billingResult, whose code may still be OK.
	 */
	public void querySkuDetails(final String skuId, final QuerySkuDetailsListener listener) {
		try {
			LogUtils.logD(TAG, "billingClient.isReady:" + billingClient.isReady());
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			List<String> skuList = new ArrayList<>();
			skuList.add(skuId);
			params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
			billingClient.querySkuDetailsAsync(params.build(),
					new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
									&& skuDetailsList != null
									&& !skuDetailsList.isEmpty()) {
								SkuDetails skuDetail = skuDetailsList.get(0);
								LogUtils.logD(TAG, "querySkuDetails:" + skuDetail.getOriginalJson());
								addSkuDetail(skuDetail);
								if (skuDetail.getSku().equals(skuId)) {
									if (listener != null) {
										listener.onSuccess(skuDetail);
									}
									return;
								}
							}
							if (listener != null) {
								listener.onFailed(billingResult);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads owned INAPP purchases synchronously with queryPurchases and returns the first whose
	 * SKU equals skuId. It returns null when none match or when the result or its list is null. A
	 * consumed purchase no longer appears in this list.
	 */
	public void getItemPurchaseNonConsume(String skuId, QueryPurchaseNonConsumeListener listener) {
		try {
			LogUtils.logD(TAG, "billingClient.isReady:" + billingClient.isReady());
			Purchase.PurchasesResult purchasesInApp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
			if (purchasesInApp != null) {
				List<Purchase> listPurchase = purchasesInApp.getPurchasesList();
				if (listPurchase != null && !listPurchase.isEmpty()) {
					for (Purchase purchase : listPurchase) {
						LogUtils.logD(TAG, "ListPurchaseNonConsume.purchase:" + purchase.getOriginalJson());
						if  (purchase.getSku().equals(skuId)) {
							LogUtils.logD(TAG, "ListPurchaseNonConsume.purchase.matched:" + skuId);
							listener.onFinished(purchase);
							return;
						}
					}
					listener.onFinished(null);
				} else {
					LogUtils.logD(TAG, "ListPurchaseNonConsume:listPurchase=null");
					listener.onFinished(null);
				}
			} else {
				LogUtils.logD(TAG, "ListPurchaseNonConsume:purchasesInApp=null");
				listener.onFinished(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFinished(null);
			}
		}
	}

	/**
	 * Only opens the Play purchase screen; the outcome arrives at the PurchasesUpdatedListener
	 * given to initBilling. Exceptions are printed and nothing else is reported.
	 */
	public void purchaseItem(Activity activity, SkuDetails skuDetail) {
		try {
			LogUtils.logD(TAG, "billingClient.isReady:" + billingClient.isReady());
			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
					.setSkuDetails(skuDetail)
					.build();
			billingClient.launchBillingFlow(activity, flowParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the history cache first, so the next queryPurchaseHistory fetches fresh data. It then
	 * consumes the purchase and reports onSuccess for an OK code and onFailed otherwise.
	 */
	public void consumeItem(final String purchaseToken, final ConsumeListener listener) {
		try {
			releaseListTmpHistory();
			LogUtils.logD(TAG, "billingClient.isReady:" + billingClient.isReady());
			ConsumeParams consumeParams =
					ConsumeParams.newBuilder()
							.setPurchaseToken(purchaseToken)
							.build();
			billingClient.consumeAsync(consumeParams,
					new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
							LogUtils.logD(TAG, "onConsumeResponse:" + billingResult.getResponseCode() + " - purchaseToken:" + purchaseToken);
							LogUtils.logPurchase("onConsumeResponse:" + billingResult.getResponseCode() + " - purchaseToken:" + purchaseToken);
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								if (listener != null) {
									listener.onSuccess();
								}
							} else {
								if (listener != null) {
									listener.onFailed(billingResult);
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the same consume path as consumeItem, but the response is only written to the logs.
	 */
	public void consumeItemWithoutCallback(final String purchaseToken) {
		try {
			releaseListTmpHistory();
			LogUtils.logD(TAG, "billingClient.isReady:" + billingClient.isReady());
			ConsumeParams consumeParams =
					ConsumeParams.newBuilder()
							.setPurchaseToken(purchaseToken)
							.build();
			billingClient.consumeAsync(consumeParams,
					new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
							LogUtils.logD(TAG, "onConsumeResponse:" + billingResult.getResponseCode() + " - purchaseToken:" + purchaseToken);
							LogUtils.logPurchase("onConsumeResponse:" + billingResult.getResponseCode() + " - purchaseToken:" + purchaseToken);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a billing failure to a string resource id. A null result and any code not listed, such
	 * as OK, give the unknown-error text. Example: USER_CANCELED gives msgCancelPurchaseWhenReady,
	 * while SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE and SERVICE_TIMEOUT all give the
	 * server-error text.
	 */
	public static int getResMessagePurchasedFail(BillingResult billingResult) {
		LogUtils.logD(TAG, "getResMessagePurchasedFail >>> responseCode : " + (billingResult != null ? billingResult.getResponseCode() : null));
		if (billingResult == null) {
			return R.string.IDS_ERR_GOOGLE_UNKNOWN_ERROR;
		}
		switch (billingResult.getResponseCode()) {
			case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
				return R.string.IDS_ERR_GOOGLE_SERVER_ERROR;
			case BillingClient.BillingResponseCode.USER_CANCELED:
				return R.string.msgCancelPurchaseWhenReady;
			case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
				return R.string.IDS_ERR_GOOGLE_SERVER_ERROR;
			case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
				return R.string.IDS_ERR_GOOGLE_PLAYSTORE;
			case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
				return R.string.IDS_ERR_GOOGLE_SERVER_ERROR;
			case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
				return R.string.IDS_ERR_GOOGLE_UNKNOWN_ERROR;
			case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
				return R.string.IDS_ERR_GOOGLE_PLAYSTORE;
			case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
				return R.string.IDS_ERR_GOOGLE_ITEM_UNAVAILABLE;
			case BillingClient.BillingResponseCode.ERROR:
				return R.string.IDS_ERR_GOOGLE_UNKNOWN_ERROR;
			case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
				return R.string.IDS_ERR_GOOGLE_OWN_ITEM_ERROR;
			case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
				return R.string.IDS_ERR_GOOGLE_UNKNOWN_ERROR;
		}
		return R.string.IDS_ERR_GOOGLE_UNKNOWN_ERROR;
	}
}
