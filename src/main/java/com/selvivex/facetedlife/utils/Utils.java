/*
 * Holds two small helpers: a confirm/cancel AlertDialog that is shown immediately, and a lookup of
 * the platform's status bar height.
 */
package com.selvivex.facetedlife.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 常用工具
 */
public class Utils {

    /**
     * 确认对话框：确定执行onOk，取消关闭
     */
    public static AlertDialog getTitleDialog(Context context, String title, String msg, DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusHeight(Context context) {
        // The platform dimen is looked up by name. The method returns 0 if the resource id is not
        // found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
