package jp.co.evdaria.ghostcalldx.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps small values (versions, flags, counters) in the app's default SharedPreferences under the
 * keys the callers pass, for example "prefHolder_mainMenuVersion_ja".
 */
public class GCDataPreferenceManager {

    private static GCDataPreferenceManager instance;

    private final SharedPreferences mPreferences;

    private GCDataPreferenceManager(Context context) {
        // Holding the application context keeps the singleton from holding any activity.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized GCDataPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new GCDataPreferenceManager(context);
        }
        return instance;
    }

    public String getDataStringFromHolder(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void writeStringData(String key, String value) {
        // apply writes to disk in the background, but reads through this instance see the value at
        // once.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getDataBooleanFromHolder(String key) {
        return getDataBooleanFromHolder(key, false);
    }

    public boolean getDataBooleanFromHolder(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void writeBooleanData(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A key never written gives 0.
     */
    public int getDataIntFromHolder(String key) {
        return getDataIntFromHolder(key, 0);
    }

    public int getDataIntFromHolder(String key, int defaultValue) {
        // A key stored with another type, such as a long, makes the getter throw
        // ClassCastException.
        return mPreferences.getInt(key, defaultValue);
    }

    public void writeIntData(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long getDataLongFromHolder(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void writeLongData(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    /**
     * Removes the stored value, so the next read gives the caller's default.
     */
    public void releaseMemoryFromKey(String key) {
        mPreferences.edit().remove(key).apply();
    }

    /**
     * Removes every stored value whose key starts with the prefix, for example all
     * "prefHolder_situationVersion_" entries of every locale.
     */
    public void releaseMemoryFromPrefixKey(String prefixKey) {
        // Keys are collected before any removal, then dropped in one edit and one apply. An empty
        // prefix matches and removes every key.
        List<String> keys = new ArrayList<>();
        for (String key : mPreferences.getAll().keySet()) {
            if (key.startsWith(prefixKey)) {
                keys.add(key);
            }
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
