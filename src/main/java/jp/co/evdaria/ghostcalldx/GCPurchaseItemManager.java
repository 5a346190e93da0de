/*
 * Keeps a purchase amount in a lazily created singleton and rewrites purchase text to show it. The
 * value starts at 200; getCurrentPurchaseItem fetches a JSON setting through GCPurchaseItemLoader,
 * and its callback writes the "ja" integer into sharedManager. Until that request completes,
 * changePurchaseText uses 200.
 */
package jp.co.evdaria.ghostcalldx;

import java.util.HashMap;

import jp.co.evdaria.ghostcalldx.network.GCPurchaseItemLoader;
import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 課金アイテムの取得・管理用クラス
 *
 */
public class GCPurchaseItemManager {
	public static final int DEFAULT_VALUE = -1;
	private static GCPurchaseItemManager sharedManager = null;
	
	private int value = 200;
	
	/**
	 * シングルトン
	 * @return
	 */
	public static GCPurchaseItemManager getInstance()
	{
		if(sharedManager == null)
			sharedManager = new GCPurchaseItemManager();
		return sharedManager;
	}

	/**
	 * 課金アイテムの現在の値を取得
	 */
	public void getCurrentPurchaseItem()
	{
		String address = "https://api.service-host.example:444/campaign/cam_android_setting.php";
		GCPurchaseItemLoader loader = new GCPurchaseItemLoader(address, 0, 1);
		loader.setHandler(new HttpConnectionHandler() {
			
			@Override
			public void onHttpFailed(int _requestId, HashMap<String, Object> _result) {
				
			}
			
			@Override
			public void onHttpCompleted(int _requestId, HashMap<String, Object> _result) {
				if(_result != null)
				{
					String jsonString = (String)_result.get("JSON");
					if(jsonString != null)
					{
						int ret = -1;
						try {
							JSONObject json = new JSONObject(jsonString);
							// If "ja" is missing or not an integer, JSONException is caught and
							// the current value is kept.
							ret = json.getInt("ja");
							
							GCPurchaseItemManager manager = GCPurchaseItemManager.sharedManager;
							if(manager != null)
								manager.value = ret;
						} catch (JSONException e) {
						}
					}
				}
			}
		});
		loader.execute();
	}
	
	/**
	 * 課金アイテムテキストの値を変更して返す
	 * @param _text
	 * @return
	 */
	public String changePurchaseText(String _text)
	{
		String ret = _text;
		
		String replace = "200";
		int position = ret.indexOf(replace);
		
		// The text is changed only when "200" occurs at least twice, and only the first occurrence
		// is replaced. With value 300, "200 coins for 200 yen" becomes "300 coins for 200 yen",
		// while "Buy 200" stays unchanged.
		if(position != -1)
		{
			int length = replace.length();
			String subStr = ret.substring(position + length);
			position = subStr.indexOf(replace);
			
			if(position != -1)
			{
				replace = String.valueOf(value);
				ret = ret.replaceFirst("200", replace);
			}
		}
		
		return ret;
	}
}
