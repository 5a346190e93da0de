package jp.co.evdaria.ghostcalldx.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.evdaria.ghostcalldx.databinding.ActSpecialInterstitialBinding;

/**
 * Special interstitial: shows the page of the "urlInterstitial" extra. The link the user taps goes
 * back to GCMainActivity as the result intent's data (RESULT_OK), which it hands to its deeplink
 * handling; closing (back, or a "#closePage" / "#app_top" link) returns RESULT_CANCELED and no
 * data.
 */
public class ActInterstitial extends Activity {

    public static final String EXTRA_URL_INTERSTITIAL = "urlInterstitial";

    private ActSpecialInterstitialBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActSpecialInterstitialBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        WebView web = binding.wvInterstitial;
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            /**
             * A redirect while the page loads is no choice of the user, so the WebView follows it.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The platform calls this overload only from API 24, where isRedirect exists;
                // older versions call the String overload, which does not tell redirects apart.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect()) {
                    return false;
                }
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                chooseLink(url);
                // True keeps the WebView from opening the link; the activity finishes with it
                // instead.
                return true;
            }
        });
        web.loadUrl(getIntent().getStringExtra(EXTRA_URL_INTERSTITIAL));
    }

    private void chooseLink(String url) {
        // Either marker anywhere in the url counts as closing, whether in the path, query or
        // fragment.
        if (url.contains("#closePage") || url.contains("#app_top")) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().setData(Uri.parse(url)));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        binding.wvInterstitial.destroy();
        super.onDestroy();
    }
}
