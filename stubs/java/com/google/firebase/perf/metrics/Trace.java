// Stand-in for com.google.firebase.perf.metrics.Trace (Firebase Performance Monitoring): times itself and writes the result to the local log only.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startedAt = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void start() {
        // Calling again restarts timing; the real Trace ignores that.
        startedAt = SystemClock.elapsedRealtime();
    }

    /** A trace that was never started has nothing to report. */
    public void stop() {
        if (startedAt < 0) {
            return;
        }
        Log.d("Trace", name + " " + (SystemClock.elapsedRealtime() - startedAt) + " ms " + attributes);
        startedAt = -1;
    }
}
