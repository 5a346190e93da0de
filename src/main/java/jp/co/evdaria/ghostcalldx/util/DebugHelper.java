package jp.co.evdaria.ghostcalldx.util;

import android.util.Log;

/**
 * Debug log output for the connection classes.
 */
public class DebugHelper {

    public static void log(String tag, String message) {
        // Messages appear under the given tag at DEBUG level.
        Log.d(tag, message);
    }
}
