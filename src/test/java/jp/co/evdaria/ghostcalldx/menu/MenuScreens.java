package jp.co.evdaria.ghostcalldx.menu;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.jsoup.Jsoup;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.R;

import static org.robolectric.Shadows.shadowOf;

/** What a user of the menu screens does: taps (with the pause a person leaves), dialog buttons, links in a page. */
final class MenuScreens {

    private MenuScreens() {
    }

    /** The screens throttle taps by the wall clock (1 s), which the looper's fake clock does not move. */
    static void tap(Activity activity, int id) throws InterruptedException {
        // 1100 ms clears the 1 s wall-clock throttle with a margin; shorter pauses let the tap be
        // dropped.
        Thread.sleep(1100);
        AppDriver.click(activity, id);
    }

    /** Lets real time pass (the app's network work runs on its own threads) until the condition holds. */
    static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // At most seconds * 10 passes. Each pass sleeps 100 ms of real time and idles the looper
        // for 200, so the fake clock runs ahead of the wall clock.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            AppDriver.idle(200);
        }
        // Runs even when the condition already holds, so work started by the change settles. A
        // timeout returns quietly; callers assert afterwards.
        AppDriver.idle(500);
    }

    static Fragment current(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frameLayout_mainContainer);
    }

    /** Taps a button of the showing dialog of that type (dialogs live in their own windows). */
    static void tapInDialog(Activity activity, Class<? extends DialogFragment> type, int id) throws InterruptedException {
        DialogFragment dialog = find(((FragmentActivity) activity).getSupportFragmentManager(), type);
        if (dialog == null) {
            throw new AssertionError("no " + type.getSimpleName() + " showing");
        }
        // The view is looked up in the dialog's own window, since the activity's tree does not
        // contain it.
        dialog.getDialog().findViewById(id).performClick();
        AppDriver.idle(1000);
    }

    private static DialogFragment find(FragmentManager manager, Class<? extends DialogFragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Only a dialog that is showing counts; one that was dismissed but is still registered
            // is skipped.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
            // Children are searched only for added fragments, because asking an unattached
            // fragment for its child manager throws.
            if (fragment.isAdded()) {
                DialogFragment child = find(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Taps the link with that text in the page the web view shows: the page comes from the server, the href is
     * resolved against it and its scheme lower-cased as a browser engine does, and the web view's client decides.
     */
    static boolean tapLink(WebView webView, String text) throws Exception {
        Thread.sleep(600);
        String page = shadowOf(webView).getLastLoadedUrl();
        // first() is null when no own text of any link contains the text, and the chained attr
        // call then throws.
        String href = Jsoup.parse(get(page)).select("a:containsOwn(" + text + ")").first().attr("href");
        Uri resolved = Uri.parse(URI.create(page).resolve(href).toString());
        Uri url = resolved.buildUpon().scheme(resolved.getScheme().toLowerCase()).build();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // True means the client took the URL over instead of letting the page load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
