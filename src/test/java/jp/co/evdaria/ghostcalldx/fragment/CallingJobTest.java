package jp.co.evdaria.ghostcalldx.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCPlayData;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Calling a situation from the list, and the timer call, from the top screen as a user taps them.
 * The list's first row is the free character's first situation (orge).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallingJobTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; both tests fetch from it.
        AppDriver.startServer();
    }

    @Test
    public void callFromListRingsShowsNameCountsAndEndsBackToList() throws Exception {
        GCMainActivity activity = openList();
        AppDriver.screenshot(activity, "calling-1-list");

        // First call: rings with the character's name; Catch starts the chronometer; the end of the voice ends it.
        GCCallingFragment call = callFirstRow(activity);
        String name = SituationInfoProvider.getInstance().getSituationInfoAt("orge").charaName;
        // A non-empty name, so the next check cannot pass with two blanks.
        assertFalse(name.isEmpty());
        assertEquals(name, text(activity, R.id.textView_charaName));
        AppDriver.screenshot(activity, "calling-2-ringing");
        AppDriver.click(activity, R.id.imageButton_catch);
        // 1.5 s, so the chronometer has counted at least one second.
        AppDriver.idle(1500);
        int counted = seconds(text(activity, R.id.chronometer));
        assertTrue(counted >= 1);
        AppDriver.idle(1000);
        // Another 1000 ms must add exactly one second.
        assertEquals(counted + 1, seconds(text(activity, R.id.chronometer)));
        AppDriver.screenshot(activity, "calling-3-talking");
        // Runs the looper for the whole voice, so the call ends by itself.
        AppDriver.idle(call.getArguments().<GCPlayData>getParcelable("playData").audioLength);
        waitFor(() -> current(activity) instanceof FragmentSituationToCall, 10);
        assertTrue(current(activity) instanceof FragmentSituationToCall);
        AppDriver.screenshot(activity, "calling-4-back");
        // The caught call moved the situation on to its second anim table.
        assertEquals(2, activity.getIndexAnimTable("orge"));

        // Another call of the same situation: it rings again, Hold leaves it for the list, and the tables wrap to the first.
        callFirstRow(activity);
        AppDriver.click(activity, R.id.imageButton_catch);
        AppDriver.click(activity, R.id.imageButton_hold);
        waitFor(() -> current(activity) instanceof FragmentSituationToCall, 10);
        assertTrue(current(activity) instanceof FragmentSituationToCall);
        assertEquals(1, activity.getIndexAnimTable("orge"));
    }

    @Test
    public void timerCallCountsDownOnDummyScreenThenRings() throws Exception {
        GCMainActivity activity = openList();
        AppDriver.click(activity, R.id.button_timer);
        tapRow(activity, 0);
        waitFor(() -> selector() != null, 10);
        Dialog selector = selector();
        dialogShot(selector, "calling-5-timer-selector");
        selector.findViewById(R.id.ivBackgroundConfirm1).performClick();   // 10 s

        // The 10 s choice needs a longer wait than 10 s.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.root_mainActivity) instanceof GCDummyScreenFragment, 15);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root_mainActivity) instanceof GCDummyScreenFragment);
        // Real time. The check below allows 2 s of the 10 s to pass before the dummy screen is
        // seen.
        long shownAt = System.nanoTime();
        AppDriver.screenshot(activity, "calling-6-dummy");

        waitFor(() -> current(activity) instanceof GCCallingFragment, 15);
        assertTrue(current(activity) instanceof GCCallingFragment);
        assertTrue((System.nanoTime() - shownAt) / 1_000_000 >= 8000);
        // Half a second for the ringing screen's buttons to show.
        AppDriver.idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButton_catch).getVisibility());
        AppDriver.screenshot(activity, "calling-7-timer-ringing");

        // Deny on the ringing call declines it and returns to the list.
        AppDriver.click(activity, R.id.imageButton_deny);
        waitFor(() -> current(activity) instanceof FragmentSituationToCall, 10);
        assertTrue(current(activity) instanceof FragmentSituationToCall);
    }

    //<editor-fold desc="Helpers">
    private static GCMainActivity openList() throws Exception {
        GCMainActivity activity = (GCMainActivity) AppDriver.launch(null);
        AppDriver.click(activity, R.id.cibTop2Call);
        // Up to three screens are followed from the top screen to the list.
        AppDriver.follow(activity, 3);
        assertTrue(current(activity) instanceof FragmentSituationToCall);
        return activity;
    }

    /** Taps a row of the preset list as a user would: not within the list's 500 ms guard against double taps. */
    private static void tapRow(GCMainActivity activity, int index) throws Exception {
        // A one-second wait that keeps the looper running, so consecutive taps are spaced past the
        // 500 ms guard.
        waitFor(() -> false, 1);
        RecyclerView list = activity.findViewById(R.id.rvSituationPreset);
        list.getChildAt(index).findViewById(R.id.clContainerItemPreset).performClick();
    }

    /** Taps the list's first row and waits for the call screen (the app checks the server and fetches the character). */
    private static GCCallingFragment callFirstRow(GCMainActivity activity) throws Exception {
        tapRow(activity, 0);
        // isResumed too: the fragment can be found before it has resumed.
        waitFor(() -> current(activity) instanceof GCCallingFragment && current(activity).isResumed(), 20);
        assertTrue(current(activity) instanceof GCCallingFragment);
        return (GCCallingFragment) current(activity);
    }

    /** Lets the main looper run while the app's background threads (network, unzip, timer) work in real time. */
    private static void waitFor(BooleanSupplier done, int seconds) throws Exception {
        // long arithmetic: 20 s in nanoseconds does not fit in an int.
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        // Returns quietly on timeout; each caller asserts afterwards.
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            AppDriver.idle(100);
            Thread.sleep(20);
        }
    }

    private static Fragment current(GCMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_mainContainer);
    }

    private static String text(GCMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The timer selector (10/30/50 s) once it shows. */
    private static Dialog selector() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be another one; ivBackgroundConfirm1 marks the selector.
        return (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ivBackgroundConfirm1) != null) ? dialog : null;
    }

    /** "mm:ss" as seconds. */
    private static int seconds(String chronometer) {
        String[] parts = chronometer.split(":");
        // Only two fields are read, e.g. "01:05" gives 65.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static void dialogShot(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        // createBitmap rejects zero sizes, which an unlaid-out window gives; at least 1x1 is used.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
    //</editor-fold>
}
