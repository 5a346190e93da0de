/*
 * Works out each tracked app's install status and reports it as user properties. The work runs on
 * a background thread: it loads the statuses saved earlier in preferences, scans the installed
 * packages, derives each app's new status from the old status and the scan result, and saves the
 * merged JSON. It then sends each app's key and status string to Firebase Analytics and to
 * Facebook. The entity objects passed in are changed in place.
 */
package jp.co.evdaria.ghostcalldx.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import jp.co.evdaria.ghostcalldx.GCApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class GCTrackingInstalledManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GCTrackingInstalledManager _instance;

    /**
     * Preference key whose value is a JSON object that maps each package name to its stored entity
     * JSON.
     */
    final String HOLDER_TRACKED_APP_INSTALLED = "_GC_appInstalled_";

    private GCTrackingInstalledManager() {

    }

    public static GCTrackingInstalledManager getInstance() {
        if (_instance == null) {
            _instance = new GCTrackingInstalledManager();
        }

        return _instance;
    }

    /**
     * Sets the user id and then writes one user property per app. Catching Error as well as
     * Exception keeps an SDK failure from escaping this method.
     */
    private void sendTrackingToFirebase(String deviceID, GCEntityTrackingAppInstalled[] arrAppTrackings) {
        try {
            FirebaseAnalytics firebaseAnalytics = GCApplication.getInstance().getFirebaseAnalytics();
            firebaseAnalytics.setUserId(deviceID);

            for (GCEntityTrackingAppInstalled appTrackings : arrAppTrackings) {
                // Each app writes its key as the property name and its status name as the value,
                // the same as the Facebook mapping.
                firebaseAnalytics.setUserProperty(appTrackings.keyTracking, appTrackings.getPropertyTracking());
            }
        } catch (Error error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendTrackingToFacebook(String deviceID, GCEntityTrackingAppInstalled[] arrAppTrackings) {
        try {
            AppEventsLogger.setUserID(deviceID);

            // All properties go into one Bundle and are sent in one call; the callback only logs.
            Bundle newUserProperties = new Bundle();

            for (GCEntityTrackingAppInstalled appTrackings : arrAppTrackings) {
                newUserProperties.putString(appTrackings.keyTracking, appTrackings.getPropertyTracking());
            }

            AppEventsLogger.updateUserProperties(newUserProperties, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    Log.d("TrackingInstalledApp", "Facebook ~~~> onCompleted");
                }
            });

        } catch (Error error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void trackingAppInstalled(final Context context, final GCEntityTrackingAppInstalled[] arrAppTrackings) {
        // A null context or an empty array returns at once, without starting a thread.
        if (context == null) return;

        if (arrAppTrackings == null || arrAppTrackings.length == 0) return;

        // The array is changed on this thread after the method returns, so callers must not rely
        // on the statuses right after the call.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObjectTrackedAppInstalled = null;
                    String previousTracking = GCApplication.getInstance().getDataPreferenceManager().getDataStringFromHolder(HOLDER_TRACKED_APP_INSTALLED, "");

                    if (!TextUtils.isEmpty(previousTracking)) {
                        // Malformed saved JSON throws a JSONException here; the outer catch ends
                        // the thread, so nothing is saved or sent.
                        jsonObjectTrackedAppInstalled = new JSONObject(previousTracking);

                        for (GCEntityTrackingAppInstalled trackingApp : arrAppTrackings) {
                            // Apps missing from the saved JSON keep the currentStatus they were
                            // passed with.
                            if (jsonObjectTrackedAppInstalled.has(trackingApp.packageApp)) {
                                trackingApp.currentStatus = new GCEntityTrackingAppInstalled().initFromJsonData(jsonObjectTrackedAppInstalled.optJSONObject(trackingApp.packageApp)).currentStatus;
                            }
                        }
                    }

                    List<ApplicationInfo> listInstalledApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                    if (listInstalledApps != null) {
                        for (ApplicationInfo applicationInfo : listInstalledApps) {
                            for (GCEntityTrackingAppInstalled trackingApp : arrAppTrackings) {
                                if (applicationInfo.packageName.equals(trackingApp.packageApp)) {
                                    // Apps not found in the scan keep their updateStatus, which
                                    // the loop below resets to NOT_INSTALL after each run.
                                    trackingApp.updateStatus = GCEntityTrackingAppInstalled.INSTALLED;
                                }
                            }
                        }
                    }

                    for (GCEntityTrackingAppInstalled trackingApp : arrAppTrackings) {
                        // A status of 0 or 2 becomes the scan result, 0 or 1, while a status of 1
                        // stays 1 if the app is still installed and becomes 2 if not. For example,
                        // saved 1 and absent gives 2, and a later run with the app still absent
                        // gives 0.
                        if (trackingApp.currentStatus != GCEntityTrackingAppInstalled.INSTALLED) {
                            trackingApp.currentStatus = trackingApp.updateStatus;
                        } else {
                            // previously installed: still installed or now removed
                            trackingApp.currentStatus = trackingApp.updateStatus == GCEntityTrackingAppInstalled.INSTALLED ? GCEntityTrackingAppInstalled.INSTALLED : GCEntityTrackingAppInstalled.REMOVED;
                        }

                        // Reset so that the same object, if passed again, starts the next scan
                        // from NOT_INSTALL.
                        trackingApp.updateStatus = GCEntityTrackingAppInstalled.NOT_INSTALL;

                        try {
                            if (jsonObjectTrackedAppInstalled == null) {
                                // Created here when nothing was saved. Entries for saved packages
                                // that are not in this array stay in the JSON.
                                jsonObjectTrackedAppInstalled = new JSONObject();
                            }

                            jsonObjectTrackedAppInstalled.put(trackingApp.packageApp, trackingApp.getJsonDataToStore());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (jsonObjectTrackedAppInstalled != null) {
                        // The array is non-empty, so the loop above always creates this object and
                        // the save always runs.
                        GCApplication.getInstance().getDataPreferenceManager().writeStringData(HOLDER_TRACKED_APP_INSTALLED, jsonObjectTrackedAppInstalled.toString());
                    }

                    // send tracking to Firebase
                    sendTrackingToFirebase(GCApplication.getInstance().deviceId, arrAppTrackings);
                    // send tracking to Facebook
                    sendTrackingToFacebook(GCApplication.getInstance().deviceId, arrAppTrackings);

                } catch (Error error) {
                    error.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }
}
