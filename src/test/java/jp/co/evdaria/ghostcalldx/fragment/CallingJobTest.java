package jp.co.evdaria.ghostcalldx.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallingJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity activity = AppDriver.launch(null);
        AppDriver.screenshot(activity, "calling-0-top");
        AppDriver.click(activity, R.id.cibTop2Call);
        AppDriver.follow(activity, 3);
        AppDriver.screenshot(activity, "calling-1-list");
        RecyclerView list = activity.findViewById(R.id.rvSituationPreset);
        System.out.println("LIST count " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tvSituationName);
            System.out.println("ROW " + i + " " + (name != null ? name.getText() : "-"));
        }
        System.out.println("CLICKING");
        last = (androidx.fragment.app.FragmentActivity) activity;
        list.getChildAt(0).findViewById(R.id.clContainerItemPreset).performClick();
        waitFor(() -> current(activity0()).equals("GCCallingFragment"), 20);
        System.out.println("CURRENT " + current(activity));
        AppDriver.screenshot(activity, "calling-2-ringing");
        AppDriver.click(activity, R.id.imageButton_catch);
        activity = AppDriver.follow(activity, 3);
        AppDriver.screenshot(activity, "calling-3-talking");
        System.out.println("CHRONO " + ((TextView) activity.findViewById(R.id.chronometer)).getText());
        AppDriver.click(activity, R.id.imageButton_deny);
        activity = AppDriver.follow(activity, 8);
        System.out.println("CURRENT " + current(activity));
        AppDriver.screenshot(activity, "calling-4-back");
    }


    @Test
    public void explore2() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) AppDriver.launch(null);
        last = activity;
        AppDriver.click(activity, R.id.cibTop2Call);
        AppDriver.follow(activity, 3);
        RecyclerView list = activity.findViewById(R.id.rvSituationPreset);
        System.out.println("PRINCESS CLICK");
        list.getChildAt(3).findViewById(R.id.clContainerItemPreset).performClick();
        waitFor(() -> false, 4);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d != null && d.isShowing()));
        if (d != null) dialogShot(d, "calling-9-princess");
        if (d != null) d.dismiss();
        AppDriver.idle(1000);
        System.out.println("TIMER CLICK");
        AppDriver.click(activity, R.id.button_timer);
        AppDriver.screenshot(activity, "calling-5-timer-mode");
        AppDriver.idle(1000);
        list = activity.findViewById(R.id.rvSituationPreset);
        list.getChildAt(0).findViewById(R.id.clContainerItemPreset).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != d && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 10);
        android.app.Dialog sel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("SELECTOR " + sel);
        dialogShot(sel, "calling-6-selector");
        sel.findViewById(R.id.ivBackgroundConfirm1).performClick();
        long t0 = System.nanoTime();
        waitFor(() -> activity0().getSupportFragmentManager().findFragmentById(R.id.root_mainActivity) instanceof GCDummyScreenFragment, 20);
        System.out.println("DUMMY after " + (System.nanoTime() - t0) / 1000000 + " " + activity.getSupportFragmentManager().findFragmentById(R.id.root_mainActivity));
        AppDriver.idle(200);
        AppDriver.screenshot(activity, "calling-7-dummy");
        waitFor(() -> current(activity0()).equals("GCCallingFragment"), 20);
        System.out.println("CALL after " + (System.nanoTime() - t0) / 1000000 + " " + current(activity));
        AppDriver.idle(500);
        AppDriver.screenshot(activity, "calling-8-timer-ringing");
    }

    private static void dialogShot(android.app.Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static androidx.fragment.app.FragmentActivity last;
    private static androidx.fragment.app.FragmentActivity activity0() { return last; }

    /** Lets the main looper run while the app's background threads (network, unzip) work in real time. */
    private static void waitFor(java.util.function.BooleanSupplier done, int seconds) throws Exception {
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            AppDriver.idle(100);
            Thread.sleep(20);
        }
    }

    private static String current(Activity activity) {
        Fragment f = TransactionController.getInstance((androidx.fragment.app.FragmentActivity) activity).getCurrentFragment();
        return f == null ? "none" : f.getClass().getSimpleName();
    }
}
