// Stand-in for io.fabric.sdk.android.Fabric (old Fabric SDK): remembers the kits it was started with; reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric instance;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    /** Only the first call starts Fabric; later calls return that instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric(Arrays.asList(kits));
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }
}
