package jp.co.evdaria.ghostcalldx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, shared by the start and the tests: launches the activity that the manifest names
 * as launcher, follows the activities that the app starts, lets the main looper run, and draws a window.
 */
public final class AppDriver {

    /**
     * Set once and kept; a second start call sees it non-null and does nothing.
     */
    private static Process server;

    /**
     * The activities started since the last launch from the launcher icon, by class: a start of one that is still
     * running goes through onNewIntent (a link opened while the app runs).
     */
    private static final Map<String, ActivityController<? extends Activity>> running = new HashMap<>();

    private AppDriver() {
    }

    /** The stand-in for the app's servers (stubs/server), once per JVM, in a process of its own. */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = standin.server.StandInServer.launch();
        }
    }

    /**
     * Starts the launcher with the given intent and follows the app until it rests; returns the last activity. No
     * intent: MAIN, the app started anew from its icon; an intent: handed to the app as it runs.
     */
    public static Activity launch(Intent intent) throws Exception {
        // A null intent means a fresh start from the icon, so activities kept from an earlier
        // launch are forgotten.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            running.clear();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if the manifest names no launcher activity in this package.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // the splash's work runs on its own threads: wait (a minute at most) until it has moved on
        for (int step = 0; step < 60 && activity.getClass().getName().equals(name); step++) {
            activity = follow(activity, 1);
        }
        return follow(activity, 5);
    }

    /**
     * Lets the looper run for the given seconds (and the app's threads a little real time), starting each activity
     * of the app that gets started. An activity that is already running gets the intent through onNewIntent, as
     * GCMainActivity's singleTask launch mode has it on a device.
     */
    public static Activity follow(Activity activity, int seconds) throws Exception {
        for (int step = 0; step < seconds; step++) {
            // Each step moves looper time on by one second but real time by only 200 ms, for the
            // app's own threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
            // This takes the intent off the queue, so one that leads out of the app is dropped and
            // not seen again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                String name = next.getComponent().getClassName();
                ActivityController<? extends Activity> controller = running.get(name);
                // An entry from an earlier test belongs to another Application instance, so that
                // activity is rebuilt rather than reused.
                if (controller != null && !controller.get().isDestroyed()
                        && controller.get().getApplication() == RuntimeEnvironment.getApplication()) {
                    controller.newIntent(next);
                } else {
                    controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup();
                    running.put(name, controller);
                }
                activity = controller.get();
            }
        }
        return activity;
    }

    /**
     * Advances only the main looper's clock; no real time passes for other threads.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the view with that id in the activity's window, as a user would. */
    public static View click(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        // Half a second of looper time so that what the tap posts has run before the caller looks.
        idle(500);
        return view;
    }

    /** Draws the activity's window into target/<name>.png and returns its path. */
    public static String screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // the frame's time, as the window's own draw sets it: views with an animation are drawn at this time, not at 0
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        // createBitmap rejects a zero width or height, so a window not yet laid out still gives a
        // 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target directory must already exist or the stream
        // cannot be opened.
        File out = new File("target/" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out.getAbsolutePath();
    }
}
