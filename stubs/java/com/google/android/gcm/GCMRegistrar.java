// Stand-in for com.google.android.gcm.GCMRegistrar (old gcm.jar): keeps the registration state in local preferences; there is no GCM server to register with.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;

/**
 * register() reaches no server, so no registration id ever arrives from it; an id is stored only
 * when a registration intent is handed to the app's GCMBaseIntentService.
 */
public final class GCMRegistrar {
    private static final String PREFERENCES = "standin.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";
    private static final String KEY_ON_SERVER_LIFESPAN = "onServerLifeSpan";

    private GCMRegistrar() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** "" when not registered. */
    public static String getRegistrationId(Context context) {
        // Unlike the real registrar, this does not clear an id kept across an app version change.
        return preferences(context).getString(KEY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(KEY_REG_ID, registrationId).apply();
    }

    public static void register(Context context, String... senderIds) {
        Log.d("GCMRegistrar", "register " + Arrays.toString(senderIds) + ": no GCM server in this build");
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
    }

    public static void setRegisterOnServerLifespan(Context context, long lifespan) {
        preferences(context).edit().putLong(KEY_ON_SERVER_LIFESPAN, lifespan).apply();
    }

    /** Nothing is bound by this stand-in, so there is nothing to release. */
    public static void onDestroy(Context context) {
    }
}
