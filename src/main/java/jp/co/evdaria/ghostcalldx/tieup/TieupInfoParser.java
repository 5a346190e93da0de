/*
 * Holds one JSON text and answers keyed lookups on it, parsing the whole text again on every
 * getter call. loadJsonString stores the text and marks it available when it is non-empty. Each
 * getter delegates to getStringValue, which returns null for a missing key or any parse error. The
 * UriLinkValue getters pair a URL key with a category key whose value decides whether that link
 * opens in a browser. clear resets availability and drops the text.
 */
package jp.co.evdaria.ghostcalldx.tieup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * リンク情報のパースクラス
 *
 */

public class TieupInfoParser {

	//広告画像のKEY
	private static final String KEY_TIEUP_LINK_IMAGE_URL = "tieup_img";
	//広告のLinkのKEY
	private static final String KEY_TIEUP_LINK_URL = "toplink_path";
	//ゴースト画像のKEY
	private static final String KEY_MICHAEL_IMAGE_URL = "michael_img";
	//ゴースト画像のKEY（タブレット用）
	private static final String KEY_MICHAEL_IMAGE_TABLET_URL = "michael_img_tablet";
	
	//広告のLinkのKEY
	private static final String KEY_TIEUP_LINK_IS = "is";
	private static final String KEY_TIEUP_LINK_IS_SITE = "is_site";
	private static final String KEY_TIEUP_LINK_IS_BANNER = "banner";
	
	/**
	 * These numeric strings are looked up in the root object like any other key. "0" feeds
	 * getLinkType, and "1" to "3" hold the opening mode for the "is", "is_site" and "banner" URLs.
	 */
	private static final String KEY_TIEUP_LINK_TYPE = "0";
	private static final String KEY_TIEUP_LINK_IS_CATEGORY = "1";
	private static final String KEY_TIEUP_LINK_IS_SITE_CATEGORY = "2";
	private static final String KEY_TIEUP_LINK_IS_BANNER_CATEGORY = "3";
	
	private static final String KEY_WEBVIEW = "WebView";
	/**
	 * isBrowserWithParams compares only against this value. Any category value other than this, a
	 * missing one or an empty one, such as "WebView", yields false.
	 */
	private static final String KEY_BROWSER = "Browser";

	
	//解析用データ
	private String mJsonString = "";
	//リンク情報有効フラグ
	private boolean mAvailable = false;
	
	/**
	 * An inner, non-static class, so instances come from a parser; url is null whenever its key is
	 * absent.
	 */
	public class UriLinkValue{
		public String url;
		public boolean isBrowser;
	}
	
	
	/**
	 * ファクトリー
	 * @return リンク情報パーサークラス
	 */
	public static TieupInfoParser getInstance() {
		return new TieupInfoParser();
	}
	
	private TieupInfoParser() {}
	
	
	/**
	 * リンク情報の有効フラグを返す
	 * @return リンク情報の有効フラグ
	 */
	public boolean isAvailable() {
		//クラスのフラグを返す
		return mAvailable;
	}
	
	/**
	 * 文字列を読み込む
	 */
	public void loadJsonString(String jsonString) {
		//jsonデータ
		mJsonString = jsonString;
		// jsonString must be non-null. Only emptiness is checked, not validity: "{" marks the
		// parser available, yet every getter then returns null.
		if (mJsonString.length() == 0) {
			mAvailable = false;
		}
		else {
			mAvailable = true;
		}
	}
	
	
	/**
	 * 文字列のデータを取得
	 * @param key キー
	 * @return キーに対応する文字列
	 */
	private String getStringValue(final String key) {
		//戻り値
		String ret = null;
		// A new JSONObject is built from mJsonString on each call. Any exception, JSON or
		// otherwise, becomes null, so callers cannot tell a missing key from bad text.
		try {
			//全体オブジェクト
			JSONObject root = new JSONObject(mJsonString);
			// A key that is not present throws JSONException, which the catch below turns into
			// null.
			String value = root.getString(key);
			ret = value;
		} catch (JSONException e) {
			return null;
		}
		//エラー処理
		catch (Exception e) {
			return null;
		}
		//値を返す
		return ret;
	}
	
	
	/**
	 * マイケルの画像のURIを取得
	 * @return マイケルの画像のURI
	 */
	public String getMichaelImageUri() {
		return getStringValue(KEY_MICHAEL_IMAGE_URL);
	}
	
	/**
	 * This is the tablet variant of the character image key; the caller decides which of the two
	 * to use.
	 */
	public String getMichaelTabletImageUri() {
		return getStringValue(KEY_MICHAEL_IMAGE_TABLET_URL);
	}
	
	/**
	 * リンク広告の画像のURIを取得
	 * @return リンク広告の画像のURI
	 */
	public String getLinkImageUri() {
		return getStringValue(KEY_TIEUP_LINK_IMAGE_URL);
	}
	
	/**
	 * リンク先のURIを取得
	 * @return リンク先のURI
	 */
	public String getLinkUri() {
		return getStringValue(KEY_TIEUP_LINK_URL);
	}
	
	/**
	 * リンク先のURIを取得
	 * @return リンク先のURI
	 */
	public String getLinkIsUri() {
		return getStringValue(KEY_TIEUP_LINK_IS);
	}
	
	public String getLinkType() {
		return getStringValue(KEY_TIEUP_LINK_TYPE);
	}
	
	/**
	 * url and isBrowser are looked up independently. With category "1" absent, isBrowser is still
	 * true, even when url is null.
	 */
	public UriLinkValue getLinkIsUriLinkValue() {
		UriLinkValue ul = new UriLinkValue();
		ul.url = getStringValue(KEY_TIEUP_LINK_IS);
		ul.isBrowser = isBrowserWithParams(getStringValue(KEY_TIEUP_LINK_IS_CATEGORY));
		return ul;
	}

	/**
	 * リンク先のURIを取得
	 * @return リンク先のURI
	 */
	public String getLinkIsSiteUri() {
		return getStringValue(KEY_TIEUP_LINK_IS_SITE);
	}
	
	public UriLinkValue getLinkIsSiteValue() {
		UriLinkValue ul = new UriLinkValue();
		ul.url = getStringValue(KEY_TIEUP_LINK_IS_SITE);
		// If the "2" category holds, say, "WebView", isBrowser becomes false for the "is_site"
		// URL.
		ul.isBrowser = isBrowserWithParams(getStringValue(KEY_TIEUP_LINK_IS_SITE_CATEGORY));
		return ul;
	}
	
	public String getLinkIsBannerUri() {
		return getStringValue(KEY_TIEUP_LINK_IS_BANNER);
	}
	
	public UriLinkValue getLinkIsBannerValue() {
		UriLinkValue ul = new UriLinkValue();
		ul.url = getStringValue(KEY_TIEUP_LINK_IS_BANNER);
		ul.isBrowser = isBrowserWithParams(getStringValue(KEY_TIEUP_LINK_IS_BANNER_CATEGORY));
		return ul;
	}
	
	
	/**
	 * null or "" gives true, "Browser" gives true, and anything else gives false. The comparison
	 * is case-sensitive, so "browser" gives false.
	 */
	private boolean isBrowserWithParams(String params) {
		if(params==null||params.equals("")){
			return true;
		}
		if (params.equals(KEY_BROWSER)) {
			return true;
		}
		return false;
	}
	
	/**
	 * リンク情報をクリア
	 */
	public void clear() {
		mAvailable = false;
		// Once this is cleared, getters return null until loadJsonString supplies new text.
		mJsonString = null;
	}
}
