/*
 * Shows the three DynamicFragment pages, created with indexes 0, 1 and 2, in a ViewPager whose
 * tabs are managed by TabViewPageView, and opens AddDynamicActivity for a result. initView builds
 * the tab helper over the three menu views and registers the click listener, then setViewPager
 * creates the pages and adapter. The page-change listener stores the selected index in thisPage
 * and recolors the tabs. onActivityResult reads thisPage so that a returning result is handed only
 * to the page on screen.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.adapter.ViewPagerAdapter;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.page.adddynamic.AddDynamicActivity;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.view.TabViewPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面动态显示界面 最新 最热 附近
 */
public class MainTabThreeFragment extends BaseFargment {

    private TabViewPageView tabViewPageView;
    private DynamicFragment newDynamicFragment;
    private DynamicFragment hotDynamicFragment;
    private DynamicFragment nearbyDynamicFragment;

    /**
     * 记录当前页面碎片位置
     */
    private int thisPage = 0;

    @Override
    protected int getChildLayout() {
        return R.layout.fragment_main_tab_three;
    }

    @Override
    public void initView(View v) {
        tabViewPageView = new TabViewPageView(getContext(),v,new int[]{R.id.menu1_tv,R.id.menu2_tv,R.id.menu3_tv});
        tabViewPageView.setOnClick(onClick);
        setViewPager();
    }

    @Override
    public void initData() {

    }

    private void setViewPager(){
        List<Fragment> fragments = new ArrayList<>();
        // The page order 0, 1, 2 set here is the same order that onActivityResult maps thisPage
        // onto.
        newDynamicFragment = DynamicFragment.getInstance(0);
        hotDynamicFragment = DynamicFragment.getInstance(1);
        nearbyDynamicFragment = DynamicFragment.getInstance(2);
        fragments.add(newDynamicFragment);
        fragments.add(hotDynamicFragment);
        fragments.add(nearbyDynamicFragment);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(),fragments);
        // Every swipe or tab jump passes through this listener, which keeps thisPage and the tab
        // colors in step with the visible page.
        tabViewPageView.setOnPageChangeListener(onPageChangeListener);
        tabViewPageView.setViewPagerAdapter(adapter);
    }

    @Override
    protected String getItemName() {
        return "第三页";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AutoLog.v("页面回调",requestCode,resultCode);
        // Any index other than 0 or 1 goes to the nearby page, so the chain needs the three-page
        // order built in setViewPager.
        if(thisPage == 0){
            newDynamicFragment.handlerActivityResult(requestCode, resultCode, data);
        }else if(thisPage == 1){
            hotDynamicFragment.handlerActivityResult(requestCode, resultCode, data);
        }else {
            nearbyDynamicFragment.handlerActivityResult(requestCode, resultCode, data);
        }
    }

    View.OnClickListener onClick = v ->{
        switch (v.getId()){
            case R.id.menu1_tv: case R.id.menu2_tv: case R.id.menu3_tv:
                // Each menu view's tag must hold its page index as an Integer, or the cast throws;
                // false switches pages without the scroll animation.
                tabViewPageView.setCurrentItem((int)v.getTag(),false);
                break;
            case R.id.add_dynamic_tv:
                // The result comes back through onActivityResult above, which forwards it to
                // whichever page thisPage names.
                jumpActAndBundleForResult(AddDynamicActivity.class,ActResultCode.REQ_PUBLIC_DYNAMIC,null);
                break;
        }
    };

    /**
     * 滑动翻页监听
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            AutoLog.v("当前碎片索引："+position);
            thisPage = position;
            tabViewPageView.changeTabColor(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
