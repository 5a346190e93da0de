/*
 * Returns the language code stored under "localize" in the app's default shared preferences. It
 * falls back to "ja" when the context is null or no value is stored.
 */
package jp.co.evdaria.ghostcalldx.push.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class MAPushLocale {

	//設定言語を保存するキー
	public static final String KEY_LOCALIZE = "localize";

	/**
	 * プッシュ通知に使う言語コードの取得.<br>
	 * @param context 
	 * @return 設定言語
	 */
	public static String getPushLocale(Context context) {
		if (context == null) {
			return "ja"; // デフォルトは日本語
		}
		String push_locale = PreferenceManager
				.getDefaultSharedPreferences(context).getString(KEY_LOCALIZE,
						null); // 初期値
		if (push_locale == null) {
			push_locale = "ja";
		}
		return push_locale;
	}
}
