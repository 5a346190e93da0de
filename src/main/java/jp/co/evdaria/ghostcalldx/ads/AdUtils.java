package jp.co.evdaria.ghostcalldx.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdUtils {

    /**
     * Only logs the advertising ID and the limit-ad-tracking flag; it returns nothing. It may
     * block while contacting Play services, so it should not run on the main thread.
     */
    public static void getAdId(Context context) {

        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // All failures leave adInfo null, and the method then logs nothing.
        if (adInfo == null) {
            return;
        }
        final String id = adInfo.getId();
        final boolean isLAT = adInfo.isLimitAdTrackingEnabled();

        Log.i("getAdId", "id : " + id);
        Log.i("getAdId", "isLAT : " + isLAT);
    }

}
