/*
 * Shows the follow-up page after the tie-up movie in a WebView and decides for each link whether
 * to close, open an external browser or stay in the WebView. The URL comes from the intent extra
 * that TieupMovieActivity sets, and a spinner overlay stays visible until the first page finishes
 * loading.
 */
package jp.co.evdaria.ghostcalldx.tieup.movie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Locale;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.tieup.TieupInfoParser;
import jp.co.evdaria.ghostcalldx.tieup.TieupManager;

public class TieupMovieResultActivity extends Activity {

	private ProgressBar mProgressBar = null;
	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.activity_tieup);

		// Has to follow setContentView, because it looks up the root FrameLayout, and come before
		// loadWebView, which shows the spinner.
		this.setupProgressBar();

		this.loadWebView();
	}

	private void loadWebView() {
		this.showProgressBar();

		this.mWebView = (WebView) this.findViewById(R.id.webView_tieup);

		Bundle extras = this.getIntent().getExtras();
		String url = extras.getString(TieupMovieParams.KEY_MOVIE_RESULT_URI);
		this.mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

				// Returning true stops the WebView from loading the URL. Two fixed URLs are
				// matched exactly first, and the configured links and then the suffix rules are
				// tried after them.
				boolean reply = true;
				if (urlString.equals("https://api.app-host.example:444/ja/#app_top")) {
					TieupMovieResultActivity.this.finish();
				} else if (urlString.equals("https://app-host.example:444/campaign/redirect/index_dxandroid.html")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
					TieupMovieResultActivity.this.startActivity(intent);
					TieupMovieResultActivity.this.finish();
				} else {
					// Returns true only when the URL matches a configured link that opens in a
					// browser; otherwise it falls through to the suffix rules.
					reply = TieupMovieResultActivity.this.handleTieupMovieView(urlString);
					if (reply == false) {
						reply = TieupMovieResultActivity.this.handleTieupView(urlString);
					}
				}
				return reply;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This hides the spinner after every page load, and nothing shows it again for
				// later navigations.
				TieupMovieResultActivity.this.dismissProgressBar();
			}
		});

		this.mWebView.loadUrl(url);
	}

	private boolean handleTieupMovieView(String urlString) {
		boolean reply = false;
		TieupManager tieupManager = TieupManager.getInstance(this);

		TieupInfoParser tieupInfoParser = tieupManager.getTieupInfoParser();

		TieupInfoParser.UriLinkValue siteLinkValue = tieupInfoParser.getLinkIsSiteValue();
		TieupInfoParser.UriLinkValue bannerLinkValue = tieupInfoParser.getLinkIsBannerValue();

		if (siteLinkValue.url.equals(urlString)) {
			// 一致？
			reply = siteLinkValue.isBrowser;
		}

		// This is checked after the site link, so if a URL equals both links the banner's
		// isBrowser value decides.
		if (bannerLinkValue.url.equals(urlString)) {
			// 一致？
			reply = bannerLinkValue.isBrowser;
		}

		if (reply) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			this.startActivity(intent);
			this.finish();
		}
		return reply;
	}

	/**
	 * Matching ignores case: a link ending in "#BROWSER" becomes "#browser" and opens externally.
	 * "#webview", or no known suffix, returns false so the WebView loads the page itself.
	 */
	private boolean handleTieupView(String urlString) {
		boolean reply = false;

		// A fixed English locale keeps lower-casing the same on every device locale.
		String lowerUrl = urlString.toLowerCase(Locale.ENGLISH);
		if (lowerUrl.endsWith("#app_top")) {
			reply = true;
			this.finish();
		} else if (lowerUrl.endsWith("#webview")) {
			reply = false;
		} else if (lowerUrl.endsWith("#browser")) {
			reply = true;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			this.startActivity(intent);
			this.finish();
		}

		return reply;
	}

	private void setupProgressBar() {
		this.mProgressBar = new ProgressBar(this);
		this.mProgressBar.setVisibility(View.INVISIBLE);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout_tieup_root);
		frameLayout.addView(this.mProgressBar, layoutParams);

	}

	private void showProgressBar() {
		this.mProgressBar.setVisibility(View.VISIBLE);
	}

	private void dismissProgressBar() {
		this.mProgressBar.setVisibility(View.INVISIBLE);
	}
}
