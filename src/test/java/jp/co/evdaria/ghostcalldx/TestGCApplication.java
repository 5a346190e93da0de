package jp.co.evdaria.ghostcalldx;

import android.provider.Settings;

import com.google.firebase.FirebaseApp;

/**
 * The device's part, which Robolectric takes in place of GCApplication (its "Test" name rule): a device has an
 * ANDROID_ID before the application starts, and the SDK's FirebaseInitProvider (a content provider, which Robolectric
 * does not start) has set up Firebase. -Dstandin.androidId picks the id (another install, another device).
 */
public class TestGCApplication extends GCApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("standin.androidId", "3f9a0c21b7d45e68"));
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
