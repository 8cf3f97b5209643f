/*
 * Sets up process-wide services once, when the app process starts. LeanCloud is configured to
 * deliver callbacks on the Android main thread and to keep its persistent and cache files under
 * the app's own directories. It is then initialized with ids from string resources. After that,
 * the local greenDAO database, the toast helper, a Baidu location service and ChatKit with its
 * profile provider are prepared.
 */
package com.selvivex.facetedlife;

import android.app.Application;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AppConfiguration;

import com.selvivex.facetedlife.out.baidulbs.LocationService;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.leancloudim.CustomUserProvider;
import com.selvivex.facetedlife.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 应用入口：初始化 LeanCloud、本地数据库、Toast、定位
 */
public class MyApplication extends Application {

    /**
     * Public so it can be read through the Application object; it stays null until onCreate has
     * run.
     */
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        // LeanCloud：回调在主线程，缓存和当前用户文件放在应用自己的目录
        AppConfiguration.config(true, () -> AndroidSchedulers.mainThread());
        String filesDir = getFilesDir().getAbsolutePath() + "/leancloud/";
        String cacheDir = getCacheDir().getAbsolutePath() + "/leancloud/";
        AppConfiguration.configCacheSettings(filesDir + "persistFiles/", filesDir + "data/", cacheDir + "file/",
                cacheDir + "PaasKeyValueCache/", filesDir + "command/", filesDir + "stats/", AppConfiguration.getDefaultSetting());
        AVOSCloud.initialize(getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key), getString(R.string.leancloud_server_url));

        GreenDao.init(getApplicationContext());
        ToastUtils.init(this);
        locationService = new LocationService(getApplicationContext());
        // The provider is set before ChatKit init, so ChatKit's profile lookups go through
        // CustomUserProvider.
        LCChatKit.getInstance().setProfileProvider(CustomUserProvider.getInstance());
        LCChatKit.getInstance().init(getApplicationContext(), getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key));
    }
}
