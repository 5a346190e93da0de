// Stand-in for com.google.android.gcm.GCMBaseIntentService (old gcm.jar): hands GCM intents to the subclass's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    protected GCMBaseIntentService(String... senderIds) {
        // The sender ids are dropped here, unlike gcm.jar, which keeps them.
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    /**
     * A registration intent carries "registration_id", "unregistered" or "error"; a receive intent
     * carries the message.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            // Every receive intent reaches onMessage, whereas gcm.jar sends a deleted_messages
            // type to onDeletedMessages instead.
            onMessage(context, intent);
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                String oldId = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, oldId);
            } else if (error != null) {
                // Every error goes straight to onError, whereas gcm.jar retries
                // SERVICE_NOT_AVAILABLE with backoff.
                onError(context, error);
            }
        }
    }
}
