/*
 * Shows one character on an add-character screen and lets the user unlock it for 200 points,
 * buying a point pack through in-app billing when the balance is too low. The character index from
 * the fragment arguments picks the name, the background and the analytics paths. A tap on the buy
 * button reads the stored balance: at 200 or more, a confirm dialog spends the points; otherwise a
 * buy dialog checks the server and then starts the billing flow for a pack. When billing reports a
 * consumed pack, the points are added and the confirm dialog opens with the new total. The
 * activity's isPurchasing flag is set while a buy is under way and blocks the back and buy buttons
 * until a dialog button or a billing failure clears it.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import jp.co.evdaria.ghostcalldx.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.GCGLSurfaceView;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.billing.IabResult;
import jp.co.evdaria.ghostcalldx.billing.Inventory;
import jp.co.evdaria.ghostcalldx.billing.PurchaseManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCIncentiveManager;
import jp.co.evdaria.ghostcalldx.data.GCNetworkManager;
import jp.co.evdaria.ghostcalldx.dialog.CustomFragmentDialog;
import jp.co.evdaria.ghostcalldx.dialog.CustomPurchaseDialog;
import jp.co.evdaria.ghostcalldx.dialog.PurchasedCharaDialog;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;
import jp.co.evdaria.ghostcalldx.util.GCUtils;
import jp.co.evdaria.ghostcalldx.view.GCNavigationView;

/**
 * setupPurchaseItem registers this fragment as the PurchaseManager listener on each resume, so
 * billing results come back through consumeFinished and didFailToPurchase.
 */
public class GCPurchaseFragment extends BaseFragment implements PurchaseManager.PurchaseListener{
	private static final boolean NO_PURCHASE = Boolean.FALSE;
	
	/**
	 * Argument key for the character index, used to index GCDataDef.NAME_ALL_CHARACTER,
	 * NAME_CHARACTER_BG and IDS_CHARACTER_NAME.
	 */
	private static final String KEY_CHARACTER_TYPE = "characterType";
	
	private GCGLSurfaceView surfaceView;
	private GCNavigationView navigationView;
	private TextView charaNameView;
	
	/**
	 * Pack SKUs; ConvertSKU maps ghostcalldx_200 to 200 points and ghostcalldx_100 to 100.
	 */
	private static final String SKU_POINT200 = "ghostcalldx_200";
	private static final String SKU_POINT100 = "ghostcalldx_100";
	/**
	 * Assigned only in setupPurchaseItem, so checkServerStateInPurchase and onActivityResult
	 * depend on onResume having run first.
	 */
	private PurchaseManager manager;
	
	/**
	 * Keeps the character index in the arguments bundle, which the framework restores when it
	 * recreates the fragment.
	 */
	public static GCPurchaseFragment getInstance(int charaType){
		GCPurchaseFragment fragment = new GCPurchaseFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_CHARACTER_TYPE, charaType);
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	protected View setupView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_purchase, container, false);

		setupChildView(view);
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The GL view is resumed before redrawing starts, and onPause reverses this order.
		surfaceView.onResume();
		surfaceView.startRedraw();
		
		// The billing helper is set up again on every resume.
		setupPurchaseItem();
		
		int charaType = getArguments().getInt(KEY_CHARACTER_TYPE);
		String charaName = GCDataDef.NAME_ALL_CHARACTER[charaType];
		GCAnalyticsManager analyticsManager = new GCAnalyticsManager(getActivity());
		analyticsManager.sendView("/purchase/"+charaName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		surfaceView.pauseRedraw();
		surfaceView.onPause();
	}

	private void setupChildView(View v) {
		//NavigationView
		navigationView = (GCNavigationView)v.findViewById(R.id.gCNavigationView);
		String title = getResources().getString(R.string.IDS_TITLE_ADD_CHARACTER);
		navigationView.setOnNaviButtonTappedListener(new GCNavigationView.OnNaviButtonTappedListener() {
			@Override
			public void onNaviBackButtonTapped() {
				// Back is ignored while a point purchase is in progress.
				if(!((GCMainActivity)getActivity()).isPurchasing){
					((GCMainActivity)getActivity()).backToPreviousFragment();
				}
			}
		});
		navigationView.setTitle(title);
		navigationView.setHiddenCloseButton(Boolean.TRUE);
		navigationView.setBlueNavigationBar();
		
		//キャラクタ情報設定
		int type = getArguments().getInt(KEY_CHARACTER_TYPE);
		
		//GLSurfaceView
		surfaceView = (GCGLSurfaceView)v.findViewById(R.id.gCGLSurfaceView);
		// The GL view gets the index converted by changeCharaTypeForJNI, while the background file
		// name uses the raw index.
		int charaType = GCUtils.changeCharaTypeForJNI(type);
		String bgName = "background/"+GCDataDef.NAME_CHARACTER_BG[type];
		surfaceView.setCharacterInfo(null, bgName, charaType);

		//view
		charaNameView = (TextView)v.findViewById(R.id.textView_purchaseName);
		String charaName = getResources().getString(GCDataDef.IDS_CHARACTER_NAME[type]);
		charaNameView.setText(charaName);
		
		Button purchaseButton = (Button)v.findViewById(R.id.button_purchase);
		purchaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!((GCMainActivity)getActivity()).isPurchasing){
					GCDataManager manager = new GCDataManager(getActivity());
					int point = manager.GetPoint();
					// 200 is the unlock price. For example, a balance of 250 goes straight to the
					// confirm dialog, while 120 logs the charge page view and opens the buy
					// dialog.
					if(point >= 200){		//消費ダイアログ表示
						showConsumeDialog(point);
					}else{
						int charaType = getArguments().getInt(KEY_CHARACTER_TYPE);
						String charaName = GCDataDef.NAME_ALL_CHARACTER[charaType];
						GCAnalyticsManager analyticsManager = new GCAnalyticsManager(getActivity());
						analyticsManager.sendView("/purchase/charge/"+charaName);
						
						showPurchaseDialog(point);		//購入ダイアログ表示
					}
				}
			}
		});
	}
	
	/**
	 * Shows the balance against the price of 200. It is committed with state loss allowed, so it
	 * can also open from the billing callback after the fragment state has been saved.
	 */
	private void showConsumeDialog(int point){
		CustomPurchaseDialog dialog = CustomPurchaseDialog.getInstance(point, 200,
				getResources().getString(R.string.IDS_TITLE_ADD_CHARACTER));
		dialog.setCancelable(false);
		dialog.setOnDialogButtonClickListener(new CustomPurchaseDialog.OnDialogButtonClickListener() {
			@Override
			public void onDialogButtonClickAtIndex(CustomPurchaseDialog dialog, int index) {
				((GCMainActivity)getActivity()).isPurchasing = false;
				
				// Index 1 unlocks the character and any other index cancels. isPurchasing is
				// cleared before the switch in both cases.
				switch(index){
				case 1:		//きゃらをゲットする
					int charaType = getArguments().getInt(KEY_CHARACTER_TYPE);
					String charaName = GCDataDef.NAME_ALL_CHARACTER[charaType];
					GCAnalyticsManager analyticsManager = new GCAnalyticsManager(getActivity());
					analyticsManager.sendEvent("Purchase","Purchase", charaName);

					GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
					
					//ポイント数消費
					GCDataManager manager = new GCDataManager(getActivity());
					// The balance is read again here rather than taken from the parameter. For
					// example, 250 becomes 50 after the deduction.
					int point = manager.GetPoint();
					point -= 200;
					manager.SetPoint(point);
					// didCharacterPurchased is given the index plus one.
					manager.didCharacterPurchased(charaType+1);
					
					//サーバーにポイント変化を伝える
					networkManager.purchaseCharaToServer(charaName);
					//リアルタイムランキングにポイント加算
					GCIncentiveManager incentiveManager = GCIncentiveManager.getInstance(getActivity());
					// Each unlock adds 2.0 to the incentive points.
					incentiveManager.addIncentivePoint(2.0F);
					
					//キャラ購入ダイアログ
					PurchasedCharaDialog charaDialog = PurchasedCharaDialog.getInstance(charaType);
					charaDialog.setCancelable(false);
					// Closing the result dialog leaves this screen.
					charaDialog.setOnCharaDialogButtonListener(new PurchasedCharaDialog.OnCharaDialogButtonListener() {
						@Override
						public void onCharaButtonClick() {
							((GCMainActivity)getActivity()).backToPreviousFragment();
						}
					});
					FragmentManager fm = GCPurchaseFragment.this.getChildFragmentManager();
					charaDialog.show(fm, "purchasedChara");
					
					break;
				case 0:		//Cancel
				default:
					break;
				}
			}
		});
		FragmentManager fm = GCPurchaseFragment.this.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(dialog, "consumeDialog");
		ft.commitAllowingStateLoss();
		
		// This page view is sent when the confirm dialog is added, before the user picks a button.
		int charaType = getArguments().getInt(KEY_CHARACTER_TYPE);
		String charaName = GCDataDef.NAME_ALL_CHARACTER[charaType];
		GCAnalyticsManager analyticsManager = new GCAnalyticsManager(getActivity());
		analyticsManager.sendView("/purchase/purchased/"+charaName);
	}
	
	/**
	 * Chooses the pack size from the balance. A balance of 150 buys 100 (reaching 250), and 50
	 * buys 200 (also reaching 250), so either pack lifts the total past the price.
	 */
	private void showPurchaseDialog(int point){
		final int purchasePoint;
		if(point >= 100){
			purchasePoint = 100;
		}else{
			purchasePoint = 200;
		}
		
		// The buy dialog shows the current balance against the price of 200, with no title.
		CustomPurchaseDialog dialog = CustomPurchaseDialog.getInstance(point, 200, null);
		dialog.setCancelable(false);
		dialog.setOnDialogButtonClickListener(new CustomPurchaseDialog.OnDialogButtonClickListener() {
			@Override
			public void onDialogButtonClickAtIndex(CustomPurchaseDialog dialog, int index) {
				switch(index){
				case 1:		//ポイントを購入する
					// Buying starts only after the server check succeeds.
					checkServerStateInPurchase(purchasePoint);
					
					break;
				case 0:
				default:
					break;
				}
			}

			//テスト用のポイント追加方法
			private void testPurchase(CustomPurchaseDialog dialog,int point) {
				GCDataManager manager = new GCDataManager(getActivity());
				point = point + manager.GetPoint();
				manager.SetPoint(point);

				GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
				networkManager.updateUserPointToServer(200);

				dialog.dismiss();
				showConsumeDialog(manager.GetPoint());
			}
		});
		FragmentManager fm = GCPurchaseFragment.this.getChildFragmentManager();
		dialog.show(fm, "purchaseDialog");
	}
	
	//ポイントの購入アイテム設定
	private void setupPurchaseItem() {
		// The shared manager instance's listener is replaced with this fragment.
		manager = PurchaseManager.getInstance();
		manager.setonPurchaseListener(this);
		
		String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA35gmgKvf81fiR8o95ZLl88KZYwoLM0wdhgPVd91EDnxneuPmD+ZLQc82as7qETCK3cu6iGPTrAS40Y9SWvsB8x/47aw/UqYh8JK3goTXwY29njIaTpuMcOl9o4YwNaV45/URAn1rh5U+snqVA8xu9JR6xJQZYxG3ncBgfbUUpiwwkvxhtXVyl2TRVgm3MVNjfFZrhXX7f2X9j+RC01FMZaV5OVyvs4oE+ippJoRCd0n0IjqZhtgO0qY6qrbXvA6spV2/itCa5bc1G42ozTuynqnhKMeuqOeutBLC8pVh+AtqMJHophu8QXbcz1PnX0wiFRYbwR6Fn8xq34i95/vbeQIDAQAB";
		// Passes the activity and the key string to the billing helper set-up.
		manager.setupPurchaseHelper(getActivity(), publicKey);
	}
	
	//最新アプリへの更新を促すコード
	private void showNoSupportedPurchase(){
		// Opened from onRequestCompletion when the manager reports that purchases are not
		// supported. It has a single OK button.
		CustomFragmentDialog customFragmentDialog = CustomFragmentDialog.getInstance(
				"\u78ba\u8a8d",
				"\u4f7f\u7528\u3055\u308c\u3066\u3044\u308bGoogle Play\u30b9\u30c8\u30a2\u30a2\u30d7\u30ea\u3067\u306f\u3001\n\u30a2\u30a4\u30c6\u30e0\u8cfc\u5165\u3059\u308b\u3053\u3068\u306f\u3067\u304d\u307e\u305b\u3093\u3002\n\u6700\u65b0\u306eGoogle Play\u30b9\u30c8\u30a2\u30a2\u30d7\u30ea\u306b\n\u30a2\u30c3\u30d7\u30c7\u30fc\u30c8\u3057\u3066\u304f\u3060\u3055\u3044\u3002", 
				null, null, null, "OK");
		FragmentManager fm = GCPurchaseFragment.this.getChildFragmentManager();
		customFragmentDialog.show(fm, "errorStore");
	}
	
	//------------------------------Purchase Listener
	//購入完了
	@Override
	public void consumeFinished(String SKU) {
		
		// An unrecognised SKU converts to 0 points.
		int point = new ConvertSKU().convertFromSKUToIntPoint(SKU);
		
		int upPoint = point;
		// The event name carries the pack size, for example BuyItemOK_200.
		TCAgent.onEvent(this.getActivity(), "BuyItemOK_"+point);
		
		GCDataManager manager = new GCDataManager(getActivity());
		point = point + manager.GetPoint();
		
		//ポイント加算
		manager.SetPoint(point);
		
		GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
		// The server is sent the increment, not the new total.
		networkManager.updateUserPointToServer(upPoint);
		
		// For example, a balance of 50 plus a 200 pack gives 250, and the confirm dialog opens
		// with that total.
		showConsumeDialog(point);	
	}

	@Override
	public void queryFinished(IabResult result, Inventory inventory) {
	}
	
	/**
	 * Clearing the flag re-enables the back and buy buttons.
	 */
	@Override
	public void didFailToPurchase(String msg){
		((GCMainActivity)getActivity()).isPurchasing = false;
	}
	
	//SKU<->ポイント変換
	class ConvertSKU {
		/**
		 * Returns 0 for any SKU other than the two pack SKUs.
		 */
		int convertFromSKUToIntPoint(String SKU){
			int point = 0;
			
			if(SKU.equals(SKU_POINT200)){
				point = 200;
			}else if(SKU.equals(SKU_POINT100)){
				point = 100; 
			}
			
			return point;
		}
		
		/**
		 * Returns null for any string other than "200" or "100".
		 */
		String convertFromStrPointToSKU(String point){
			String SKU = null;
			
			if(point.equals("200")){
				SKU = SKU_POINT200;
			}else if(point.equals("100")){
				SKU = SKU_POINT100;
			}
			
			return SKU;
		}
	}

	//ポイント購入前にサーバーとの接続を確認する
	public void checkServerStateInPurchase(final int purchasePoint){
		//ポイント購入中
		((GCMainActivity)getActivity()).isPurchasing = true;
		
		// A new GCNetworkManager is created here, so the listener is attached only to this check.
		GCNetworkManager networkManager = new GCNetworkManager(getActivity());
		networkManager.setOnNetworkListener(new GCNetworkManager.OnNetworkListener() {
			//サーバーが生きていない場合
			@Override
			public void onRequestFailed() {
				showServerErrorDialog();
			}
			
			//サーバーが生きている場合、購入フローを開始する
			@Override
			public void onRequestCompletion() {
				// The event name carries the pack size, for example BuyItem_100.
				TCAgent.onEvent(getActivity(), "BuyItem_"+purchasePoint);

				// Any value other than 200 buys the 100-point pack.
				if(purchasePoint == 200)
				{
					if(manager.isSupportPurchase){
						manager.purchaseFlow(getActivity(), SKU_POINT200);
					}else{
						showNoSupportedPurchase();
					}
					
				}else{
					if(manager.isSupportPurchase){
						manager.purchaseFlow(getActivity(), SKU_POINT100);
					}else{
						showNoSupportedPurchase();
					}
				}
			}
		});
		
		// One of the two listener callbacks runs when this check finishes.
		networkManager.checkServerState();
	}

	//サーバーエラー
	public void showServerErrorDialog(){
		String title = getResources().getString(R.string.IDS_TITLE_CONFIRM);
		String text = getResources().getString(R.string.IDS_ERR_MA_SERVER_AVAILABLE);
		CustomFragmentDialog dialog = CustomFragmentDialog.getInstance(title, text, null, null, null, "OK");
		dialog.setCancelable(false);
		// OK clears isPurchasing so the user can try again.
		dialog.setOnDialogButtonClickListener(new CustomFragmentDialog.OnDialogButtonClickListener() {
			@Override
			public void onDialogButtonClickAtIndex(CustomFragmentDialog dialog, int index) {
				((GCMainActivity)getActivity()).isPurchasing = false;
			}
		});
		// This dialog goes through TransactionController's FragmentManager instead of the child
		// fragment manager.
		TransactionController controller = TransactionController.getInstance(getActivity());
		FragmentTransaction ft = controller.getFragmentManager().beginTransaction();
		ft.add(dialog, "serverError");
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the result first.
		if(!manager.getHelper().handleActivityResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
