// Stand-in for com.sf.common.util (not served / can't run on a JVM): only the members this app calls.
package com.sf.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings in one SharedPreferences file. Missing keys read as null
 * (strings), 0 (ints) or the given default.
 */
public class SharePref {

    private static final String FILE_NAME = "sf_common_pref";
    private static final SharePref INSTANCE = new SharePref();

    private SharePref() {
    }

    public static SharePref getInstance() {
        return INSTANCE;
    }

    /** Looked up on each call, so it always belongs to the running application. */
    private static SharedPreferences preferences() {
        return AppContext.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
