/*
 * Defines permission sets for location, location with storage, and microphone. It forwards any
 * such set to XXPermissions, which asks the user and reports grants or denials to the given
 * OnPermission.
 */
package com.selvivex.facetedlife.out.xxpermission;

import android.Manifest;
import android.app.Activity;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

/**
 * 动态权限申请工具
 */
public class PermissionUtil {
    // 定位权限组
    public static final String[] LOCATION_GROUP = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    // 定位权限与文件存储权限
    public static final String[] LOCATION_STORAGE = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // 麦克风权限组
    public static final String[] MICROPHONE_GROUP = {Manifest.permission.RECORD_AUDIO};

    /**
     * 申请权限
     */
    public static void requestPermission(Activity activity, String[] permissions, OnPermission onPermission) {
        // Only the names in the array are requested, and the outcome arrives later in
        // onPermission, not as a return value.
        XXPermissions.with(activity)
                .permission(permissions)
                .request(onPermission);
    }
}
