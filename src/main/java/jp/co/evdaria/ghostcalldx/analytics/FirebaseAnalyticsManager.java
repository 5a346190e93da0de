/*
 * Wraps Firebase Analytics. Each with call builds a new manager that fetches the analytics
 * instance. Every tracking method sets the user id when one is given, then logs an event, logs an
 * event of stored counters, or sets user properties. If the instance could not be obtained, the
 * field stays null and each method only returns this, so calls can still be chained. Every method
 * catches and prints errors and exceptions.
 */
package jp.co.evdaria.ghostcalldx.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.evdaria.ghostcalldx.data.GCDataPreferenceManager;

public class FirebaseAnalyticsManager {
    /**
     * Preference key pattern for a per-key counter; for the key open it gives open_valueOfFAE.
     */
    private static final String PREF_FIREBASE_ANALYTICS_INCREMENT_VALUE_PREFIX = "%s_valueOfFAE";
    private static final int INCREMENT_VALUE = 1;

    private FirebaseAnalytics mFirebaseAnalytics;
    private Context mContext;

    private FirebaseAnalyticsManager(Context context) {
        this.mContext = context;
        initFirebase(context);
    }

    /**
     * No instance is cached; every call creates a manager and asks FirebaseAnalytics.getInstance
     * again.
     */
    public static FirebaseAnalyticsManager with(Context context) {
        return new FirebaseAnalyticsManager(context);
    }

    private void initFirebase(Context context) {
        try {
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FirebaseAnalyticsManager setUserId(String userId) {
        try {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.setUserId(userId);
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Keys and values are paired by index into one Bundle of strings. The event is logged only
     * when both arrays are non-null and eventId is non-empty.
     */
    public FirebaseAnalyticsManager firebaseTrackEvent(String userId, String eventId, String[] arrEventKey, String[] arrEventValue) {
        try {
            if (mFirebaseAnalytics != null) {
                if (!TextUtils.isEmpty(userId)) {
                    mFirebaseAnalytics.setUserId(userId);
                }
                if (arrEventKey != null && arrEventValue != null && !TextUtils.isEmpty(eventId)) {
                    int _lengthOfArr = Math.max(arrEventKey.length, arrEventValue.length);

                    Bundle bundle = new Bundle();
                    for (int i = 0; i < _lengthOfArr; i++) {
                        bundle.putString(arrEventKey[i], arrEventValue[i]);
                    }
                    mFirebaseAnalytics.logEvent(eventId, bundle);
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Each key's stored counter, 0 if absent, is increased by one, put in the Bundle and written
     * back; for example, a stored 4 sends 5 and stores 5. Without a context no counters are added,
     * but the event is still logged with an empty Bundle.
     */
    public FirebaseAnalyticsManager firebaseTrackEventIncrementValue(String userId, String eventId, String[] arrEventKey) {
        try {
            if (mFirebaseAnalytics != null) {
                if (!TextUtils.isEmpty(userId)) {
                    mFirebaseAnalytics.setUserId(userId);
                }
                if (arrEventKey != null && !TextUtils.isEmpty(eventId)) {
                    Bundle bundle = new Bundle();
                    for (int i = 0; i < arrEventKey.length; i++) {
                        if (mContext != null) {
                            int _incrementValue = GCDataPreferenceManager.getInstance(mContext).getDataIntFromHolder(String.format(PREF_FIREBASE_ANALYTICS_INCREMENT_VALUE_PREFIX, arrEventKey[i]), 0) + INCREMENT_VALUE;
                            bundle.putInt(arrEventKey[i], _incrementValue);
                            GCDataPreferenceManager.getInstance(mContext).writeIntData(String.format(PREF_FIREBASE_ANALYTICS_INCREMENT_VALUE_PREFIX, arrEventKey[i]), _incrementValue);
                        }
                    }
                    mFirebaseAnalytics.logEvent(eventId, bundle);
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Sets each key and value pair as a user property; eventId is not used.
     */
    public FirebaseAnalyticsManager firebaseTrackUserProperty(String userId, String eventId, String[] arrEventKey, String[] arrEventValue) {
        try {
            if (mFirebaseAnalytics != null) {
                if (!TextUtils.isEmpty(userId)) {
                    mFirebaseAnalytics.setUserId(userId);
                }
                if (arrEventKey != null && arrEventValue != null) {
                    int _lengthOfArr = Math.max(arrEventKey.length, arrEventValue.length);

                    for (int i = 0; i < _lengthOfArr; i++) {
                        mFirebaseAnalytics.setUserProperty(arrEventKey[i], arrEventValue[i]);
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
