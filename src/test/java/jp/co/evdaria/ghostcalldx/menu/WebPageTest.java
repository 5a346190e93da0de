/*
 * Covers the web screen reached from the menu: a tutorial link that starts a call, page links that
 * open the settings and return to the top, and Back presses on the menu screens. Links are
 * followed through MenuScreens.tapLink, which hands a built request to the web view's client
 * instead of loading anything. Each assertion on tapLink's result therefore checks that the app
 * took the link over. Screens are then awaited by fragment type in the main container.
 */
package jp.co.evdaria.ghostcalldx.menu;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCPlayData;
import jp.co.evdaria.ghostcalldx.fragment.FragmentConfiguration;
import jp.co.evdaria.ghostcalldx.fragment.FragmentTop;
import jp.co.evdaria.ghostcalldx.fragment.GCCallingFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCMenuFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCWebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu -> How to use: the page (checked on the server first) opens in the web screen; its situation link starts the call. */
@RunWith(AppTestRunner.class)
public class WebPageTest {

    @Test
    public void theTutorialPagesSituationLinkStartsThatCall() throws Exception {
        AppDriver.startServer();
        Activity activity = AppDriver.launch(null);
        MenuScreens.tap(activity, R.id.ivMenu);
        MenuScreens.tap(activity, R.id.rlMenuItemHelperTutorial);
        MenuScreens.await(() -> MenuScreens.current(activity) instanceof GCWebFragment, 10);
        WebView page = MenuScreens.current(activity).requireView().findViewById(R.id.wvContent);
        assertEquals(activity.getString(R.string.IDS_URL_USAGE_TUTORIAL), shadowOf(page).getLastLoadedUrl());

        // True means the client kept the link from loading in the page and acted on it itself.
        assertTrue(MenuScreens.tapLink(page, "Try Situation 1"));
        MenuScreens.await(() -> MenuScreens.current(activity) instanceof GCCallingFragment, 15);
        GCPlayData call = MenuScreens.current(activity).requireArguments().getParcelable("playData");
        assertEquals("orge", call.charaIdentification);
    }

    /** The Back key on the menu screens, and a page's #setting and #app_top links. */
    @Test
    public void theBackKeyLeavesTheMenuScreensAndPageLinksOpenTheSettingsAndTheTop() throws Exception {
        AppDriver.startServer();
        Activity activity = AppDriver.launch(null);
        MenuScreens.tap(activity, R.id.ivMenu);
        MenuScreens.tap(activity, R.id.rlMenuItemSetting);
        pressBack(activity);
        assertTrue(MenuScreens.current(activity) instanceof GCMenuFragment);
        pressBack(activity);
        assertTrue(MenuScreens.current(activity) instanceof FragmentTop);

        MenuScreens.tap(activity, R.id.ivMenu);
        MenuScreens.tap(activity, R.id.rlMenuItemHelperQuestion);
        MenuScreens.await(() -> MenuScreens.current(activity) instanceof GCWebFragment, 10);
        WebView page = MenuScreens.current(activity).requireView().findViewById(R.id.wvContent);
        assertTrue(MenuScreens.tapLink(page, "Open the settings"));
        MenuScreens.await(() -> MenuScreens.current(activity) instanceof FragmentConfiguration, 5);
        assertTrue(MenuScreens.current(activity) instanceof FragmentConfiguration);
        pressBack(activity);
        // The settings opened from a page sit above the web screen, so Back returns to it rather
        // than to the menu.
        assertTrue(MenuScreens.current(activity) instanceof GCWebFragment);
        // The WebView found before the settings were opened is reused, so the web screen's view
        // must have survived the round trip.
        assertTrue(MenuScreens.tapLink(page, "Back to top"));
        MenuScreens.await(() -> MenuScreens.current(activity) instanceof FragmentTop, 5);
        assertTrue(MenuScreens.current(activity) instanceof FragmentTop);
    }

    /**
     * Sleeps past the one-second tap throttle, presses Back, then awaits a condition that never
     * holds, only to let about a second of real time and looper time pass.
     */
    private static void pressBack(Activity activity) throws InterruptedException {
        Thread.sleep(1100);
        activity.onBackPressed();
        MenuScreens.await(() -> false, 1);
    }
}
