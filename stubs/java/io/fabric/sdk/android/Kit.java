// Stand-in for io.fabric.sdk.android.Kit (old Fabric SDK): a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
