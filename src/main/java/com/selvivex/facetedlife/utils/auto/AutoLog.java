/*
 * Logs any number of values as one space-separated line under the tag "AutoLog", at verbose or
 * error level.
 */
package com.selvivex.facetedlife.utils.auto;

import android.util.Log;

/**
 * 日志：多个参数拼接成一行输出
 */
public class AutoLog {

    private static final String TAG = "AutoLog";

    public static void v(Object... objects) {
        Log.v(TAG, join(objects));
    }

    public static void e(Object... objects) {
        Log.e(TAG, join(objects));
    }

    /**
     * Each value is appended through StringBuilder.append(Object), so null prints as "null". For
     * example, v("a", 1, null) logs "a 1 null", and no arguments logs an empty line.
     */
    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(o);
        }
        return sb.toString();
    }
}
