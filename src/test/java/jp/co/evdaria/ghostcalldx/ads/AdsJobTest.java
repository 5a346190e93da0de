package jp.co.evdaria.ghostcalldx.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCPresetData;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnim;
import jp.co.evdaria.ghostcalldx.fragment.AdBannerFragment;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The end of a call goes through the interstitial path back to the list; a situation with a special
 * interstitial opens ActInterstitial, whose link deep-links into the app.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsJobTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the interstitial page is fetched from it as well.
        AppDriver.startServer();
    }

    @Test
    public void callEndsThroughInterstitialBackToList() throws Exception {
        GCMainActivity main = ringFromList("orge");
        AppDriver.screenshot(main, "ads-1-ringing");
        // the banner slot holds the banner fragment (its placeholder while no ad has loaded)
        ViewGroup banner = main.findViewById(R.id.frameLayout_adBannerContainer);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_adBannerContainer) instanceof AdBannerFragment);
        // The container holds one child, the placeholder view, since no ad loads.
        assertEquals(1, banner.getChildCount());

        AppDriver.click(main, R.id.imageButton_catch);
        AppDriver.click(main, R.id.imageButton_deny);
        // Hanging up sets this flag before any interstitial shows.
        assertTrue(main.isPreparingShowAdInterstitial());
        // no ad loads here: the loading dialog closes after its wait and the list stays
        AppDriver.follow(main, 6);
        assertEquals("FragmentSituationToCall", current(main));
        // Nothing was started for the interstitial, so the list is still the activity's screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        AppDriver.screenshot(main, "ads-2-after-call");
    }

    @Test
    public void specialInterstitialLinkDeepLinks() throws Exception {
        GCMainActivity main = ringFromList("orge_speech");
        AppDriver.click(main, R.id.imageButton_deny);
        // the app's loader starts ActInterstitial after 500 ms of real time (a coroutine's delay, not the looper's)
        ShadowActivity.IntentForResult started = null;
        // Up to 20 rounds of 100 ms real and 100 ms looper time, 2 seconds, well past the loader's
        // 500 ms.
        for (int i = 0; i < 20 && started == null; i++) {
            Thread.sleep(100);
            AppDriver.idle(100);
            // Drains every started-for-result intent in each round and keeps the one for
            // ActInterstitial.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent().getClassName().equals(ActInterstitial.class.getName())) {
                    started = next;
                }
            }
        }
        assertNotNull(started);
        String page = started.intent.getStringExtra("urlInterstitial");
        assertEquals("https://www.app-web.example/interstitial/jp.html", page);

        // Built by hand, since follow handles only plain starts and this one was started for a
        // result.
        ActInterstitial interstitial = Robolectric.buildActivity(ActInterstitial.class, started.intent).setup().get();
        WebView web = interstitial.findViewById(R.id.wvInterstitial);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the user taps the page's link: the WebView hands its href to the client
        String link = href(page, "play");
        // The test calls the client as the WebView would on the user's tap.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertTrue(interstitial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(interstitial).getResultCode());

        // Hands the interstitial's result back to the main activity, as its onActivityResult would
        // get it on a device.
        shadowOf(main).receiveResult(started.intent, shadowOf(interstitial).getResultCode(), shadowOf(interstitial).getResultIntent());
        // handleDeepLink("playSituation://orge") takes up that situation to play
        GCSituationListData situation = ReflectionHelpers.getField(main, "situationData");
        assertEquals("orge", situation.mUserData.identifiedForPlay);
    }

    /** Top -> Call (the list), then the call of that situation as the list starts it once its data is there. */
    public static GCMainActivity ringFromList(String situation) throws Exception {
        GCMainActivity main = (GCMainActivity) AppDriver.launch(null);
        AppDriver.click(main, R.id.cibTop2Call);
        AppDriver.follow(main, 2);
        assertEquals("FragmentSituationToCall", current(main));
        // The event is posted directly instead of tapping a row, so the situation is picked by its
        // name.
        main.eventTransactionToCalling(new EventPlayCallingAnim(GCPresetData.generateSituationData(main, situation), false));
        // Up to 40 rounds of 250 ms real and 250 ms looper time, 10 seconds, for the list's data
        // to arrive.
        for (int i = 0; i < 40 && !current(main).equals("GCCallingFragment"); i++) {
            Thread.sleep(250);
            AppDriver.idle(250);
        }
        assertEquals("GCCallingFragment", current(main));
        return main;
    }

    static String current(FragmentActivity activity) {
        Fragment f = TransactionController.getInstance(activity).getCurrentFragment();
        // "none" instead of null lets callers compare with equals without a null check.
        return f == null ? "none" : f.getClass().getSimpleName();
    }

    /** The href of the anchor with that id on the page, as the stand-in server serves it. */
    private static String href(String page, String id) throws Exception {
        try (InputStream in = new URL(page).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The anchor must have its id right before href, both in double quotes; group 1 is the
            // href without quotes.
            Matcher m = Pattern.compile("<a id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
