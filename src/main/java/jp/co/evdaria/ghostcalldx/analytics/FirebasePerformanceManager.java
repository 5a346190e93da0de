/*
 * Times one named Firebase Performance trace per manager instance. with() always builds a fresh
 * instance, so a caller must keep that instance to stop the same trace it started. Each startTrace
 * variant creates the trace on first use, or replaces it when given a different non-empty name,
 * and then starts it; one variant also attaches attributes first. stopTrace acts only once a trace
 * exists, and every method catches and prints any Throwable instead of throwing.
 */
package jp.co.evdaria.ghostcalldx.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformanceManager {
    /**
     * Name used by startTrace() with no argument; it also seeds mAliasTrace, so the equals call in
     * the named startTrace variants never runs on null.
     */
    private String ALIAS_DEFAULT = "GhostCallDX_FirebasePerformance_";
    private String mAliasTrace = ALIAS_DEFAULT;
    private Trace mTrace;
    private FirebasePerformance mFirebasePerformance;
    private Context mContext;

    /**
     * Catching Throwable means a Firebase setup failure leaves mFirebasePerformance null instead
     * of crashing; initTrace then falls back to FirebasePerformance.getInstance().
     */
    private FirebasePerformanceManager(Context context) {
        try {
            mContext = context;

            if (mFirebasePerformance == null) {
                mFirebasePerformance = FirebasePerformance.getInstance();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static FirebasePerformanceManager with(Context mContext) {
        return new FirebasePerformanceManager(mContext);
    }

    /**
     * Records the name first and then creates the trace; if creation throws, mTrace keeps its old
     * value, which may be null.
     */
    private void initTrace(String aliasTrace) {
        try {
            this.mAliasTrace = aliasTrace;

            if (mFirebasePerformance != null) {
                mTrace = mFirebasePerformance.newTrace(aliasTrace);
            } else {
                FirebasePerformance.getInstance();
                mTrace = FirebasePerformance.getInstance().newTrace(aliasTrace);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void startTrace() {
        try {
            // If initTrace failed, mTrace is still null and the start call below throws a
            // NullPointerException, which the catch prints.
            if (mTrace == null) {
                initTrace(ALIAS_DEFAULT);
            }
            mTrace.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void startTrace(String aliasTrace) {
        try {
            // A new trace is made when none exists, or when the name is non-empty and differs from
            // the current one. With current "A", startTrace("B") makes trace "B", while
            // startTrace("") or startTrace(null) restarts trace "A".
            if ((mTrace == null) || (!mAliasTrace.equals(aliasTrace) && !TextUtils.isEmpty(aliasTrace))) {
                initTrace(aliasTrace);
            }
            mTrace.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void startTrace(String aliasTrace, String[] attrKeys, String[] attrValues) {
        try {
            // init the trace instance, as alias is different
            if ((mTrace == null) || (!mAliasTrace.equals(aliasTrace) && !TextUtils.isEmpty(aliasTrace))) {
                initTrace(aliasTrace);
            }

            if (attrKeys != null && attrValues != null) {
                // Pairs are taken up to the shorter array and then capped at five; with 7 keys and
                // 6 values, count becomes 6 and then 5, so indexes 0 to 4 are attached.
                int count = (attrKeys.length < attrValues.length) ? attrKeys.length : attrValues.length;

                // at most 5 attributes are attached to the trace
                count = (count > 5) ? 5 : count;

                for (int i = 0; i < count; i++) {
                    // Attributes are put before start, so they are set on the trace before it
                    // begins.
                    mTrace.putAttribute(attrKeys[i], attrValues[i]);
                }
            }
            mTrace.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void stopTrace() {
        try {
            // Nothing happens when no startTrace call has created a trace on this instance.
            if (mTrace != null) {
                mTrace.stop();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
