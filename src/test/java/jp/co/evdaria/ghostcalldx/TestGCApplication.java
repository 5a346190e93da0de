package jp.co.evdaria.ghostcalldx;

import android.app.ActivityManager;
import android.os.Environment;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, which Robolectric takes in place of GCApplication (its "Test" name rule): a device has an
 * ANDROID_ID, free space on its data partition (1 GB; Robolectric's StatFs reports none) and free memory (2 GB;
 * Robolectric's reports none) before the application starts, and the SDKs' init providers (content providers,
 * which Robolectric does not start) have set up Firebase and the Facebook SDK. -Dstandin.androidId picks the id
 * (another install, another device).
 */
public class TestGCApplication extends GCApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate, which is where the application reads these values.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("standin.androidId", "3f9a0c21b7d45e68"));
        // Block count, free blocks and available blocks; with a 4096-byte block, 262144 blocks
        // make 1 GiB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 is 2^31 bytes, 2 GiB; the long shift keeps it from overflowing an int.
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setMemoryInfo(memory);
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        // Last, so that the SDKs and the device values are ready when GCApplication starts.
        super.onCreate();
    }
}
