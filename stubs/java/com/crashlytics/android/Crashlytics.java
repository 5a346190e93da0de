// Stand-in for com.crashlytics.android.Crashlytics (old Fabric Crashlytics kit): a kit that reports nothing (the real firebase-crashlytics does the crash reporting).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
