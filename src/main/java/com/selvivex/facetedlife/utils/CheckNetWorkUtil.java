/*
 * Reports whether the device has a connected active network, using the context's
 * ConnectivityManager; no active network gives false.
 */
package com.selvivex.facetedlife.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class CheckNetWorkUtil {

    private Context context;

    public CheckNetWorkUtil(Context context) {
        this.context = context;
    }

    /**
     * 是否有可用网络
     */
    public boolean checkState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
