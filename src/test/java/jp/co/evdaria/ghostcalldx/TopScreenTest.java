/*
 * Drives the app under Robolectric from a fresh launch to the top screen and checks where its
 * buttons and shortcut banners lead. Each test launches anew through AppDriver, taps views or
 * banners, and reads the screen shown from TransactionController's current fragment. Waits mix
 * looper idling with real sleeps, because part of the app's work and its tap delays run on real
 * threads and clocks. The server is started before any test, and the banner test grants the
 * microphone permission before its launch.
 */
package jp.co.evdaria.ghostcalldx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.evdaria.ghostcalldx.data.EntityShortcut;
import jp.co.evdaria.ghostcalldx.data.GCPlayData;
import jp.co.evdaria.ghostcalldx.fragment.FragmentSituationToCall;
import jp.co.evdaria.ghostcalldx.fragment.FragmentTop;
import jp.co.evdaria.ghostcalldx.fragment.GCCallingFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCMenuFragment;
import jp.co.evdaria.ghostcalldx.helper.HelperShortcut;
import jp.co.evdaria.ghostcalldx.record.fragment.FragmentRecorderSituation;
import jp.co.evdaria.ghostcalldx.record.fragment.GCRecordFragment;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start -> top screen and its buttons, and the top screen's shortcut banners. Drawn natively: the banners
 * take turns through fade animations, which run only while the window draws.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        // AppDriver.startServer only starts a server while none is held, so this costs nothing
        // after the first test class in the JVM.
        AppDriver.startServer();
    }

    @Test
    public void startReachesTopScreenWhoseButtonsLeadOn() throws Exception {
        // Passing null clears AppDriver's record of running activities, so each test starts the
        // app anew from its icon rather than sending an intent to a running one.
        Activity activity = AppDriver.launch(null);
        assertTrue(current(activity) instanceof FragmentTop);
        // a fresh install: the database opens (no recorded situation yet) and the first start is recorded
        assertEquals(0, GCApplication.getInstance().dataManager().numOfUserData());
        assertFalse(GCApplication.getInstance().dataManager().isFirstStarting());

        AppDriver.click(activity, R.id.cibTop2Call);
        assertTrue(current(activity) instanceof FragmentSituationToCall);
        back(activity);
        AppDriver.click(activity, R.id.cibTop2Record);
        assertTrue(current(activity) instanceof FragmentRecorderSituation);
        back(activity);
        AppDriver.click(activity, R.id.ivTopShare);
        // The share tap starts a chooser, whose EXTRA_INTENT carries the SEND intent that this
        // checks.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Only a pause here, not back: the chooser was not started through AppDriver.follow, so
        // the top screen stays current and just needs its tap delay to pass.
        pause();
        AppDriver.click(activity, R.id.ivMenu);
        assertTrue(current(activity) instanceof GCMenuFragment);
    }

    @Test
    public void shortcutBannersPlayAndRecordTheirSituation() throws Exception {
        // the user has let the app use the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = AppDriver.launch(null);

        tapShortcut(activity, "_call");
        Fragment calling = awaitScreen(activity, GCCallingFragment.class);
        assertEquals("orge", ((GCPlayData) calling.requireArguments().getParcelable("playData")).charaIdentification);
        back(activity);
        awaitScreen(activity, FragmentTop.class);

        tapShortcut(activity, "_rec");
        awaitScreen(activity, GCRecordFragment.class);
    }

    /** Waits until the banner with that action shows (the banners take turns), then taps it. */
    private static void tapShortcut(Activity activity, String suffix) throws Exception {
        ImageView button = activity.findViewById(R.id.cibTop2Shortcut);
        // Thirty rounds of 500 ms looper time plus 500 ms sleep give the banners about 15 seconds
        // of each clock to come round.
        for (int i = 0; i < 30; i++) {
            Drawable shown = button.getDrawable();
            for (EntityShortcut shortcut : HelperShortcut.getInstance().getShortcutData()) {
                // The shown drawable must be the very bitmap object of a matching shortcut (== on
                // the bitmap), and the button must be clickable and shown, so a banner mid-fade or
                // not yet wired is passed over.
                if (shortcut.action.endsWith(suffix) && button.hasOnClickListeners() && button.isShown()
                        && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == shortcut.bitmap) {
                    button.performClick();
                    AppDriver.idle(500);
                    return;
                }
            }
            AppDriver.idle(500);
            Thread.sleep(500);
        }
        throw new AssertionError("no shortcut " + suffix + " shown");
    }

    private static Fragment awaitScreen(Activity activity, Class<? extends Fragment> screen) throws Exception {
        // Up to 40 rounds of 250 ms on both clocks, about 10 seconds, before the assertion below
        // reports the screen that was shown instead.
        for (int i = 0; i < 40 && !screen.isInstance(current(activity)); i++) {
            AppDriver.idle(250);
            Thread.sleep(250);
        }
        assertTrue(screen.getSimpleName() + " expected, shown: " + current(activity), screen.isInstance(current(activity)));
        return current(activity);
    }

    private static Fragment current(Activity activity) {
        // The cast holds only while the launcher activity is a FragmentActivity;
        // TransactionController is looked up per activity.
        return TransactionController.getInstance((FragmentActivity) activity).getCurrentFragment();
    }

    private static void back(Activity activity) throws Exception {
        activity.onBackPressed();
        pause();
    }

    /** A user's pause between taps: the screens take taps again after a delay that runs on a clock of its own. */
    private static void pause() throws Exception {
        // Six rounds of 250 ms give 1.5 seconds on the looper and 1.5 seconds of real time.
        for (int i = 0; i < 6; i++) {
            AppDriver.idle(250);
            Thread.sleep(250);
        }
    }
}
