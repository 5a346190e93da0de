/*
 * Runs the top screen, where six phone buttons each choose a situation. Choosing one highlights
 * the button, shows its thumbnail and loops its ringtone. The thumbnail comes from a bundled
 * drawable first, then from a cached or downloaded image. The play button asks the host activity
 * to update its state, then either starts the point-based character purchase or prepares that
 * character's data for playback. A character costs 200 points; when the balance is short, the user
 * buys a point pack through PurchaseManager, whose callbacks add the points and reopen the spend
 * dialog. The current phone index, the static selected character type and the host's isPurchasing
 * flag are shared by these paths, and EventBus events received between attach and detach refresh
 * the screen or show error dialogs.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.billing.BillingSkuHelper;
import jp.co.evdaria.ghostcalldx.billing.IabResult;
import jp.co.evdaria.ghostcalldx.billing.Inventory;
import jp.co.evdaria.ghostcalldx.billing.PurchaseManager;
import jp.co.evdaria.ghostcalldx.campaign.model.GCCharacterCampaign;
import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter;
import jp.co.evdaria.ghostcalldx.data.GCNetworkManager;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.dialog.ConfirmationDialog;
import jp.co.evdaria.ghostcalldx.dialog.CustomPurchaseDialog;
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm;
import jp.co.evdaria.ghostcalldx.dialog.PurchasedCharaDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventFinishPrepareCallingAnim;
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnim;
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnimWithTimer;
import jp.co.evdaria.ghostcalldx.eventbus.EventRefreshSituationInfo;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorWriteFileDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimNetworkErrorDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowNotPrefectCallingAnimDataDialog;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.topimages.ImageLoaderManager;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPhoneThumb extends BaseFragment implements PurchaseManager.PurchaseListener {
	final String TAG = "FragmentPhoneThumb";

	final String TRACKING_SCREEN_PATH_1 = "/top";
	final String TRACKING_SCREEN_PATH_2_1 = "select";
	final String TRACKING_SCREEN_PATH_2_2 = "play/original/calling";
	final String TRACKING_SCREEN_PATH_2_3 = "play/original/talking";

	/**
	 * Prefix joined with the current situation identifier to form the event name sent when the
	 * thumbnail is tapped.
	 */
	final String TRACKING_EVENT_FIREBASE_TOP_SELECTED = "TopImg_";

	/**
	 * Argument key that stores the selected phone index (1 to 6), so onResume reopens the same
	 * phone.
	 */
	final String ARG_INDEX_PHONE_SELECTED = "indexPhoneSelected";
	/**
	 * Static, so it outlives this fragment instance. It holds the 1-based character type chosen in
	 * showPurchase, which consumeFinished and the consume dialog read later. -1 means nothing is
	 * pending, and both reset() and the change-to-main click restore it.
	 */
	private static int charaTypeSelected = -1;

	/**
	 * Alpha for the selected phone button; the previously selected button goes back to 1.0 in
	 * changePhoneThumb.
	 */
	final float ALPHA_PRESSED = 0.5f;
	/**
	 * Filled in by setupPurchaseItem on each resume. Until then it is null, which
	 * showPurchaseDialog checks before asking for a price.
	 */
	private PurchaseManager manager;

	private View ivPhone1, ivPhone2, ivPhone3, ivPhone4, ivPhone5, ivPhone6, ivPhoneCurrent;
	private AppCompatImageView ivPhoneThumb;
	private View vLoading;
	private int appScreenWidth = 0;
	/**
	 * True while the thumbnail is blank and the loading view is shown because no bundled drawable
	 * could be used. Download callbacks only hide the loading view when this is false.
	 */
	private boolean isUseDummyImage = false;

	/**
	 * 1-based index of the phone on display. -1 forces the next changePhoneThumb call to redraw,
	 * because that method returns early when the index is unchanged.
	 */
	private int indexCurrentPhone = -1;
	/**
	 * The single ringtone player. It is created lazily by initMediaPlayerIfNeeded and released and
	 * set to null by stopRingerSituation.
	 */
	private MediaPlayer callingPlayer;
	/**
	 * Set by onResume and by the refresh event so that the next changePhoneThumb skips the
	 * ringtone once; changePhoneThumb clears it.
	 */
	private boolean isResume = false;

	/**
	 * Inflates the layout and sends every control to one shared click listener. If any step
	 * throws, the exception is printed and a null or partly wired view is returned.
	 */
	@Override
	protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.fragment_phone_thumb, container, false);
			// Thumbnails are decoded at half this width; for example, a 1080-pixel-wide screen
			// gives 540.
			appScreenWidth = getResources().getDisplayMetrics().widthPixels;

			ivPhoneThumb = (AppCompatImageView) view.findViewById(R.id.ivPhoneThumb);
			vLoading = view.findViewById(R.id.pbLoading);

			ivPhone1 = view.findViewById(R.id.ivPhone1);
			ivPhone2 = view.findViewById(R.id.ivPhone2);
			ivPhone3 = view.findViewById(R.id.ivPhone3);
			ivPhone4 = view.findViewById(R.id.ivPhone4);
			ivPhone5 = view.findViewById(R.id.ivPhone5);
			ivPhone6 = view.findViewById(R.id.ivPhone6);
			ivPhoneThumb.setOnClickListener(clickListener);
			ivPhone1.setOnClickListener(clickListener);
			ivPhone2.setOnClickListener(clickListener);
			ivPhone3.setOnClickListener(clickListener);
			ivPhone4.setOnClickListener(clickListener);
			ivPhone5.setOnClickListener(clickListener);
			ivPhone6.setOnClickListener(clickListener);

			view.findViewById(R.id.ivPlaySituation).setOnClickListener(clickListener);
			view.findViewById(R.id.ivMuteRingerSituation).setOnClickListener(clickListener);
			view.findViewById(R.id.ivChangeToMainContent).setOnClickListener(clickListener);

			if (getActivity() != null) {
				// Map keyed by situation identifier. If it stays null here, the play paths load it
				// again before using it.
				hmSituationData = SituationInfoProvider.getInstance().getSituationThumbData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			EventBus.getDefault().register(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs with onAttach, so events stop arriving once the fragment is detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs a view of the top screen to each analytics backend every time the fragment starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GCAnalyticsManager.with(mContext).trackViewByGoogleAnalytics("/").trackViewNormalByFabric("/", null, null)
				.trackEventByFirebase(GCApplication.getInstance().deviceId, "top", new String[]{"top"},
						new String[]{"view"}, true);
	}

	/**
	 * Stops and releases the ringtone before the fragment leaves the foreground; the next ringtone
	 * builds a new player.
	 */
	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		stopRingerSituation();
		super.onPause();
	}

	/**
	 * Restores the saved phone, or phone 1, and redraws it. isResume is set so this redraw does
	 * not start the ringtone. The purchase listener is bound again, so billing callbacks reach
	 * this live instance.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		isResume = true;
		int indexPhoneSelected = 1;
		if (getArguments() != null) {
			indexPhoneSelected = getArguments().getInt(ARG_INDEX_PHONE_SELECTED, 1);
		}
		// Without the reset, changePhoneThumb would see the same index and skip the redraw.
		indexCurrentPhone = -1;
		if (getActivity() != null) {
			MainMenuProvider.getInstance().refetchMainMenuPlist();
		}
		changePhoneThumb(preparePhoneThumbView(indexPhoneSelected), indexPhoneSelected);
		setupPurchaseItem();
	}

	/**
	 * Releases the player with the view, so no looping ringtone outlives the screen.
	 */
	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		stopRingerSituation();
		super.onDestroyView();
	}

	// region OVERRIDE METHOD

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper created in setupPurchaseItem gets the result first. If manager is
		// still null, the NullPointerException is caught and printed, and the superclass call
		// below still runs.
		try {
			if (!manager.getHelper().handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// region HANDLE INDICATOR

	private void setIndicator() {
		// Shows the host's loading indicator while playSituation prepares data. It only acts when
		// the host is GCMainActivity.
		try {
			if (getActivity() instanceof GCMainActivity) {
				((GCMainActivity) getActivity()).setIndicator(3, 0, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the host indicator. Each failure branch of the play flow and each error subscriber
	 * calls it.
	 */
	private void dismissIndicator() {
		try {
			if (getActivity() instanceof GCMainActivity) {
				((GCMainActivity) getActivity()).dismissIndicator();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// endregion

	// region HANDLE PHONE THUMB IMAGE AND DEFAULT RINGTONE

	private String getFileNameWithoutExtensionFromPath(String truePathName) {
		// Keeps the text after the last '/', then the text before the first '.'. For example,
		// "/files/ring/bell.v2.mp3" becomes "bell.v2.mp3" and then "bell". It expects the file
		// name to contain a dot, and it returns null or empty input unchanged.
		String namePath = truePathName;
		if (!TextUtils.isEmpty(truePathName)) {
			String fileNameWithExtension = truePathName.substring(truePathName.lastIndexOf('/') + 1, truePathName.length());
			Log.d(TAG, "getFileNameWithoutExtensionFromPath >>> FullFileName : " + fileNameWithExtension);
			namePath = fileNameWithExtension.substring(0, fileNameWithExtension.indexOf("."));
		}
		return namePath;
	}

	/**
	 * Returns true only when the character is neither owned nor in a free or campaign state, and
	 * its situation entry has purchase status 1. Null user data counts as not owned. A null entry
	 * gives status -1 and therefore false. Any exception also gives false.
	 */
	private boolean isNeedPurchase(GCUserData userData, EntitySituationInfo entitySituationInfo) {
		boolean isNeedPurchase = false;
		try {
			GCDataManager manager = GCApplication.getInstance().dataManager();
			boolean isPurchased = userData != null && (manager.isCharacterPurchased(userData.charaType()) || isCampaignState(userData.charaType()));
			if (!isPurchased) {
				int purchaseStatus = entitySituationInfo != null ? entitySituationInfo.getPurchaseStatus() : -1;
				isNeedPurchase = purchaseStatus == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNeedPurchase;
	}

	/**
	 * A campaign state of "free" or "campaign" makes a character count as owned in isNeedPurchase.
	 * Types below 1 are never looked up.
	 */
	private boolean isCampaignState(int charaType) {
		if (charaType < 1) return false;
		GCCharacterCampaign characterCampaign = characterCampaign(charaType);
		return characterCampaign != null
				&& ("free".equals(characterCampaign.getState())
				|| "campaign".equals(characterCampaign.getState()));
	}

	/**
	 * Maps the 1-based type to NAME_ALL_CHARACTER[type - 1] (type 3 becomes index 2). It then
	 * returns the first remote-config campaign with that identifier, or null when none matches or
	 * the lookup throws.
	 */
	@Nullable
	private GCCharacterCampaign characterCampaign(int charaType) {
		int index = charaType - 1;
		if(index < 0) return null;
		try {
			if (index > GCDataDef.NAME_ALL_CHARACTER.length)
				return null;
			String strIdentified = GCDataDef.NAME_ALL_CHARACTER[index];
			for (GCCharacterCampaign itemCampaign : GCApplication.getInstance().getRemoteConfig().campaignInfo(mContext)) {
				if (itemCampaign.getIdentifier().equals(strIdentified)) {
					return itemCampaign;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// endregion

	// region HANDLE PURCHASE ITEM/POINT

	private void showPurchase(int charaType) {
		// Does nothing while the host is already purchasing. Otherwise it saves the type for later
		// billing callbacks and resolves the character name from situation info, falling back to a
		// string resource. A non-GCMainActivity host makes the cast throw, which is caught.
		try {
			if (getActivity() == null || ((GCMainActivity) getActivity()).isPurchasing)
				return;
			charaTypeSelected = charaType;
			String strIdentified = GCDataDef.IDENTIFIER_ALL_CHARACTER[charaType - 1];
			GCAnalyticsManager analyticsManager = GCAnalyticsManager.with(getActivity());
			analyticsManager.trackViewByGoogleAnalytics("/purchase/" + strIdentified)
					.trackViewNormalByFabric("/purchase/" + strIdentified, null, null);
			EntitySituationInfo entitySituationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(strIdentified);
			String charaName = "";
			if (entitySituationInfo != null) {
				charaName = entitySituationInfo.charaName;
			} else {
				charaName = mContext.getResources().getString(GCDataDef.IDS_CHARACTER_NAME[charaType - 1]);
			}
			int userPoint = GCApplication.getInstance().dataManager().GetPoint();
			// A balance of 200 or more goes straight to the spend dialog; for example, 250 points
			// opens it, while 150 points logs a charge view and offers a point pack instead.
			if (userPoint >= 200) {
				showConsumeDialog(userPoint, charaName);
			} else {
				analyticsManager.trackViewByGoogleAnalytics("/purchase/charge/" + strIdentified)
						.trackViewByFabric("/purchase/charge/" + strIdentified, null, null)
						.trackViewNormalByFabric("/purchase/charge/" + strIdentified, null, null);
				showPurchaseDialog(userPoint, charaName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// region ONLINE PURCHASE

	private void setupPurchaseItem() {
		// Binds this fragment as the billing listener and prepares the helper with the current
		// activity. Because this runs on every resume, the listener never points at a detached
		// instance.
		try {
			manager = PurchaseManager.getInstance();
			manager.setonPurchaseListener(this);
			manager.setupPurchaseHelper(getActivity(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after a point pack is consumed. The SKU is converted to its point value and added to
	 * the stored balance, and the server is told the amount, token and HTTP result. The spend
	 * dialog then reopens with the new balance; for example, 150 plus a 100-point pack shows 250.
	 * If charaTypeSelected is -1, the array index throws after the points are already saved.
	 */
	@Override
	public void consumeFinished(String sku, String token, int resultHttp) {
		try {
			int purchasePoint = BillingSkuHelper.convertFromSKUToIntPoint(sku);
			GCDataManager manager = GCApplication.getInstance().dataManager();
			int userPoint = manager.GetPoint();
			userPoint += purchasePoint;
			manager.SetPoint(userPoint);
			GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
			networkManager.updateUserPointToServer(purchasePoint, token, resultHttp);
			String strIdentified = GCDataDef.IDENTIFIER_ALL_CHARACTER[charaTypeSelected - 1];
			EntitySituationInfo entitySituationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(strIdentified);
			String charaName = "";
			if (entitySituationInfo != null) {
				charaName = entitySituationInfo.charaName;
			} else {
				charaName = mContext.getResources().getString(GCDataDef.IDS_CHARACTER_NAME[charaTypeSelected - 1]);
			}
			showConsumeDialog(userPoint, charaName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the host flag so a later play tap can open the purchase flow again.
	 */
	@Override
	public void didFailToPurchase(String sku) {
		try {
			if (getActivity() != null)
				((GCMainActivity) getActivity()).isPurchasing = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only logs the inventory query result; nothing here reads the inventory.
	 */
	@Override
	public void queryFinished(IabResult result, Inventory inv) {
		Log.i(TAG, "queryFinished >>> IabResult >>> result : " + (result != null ? result.toString() : "None"));
		Log.i(TAG, "queryFinished >>> Inventory >>> inventory : " + (inv != null ? inv.toString() : "None"));
	}

	// endregion

	// region DIALOG

	private void showConsumeDialog(int userPoint, String charaName) {
		// The dialog shows the 200-point price against the current balance.
		if (getActivity() == null)
			return;
		try {
			Log.d(TAG, "showConsumeDialog >>> Point : " + userPoint);
			CustomPurchaseDialog dialog = CustomPurchaseDialog.getInstance(charaName, 200, userPoint, 0, "",
					1);
			dialog.setCancelable(false);
			// Every button clears isPurchasing. Only button 1 completes the purchase: it logs it,
			// spends the points, marks the character owned locally and on the server, then shows
			// the purchased dialog.
			dialog.setOnDialogButtonClickListener((view, which) -> {
				try {
					((GCMainActivity) getActivity()).isPurchasing = false;
					if (which == 1) {
						String charaIdentified = GCDataDef.getCharaIdFromCharaType(charaTypeSelected);
						GCAnalyticsManager.with(getActivity())
								.trackViewByGoogleAnalytics("/purchase/purchased/" + charaIdentified)
								.trackEventByGoogleAnalytics("Purchase", "Purchase", charaIdentified)
								.trackViewByFabric("/purchase/purchased/" + charaIdentified, null, null)
								.trackEventByFirebase(GCApplication.getInstance().deviceId, "Purchase",
										new String[]{"キャラ識別子"}, new String[]{charaIdentified}, true);
						Log.d(TAG, "ConsumeChara >>> Type : " + charaTypeSelected);
						Log.d(TAG, "ConsumeChara >>> Name : " + charaIdentified);

						GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
						GCDataManager dataManager = GCApplication.getInstance().dataManager();
						// Subtracts from the balance stored now rather than the userPoint shown in
						// the dialog; for example, a stored 250 becomes 50.
						dataManager.SetPoint(dataManager.GetPoint() - 200);
						dataManager.didCharacterPurchased(charaTypeSelected);
						networkManager.purchaseCharaToServer(charaIdentified);

						PurchasedCharaDialog purchasedCharaDialog = PurchasedCharaDialog.getInstance(charaTypeSelected);
						purchasedCharaDialog.setCancelable(false);
						// The purchased dialog's button starts playback of whatever phone is
						// current when it is pressed.
						purchasedCharaDialog.setOnCharaDialogButtonListener(this::playSituation);
						purchasedCharaDialog.show(getChildFragmentManager(), "purchasedChara");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			dialog.show(getChildFragmentManager(), "consumeDialog");
			Log.d(TAG, "showConsumeDialog >>> charaTypeSelected : " + charaTypeSelected);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPurchaseDialog(int userPoint, String charaName) {
		// When offline, only a notice is shown; its OK button clears isPurchasing, and no purchase
		// dialog opens.
		if (!NetworkCheck.isOnline(getActivity())) {
			try {
				DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance("",
						getResources().getString(R.string.msgNoticeNoNetworkWhenBuySituation),
						getResources().getString(R.string.IDS_DIALOG_BTN_OK));
				dialog.setCancelable(false);
				dialog.showDialog(getChildFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), () -> {
					if (getActivity() != null)
						((GCMainActivity) getActivity()).isPurchasing = false;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		int purchasePoint;
		// The pack size always lifts the balance to at least 200. For example, 80 points is
		// offered 200 (total 280), and 150 points is offered 100 (total 250).
		if (userPoint < 100) {
			purchasePoint = 200;
		} else {
			purchasePoint = 100;
		}
		try {
			// The price text comes from the billing helper when manager exists; otherwise the
			// price is empty.
			CustomPurchaseDialog dialogPurchase = CustomPurchaseDialog.getInstance(charaName, 200, userPoint,
					purchasePoint, manager != null ? BillingSkuHelper.getPrice(manager.getHelper(), purchasePoint) : "",
					1);
			dialogPurchase.setCancelable(false);
			// Button 1 asks for confirmation, and confirming checks the server before billing; any
			// other button does nothing.
			dialogPurchase.setOnDialogButtonClickListener((view, which) -> {
				switch (which) {
					case 1:
						try {
							ConfirmationDialog dialog = new ConfirmationDialog();
							dialog.setOnDialogButtonClickListener((view1, which1) -> {
								if (which1 == 1) {
									checkServerStateInPurchase(purchasePoint);
								}
							});
							dialog.setCancelable(false);
							dialog.show(getChildFragmentManager(), ConfirmationDialog.class.getSimpleName());
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			});
			dialogPurchase.show(getChildFragmentManager(), "purchaseDialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the host as purchasing, then checks server state with a new network manager for each
	 * call. Only a successful check starts billing, using SKU "ghostcalldx_200" for the 200 pack
	 * and "ghostcalldx_100" otherwise. If the device does not support purchases, an error dialog
	 * shows instead.
	 */
	public void checkServerStateInPurchase(int purchasePoint) {
		if (getActivity() == null) return;
		try {
			Log.d(TAG, "checkServerStateInPurchase >>> purchasePoint : " + purchasePoint);
			((GCMainActivity) getActivity()).isPurchasing = true;
			GCNetworkManager networkManager = new GCNetworkManager(getActivity());
			networkManager.setOnNetworkListener(new GCNetworkManager.OnNetworkListener() {
				@Override
				public void onParseReceivedJsonFailed() {
				}

				@Override
				public void onRequestFailed() {
					showPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE);
				}

				@Override
				public void onRequestCompletion() {
					try {
						if (purchasePoint == 200) {
							if (manager.isSupportPurchase) {
								manager.purchaseFlow(getActivity(), "ghostcalldx_200");
							} else {
								showPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM,
										R.string.IDS_ERR_GOOGLE_PLAYSTORE);
							}
						} else {
							if (manager.isSupportPurchase) {
								manager.purchaseFlow(getActivity(), "ghostcalldx_100");
							} else {
								showPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM,
										R.string.IDS_ERR_GOOGLE_PLAYSTORE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			networkManager.checkServerState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a titled notice whose OK button clears isPurchasing, so purchases can be started again
	 * after an error.
	 */
	public void showPurchaseErrorDialog(int idsTitle, int idsContent) {
		if (getActivity() == null) return;
		try {
			DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(idsTitle),
					getResources().getString(idsContent),
					getResources().getString(R.string.IDS_DIALOG_BTN_OK));
			dialog.setCancelable(false);
			dialog.showDialog(getChildFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), () -> {
				try {
					((GCMainActivity) getActivity()).isPurchasing = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// endregion

	// endregion

	private View preparePhoneThumbView(int phoneIndexActive) {
		// Maps phone numbers 2 to 6 to their buttons; any other value, such as 0 or 7, falls back
		// to ivPhone1.
		View phoneToReturn = ivPhone1;
		switch (phoneIndexActive) {
			case 2:
				phoneToReturn = ivPhone2;
				break;
			case 3:
				phoneToReturn = ivPhone3;
				break;
			case 4:
				phoneToReturn = ivPhone4;
				break;
			case 5:
				phoneToReturn = ivPhone5;
				break;
			case 6:
				phoneToReturn = ivPhone6;
				break;
		}
		return phoneToReturn;
	}

	/**
	 * Looks up a bundled drawable named "top_" plus the identifier; for example, identifier "abc"
	 * gives "top_abc".
	 */
	private void displayPhoneThumbDefault(String situationIdentified) {
		Log.d(TAG, "displayPhoneThumbDefault >>> situationId : " + situationIdentified);
		try {
			// getIdentifier returns 0 when no such drawable exists, so 0 stays the "not found"
			// marker here.
			int situationId = 0;
			if (!TextUtils.isEmpty(situationIdentified))
				situationId = mContext.getResources().getIdentifier("top_" + situationIdentified, "drawable", mContext.getPackageName());
			// A found, decodable drawable replaces the image and hides the loading view if a blank
			// placeholder was showing. A missing drawable or a failed decode blanks the image,
			// shows the loading view and sets isUseDummyImage.
			if (situationId != 0) {
				Bitmap bitmap = ImageLoaderManager.getInstance().getScaledBitmap(mContext.getResources(), situationId, appScreenWidth / 2);
				if (bitmap != null) {
					ivPhoneThumb.setImageBitmap(bitmap);
					if (isUseDummyImage) {
						vLoading.setVisibility(View.GONE);
						isUseDummyImage = false;
					}
				} else {
					vLoading.setVisibility(View.VISIBLE);
					isUseDummyImage = true;
					ivPhoneThumb.setImageResource(0);
				}
			} else {
				vLoading.setVisibility(View.VISIBLE);
				isUseDummyImage = true;
				ivPhoneThumb.setImageResource(0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the displayed situation. It saves the index, moves the highlight, shows the bundled
	 * image, then a cached or downloaded thumbnail, and finally loops the ringtone unless the call
	 * came from a resume or refresh.
	 */
	private void changePhoneThumb(final View viewToDisplay, int indexPhoneWillActive) {
		Log.d(TAG, "changePhoneThumb >>> indexCurrentPhone : " + indexCurrentPhone + ", indexPhoneWillActive : " + indexPhoneWillActive);
		// Re-selecting the same phone does nothing, so resume and refresh first set
		// indexCurrentPhone to -1 to force a redraw.
		if (indexCurrentPhone == indexPhoneWillActive || getActivity() == null) return;
		indexCurrentPhone = indexPhoneWillActive;
		try {
			// Saving the index into the arguments is what lets onResume reopen this phone. A
			// failure here is caught on its own, so the highlight and image still update.
			Bundle bundlePreset = getArguments();
			if (bundlePreset == null) {
				bundlePreset = new Bundle();
			}
			bundlePreset.putInt(ARG_INDEX_PHONE_SELECTED, indexCurrentPhone);
			setArguments(bundlePreset);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// Only one button is dimmed at a time: the old button is restored before the new one
			// is dimmed and remembered.
			if (ivPhoneCurrent != null) {
				ivPhoneCurrent.setAlpha(1.0f);
			}
			if (viewToDisplay != null) {
				viewToDisplay.setAlpha(ALPHA_PRESSED);
				ivPhoneCurrent = viewToDisplay;
			}

			// Situations are looked up by phone number as a string; for example, phone 3 becomes
			// "3".
			EntitySituationInfo entitySituationInfo = SituationInfoProvider.getInstance().getSituationInfoByPhoneNo(indexCurrentPhone + "");
			Log.d(TAG, "changePhoneThumb >>> entitySituationInfo : " + (entitySituationInfo != null ? entitySituationInfo.toString() : "None"));
			if (entitySituationInfo != null) {
				// Default image to load if image thumb haven't cache
				displayPhoneThumbDefault(entitySituationInfo.identified);

				// With no thumbnail URL, the bundled image or the placeholder from
				// displayPhoneThumbDefault stays on screen.
				String urlThumbPhone = entitySituationInfo.getPhoneThumbUrlPath();
				Log.d(TAG, "changePhoneThumb >>> UrlPhoneThumb : " + urlThumbPhone);
				// A non-empty file path means the thumbnail is already cached and is decoded
				// locally without a download.
				if (!TextUtils.isEmpty(urlThumbPhone)) {
					// Check downloaded files in ImageLoaderManager
					String imageFilePath = ImageLoaderManager.getInstance().getPhoneThumbFilePath(urlThumbPhone);
					if (!TextUtils.isEmpty(imageFilePath)) {
						Log.d(TAG, "changePhoneThumb >>> Downloaded >>> FetchBitmapFromLocal");
						Bitmap bitmapThumb = ImageLoaderManager.getInstance().getScaledBitmap(imageFilePath, appScreenWidth / 2);
						if (bitmapThumb != null) {
							ivPhoneThumb.setImageBitmap(bitmapThumb);
							vLoading.setVisibility(View.GONE);
						}
					} else {
						Log.d(TAG, "changePhoneThumb >>> NeedDownload");
						// When offline and the thumbnail is not cached, no download is tried and
						// the current image stays.
						if (NetworkCheck.isOnline(mContext)) {
							vLoading.setVisibility(View.VISIBLE);
							ImageLoaderManager.getInstance(getActivity().getApplicationContext()).fetchPhoneThumbImage(urlThumbPhone, new ImageLoaderManager.OnFetchedImageListener() {
								@Override
								public void onSuccess(String filePathThumb) {
									try {
										Log.d(TAG, "changePhoneThumb >>> DownloadPhoneThumbSuccess >>> ImageFilePath : " + filePathThumb);
										Bitmap bitmap = ImageLoaderManager.getInstance().getScaledBitmap(filePathThumb, appScreenWidth / 2);
										if (bitmap != null) {
											ivPhoneThumb.setImageBitmap(bitmap);
											vLoading.setVisibility(View.GONE);
										}
									} catch (Throwable e) {
										e.printStackTrace();
									}
									// If no placeholder is in use, the loading view is hidden even
									// when the downloaded bitmap could not be decoded.
									try {
										if (!isUseDummyImage)
											vLoading.setVisibility(View.GONE);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailed() {
									Log.d(TAG, "changePhoneThumb >>> DownloadPhoneThumbFail");
									try {
										if (!isUseDummyImage)
											vLoading.setVisibility(View.GONE);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}
			} else {
				try {
					vLoading.setVisibility(View.VISIBLE);
					isUseDummyImage = true;
					ivPhoneThumb.setImageResource(0);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// Only user-driven changes start the ringtone; one resume or refresh redraw skips it
			// and then clears the flag.
			if (!isResume) {
				playRingerSituation(entitySituationInfo);
			} else {
				isResume = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the play button: it throttles taps, waits for the host's state update, then either
	 * opens the purchase flow or starts playback. Any lookup gap or exception ends in the generic
	 * preparation error dialog.
	 */
	private void detectCanPlaySituation() {
		// The ringtone stops even when the tap is throttled below.
		stopRingerSituation();
		// Taps within INTERVAL_ALLOW_CLICK of lastTimeClicked are dropped; the timestamp is only
		// updated for taps that pass.
		if (System.currentTimeMillis() - lastTimeClicked < INTERVAL_ALLOW_CLICK
				|| getActivity() == null)
			return;
		try {
			lastTimeClicked = System.currentTimeMillis();
			((GCMainActivity) getActivity()).updateLatestState(isLatestState -> {
				Log.i(TAG, "updateLatestState >>> isLatestState : " + isLatestState);
				try {
					// The map may still be null if it was empty when the view was set up, so it is
					// fetched again before use.
					if (hmSituationData == null) {
						hmSituationData = SituationInfoProvider.getInstance().getSituationThumbData();
					}
					if (hmSituationData != null) {
						for (String key : hmSituationData.keySet()) {
							GCSituationListData value = hmSituationData.get(key);
							Log.i(TAG, "SituationData >>> Id : " + key + ", DataInfo : " + (value != null ? value.toString() : "None"));
						}
					}
					EntitySituationInfo infoSituationPlaying = SituationInfoProvider.getInstance().getSituationInfoByPhoneNo(indexCurrentPhone + "");
					trackingEventPlaySituation(infoSituationPlaying != null ? infoSituationPlaying.identified : "");
					if (infoSituationPlaying != null && hmSituationData != null) {
						// The situation map is keyed by the same identifier that the phone-number
						// lookup returns.
						GCSituationListData situationInfo = hmSituationData.get(infoSituationPlaying.identified);
						if (situationInfo != null) {
							int charaType = -1;
							EntitySituationInfo entitySituationWillBuy = null;
							// The character type comes from the situation's user data. Without
							// user data it stays -1, and the error dialog is shown.
							if (situationInfo.mUserData != null && mContext != null) {
								charaType = situationInfo.mUserData.charaType();
								String strCharaId = GCDataDef.getCharaIdFromCharaType(charaType);
								entitySituationWillBuy = SituationInfoProvider.getInstance().getSituationInfoAt(strCharaId);
							}
							if (charaType != -1) {
								boolean isNeedPurchase = isNeedPurchase(situationInfo.mUserData, entitySituationWillBuy);
								Log.d(TAG, "detectCanPlaySituation >>> isNeedPurchase : " + isNeedPurchase);
								if (isNeedPurchase) {
									showPurchase(charaType);
								} else {
									playSituation();
								}
							} else {
								Log.i(TAG, "detectCanPlaySituation >>> NotFoundSituation_2");
								// The error handler ignores its event argument, so calling it
								// directly with null just hides the indicator and shows the
								// dialog.
								onSubscribePrepareCallingAnimError(null);
							}
						} else {
							Log.i(TAG, "detectCanPlaySituation >>> NotFoundSituation_3");
							onSubscribePrepareCallingAnimError(null);
						}
					} else {
						Log.i(TAG, "detectCanPlaySituation >>> NotFoundSituation");
						dismissIndicator();
						onSubscribePrepareCallingAnimError(null);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					onSubscribePrepareCallingAnimError(null);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			onSubscribePrepareCallingAnimError(null);
		}
	}


	/**
	 * Shows the indicator and finds the current phone's situation data. It loads character data
	 * directly when the needed files already exist. Otherwise it first writes them with
	 * GCFilesWriter and loads only when the write succeeds.
	 */
	private void playSituation() {
		if (getActivity() == null) return;
		setIndicator();
		try {
			if (hmSituationData == null) {
				hmSituationData = SituationInfoProvider.getInstance().getSituationThumbData();
			}
			EntitySituationInfo infoSituationPlaying = SituationInfoProvider.getInstance().getSituationInfoByPhoneNo(indexCurrentPhone + "");
			if (infoSituationPlaying != null && hmSituationData != null) {
				GCSituationListData situationInfo = hmSituationData.get(infoSituationPlaying.identified);
				if (situationInfo != null) {
					int charaType = situationInfo.mUserData.charaType();
					Log.d(TAG, "playSituation >>> charaType : " + charaType);
					Log.d(TAG, "playSituation >>> DataType : " + situationInfo.mDataType);
					// Checks whether the data files this character needs are already on the
					// device; false sends the flow through the file writer first.
					boolean isPreparedData = GCApplication.getInstance().dataManager().IsExistsNecessayDataForChara(charaType);
					Log.d(TAG, "playSituation >>> hasPrepareMotionData : " + isPreparedData);
					if (!isPreparedData) {
						GCFilesWriter filesWriter = new GCFilesWriter(getActivity());
						filesWriter.setOnFinishedWriteListener(new GCFilesWriter.OnFinishedWriteListener() {
							// The data is loaded the same way as in the branch where the files
							// already exist, but only after the write finishes.
							@Override
							public void onFinishedWrite() {
								GCCharacterDataManager.getInstance().loadCharacterData(situationInfo, 0, true);
							}

							@Override
							public void onFailedWrite(int errorCode) {
								dismissIndicator();
								DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
										getResources().getString(R.string.IDS_TITLE_CONFIRM),
										getResources().getString(R.string.IDS_ERR_WRITE_FILE),
										getResources().getString(R.string.IDS_DIALOG_BTN_OK));
								dialog.setCancelable(false);
								// This write-error dialog goes through the activity's fragment
								// manager, while other dialogs here use the child manager.
								dialog.showDialog(getActivity().getSupportFragmentManager(),
										DialogNoticeConfirm.class.getSimpleName(), null);
							}
						});
						filesWriter.write(charaType);
					} else {
						GCCharacterDataManager.getInstance().loadCharacterData(situationInfo, 0, true);
					}
				}
			} else {
				dismissIndicator();
				onSubscribePrepareCallingAnimError(null);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			dismissIndicator();
			onSubscribePrepareCallingAnimError(null);
		}
	}

	// endregion

	// region HANDLE RINGTONE

	private void stopRingerSituation() {
		// Calling it with no player does nothing; after a full stop the field is null, so the next
		// playback builds a new player.
		try {
			if (callingPlayer != null) {
				callingPlayer.stop();
				callingPlayer.release();
				callingPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void initMediaPlayerIfNeeded() {
		// Creates the player only once. Playback starts from its prepared listener, which is the
		// only place this fragment calls start().
		if (callingPlayer == null) {
			callingPlayer = getMediaPlayer(mContext);
			callingPlayer.setOnPreparedListener(mediaPlayer -> {
				try {
					if (callingPlayer != null) {
						if (callingPlayer.isPlaying()) {
							callingPlayer.stop();
						}
						callingPlayer.start();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			});
		}
	}

	private void prepareDefaultRingtone(String identified, String rawRingerName) {
		// Sets the data source on the shared player from getUriRinger, loops it and prepares it. A
		// null URI or a player that already has a source throws, and the exception is caught and
		// printed.
		try {
			initMediaPlayerIfNeeded();
			callingPlayer.setDataSource(mContext, getUriRinger(identified, rawRingerName));
			callingPlayer.setLooping(true);
			callingPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Uri getUriRinger(String identified, String rawRingerName) {
		Log.d(TAG, "getUriRinger >>> rawRingerName : " + rawRingerName);
		Uri uriRing = null;
		try {
			if (!TextUtils.isEmpty(rawRingerName)) {
				int id = mContext.getResources().getIdentifier(rawRingerName, "raw", mContext.getPackageName());
				if (id != 0) {
					uriRing = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/" + rawRingerName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Otherwise the URI uses the resource ID of the character's preset ringtone. The
		// identifier maps to a character type, then to its default ringtone number, which indexes
		// IDS_PRESET_CALLING. If both lookups fail, null is returned.
		if (uriRing == null) {
			try {
				int charaType = GCUtils.changeIdentifiedForCharaType(identified);
				GCCharacterType characterType = GCCharacterType.Companion.valueOfCharaNumberForPlayData(charaType);
				int resId = GCDataDef.IDS_PRESET_CALLING[characterType.getDefaultRingtoneNumber()];
				Log.d(TAG, "getUriRinger >>> callId : " + resId);
				uriRing = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uriRing;
	}

	private void playRingerSituation(EntitySituationInfo entitySituationInfo) {
		// Stopping first keeps only one ringtone player alive; a null entry leaves the ringtone
		// silent.
		stopRingerSituation();
		if (entitySituationInfo == null)
			return;
		try {
			initMediaPlayerIfNeeded();
			String ringerPath = entitySituationInfo.getRingerPath();
			// An empty ringer path goes straight to the character's preset ringtone.
			if (!TextUtils.isEmpty(ringerPath)) {
				try {
					FileInputStream fileInputStream = new FileInputStream(ringerPath);
					// Manual try-with-resources: when the body fails, a second failure from close
					// is swallowed, so the first error is the one thrown.
					Throwable primaryException = null;
					try {
						FileDescriptor fd = fileInputStream.getFD();
						callingPlayer.setDataSource(fd);
						callingPlayer.setLooping(true);
						callingPlayer.prepare();
					} catch (Throwable t) {
						primaryException = t;
						throw primaryException;
					} finally {
						if (primaryException != null) {
							try {
								fileInputStream.close();
							} catch (Throwable closeException) {
							}
						} else {
							fileInputStream.close();
						}
					}
				} catch (IllegalArgumentException | IllegalStateException | IOException e) {
					// A missing or unplayable file (for example, "/files/ring/bell.mp3" throws
					// FileNotFoundException) falls back to a raw resource named after the file,
					// here "bell", or else to the preset.
					prepareDefaultRingtone(entitySituationInfo.identified, getFileNameWithoutExtensionFromPath(ringerPath));
				}
			} else {
				prepareDefaultRingtone(entitySituationInfo.identified, "");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a MediaPlayer and, from API 19, uses reflection to create a SubtitleController, give
	 * it a Handler on the calling thread, and attach it with setSubtitleAnchor.
	 */
	@SuppressLint(value = {"PrivateApi",})
	private MediaPlayer getMediaPlayer(Context context) {
		final MediaPlayer player = new MediaPlayer();
		// Below API 19 the plain player is returned without the reflection steps.
		if (Build.VERSION.SDK_INT < 19) {
			return player;
		}
		try {
			Class<?> mediaTimeProviderClass = Class.forName("android.media.MediaTimeProvider");
			Class<?> subtitleControllerClass = Class.forName("android.media.SubtitleController");
			Class<?> subtitleControllerAnchorClass = Class.forName("android.media.SubtitleController$Anchor");
			Class<?> subtitleControllerListenerClass = Class.forName("android.media.SubtitleController$Listener");
			Constructor subtitleControllerConstructor = subtitleControllerClass.getConstructor(
					new Class[]{Context.class, mediaTimeProviderClass, subtitleControllerListenerClass});
			Object subtitleInstance = subtitleControllerConstructor.newInstance(context, null, null);

			// The controller's mHandler field is private, so it is opened for the write and closed
			// again in the finally block.
			Field f = subtitleControllerClass.getDeclaredField("mHandler");

			f.setAccessible(true);
			try {
				f.set(subtitleInstance, new Handler());
			} catch (IllegalAccessException e) {
				return player;
			} finally {
				f.setAccessible(false);
			}

			Method setSubtitleAnchorMethod = player.getClass().getMethod("setSubtitleAnchor",
					new Class[]{subtitleControllerClass, subtitleControllerAnchorClass});
			setSubtitleAnchorMethod.invoke(player, subtitleInstance, null);
			Log.d(TAG, "subtitle is setted");
		} catch (Exception e) {

		}

		// Any reflection failure is swallowed, so callers always get a usable player, with or
		// without the subtitle controller.
		return player;
	}

	// endregion

	// region EVENT CLICK

	private HashMap<String, GCSituationListData> hmSituationData;

	/**
	 * Stops the ringtone, asks a GCMainActivity host to switch to the top content grid, then logs
	 * an event.
	 */
	private void changeToMainContent() {
		stopRingerSituation();
		try {
			if (getActivity() instanceof GCMainActivity) {
				((GCMainActivity) getActivity()).transactionToTopContentGrid();
			}
			GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "first_open",
					null, null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener serves every control, switching on view ID. Each phone button redraws first and
	 * tracks second, so tracking reports the new index.
	 */
	private View.OnClickListener clickListener = view -> {
		try {
			// A thumbnail tap only logs analytics; playback starts only from the play button.
			switch (view.getId()) {
				case R.id.ivPhoneThumb:
					String identified = getIdentified();
					if (!TextUtils.isEmpty(identified)) {
						GCAnalyticsManager.with(mContext)
								.trackViewByGoogleAnalytics("/top/select/" + indexCurrentPhone + "/" + identified)
								.trackEventByFirebase(GCApplication.getInstance().deviceId, TRACKING_EVENT_FIREBASE_TOP_SELECTED + getIdentified(),
										new String[]{TRACKING_EVENT_FIREBASE_TOP_SELECTED + getIdentified()}, new String[]{"1"}, true);
					}
					break;
				case R.id.ivPhone1:
					changePhoneThumb(ivPhone1, 1);
					trackingEventSelectedPhone();
					break;
				case R.id.ivPhone2:
					changePhoneThumb(ivPhone2, 2);
					trackingEventSelectedPhone();
					break;
				case R.id.ivPhone3:
					changePhoneThumb(ivPhone3, 3);
					trackingEventSelectedPhone();
					break;
				case R.id.ivPhone4:
					changePhoneThumb(ivPhone4, 4);
					trackingEventSelectedPhone();
					break;
				case R.id.ivPhone5:
					changePhoneThumb(ivPhone5, 5);
					trackingEventSelectedPhone();
					break;
				case R.id.ivPhone6:
					changePhoneThumb(ivPhone6, 6);
					trackingEventSelectedPhone();
					break;
				case R.id.ivPlaySituation:
					detectCanPlaySituation();
					break;
				case R.id.ivMuteRingerSituation:
					stopRingerSituation();
					break;
				case R.id.ivChangeToMainContent:
					// Leaving the screen also clears any pending purchase selection.
					changeToMainContent();
					// Reset
					charaTypeSelected = -1;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	// endregion

	// region Tracking

	private String getIdentified() {
		// Returns the identifier of the current phone's situation, or an empty string when there
		// is none or the lookup throws.
		try {
			EntitySituationInfo entitySituationInfo = SituationInfoProvider.getInstance().getSituationInfoByPhoneNo(indexCurrentPhone + "");
			return entitySituationInfo != null ? entitySituationInfo.identified : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void trackingEventSelectedPhone() {
		// The event name is the identifier plus "_" plus the phone index; for example, "abc" on
		// phone 3 gives "abc_3". Nothing is sent for an empty identifier.
		String identified = getIdentified();
		try {
			if (!TextUtils.isEmpty(identified)) {
				GCAnalyticsManager.with(mContext)
						.trackViewByGoogleAnalytics("/top/play/original/calling/" + indexCurrentPhone + "/" + identified)
						.trackEventByFirebase(GCApplication.getInstance().deviceId, identified + "_" + indexCurrentPhone,
								new String[]{identified + "_" + indexCurrentPhone}, new String[]{"1"}, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void trackingEventPlaySituation(String identified) {
		// Enables screen and event tracking on the manager before sending the play view and event;
		// an empty identifier sends nothing.
		try {
			if (!TextUtils.isEmpty(identified)) {
				GCAnalyticsManager.with(mContext)
						.enableTrackScreenByGA()
						.enableTrackEventByGA()
						.trackView("/top/play/original/talking/" + indexCurrentPhone + "/" + identified, null, null)
						.trackEventByGoogleAnalytics("Play", "Top", identified, 1L)
						.trackEventByFirebase(GCApplication.getInstance().deviceId, "Top_Play", new String[]{"キャラ識別子"}, new String[]{identified}, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// endregion

	public static void reset() {
		// Static, so code without an instance can clear the pending character selection.
		charaTypeSelected = -1;
	}

	// region EVENTBUS SUBSCRIBE EVENT

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSubscribeRefreshSituationInfo(EventRefreshSituationInfo event) {
		// Redraws the current phone, or phone 1 if none was shown, with fresh situation info, and
		// delivers on the main thread.
		try {
			int indexPhoneSelected = 1;
			// Keeps the user's phone across the refresh, because indexCurrentPhone is set to -1
			// just below to force the redraw.
			if (indexCurrentPhone != -1) {
				indexPhoneSelected = indexCurrentPhone;
			}
			indexCurrentPhone = -1;
			// A refresh updates the image without starting the ringtone.
			isResume = true;
			changePhoneThumb(preparePhoneThumbView(indexPhoneSelected), indexPhoneSelected);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses EventBus's default thread mode, so it runs on the posting thread; it only logs.
	 */
	@Subscribe
	public void onSubscribeFinishPrepareCallingAnim(EventFinishPrepareCallingAnim event) {
		Log.d(TAG, "onSubscribeFinishPrepareCallingAnim");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSubscribePrepareCallingAnimErrorWriteFile(EventShowLoadAnimErrorWriteFileDialog event) {
		// Hides the indicator first so it does not stay over the file-write error dialog.
		dismissIndicator();
		try {
			DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
					getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_WRITE_FILE),
					getResources().getString(R.string.IDS_DIALOG_BTN_OK));
			dialog.setCancelable(false);
			dialog.showDialog(getChildFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSubscribePrepareCallingAnimErrorNetwork(EventShowLoadAnimNetworkErrorDialog event) {
		// Same as the other error handlers, but with the no-network message.
		dismissIndicator();
		try {
			DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
					getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_NO_AVAILABLE_NETWORK),
					getResources().getString(R.string.IDS_DIALOG_BTN_OK));
			dialog.setCancelable(false);
			dialog.showDialog(getChildFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSubscribePrepareCallingAnimError(EventShowLoadAnimErrorDialog event) {
		// Also called directly with null from the play paths; the event argument is never read.
		dismissIndicator();
		try {
			DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM),
					getResources().getString(R.string.IDS_ERR_PREPARE_ANIM_ITEM),
					getResources().getString(R.string.IDS_DIALOG_BTN_OK));
			dialog.setCancelable(false);
			dialog.showDialog(getChildFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSubscribePrepareCallingAnimNotPerfectData(final EventShowNotPrefectCallingAnimDataDialog event) {
		try {
			// A null message shows nothing and does not continue to playback.
			String message = event.getMessage();
			if (message == null)
				return;
			DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM),
					message, getResources().getString(R.string.IDS_DIALOG_BTN_OK));
			dialog.setCancelable(false);
			dialog.showDialog(getChildFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), () -> {
				try {
					// On OK, playback is posted with the timer variant when a dummy time is
					// present; otherwise the plain play event is posted with true.
					if (event.getDummyTime() != null) {
						EventBus.getDefault().post(new EventPlayCallingAnimWithTimer(event.getListData(), event.getDummyTime()));
					} else {
						EventBus.getDefault().post(new EventPlayCallingAnim(event.getListData(), true));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// endregion
}
