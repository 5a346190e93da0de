package jp.co.evdaria.ghostcalldx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part only. Starts the stand-in server, the application and the launcher activity that
 * the manifest names, follows each activity that the app starts with its intent, lets the main looper run, then
 * draws the window into target/start-1.png and prints the path. Run with `mvn -q test-compile exec:exec` (README);
 * -Dstart.link=<uri> then hands the launcher a VIEW intent with that data (a deep link), as a link opened while the app runs.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // Started outside the sandbox, before the run.
        AppDriver.startServer();
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code tells the shell whether the run passed, since the JUnit result is
        // otherwise only printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            // read here: Robolectric loads this class again in its sandbox, where main's statics are unset
            String link = System.getProperty("start.link", "");
            // The app must be running first; a link given to a fresh start would not take the path
            // of an app already open.
            Activity activity = AppDriver.launch(null);
            if (!link.isEmpty()) {
                // the link is opened once the app is up, and reaches it through the launcher as a VIEW intent
                activity = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
            // Ten more seconds of looper time so that what the link started has settled before the
            // draw.
            AppDriver.follow(activity, 10);
            System.out.println("screen: " + AppDriver.screenshot(activity, "start-1"));
        }
    }
}
