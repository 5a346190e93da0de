/*
 * Passes each refreshed Firebase Instance ID token to Facebook app events as the push registration
 * id and to AppsFlyer as the uninstall-tracking token. Any exception is logged and swallowed, so a
 * failure in the first call skips the second.
 */
package jp.co.evdaria.ghostcalldx.campaign.push;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class GCFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        try {
            // Pass the new Instance ID token to Facebook and AppsFlyer
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);

            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
        } catch (Exception ex) {
            Log.i("TokenFirebase", "Failed to complete token refresh", ex);
        }
    }
}
