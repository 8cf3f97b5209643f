/*
 * Reads and writes single string or boolean values in named private SharedPreferences files. Each
 * call fetches the file again by name, so callers pass the same fileName to read back what they
 * wrote.
 */
package com.selvivex.facetedlife.utils.auto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferenceHelper {

    private static SharedPreferences getSp(Context context, String fileName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 读字符串，没有时返回null
     */
    public static String readString(Context context, String fileName, String key) {
        // Returns null for a missing key, so callers must handle null.
        return getSp(context, fileName).getString(key, null);
    }

    public static boolean readBoolean(Context context, String fileName, String key, boolean defValue) {
        return getSp(context, fileName).getBoolean(key, defValue);
    }

    public static void write(Context context, String fileName, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so no
        // result is reported.
        getSp(context, fileName).edit().putString(key, value).apply();
    }

    public static void write(Context context, String fileName, String key, boolean value) {
        getSp(context, fileName).edit().putBoolean(key, value).apply();
    }
}
