package jp.co.evdaria.ghostcalldx.analytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.ads.AdsJobTest;

import static org.junit.Assert.assertTrue;

/**
 * A device that may be tracked (TestGCApplication's ANDROID_ID ends in a digit) plays a call; when the
 * app is opened again, AppLogger posts the usage log to the log server (the stand-in keeps it in its state).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other app-launching tests: the native libraries load in one class loader only
public class UsageLogJobTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, so state.json holds what this test posts.
        AppDriver.startServer();
    }

    @Test
    public void callReachesLogServer() throws Exception {
        GCMainActivity main = AdsJobTest.ringFromList("orge");
        String deviceId = GCApplication.getInstance().deviceId;
        // Counted before the call ends, since earlier runs may have left orge records for this
        // device.
        int before = orgeCalls(deviceId);
        AppDriver.click(main, R.id.imageButton_catch);
        AppDriver.click(main, R.id.imageButton_deny);
        AppDriver.follow(main, 6);

        // The log is posted on this second opening, not at the end of the call.
        AppDriver.launch(null);
        // Only real time is waited here, up to 10 seconds, since the post runs on the app's own
        // threads.
        for (int i = 0; i < 40 && orgeCalls(deviceId) == before; i++) {
            Thread.sleep(250);
        }
        assertTrue(orgeCalls(deviceId) > before);
    }

    /** The situation records of orge for that device in the stand-in server's state. */
    private static int orgeCalls(String deviceId) throws Exception {
        Path state = Paths.get("target/standin/state.json");
        // No state file means nothing has been posted yet, so 0.
        if (!Files.exists(state)) {
            return 0;
        }
        JSONArray log = new JSONObject(new String(Files.readAllBytes(state), StandardCharsets.UTF_8)).optJSONArray("usageLog");
        int count = 0;
        // A state without usageLog gives a null array, and the loop guard makes that count 0.
        for (int i = 0; log != null && i < log.length(); i++) {
            JSONObject record = log.getJSONObject(i);
            if (deviceId.equals(record.optString("deviceID")) && "orge".equals(record.optString("character"))) {
                count++;
            }
        }
        return count;
    }
}
