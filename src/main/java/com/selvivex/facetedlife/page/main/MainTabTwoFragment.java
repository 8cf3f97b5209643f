/*
 * Hosts the swipe-card page: initView wraps the inflated layout in MainTabTwoView, builds
 * MainTabTwoController over it, and then calls handlerInitData to start the first profile request.
 * Activity results are logged and passed on to the controller.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Intent;
import android.view.View;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.view.MainTabTwoView;

/**
 * 主页面信息显示界面
 */
public class MainTabTwoFragment extends BaseFargment {

    private MainTabTwoView mainTabTwoView;
    private MainTabTwoController mainTabTwoController;

    @Override
    protected int getChildLayout() {
        return R.layout.fragment_main_tab_two;
    }

    @Override
    public void initView(View v) {
        mainTabTwoView = new MainTabTwoView(v);
        // The controller must exist before handlerInitData runs, because that call creates its
        // request helper and sends the first query.
        mainTabTwoController = new MainTabTwoController(mainTabTwoView,this);
        mainTabTwoController.handlerInitData();
    }

    @Override
    public void initData() {

    }

    @Override
    protected String getItemName() {
        return "第二页";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AutoLog.v("第二页面返回："+requestCode,resultCode,data);
        mainTabTwoController.handlerOnActivityResult(requestCode, resultCode, data);
    }
}
