/*
 * Fifth main tab: the base class inflates the layout, then initView wraps the inflated view in
 * MainTabFiveView and gives that view and this fragment to MainTabFiveController, which also
 * receives each activity result this fragment gets.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Intent;
import android.view.View;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.view.MainTabFiveView;

public class MainTabFiveFragment extends BaseFargment{
    private MainTabFiveView mainTabFiveView;
    private MainTabFiveController mainTabFiveController;
    @Override
    protected int getChildLayout() {
        return R.layout.fragment_main_tab_five;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View bFragView) {
        mainTabFiveView = new MainTabFiveView(bFragView);
        mainTabFiveController = new MainTabFiveController(this,mainTabFiveView);

    }

    @Override
    protected String getItemName() {
        return "第五页";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The controller exists only after initView has run, so a result arriving before that
        // would hit a null field.
        mainTabFiveController.handlerOnActResult(requestCode,resultCode,data);
    }
}
