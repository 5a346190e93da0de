/*
 * Process-wide coordinator for tie-up link assets. It holds one static instance, a TieupInfoParser
 * with the link JSON, and the downloaded link and character bitmaps, and reports results through a
 * single TieupInfoEventListener. tieupLoadImage, once the parser has text from cacheTieupInfo,
 * starts two independent image requests. Their handlers store the bitmap and call
 * charaImageFinishLoad or tieupInfoFinishLoad. mTieupIconConnectionHandler chains a second request
 * through loadTieupUrl. That request's handler, mLinkUrlConnectionHandler, either reads "linkURL"
 * from a text reply or sets the interstitial type from a "JSON" reply. The listener and bitmap
 * fields are read whenever a request finishes, not when it starts.
 */
package jp.co.evdaria.ghostcalldx.tieup;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

import jp.co.evdaria.ghostcalldx.Interstitial.IntersticialTypeManager;
import jp.co.evdaria.ghostcalldx.Interstitial.ResizeUtils;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.network.CustomHttpRequest;
import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部リンク用広告管理クラス 
 *
 */

public class TieupManager {
	
	/**
	 * 広告イベントのリスナー
	 *
	 */
	public interface TieupInfoEventListener {
		/**
		 * リンク情報の読み込み完了コールバック
		 * @param bitmap リンク用画像
		 */
		public void tieupInfoFinishLoad(Bitmap bitmap, String linkUrl);
		
		/**
		 * チャラ画像読み込み完了コールバック
		 * @param bitmap リンク用画像
		 */
		public void charaImageFinishLoad(Bitmap bitmap);
	};
	
	/**
	 * There is one listener slot: setEventListener replaces it and clearTieupInfo nulls it, after
	 * which callbacks still in flight report nothing.
	 */
	private TieupInfoEventListener mEventListener = null;	//イベントのリスナー
	
	
	private TieupInfoLoader mInfoLoader;	//リンク広告情報取得クラス
	private TieupInfoParser mInfoParser;	//リンク広告情報パースクラス
	
	/**
	 * Handles a bitmap reply by storing it and chaining loadTieupUrl, so the listener gets the
	 * image and the link target together.
	 */
	private HttpConnectionHandler mTieupIconConnectionHandler;//取得結果
	private HttpConnectionHandler mLinkUrlConnectionHandler;
	
	private Context mAppContext = null;
	
	private Bitmap mCharaBitmap;		//マイケルの画像
	private Bitmap mTieupBitmap;		//リンク広告の画像
	/**
	 * Because this is static, getInstance hands every caller the same object, and only the first
	 * caller's context is kept.
	 */
	private static TieupManager sSharedManger;	//シングルトンインスタンス
	
	private boolean useLink = false;
	
	
	public boolean isUseLink() {
		return useLink;
	}

	
	
	/**
	 * イベントのリスナーを設定
	 * @param listener リスナー情報
	 */
	public void setEventListener(final TieupInfoEventListener listener) {
		//リスナー情報
		mEventListener = listener;
	}
	
	/**
	 * ファクトリー
	 * @return リンク情報クラス
	 */
	public static TieupManager getInstance( Context context) {
		//既にインスタンスが存在すればそのまま返す
		if (sSharedManger == null) {
			//なければ、生成して返す
			sSharedManger = new TieupManager(context);
		}
		//リンクインスタンスを返す
		return sSharedManger;
	}

	/**
	 * クローズ処理
	 */
	private void close() {
		//既にインスタンスが存在すればクローズ
		if (sSharedManger != null) {
			// Nulling the static reference makes the next getInstance build a fresh manager, with
			// a new empty parser and no bitmaps.
			sSharedManger = null;
		}
	}
	
	/**
	 * コンストラクター
	 * ※シングルトン
	 */
	public TieupManager(Context context) {
		//内部データ初期化
		mEventListener = null;
		mTieupIconConnectionHandler = null;
		mLinkUrlConnectionHandler = null;
		mAppContext = null;
		// The parser starts empty, so isAvailable is false and tieupLoadImage does nothing until
		// cacheTieupInfo supplies text.
		mInfoParser = TieupInfoParser.getInstance();	//内部リンク広告パースクラス生成
		mTieupBitmap = null;
		mCharaBitmap = null;
		
		//コンテキスト保存
		mAppContext = context;
		//リンク情報取得クラス取得
		mInfoLoader = TieupInfoLoader.getInstance(context);
		
		
		//レスポンスハンドラ生成（リンク画像の取得）
		mTieupIconConnectionHandler = new HttpConnectionHandler() {

			@Override
			public void onHttpFailed(int requestKey,
					HashMap<String, Object> dict) {
				
				//リンク広告用画像が存在すれば解放
				if (mTieupBitmap != null) {
					// The previous link image is recycled only if not already recycled, then
					// dropped, before failure is reported as (null, null).
					if (!mTieupBitmap.isRecycled()) {
						mTieupBitmap.recycle();
					}
					mTieupBitmap = null;
				}
				if (mEventListener != null) {
					//リスナーに通知
					mEventListener.tieupInfoFinishLoad(null, null);
				}
			}

			@Override
			public void onHttpCompleted(int requestKey,
					HashMap<String, Object> dict) {
				// A reply without "BITMAP", or with a null one, ends in tieupInfoFinishLoad(null,
				// null) only when mAppContext is set. Neither path recycles an older mTieupBitmap.
				if(dict.containsKey("BITMAP")){
					//リンク広告用画像を生成
					final Bitmap bitmap = (Bitmap) dict.get("BITMAP");	//画像取得
					//対応する画像がない場合
					if (bitmap == null) {
						if (mAppContext != null) {
							if (mEventListener != null) {
								//リスナーに通知
								mEventListener.tieupInfoFinishLoad(null,null);
							}
						}
						return;
					}
					if(TieupManager.this!=null){
						// The bitmap is stored rather than reported; the listener hears of it only
						// when mLinkUrlConnectionHandler finishes the link request.
						mTieupBitmap = bitmap;	//画像を保存
						//リンク先を取得
						loadTieupUrl(mAppContext);
					}					
				}
				else{
					if (mAppContext != null) {
						if (mEventListener != null) {
							//リスナーに通知
							mEventListener.tieupInfoFinishLoad(null,null);
						}
					}
								
				}
				
			}

		};
		
		mLinkUrlConnectionHandler = new HttpConnectionHandler() {
			
			@Override
			public void onHttpFailed(int requestKey, HashMap<String, Object> dict) {
				//リンク広告用画像が存在すれば解放
				if (mTieupBitmap != null) {
					if (!mTieupBitmap.isRecycled()) {
						mTieupBitmap.recycle();
					}
					mTieupBitmap = null;
				}
				if (mEventListener != null) {
					//リスナーに通知
					mEventListener.tieupInfoFinishLoad(null, null);
				}
			}
			
			@Override
			public void onHttpCompleted(int requestKey, HashMap<String, Object> dict) {
				// A null map is treated like a failure: the stored link image is recycled and the
				// listener gets (null, null).
				if(dict==null){
					//リンク広告用画像が存在すれば解放
					if (mTieupBitmap != null) {
						if (!mTieupBitmap.isRecycled()) {
							mTieupBitmap.recycle();
						}
						mTieupBitmap = null;
					}
					if (mEventListener != null) {
						//リスナーに通知
						mEventListener.tieupInfoFinishLoad(null, null);
					}
					return;
				}
				if(dict.containsKey("TEXT")){

						String jsonData = (String) dict.get("TEXT");
						
						String linkURL = null;
						
						// If the text is not JSON or lacks "linkURL", the trace is printed and
						// linkURL stays null. The listener still receives the bitmap, with a null
						// URL.
						try {
							JSONObject obj = new JSONObject(jsonData);
							linkURL = obj.getString("linkURL");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						//リンク広告リスナーが存在すれば
						if (mEventListener != null) {
							//リスナーに通知
							mEventListener.tieupInfoFinishLoad(mTieupBitmap, linkURL);
						}
					}
				else if(dict.containsKey("JSON")){
					// A "JSON" reply updates the interstitial type and makes no listener call. A
					// map holding neither "TEXT" nor "JSON" also ends with no callback.
					IntersticialTypeManager manager = IntersticialTypeManager.getInstance();
					if(!dict.isEmpty()){
						String kind = (String) dict.get("JSON");
						// A null value under "JSON" resets the interstitial type to null rather
						// than keeping the previous one.
						if(kind!=null ){
							manager.setIntersticialType(CustomHttpRequest.parseIntersticialMap(kind));
						}
						else {
							manager.setIntersticialType(null);	
						}
					}
					else{
						manager.setIntersticialType(null);
					}
				}
				
			}
		};
	}
	
	
	private void loadTieupUrl(Context context){
		
		// The URL comes from the IDS_URL_TOP_LINK_URL string resource. With a null context no
		// request is sent, so the stored mTieupBitmap is never reported.
		if(context == null)return;
		//URL作成
		String urlString = context.getString(R.string.IDS_URL_TOP_LINK_URL);
			
		//HTTPリクエスト作成
		CustomHttpRequest request = new CustomHttpRequest(urlString,
				0, 0, null);
		//通信ハンドラセット
		request.setHandler(mLinkUrlConnectionHandler);
		//リクエスト実行
		request.execute(false);
		
		
	}
	
	/**
	 * キャッシュデータをロードしリンク情報を取得
	 * @param jsonData jsonデータ
	 */
	private void cacheTieupInfo(String jsonData) {
		//リンクパーサーに渡す
		mInfoParser.loadJsonString(jsonData);
	}
	
	
	/**
	 * リンク広告画像とマイケルの画像の読み込み
	 */
	private void tieupLoadImage() {
		//リンク情報が無い場合
		if (!mInfoParser.isAvailable()) {
			//何もしない
			return;
		}
		
		//マイケルの画像を読み込み
		loadCharaImage();
		//リンク広告の画像を読み込み
		loadTieupLinkIcon();
	}
	
	/**
	 * リンク広告画像の読み込み
	 */
	private void loadTieupLinkIcon() {
		// getLinkUri is checked before the image request, so without "toplink_path" no image is
		// fetched and no callback fires. The URL captured here is what tieupInfoFinishLoad later
		// receives.
		Log.i("loadTieupLinkIcon", ">>> Start");

		//リクエスト準備
		//リンク広告先を取得
		final String linkUri = mInfoParser.getLinkUri();
		//リンク広告先が取れない場合
		if (linkUri == null) {
			//何もしない
			return;
		}
		//リンク広告画像URIを取得
		String urlString = mInfoParser.getLinkImageUri();
		//HTTPリクエスト作成
		CustomHttpRequest request = new CustomHttpRequest(urlString,
				0, 2, null);
		//通信ハンドラセット
		request.setHandler(new HttpConnectionHandler() {

			@Override
			public void onHttpFailed(int requestKey, HashMap<String, Object> dict) {
				//リンク広告リスナーが存在すれば
				if (mEventListener != null) {
					//リスナーに通知
					mEventListener.tieupInfoFinishLoad(null, null);
				}
				
			}

			@Override
			public void onHttpCompleted(int requestKey, HashMap<String, Object> dict) {
				//取得した画像をチェック
				Object obj = dict.get("BITMAP");
				//画像以外の場合
				if (!(obj instanceof Bitmap)) {
					//リンク広告リスナーが存在すれば
					if (mEventListener != null) {
						//リスナーに通知
						mEventListener.tieupInfoFinishLoad(null, null);
					}
					return;
				}
				// The new bitmap replaces mTieupBitmap without recycling the old one, and is
				// reported with the linkUri captured before the request.
				mTieupBitmap = (Bitmap) obj;			
				//リンク広告リスナーが存在すれば
				if (mEventListener != null) {
					//リスナーに通知
					mEventListener.tieupInfoFinishLoad(mTieupBitmap, linkUri);
				}

				
			}
			
		});
		//リクエスト実行
		request.execute(false);
	}
	/**
	 * マイケルの画像の読み込み
	 */
	private void loadCharaImage() {
		Log.i("loadCharaImage", ">>> Start");
		//マイケルの画像URIを取得
		
		String urlString = "";
		
		// On tablets only "michael_img_tablet" is read, elsewhere only "michael_img", with no
		// fallback between the two keys.
		boolean isTablet = ResizeUtils.checkTablet(mAppContext);
		if(isTablet){
			//タブレット用画像URIを取得
			urlString = mInfoParser.getMichaelTabletImageUri();
		}
		else{
			//画像URIを取得
			urlString = mInfoParser.getMichaelImageUri();
		}			
		
		
		//マイケルの画像URIが取得できなかった場合
		if (urlString == null || urlString.equals(""))
		{
			// The method returns without calling charaImageFinishLoad, so a listener gets no
			// character callback when the URL is null or empty.
			return;
		}
		//HTTPリクエスト作成
		CustomHttpRequest request = new CustomHttpRequest(urlString,
				0, 2, null);
		//通信ハンドラセット
		request.setHandler(new HttpConnectionHandler() {

			@Override
			public void onHttpFailed(int requestKey, HashMap<String, Object> dict) {
				//リンク広告リスナーが存在すれば
				if (mEventListener != null) {
					//リスナーに通知
					mEventListener.charaImageFinishLoad(null);
				}
				
			}

			@Override
			public void onHttpCompleted(int requestKey, HashMap<String, Object> dict) {
				//取得した画像をチェック
				Object obj = dict.get("BITMAP");
				//画像以外の場合
				if (!(obj instanceof Bitmap)) {
					//リンク広告リスナーが存在すれば
					if (mEventListener != null) {
						//リスナーに通知
						mEventListener.charaImageFinishLoad(null);
					}
					return;
				}
				mCharaBitmap = (Bitmap) obj;
				//リンク広告リスナーが存在すれば
				if (mEventListener != null) {
					//リスナーに通知
					mEventListener.charaImageFinishLoad(mCharaBitmap);
				}
				
			}
			
		});
		//リクエスト実行
		request.execute(false);

	}
	
	/**
	 * リンク広告情報のクリア
	 */
	public void clearTieupInfo() {
		//リンク情報をクリア
		mInfoParser.clear();
		// References are dropped without recycle(), unlike the failure paths, leaving the bitmaps
		// to whoever received them through the listener.
		mTieupBitmap = null;
		mCharaBitmap = null;
		// The static instance survives this call, so getInstance still returns this manager, now
		// with an empty parser and no listener.
		mEventListener = null;
		
	}
	
}
