package jp.co.evdaria.ghostcalldx.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the ConnectivityManager about the active network.
 */
public class NetworkCheck {

    /**
     * True while the active network is connected or still connecting.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True only when the active network is connected and can pass data; used before a request
     * goes out to a server.
     */
    public static boolean isConnectedOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * A null context or a missing ConnectivityManager gives null, which both public checks treat
     * as offline.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        // Null also when no network is active at all.
        return cm.getActiveNetworkInfo();
    }
}
