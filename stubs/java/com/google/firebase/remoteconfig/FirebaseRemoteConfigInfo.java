// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (Firebase Remote Config, pre-20 API): the fetch state at the time it was asked for.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final long fetchTimeMillis;
    private final int lastFetchStatus;
    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(long fetchTimeMillis, int lastFetchStatus, FirebaseRemoteConfigSettings configSettings) {
        this.fetchTimeMillis = fetchTimeMillis;
        this.lastFetchStatus = lastFetchStatus;
        this.configSettings = configSettings;
    }

    /** -1 until the first fetch completes. */
    public long getFetchTimeMillis() {
        return fetchTimeMillis;
    }

    public int getLastFetchStatus() {
        return lastFetchStatus;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
