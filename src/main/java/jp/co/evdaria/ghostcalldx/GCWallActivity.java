/*
 * Shows a remote web page in a WebView with JavaScript enabled, after applying the user's chosen
 * locale. onCreate calls setLocale before setContentView, so the layout is built from resources
 * for that locale. Each onResume sends the wall page view to analytics. setLocale is static, takes
 * any Context and reads its locale string from default shared preferences.
 */
package jp.co.evdaria.ghostcalldx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

/**
 * オファーウォール用アクティビティ
 *
 */
public class GCWallActivity extends Activity {
	private static final String URL_SMART_C = "https://api.service-host.example:444/smartc/";
	
	// 起動ロケールを表す文字列のPreferenceキー
    public static final String KEY_LOCALIZE =  "localize";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView; otherwise the layout's strings would come from the old
		// locale.
		setLocale(this);
		
		setContentView(R.layout.activity_wall);
		
		setupChildView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sent on every resume, so each return to this screen counts as one more view.
		GCAnalyticsManager manager = new GCAnalyticsManager(this);
		manager.sendView(GCAnalyticsManager.PAGEVIEW_WALL);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	/**
	 * ChildViewを設定
	 */
	private void setupChildView()
	{
		WebView web = (WebView)findViewById(R.id.webView_smartC);
		
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		web.setVerticalScrollbarOverlay(true);
		settings.setDefaultTextEncodingName("utf-8");
		
		web.loadUrl(URL_SMART_C);
	}
	
	//============================================================================
	// Static Function
	//============================================================================
    public static void setLocale(Context context)
    {
        // Preferenceを取得して"localize"というキーが登録されているか確認
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        // The stored value is a locale string such as "ja" or "zh_CN"; without one, the system
        // default is used in the same format.
        String localeString = prefs.getString(KEY_LOCALIZE, null);
        
        // キーがなければSystemLocaleを取得
        if (localeString == null)
        {
            localeString = Locale.getDefault().toString();
        }
        
        Locale locale;
        
        // ロケールを作成
        int pos = localeString.indexOf("_");
        // The string is split at the first underscore: "zh_CN" gives language "zh" and country
        // "CN", and "ja" gives language "ja" with no country.
        if (pos == -1) {
            locale = new Locale(localeString);
        } else {
            String language = localeString.substring(0, pos);
            String country = localeString.substring(pos + 1);
            locale = new Locale(language, country);
        }
        
        // Only the locale is set on a new Configuration before it is applied to this context's
        // resources with the current display metrics.
        Configuration config = new Configuration();
        config.locale = locale;
        
        // Locale変更
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        res.updateConfiguration(config, dm);
    }
}
