/*
 * Opens News from the menu and checks two things: the web screen loads the news URL taken from
 * resources, and the page's body has been written to the app's files directory.
 */
package jp.co.evdaria.ghostcalldx.menu;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.GCWebFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Menu -> News: the news page is fetched from the server, kept as <loc>_notice.html, and shown. */
@RunWith(AppTestRunner.class)
public class NewsTest {

    @Test
    public void theNewsPageIsFetchedCachedAndShown() throws Exception {
        AppDriver.startServer();
        Activity activity = AppDriver.launch(null);
        MenuScreens.tap(activity, R.id.ivMenu);
        MenuScreens.tap(activity, R.id.rlMenuItemNews);
        MenuScreens.await(() -> MenuScreens.current(activity) instanceof GCWebFragment, 10);

        String url = activity.getString(R.string.IDS_URL_TOP_NEWS);
        WebView page = MenuScreens.current(activity).requireView().findViewById(R.id.wvContent);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Under the language the app starts with, the cache file carries the jp prefix.
        File cached = new File(activity.getFilesDir(), "jp_notice.html");
        // A second GET of the same URL is compared byte for byte with the cache, so the server
        // must answer both requests with the same body.
        assertEquals(MenuScreens.get(url), new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
    }
}
