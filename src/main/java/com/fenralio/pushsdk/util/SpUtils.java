/*
 * String get and put over one private SharedPreferences file named fenralio_push, which holds the
 * registration and device IDs.
 */
package com.fenralio.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：推送SDK的 SharedPreferences 工具
 */
public class SpUtils {

    private static final String FILE_NAME = "fenralio_push";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a get made right after already sees the new
        // value in memory.
        sp(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }
}
