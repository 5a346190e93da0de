// Stand-in for com.google.firebase.inappmessaging.FirebaseInAppMessaging (Firebase In-App Messaging): keeps the collection setting, shows and sends nothing.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    private static FirebaseInAppMessaging instance;
    private boolean automaticDataCollectionEnabled;

    private FirebaseInAppMessaging() {
    }

    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseInAppMessaging();
        }
        return instance;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        this.automaticDataCollectionEnabled = enabled;
    }
}
