/*
 * Fetches a language-specific link configuration over HTTP and reports the outcome to a
 * caller-supplied Handler. The Message's Bundle carries a boolean "result" and a "jsonString".
 * loadTieupInfo picks a language code in getLinkedLocale from the "localize" default shared
 * preference, appends it to the base URL, and sends a CustomHttpRequest whose anonymous
 * HttpConnectionHandler builds every reply through createResultMessage. A failed request, a null
 * result map, or text of two characters or fewer each sends result=false with an empty string.
 */
package jp.co.evdaria.ghostcalldx.tieup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Locale;

import jp.co.evdaria.ghostcalldx.network.CustomHttpRequest;
import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler;

/**
 * 外部リンク用情報ロードクラス
 *
 */

public class TieupInfoLoader {

	//リンク情報のURL
	private static final String URL_LINK_INFO_BASE = "http://links.example/topLinkConfig/topLinkConfig_android_";
	
	///言語のkey
	private static final String KEY_LOCALIZE = "localize";

	
	/**
	 * Read only by getLinkedLocale, to reach the default SharedPreferences when a load starts.
	 */
	private Context mContext;		//コンテキスト
	
	/**
	 * ファクトリーー
	 * @return 外部リンク用情報ロードクラス
	 */
	public static TieupInfoLoader getInstance(Context context) {
		// Each call builds a new loader, so callers share nothing but the context they pass in.
		return new TieupInfoLoader(context);
	}
	
	/**
	 * コンストラクター
	 */
	private TieupInfoLoader(Context context) {
		mContext = context;
	}
	
	
	/**
	 * リンク情報を読み込み
	 * @param handler コールバックハンドラー
	 */
	public void loadTieupInfo(final Handler handler) {
		// コネクションハンドラを作成
		HttpConnectionHandler connectionHandler = new HttpConnectionHandler() {
			//通信完了時
			@Override
			public void onHttpCompleted(int requestKey,
					HashMap<String, Object> dict) {
				//通信結果
				if (dict == null) {
					// コールバック
					if (handler != null) {
						// メッセージを作成
						Message msg = createResultMessage("", false);
						handler.sendMessage(msg);
					}
	              	// Returning here keeps the dict.get("TEXT") below from running on a null map.
	              	return;
				}
				//解析データを取得
				String jsonString = (String) dict.get("TEXT");
				//結果チェック（空のJSONは無効）
				if (jsonString.length() <= 2) {
					// コールバック
					if (handler != null) {
						// メッセージを作成
						Message msg = createResultMessage("", false);
						// A length of two or less rejects bodies such as "{}" that hold no
						// entries, and reports them like a failed request.
						handler.sendMessage(msg);
					}
					return;
				}
				// コールバック
				if (handler != null) {
					// メッセージを作成
					Message msg = createResultMessage(jsonString, true);
					// This is the only success path; the response text is forwarded as-is,
					// unparsed, and a null handler means the result is simply dropped.
					handler.sendMessage(msg);
				}
			}

			//通信失敗時
			@Override
			public void onHttpFailed(int requestKey,
					HashMap<String, Object> dict) {
				//リンク情報読み込み失敗
				// コールバック
				if (handler != null) {
					// メッセージを作成
					Message msg = createResultMessage("", false);
					// The failure map and requestKey are ignored, so the receiver sees the same
					// false, "" pair as for a null result.
					handler.sendMessage(msg);
				}
			}
		};

		//表示言語を取得
		String linkedLocale = getLinkedLocale();
		//リンク情報URLを作成
		final String urlString = URL_LINK_INFO_BASE + linkedLocale + ".php";
		// HTTPリクエストを作成
		CustomHttpRequest request = new CustomHttpRequest(urlString,
				0, 0, null);
		// ハンドラを保持
		request.setHandler(connectionHandler);
		// リクエスト開始
		request.execute(false);
	}
	
	
	/**
	 * 表示されている言語をロケールから取得し外部リンク取得時に使う名称を返す
	 * @return 外部リンク名称用の文字列
	 */
	private String getLinkedLocale() {
		//初期表示は日本語
		String linkedLocale = "jp";
		
		//設定を参照
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		//表示言語
		String currentLocale = pref.getString(KEY_LOCALIZE, Locale.JAPANESE.toString());
		// An unset preference defaults to Locale.JAPANESE's string and maps to "jp", and any value
		// not matched below also stays "jp". For example, a stored "en" equals
		// Locale.ENGLISH.toString(), so the URL ends in "_en.php".
		if (Locale.JAPANESE.toString().equals(currentLocale)) {
			linkedLocale = "jp";
		}
		else if (Locale.ENGLISH.toString().equals(currentLocale)) {
			linkedLocale = "en";
		}
		else if (Locale.KOREAN.toString().equals(currentLocale)) {
			linkedLocale = "ko";
		}
		else if (Locale.CHINA.toString().equals(currentLocale)) {
			// The matches are exact: Locale.CHINA is "zh_CN" and TRADITIONAL_CHINESE is "zh_TW",
			// which maps to "hk". A bare "zh" matches neither and falls back to "jp".
			linkedLocale = "cn";
		}
		else if (Locale.TRADITIONAL_CHINESE.toString().equals(currentLocale)) {
			linkedLocale = "hk";
		}
		
		//リンク言語を返す
		return linkedLocale;
	}
	
	
	/**
	 * 結果メッセージを作成して返す
	 * @param jsonString 結果のjsonデータ
	 * @param result jsonデータの取得結果
	 * @return リンク情報の読み込み結果
	 */
	private Message createResultMessage(String jsonString, boolean result) {
		// メッセージを作成
		Message msg = new Message();
		// 送るデータを作成
		Bundle bundle = new Bundle();
		// Receivers must read these two keys from msg.getData(); every failure pairs false with
		// "".
		bundle.putBoolean("result", result);
		bundle.putString("jsonString", jsonString);
		// データを詰める
		msg.setData(bundle);
		//結果を返す
		return msg;
	}
	
	
}
