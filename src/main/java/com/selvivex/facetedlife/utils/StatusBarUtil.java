/*
 * Adjusts an Activity's status bar through its Window and decor view: content inset, transparent
 * overlay, icon tone and colour. setTranslucentStatus overwrites every system UI visibility flag.
 * It should therefore run before setStatusBarDarkTheme, which adds or clears only one flag.
 */
package com.selvivex.facetedlife.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * 根布局是否给状态栏留出位置
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        // android.R.id.content is the frame that holds the setContentView layout. Its first child
        // is that layout, and this may be null if nothing has been set.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * 状态栏全透明，内容延伸到状态栏下
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS is cleared because it takes precedence over the colour set by
        // setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This replaces all visibility flags, so any light-status-bar flag set earlier is lost.
        // LAYOUT_FULLSCREEN lets content draw under the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // This window flag is needed for setStatusBarColor to have any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏文字图标深色/浅色
     *
     * @return 系统不支持（6.0以下）时返回false
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        // Below API 23 the light-status-bar flag does not exist, so the method does nothing and
        // returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // The current flags are read and only one bit is changed, so the fullscreen layout flags
        // set earlier are kept.
        int vis = decorView.getSystemUiVisibility();
        if (dark) {
            // dark=true sets LIGHT_STATUS_BAR, which draws dark icons meant for a light
            // background.
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
        return true;
    }

    /**
     * 状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
