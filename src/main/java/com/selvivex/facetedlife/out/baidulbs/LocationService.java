/*
 * Wraps one Baidu LocationClient set to use GPS and to return a location description. Callers
 * register a listener, call start so results reach that listener, and call stop when done.
 * diagnosis turns the SDK's diagnostic codes into a failure message for the user.
 */
package com.selvivex.facetedlife.out.baidulbs;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务封装：每次 start() 得到一次定位结果
 */
public class LocationService {
    private LocationClient client;

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要位置描述，如“在北京天安门附近”
        client.setLocOption(option);
    }

    /**
     * 注册监听
     */
    public void registerListener(BDAbstractLocationListener listener) {
        // unregisterListener needs this same listener object to detach it.
        client.registerLocationListener(listener);
    }

    /**
     * 注销监听
     */
    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /**
     * 开始定位（一次）
     */
    public void start() {
        client.start();
    }

    /**
     * 停止定位
     */
    public void stop() {
        client.stop();
    }

    /**
     * 定位诊断信息转为提示文字
     *
     * @param locType        当前定位类型
     * @param diagnosticType 诊断类型
     * @param diagnosticMessage 具体的诊断信息
     */
    public String diagnosis(int locType, int diagnosticType, String diagnosticMessage) {
        String tip;
        // Only a missing permission and a disabled location switch get specific advice; every
        // other diagnostic type falls back to the generic text.
        switch (diagnosticType) {
            case LocationClient.LOC_DIAGNOSTIC_TYPE_NEED_CHECK_LOC_PERMISSION:
                tip = "定位失败，请授予应用定位权限";
                break;
            case LocationClient.LOC_DIAGNOSTIC_TYPE_NEED_OPEN_PHONE_LOC_SWITCH:
                tip = "定位失败，请打开手机的定位开关";
                break;
            default:
                tip = "定位失败，无法获取有效的定位结果";
                break;
        }
        // The raw codes follow in full-width parentheses: locType 7 with message m ends the text
        // with '（7：m）'.
        return tip + "（" + locType + "：" + diagnosticMessage + "）";
    }
}
