package jp.co.evdaria.ghostcalldx;

import android.os.Environment;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowStatFs;

/**
 * The device's part, which Robolectric takes in place of GCApplication (its "Test" name rule): a device has an
 * ANDROID_ID and free space on its data partition (1 GB; Robolectric's StatFs reports none) before the application
 * starts, and the SDK's FirebaseInitProvider (a content provider, which Robolectric does not start) has set up
 * Firebase. -Dstandin.androidId picks the id (another install, another device).
 */
public class TestGCApplication extends GCApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("standin.androidId", "3f9a0c21b7d45e68"));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
