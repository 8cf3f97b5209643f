/*
 * Decides where the app goes after launch. On the first launch it records that the launch happened
 * and shows swipeable guide images; the button on the last page opens the terms dialog, and
 * accepting it leads into the location step. On later launches a 3 s timer and the account check
 * run side by side, and whichever finishes second starts the location step. A location result, or
 * a refused permission, ends in one jump to the main or login screen, chosen by the account check.
 * onStop and onRestart pause and resume the timer and location until that jump happens.
 */
package com.selvivex.facetedlife.page;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selvivex.facetedlife.IIdentityResult;
import com.selvivex.facetedlife.MyApplication;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.layoutview.PrivateXml;
import com.selvivex.facetedlife.out.baidulbs.LocationService;
import com.selvivex.facetedlife.out.xxpermission.PermissionUtil;
import com.selvivex.facetedlife.page.login.LoginActivity;
import com.selvivex.facetedlife.page.main.MainActivity;
import com.selvivex.facetedlife.utils.AccountNoManagement;
import com.selvivex.facetedlife.utils.CheckNetWorkUtil;
import com.selvivex.facetedlife.utils.ToastUtils;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.PreferenceHelper;
import com.selvivex.facetedlife.view.AutoViewPager;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bravin.btoast.BToast;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 启动引导页
 *
 */
public class WelcomeActivity extends BaseActivity {
    private AutoViewPager avp;
    private View startV;
    private AlertDialog alertDialog;
    /**
     * Index of the guide page now shown, set by the pager's change listener; it stays 0 until the
     * first page change.
     */
    public int pageIndex;

    /**
     * One guide page is built per entry, so the last page index is length - 1 (2 here), and the
     * start button is tied to that index.
     */
    public int[] guideRes = new int[]{
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
    };

    private LocationService locationService;
    /**
     * The 3 s timer of a later launch (null on the first); onStop cancels it and onRestart starts
     * it again.
     */
    private final Handler handler = new Handler();
    private Runnable timeTask;
    /**
     * The two 'over' flags form a join: the timer and the account callback each set their own flag
     * and start the location step only if the other is already set, so it starts once, after both
     * have finished.
     */
    private boolean timeIsOver = false;//时间是否跳转
    private boolean checkIsOver = false;//账户验证是否完成
    private boolean checkIsLogin = false;//是否登陆
    private String checkErrorMsg = "";//验证报错信息
    /**
     * Guards jumpPage, because several paths (location result, denied permission, partial grant)
     * can each reach it.
     */
    private boolean isJump = false;//是否已跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        initView();
        initData();
    }

    private void initView() {
        avp = findViewById(R.id.app_boot_avp);
        startV = findViewById(R.id.start_v);
        startV.setOnClickListener(view -> {
            // The click only acts on the last guide page, even if the button was visible
            // elsewhere.
            if (pageIndex == guideRes.length - 1) {
                privateDialog();
            }
        });
    }

    private void initData() {
        // The flag defaults to true when unset, so a fresh install takes the guide path once; it
        // is written false at once, so a later launch takes the timer path even if the guide was
        // left early.
        boolean isFirstOpen = PreferenceHelper.readBoolean(bContext, "appInfo", "firstEnter", true);
        if (isFirstOpen) {
            PreferenceHelper.write(bContext, "appInfo", "firstEnter", false);
            viewPager();
        } else {
            //读秒
            timeTask = () -> {
                // Example: with no network the check fails at once and sets checkIsOver while
                // timeIsOver is still false, so nothing happens until this runs 3 s later and
                // starts location with source 1.
                timeIsOver = true;
                if (checkIsOver) {
                    getLocation(1);
                }
            };
            handler.postDelayed(timeTask, 3000);

            //验证账户
            boolean isConn = new CheckNetWorkUtil(this).checkState();
            // Without a network the account check is skipped and reported as a failure, so the
            // flow ends on the login screen.
            if (isConn) {
                new AccountNoManagement(bContext, iIdentityResult).identityTesting();
            } else {
                iIdentityResult.isSuccess(false, "网络链接不可用");
            }
        }
    }

    /**
     * Builds the terms dialog; the two link actions open AgreementActivity with index 1 or 2, and
     * the dialog stays open behind them.
     */
    private void privateDialog() {
        PrivateXml privateXml = new PrivateXml(this);
        privateXml.setiEvent(new PrivateXml.IEvent() {
            @Override
            public void service() {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                jumpActivityAndBundle(AgreementActivity.class, bundle);
            }

            @Override
            public void privacy() {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 2);
                jumpActivityAndBundle(AgreementActivity.class, bundle);
            }

            @Override
            public void colse() {
                // Dismissing before the location step keeps the dialog from staying up behind the
                // permission prompt.
                alertDialog.dismiss();
                //调起系统对话框获取权限
                getLocation(2);
            }

            @Override
            public void refuse() {
                // Refusing the terms closes the app's entry screen without any jump.
                finish();
            }
        });
        alertDialog = new AlertDialog.Builder(this).setView(privateXml.getView()).show();
    }

    public void viewPager() {
        // Each guide image is added as a page that stretches to fill the pager.
        for (int res : guideRes) {
            ImageView iv = new ImageView(bContext);
            iv.setImageResource(res);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            avp.addView(iv);
        }

        avp.setOnViewChangeListener(position -> {
            pageIndex = position;
            // The start button is shown only on the last page and hidden on all others.
            if (position != guideRes.length - 1) {
                startV.setVisibility(View.GONE);
            } else {
                startV.setVisibility(View.VISIBLE);
            }
        });
    }

    private void jumpPage() {
        if (!isJump) {
            isJump = true;
            // On the first launch no account check runs, so checkIsLogin is still false and this
            // always leads to login.
            if (checkIsLogin) {
                jumpActivityAndFinish(MainActivity.class);
            } else {
                jumpActivityAndFinish(LoginActivity.class);
            }
        }
    }

    // 账户验证接口返回结果
    private final IIdentityResult iIdentityResult = (isSuccess, errorMsg) -> {
        // Stores the result for jumpPage; the jump itself waits until the timer is over and
        // location has run.
        checkIsOver = true;
        checkIsLogin = isSuccess;
        checkErrorMsg = errorMsg;
        if (timeIsOver) {
            getLocation(3);
        }
    };

    /*****
     * 定位结果回调，重写onReceiveLocation方法
     *
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or a server error stores nothing, but the jump below still happens.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                AutoLog.v("定位结果：(" + location.getLatitude() + " ,  " + location.getLongitude() + ")" + "   " + location.getLocationDescribe());
                // A coordinate equal to Double.MIN_VALUE is treated as no fix and is not stored.
                if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                    AutoLog.v("定位失败，未记录定位结果");
                } else {
                    AppConfig.latitude = location.getLatitude();
                    AppConfig.longitude = location.getLongitude();
                    // The place text is kept with every "在" character removed; a null text stays
                    // null.
                    AppConfig.nearby = (location.getLocationDescribe() == null) ? null : location.getLocationDescribe().replace("在", "");
                }
            }
            // Any location result ends the welcome screen, so a poor fix does not hold the user
            // here.
            jumpPage();
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
            AutoLog.v("连接热点消息:" + connectWifiMac + " : " + hotSpotState);
        }

        /**
         * 回调定位诊断信息
         * @param locType 当前定位类型
         * @param diagnosticType 诊断类型
         * @param diagnosticMessage 具体的诊断信息释义
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);

            // The diagnosis text comes from the location service; this listener is only registered
            // after locationService has been set.
            String diagnosisResult = locationService.diagnosis(locType, diagnosticType, diagnosticMessage);
            AutoLog.v("定位诊断结果：" + diagnosisResult + " 当前定位类型:" + locType);

            //提示报错信息
            if (locType != BDLocation.TypeNetWorkLocation) {
                // Only non-network location types show the warning toast.
                BToast.warning(bContext).text(diagnosisResult).duration(BToast.DURATION_LONG).show();
            }
        }
    };

    /**
     * 停止读秒与定位
     */
    @Override
    protected void onStop() {
        // Removing all callbacks cancels a pending timer; onRestart posts it again from a full 3
        // s.
        handler.removeCallbacksAndMessages(null);
        // 停止定位服务
        if (locationService != null) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onStop();
    }

    /**
     * 回到页面：onStop停掉的读秒或定位重新开始
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The timer is restarted only on a later launch and only if it had not yet fired.
        if (timeTask != null && !timeIsOver) {
            handler.postDelayed(timeTask, 3000);
        }
        // Location restarts only if it had been started before and no jump has happened yet.
        if (locationService != null && !isJump) {
            locationService.registerListener(mListener); //注册监听函数
            locationService.start();//定位请求
        }
    }

    /**
     * 验证并获取定位信息
     *
     * @param source 来源
     */
    private void getLocation(int source) {
        // The source value only marks which path started the location step: 1 timer, 2 terms
        // dialog, 3 account check.
        AutoLog.v("获得定位信息:" + source);
        // 检查是否授权定位权限
        if (XXPermissions.isHasPermission(this, PermissionUtil.LOCATION_STORAGE)) {
            // 已经获取到定位权限了，初始化定位
            AutoLog.v("已经获取到定位权限与文件存储权");
            // The location service is shared and held by the application; this screen only
            // registers its own listener on it.
            locationService = ((MyApplication) getApplication()).locationService;
            locationService.registerListener(mListener); //注册监听函数
            locationService.start();//定位请求
        } else {
            AutoLog.v("未获取到定位权限或文件存储权");
            // 没有授权，动态申请组权限
            PermissionUtil.requestPermission(this, PermissionUtil.LOCATION_STORAGE, new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    AutoLog.v("获得到的权限：", granted);
                    // Both fine and coarse location must be in the granted list; a partial grant
                    // skips location and jumps at once.
                    if (granted.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
                            granted.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        AutoLog.v("包含定位权限");
                        locationService = ((MyApplication) getApplication()).locationService;
                        locationService.registerListener(mListener); //注册监听函数
                        locationService.start();//定位请求
                    } else {
                        jumpPage();
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    // quick set means the request was refused without the dialog showing, so the
                    // user is told to grant it by hand.
                    if (quick) {
                        ToastUtils.showLong("定位权限被拒绝，请手动授予权限");
                    } else {
                        AutoLog.v("获取定位权限失败");
                        ToastUtils.showLong("获取定位权限失败");
                    }
                    // A refused permission still leaves the screen, with no stored location.
                    jumpPage();
                }
            });
        }
    }
}
