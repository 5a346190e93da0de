/*
 * Forwards analytics calls to FirebaseAnalyticsManager. with() builds a new manager each time, and
 * that manager creates its Firebase helper and sets the user id to the application's device id.
 * The enable methods set flags and return the same instance so calls can be chained, for example
 * with(ctx).enableTrackEvent().trackNormalEvent(...). Only trackNormalEvent checks the event flag;
 * the other two tracking methods send whenever the helper exists.
 */
package jp.co.evdaria.ghostcalldx.analytics;

import android.content.Context;
import android.text.TextUtils;

import jp.co.evdaria.ghostcalldx.GCApplication;

public class GCAnalyticsManager {
    private static GCAnalyticsManager _instance = null;

    private Context mContext;
    private boolean isTrackScreenByFirebase = false;
    private boolean isTrackEventByFirebase = false;
    private FirebaseAnalyticsManager _firebaseAnalyticsManager;

    private GCAnalyticsManager(Context context) {
        mContext = context;
        // The helper is created in the constructor, so it is ready before any track call on this
        // instance.
        initTracker(context);
    }

    public static GCAnalyticsManager with(Context mContext) {
        return new GCAnalyticsManager(mContext);
    }

    /**
     * If creating the helper or setting the user id throws, the helper may stay null; every track
     * method checks it and does nothing in that case.
     */
    private void initTracker(Context context) {
        try {
            _firebaseAnalyticsManager = FirebaseAnalyticsManager.with(context);
            _firebaseAnalyticsManager.setUserId(GCApplication.getInstance().deviceId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the same flag as enableTrackScreenByFirebase, so either call has the same effect.
     */
    public GCAnalyticsManager enableTrackScreen() {
        isTrackScreenByFirebase = true;
        return this;
    }

    /**
     * Same effect as enableTrackEventByFirebase.
     */
    public GCAnalyticsManager enableTrackEvent() {
        isTrackEventByFirebase = true;
        return this;
    }

    public GCAnalyticsManager enableTrackScreenByFirebase() {
        isTrackScreenByFirebase = true;
        return this;
    }

    public GCAnalyticsManager enableTrackEventByFirebase() {
        isTrackEventByFirebase = true;
        return this;
    }

    /**
     * TRACK NORMAL EVENT
     */
    public GCAnalyticsManager trackNormalEvent(String userId, String eventType, String eventCategory, String eventAction, String eventLabel, Long eventValue) {
        try {
            // Flags are per instance and with() returns a new one each call, so the flag must be
            // enabled on the same instance that tracks.
            if (isTrackEventByFirebase) {
                if (_firebaseAnalyticsManager != null) {
                    // track the event
                    _firebaseAnalyticsManager.firebaseTrackEvent(userId, eventType, new String[]{eventCategory, eventAction, eventLabel}, new String[]{eventCategory, eventAction, eventLabel});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    /**
     * track events based on Firebase
     */
    public GCAnalyticsManager trackEventByFirebase(String userId, String eventName, String[] arrEventKey, String[] arrEventValue, boolean isTrackEvent) {
        try {
            if (_firebaseAnalyticsManager != null) {
                // An empty event name, or isTrackEvent set to false, writes user properties
                // instead of an event. For example, eventName "" with isTrackEvent true still
                // takes the property branch.
                if (TextUtils.isEmpty(eventName) || !isTrackEvent) {
                    /** update or insert the user property */
                    _firebaseAnalyticsManager.firebaseTrackUserProperty(userId, eventName, arrEventKey, arrEventValue);
                } else {
                    /** track key value pairs for specific event */
                    _firebaseAnalyticsManager.firebaseTrackEvent(userId, eventName, arrEventKey, arrEventValue);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public GCAnalyticsManager trackEventByFirebaseIncrementValue(String userId, String eventName, String[] arrParams) {
        try {
            if (_firebaseAnalyticsManager != null) {
                // An empty or null event name sends nothing, and this method ignores the event
                // flag.
                if (!TextUtils.isEmpty(eventName)) {
                    _firebaseAnalyticsManager.firebaseTrackEventIncrementValue(userId, eventName, arrParams);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }
}
