package jp.co.evdaria.ghostcalldx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import jp.co.evdaria.ghostcalldx.analytics.AppLogger;
import jp.co.evdaria.ghostcalldx.data.GCDataPreferenceManager;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** GCMainActivity.onCreate's check of the last log upload ("<day>_<flag>"), on a device whose id allows the log. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other tests that start GCMainActivity: its native libraries load once per JVM
public class LaunchLogCheckTest {

    @Test
    public void uploadRequestedWhenTheDayDiffersOrTheFlagIsNotTrue() {
        // Each value is the whole stored string, day and flag joined by an underscore.
        String today = GCUtils.getCurrentDay();
        assertTrue(uploadRequested(""));
        assertFalse(uploadRequested(today + "_true"));
        // The flag is matched without regard to case.
        assertFalse(uploadRequested(today + "_TRUE"));
        assertTrue(uploadRequested("2020-01-01_true"));
        assertTrue(uploadRequested(today + "_false"));
        // A value with no flag part, or with a third part, is left alone and asks for no upload.
        assertFalse(uploadRequested(today));
        assertFalse(uploadRequested("2020-01-01_false_x"));
    }

    /** Starts GCMainActivity with that stored value and tells whether it asked the logger for an upload. */
    private static boolean uploadRequested(String lastTimeSendLog) {
        // a logger of this start only, marked running so that onCreate starts no thread that would take the request
        ReflectionHelpers.setStaticField(AppLogger.class, "_instance", null);
        AppLogger logger = AppLogger.getInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(logger, "isRunning", true);
        GCDataPreferenceManager.getInstance(RuntimeEnvironment.getApplication())
                .writeStringData("-prefHolder_lastTimeSendLog2Server", lastTimeSendLog);
        // Only create runs, because the check sits in onCreate.
        Robolectric.buildActivity(GCMainActivity.class).create();
        return ReflectionHelpers.getField(logger, "isUpData");
    }
}
