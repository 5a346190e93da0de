/*
 * Shows a tie-up ad page full screen in a WebView, loading the URL passed in the KEY_TIEUP_URL
 * intent extra. A non-cancellable progress dialog covers the load, and the client's onPageFinished
 * dismisses it. The client intercepts navigation. The dismiss URL and URLs ending in #app_home log
 * a cancel page view and close the screen. The jump URL and URLs ending in /#Browser log a view
 * page view, open in an external app and close the screen. The activity finishes whenever it is
 * paused.
 */
package jp.co.evdaria.ghostcalldx.tieup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.evdaria.ghostcalldx.R;

public class TieupActivity extends Activity {
    /**
     * 表示したいURLをIntentで渡す際のキー
     */
    public static final String KEY_TIEUP_URL = "tieupUrl";
    /**
     * 渡されるタイアップURLがここに格納される。
     */
    private String urlString = null;
    /**
     * タイアップ画面全体を表示するためのWebView
     */
    private WebView webView = null;

    /**
     * タイアップ画面表示中に表示するプログレスダイアログ
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 画面を常にon 状態維持。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tieup);
        // Null when the extra is missing. In that case setupWebView loads nothing and shows no
        // dialog.
        urlString = getIntent().getStringExtra(KEY_TIEUP_URL);
        setupWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.loadUrl("");
        }
        // Because finishing happens on every pause, leaving the screen for any reason closes the
        // ad. A later return starts a new activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView = null;
    }

    /**
     * バックキーを押した時の処理
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. The cancel page view is sent afterwards with
        // the application context, which outlives the activity.
        super.onBackPressed();

        //タイアップ広告表示のキャンセル計測
        TieupAnalytics tieupAnalytics = new TieupAnalytics();
        tieupAnalytics.tieupsendPageView(getApplicationContext(), TieupAnalytics.PAGE_VIEW_TIEUP_AD_CANCEL);
    }

    /**
     * WebViewをセットアップするメソッド群。
     * webViewにJavaScriptの有効化、WebViewClientの設定、ProgressDialogの表示などを行う。
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = (WebView)findViewById(R.id.webView_tieup);
        // The empty braces create an anonymous subclass of TieupWebViewClient that adds no
        // overrides.
        webView.setWebViewClient(new TieupWebViewClient(){});
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        if (urlString != null) {
            webView.loadUrl(urlString);
            // The dialog stays up until onPageFinished dismisses it.
            showProgressDialog();
        }
    }

    /**
     * タイアップ表示用WebViewのshouldOverrideUrlLoadingから
     * URLを判断してもろもろの処理を振り分けるメソッド。
     * @param url WebViewが読み込むURLのStringデータ
     */
    private boolean handleTieupView(String url){
        // The suffix checks are case-sensitive. A URL ending in "#APP_HOME" matches no branch and
        // returns false.
        String lowerUrl = url;
        if(lowerUrl.endsWith("#app_home")){
            //タイアップ広告閉じるリンクが#app_homeで遷移された時の処理
            //タイアップ広告表示のキャンセル計測
            TieupAnalytics tieupAnalytics = new TieupAnalytics();
            tieupAnalytics.tieupsendPageView(this, TieupAnalytics.PAGE_VIEW_TIEUP_AD_CANCEL);
            finish();
            // Returning true tells the WebView the URL was handled, so the WebView does not load
            // it.
            return true;
        }else if(lowerUrl.endsWith("#Webview")){
            //本来ここへ来ないはずだが、来てしまった時の処理
            return false;
        }else if(lowerUrl.endsWith("/#Browser")){
            //タイアップ広告バナーで遷移された時の処理
            //ブラウザを開くイベントを記録するAnalyticsへ送信
            TieupAnalytics tieupAnalytics = new TieupAnalytics();
            tieupAnalytics.tieupsendPageView(this, TieupAnalytics.PAGE_VIEW_TIEUP_AD_VIEW);
            ///#Browserの文字列を取り除いてURLを取得
            String changedUrl  = url.replace("/#Browser", "");
            //Uriをパースして外部ブラウザで画面表示
            Uri uri = Uri.parse(changedUrl);
            // A URL ending in "/page/#Browser" becomes one ending in "/page", and whichever app
            // handles ACTION_VIEW opens it. replace removes every occurrence of the marker, not
            // only the last one.
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
            //タイアップViewをfinished
            finish();
            return true;
        }
        // Any other URL returns false, so the WebView loads it itself.
        return false;
    }

    /**
     * WebViewで広告画像表示中のProgressDialogを表示する
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so back cannot close it during the load. Only onPageFinished does.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * タイアップで利用するWebViewClient
     * 広告を表示するWebViewにセットして特殊URLに遷移したら特殊な処理を行うようにする。
     */
	public class TieupWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can fire more than once. The null check and the reset make the later
            // calls do nothing.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // This is an exact string match. A URL with anything added falls through to
            // handleTieupView.
            if(url.equals(TieupUrlDef.URL_TIEUP_DISSMISS)){
                //タイアップ広告閉じるリンクが#app_topで遷移された時の処理
            	Activity activity = TieupActivity.this;
            	// When the activity is already finishing, control falls through to
            	// handleTieupView. There the dismiss URL, which ends in "#app_top", matches no
            	// suffix, so it returns false.
            	if(activity != null && !activity.isFinishing()){
	                //タイアップ広告表示のキャンセル計測
	                TieupAnalytics tieupAnalytics = new TieupAnalytics();
                    tieupAnalytics.tieupsendPageView(activity, TieupAnalytics.PAGE_VIEW_TIEUP_AD_CANCEL);
	            	finish();
	            	return true;
            	}
            } else if (url.equals(TieupUrlDef.URL_TIEUP_JUMP)) {
                // 動画終了後のリダイレクトの処理
                //タイアップ広告表示の計測
                TieupAnalytics tieupAnalytics = new TieupAnalytics();
                tieupAnalytics.tieupsendPageView(TieupActivity.this, TieupAnalytics.PAGE_VIEW_TIEUP_AD_VIEW);
                // The jump URL is opened by an external app instead of being loaded in the
                // WebView.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                finish();
                return true;
            }
			return handleTieupView(url);
		}
	}
}
