/*
 * Reads this app's own version name and version code from PackageManager. Both return a fallback
 * when the package info cannot be found.
 */
package com.selvivex.facetedlife.utils.auto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class SystemTool {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for only the basic package fields, which include both version values.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returning null here lets both public getters choose their own fallback.
            return null;
        }
    }

    /**
     * 版本名，取不到时返回""
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives "" when the lookup failed, so callers can concatenate the result without a null
        // check.
        return info == null ? "" : info.versionName;
    }

    /**
     * 版本号，取不到时返回0
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
