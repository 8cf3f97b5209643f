/*
 * Hosts the app's main screen: a four-page ViewPager driven by a bottom tab bar that MainView
 * owns. On creation it builds the pages, pushes the device coordinates to the server for the
 * default identity, and colours the tab line from the locally stored default identity. It then
 * registers with EventBus, so identity changes, refresh/back-to-top state from the pages and
 * unread-message counts all reach the tab bar through the onEvent methods. The back key is caught
 * so that leaving takes two presses.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.leancloud.AVObject;
import cn.leancloud.chatkit.event.LCIMUnReadCoundEvent;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.adapter.ViewPagerAdapter;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.eventbus.ChangeIdentityEvent;
import com.selvivex.facetedlife.out.eventbus.ToTopUpDataEvent;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.xxpermission.PermissionUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.KeyboardUtils;
import com.selvivex.facetedlife.view.MainView;
import com.bravin.btoast.BToast;
import com.hjq.permissions.XXPermissions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * The single gateway to the layout; every tab, pager and badge change in this activity goes
     * through it.
     */
    public MainView mainView;

    private MainTabOneFragment mainTabOneFragment;
    private MainTabThreeFragment mainTabThreeFragment;
    private MainTabFourFragment mainTabFourFragment;
    private MainTabFiveFragment mainTabFiveFragment;

    private LCHttpReq lCHttpReq;
    private MyObserver<AVObject> lbsObserver = new MyObserver<AVObject>("更新默认身份地理坐标") {
        @Override
        protected void success(AVObject avObject) {

        }
    };
    /**
     * Pager index last reported by onPageSelected; the tab click handler compares the tapped tag
     * against it.
     */
    private int currentPosition;
    /**
     * Set from the last ToTopUpDataEvent: true for action 1, false for action 2. Tapping tab 1
     * reads it to decide whether to re-show the action-1 state.
     */
    private boolean isToTop;
    private int tabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBar(false);
        initView();
        // Registration comes after initView, so any event delivered here finds mainView and the
        // fragments already built. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        lCHttpReq = new LCHttpReq();
        mainView = new MainView(this);
        mainView.setOnClick(v -> {
            // Each tab view's tag is its pager index. The test fails only when tab 1 is tapped
            // while page 1 is already showing, so that tap is ignored; every other tap switches
            // pages.
            if (((int) v.getTag()) != 1 || ((int) v.getTag()) != currentPosition) {
                // Leaving for a tab other than 1 shows the action-2 state on the tab bar.
                // Returning to tab 1 restores action 1 only if the last event asked for it, using
                // the index that event carried.
                if (((Integer) v.getTag())!=1){
                    mainView.dynamicUpdata(2,tabIndex);
                }else if (isToTop){
                    mainView.dynamicUpdata(1,tabIndex);
                }
                mainView.setCurrentItem(((int) v.getTag()), false);
            }
        });
        setViewPager();
        requestHttp();
        List<IdentityTab> list = GreenDao.getInstance().getIdentityTabDao().loadAll();
        // Palette of ARGB colours, indexed by the default identity's position in the stored list.
        // MainTabFiveController uses the same nine values for its cards, so the tab line matches
        // that card. Example: a default at index 10 takes colors[10 % 9] = colors[1].
        int[] colors = new int[]{-22785, -4605441, -11868, -3170658, -5832794, -4013433, -4671268, -3502398, -6960438};
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isDef()) {
                mainView.changeTabLineColor(colors[i % 9]);
                break;
            }
        }
    }

    private void requestHttp() {
        // The server update runs only when location permission is already granted. Nothing is
        // requested here, and without permission nothing is sent.
        if (XXPermissions.isHasPermission(this, PermissionUtil.LOCATION_GROUP)) {
            AutoLog.v("已经获取到定位权限");
            if (LCConfig.globleDefIdentityBean != null) {
                // lbsObserver ignores the result, so a failed update changes nothing on screen.
                lCHttpReq.updataIdLocation(AppConfig.latitude, AppConfig.longitude, LCConfig.globleDefIdentityBean.getObjectId(), lbsObserver);
            } else {
                BToast.warning(this).text("默认身份不存在").show();
            }
        }

    }

    private void setViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        mainTabOneFragment = new MainTabOneFragment();
        mainTabThreeFragment = new MainTabThreeFragment();
        mainTabFourFragment = new MainTabFourFragment();
        mainTabFiveFragment = new MainTabFiveFragment();

        // The order in which fragments are added fixes the pager positions 0–3, which are the
        // values the tab tags must carry.
        fragmentList.add(mainTabOneFragment);
        fragmentList.add(mainTabThreeFragment);
        fragmentList.add(mainTabFourFragment);
        fragmentList.add(mainTabFiveFragment);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        // The listener is attached before the adapter.
        mainView.setOnPageChangeListener(onPageChangeListener);
        mainView.setViewPagerAdapter(adapter);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            mainView.changeTabColor(position);
            // Hides any open soft keyboard on each page change, so it does not stay up over a page
            // that has no input field.
            KeyboardUtils.hideKeyboard(mainView.getBottomTabLl());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void changeTabPage(int position) {
        mainView.setCurrentItem(position, false);
        mainView.changeTabColor(position);
    }

    /**
     * Posted by MainTabFiveController after the default identity is switched. It re-reads the
     * database and repaints the tab line with the new default's colour. If no identity is marked
     * default, the colour is left as it was.
     */
    public void onEvent(ChangeIdentityEvent changeIdentityEvent) {
        List<IdentityTab> list = GreenDao.getInstance().getIdentityTabDao().loadAll();
        int[] colors = new int[]{-22785, -4605441, -11868, -3170658, -5832794, -4013433, -4671268, -3502398, -6960438};
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isDef()) {
                mainView.changeTabLineColor(colors[i % 9]);
                break;
            }
        }
    }
    public void onEvent(ToTopUpDataEvent upDataEvent) {
        // Only actions 1 and 2 are stored and forwarded; any other value is dropped, and the state
        // the tab click handler relies on is left unchanged.
        if (upDataEvent.action == 1 || upDataEvent.action == 2) {
            isToTop=upDataEvent.action == 1 ? true : false;
            tabIndex=upDataEvent.index;
            mainView.dynamicUpdata(upDataEvent.action,upDataEvent.index);
        }
    }
    /**
     * Forwards the chat kit's unread count straight to the badge on the tab bar.
     */
    public void onEvent(LCIMUnReadCoundEvent unReadCoundEvent) {
        mainView.setUnreadShow(unReadCoundEvent.unReadCound);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a view that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AutoLog.v("ACT页面回调", requestCode, resultCode);

    }

    /**
     * Time of the last back press that showed the prompt; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press always shows the prompt, because the clock is far past 0. A second
            // press within 2000 ms finishes the activity. Example: press at t, toast; press at
            // t+1500 ms, finish; press at t+2500 ms, toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
