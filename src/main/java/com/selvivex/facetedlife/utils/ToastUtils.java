/*
 * Shows long toasts through an application Context kept in a static field. init must run before
 * the first showLong.
 */
package com.selvivex.facetedlife.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局Toast，使用应用Context（在MyApplication中init）
 */
public class ToastUtils {

    private static Context appContext;

    public static void init(Context context) {
        // The application Context is stored so that no Activity is held by the static field.
        appContext = context.getApplicationContext();
    }

    public static void showLong(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }
}
