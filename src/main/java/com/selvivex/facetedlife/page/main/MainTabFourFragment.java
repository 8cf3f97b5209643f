/*
 * Fourth main tab: a two-page ViewPager holds the chat kit's conversation list and contact list,
 * and two menu labels or a swipe switch between them. The contact list is filled from local follow
 * rows for the current identity when any exist. Otherwise it is fetched over the network, and each
 * followed identity is saved to the local user provider, the chat kit profile cache and the follow
 * table. The fragment is on EventBus from initView until onDestroyView. Selecting a user loads
 * that profile and refreshes the conversation list, while changing identity or resuming reloads
 * the contacts.
 */
package com.selvivex.facetedlife.page.main;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.leancloud.AVException;
import cn.leancloud.AVObject;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.activity.LCIMContactFragment;
import cn.leancloud.chatkit.activity.LCIMConversationListFragment;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMSelectUserInfoEvent;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.adapter.ViewPagerAdapter;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.out.eventbus.ChangeIdentityEvent;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.FollowTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.leancloudim.CustomUserProvider;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.view.TabViewPageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainTabFourFragment extends BaseFargment{
    private TabViewPageView tabViewPageView;//管理viewpage
    private LCHttpReq lcHttpReq;
    private LCIMConversationListFragment listFragment;//自带的聊天会话界面
    private LCIMContactFragment contactFragment;//自带的联系人界面

    @Override
    protected int getChildLayout() {
        return R.layout.fragment_main_tab_four;
    }

    @Override
    protected String getItemName() {
        return "第四页";
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initView(View bFragView) {
        // Created before setViewPager and the EventBus registration because both getFollowList and
        // the select-user handler use it.
        lcHttpReq = new LCHttpReq();
        setViewPager();
        AutoLog.v("注册EventBus");
        // Paired with the unregister in onDestroyView, so the two onEvent handlers run only while
        // the view exists.
        EventBus.getDefault().register(this);
    }
    //获得联系人列表并刷新
    private void getFollowList() {
        //本地封装的doa层
        List<FollowTab> followTabList = GreenDao.getInstance().getFollowTabDao().queryRaw(" where OBJECT_ID = ?", LCConfig.globleDefIdentityBean.getObjectId());
        // Rows are filtered by the current identity's objectId, so another identity gets its own
        // contact set, and any local row skips the network fetch entirely.
        if (followTabList.size()>0){
            //可以从本地拿联系人
            List<String> lcidList = new ArrayList<>();
            for (FollowTab followTab : followTabList) {
                // Collects the followed identity ids in table order so the chat kit cache can
                // resolve them into users.
                lcidList.add(followTab.getFollowObjectId());
            }
            //根据联系人objid查询对应的人的信息
            LCIMProfileCache.getInstance().getCachedUsers(lcidList, new AVCallback<List<LCChatKitUser>>() {
                @Override
                protected void internalDone0(List<LCChatKitUser> list, AVException e) {
                    // A failed lookup keeps the list shown.
                    if (e == null) {
                        contactFragment.refreshMembers(list);
                    }
                }
            });

        }else{
            //得从网络拿联系人
            lcHttpReq.getFollowList(new MyObserver<List<AVObject>>("获得联系人列表1") {
                @Override
                protected void success(List<AVObject> avObjects) {
                    // Reached only when no local follow rows exist, so this branch both shows the
                    // contacts and seeds the follow table that the next call reads instead.
                    List<LCChatKitUser> dataList = new ArrayList<>();
                    //从关注记录中取出联系人详细信息
                    for (AVObject avObject : avObjects) {
                        // Each follow record points to the followed identity through
                        // followFaceTab, and the id, name, avatar and sex are read from that
                        // nested object.
                        AVObject follow = avObject.getAVObject("followFaceTab");
                        String objectId = follow.getObjectId();
                        String nickName = follow.getString("nickName");
                        String headImg = follow.getString("headImg");
                        int sex = follow.getInt("sex");
                        //将联系人信息添加到本地数据库
                        CustomUserProvider.getInstance().insertData(objectId,nickName,headImg,sex);
                        //SDK拿到缓存中
                        LCIMProfileCache.getInstance().cacheUser(new LCChatKitUser(objectId,nickName,headImg,sex));
                        //保存关注记录到本地
                        GreenDao.getInstance().getFollowTabDao().insertOrReplace(new FollowTab(null, LCConfig.globleDefIdentityBean.getObjectId(), objectId));
                        // The list that is shown gets its own user object with the same fields as
                        // the one just cached.
                        dataList.add(new LCChatKitUser(objectId,nickName,headImg,sex));
                    }
                    //刷新列表
                    contactFragment.refreshMembers(dataList);
                }
            });
        }
    }

    /** 点击跳转viewpage页面 */
    View.OnClickListener onClick = view -> {
        // The clicked label's tag is read as the page index, so both ids share one branch; false
        // switches pages without smooth scrolling.
        switch (view.getId()){
            case R.id.menu1_tv:
            case R.id.menu2_tv:
                tabViewPageView.setCurrentItem((int) view.getTag(),false);
                break;
        }
    };

    /** 切换页面监听 */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the label colours matching the page whether the change came from a click or a
            // swipe.
            tabViewPageView.changeTabColor(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /** viewpage设置数据 */
    private void setViewPager() {
        // bFragView here is the field from the base class, not a local, so this must run after the
        // base class has set it, as it does from initView.
        tabViewPageView = new TabViewPageView(getContext(),bFragView);
        tabViewPageView.setOnClick(onClick);
        //fragment集合
        List<Fragment> list = new ArrayList<>();
        listFragment = new LCIMConversationListFragment();
        contactFragment = new LCIMContactFragment();
        // Insertion order fixes the page indexes: 0 is conversations and 1 is contacts.
        list.add(listFragment);
        list.add(contactFragment);

        //设置多个fragment
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), list);
        tabViewPageView.setOnPageChangeListener(onPageChangeListener);
        tabViewPageView.setViewPagerAdapter(pagerAdapter);
    }

    /** 通过EventBus方式监听选择用户事件，查询并缓存其脸谱信息后刷新会话列表 */
    public void onEvent(LCIMSelectUserInfoEvent event) {
        // event.uid is looked up as an identity objectId, and the result is stored in both profile
        // stores before the conversation adapter is refreshed so it can read the cached profile.
        lcHttpReq.getIdentityById(event.uid, new MyObserver<AVObject>("根据objid查询脸谱信息") {
            @Override
            protected void success(AVObject avObject) {
                String objectId = avObject.getObjectId();
                String nickName = avObject.getString("nickName");
                String headImg = avObject.getString("headImg");
                int sex = avObject.getInt("sex");
                CustomUserProvider.getInstance().insertData(objectId,nickName,headImg,sex);
                LCIMProfileCache.getInstance().cacheUser(new LCChatKitUser(objectId, nickName, headImg, sex));
                listFragment.updataAdapter();
            }
        });
    }

    /** 刷新联系人列表 */
    @Override
    public void onResume() {
        // contactFragment is null until setViewPager has run, and refreshMembers would fail
        // without it, so the reload is skipped in that case.
        if (contactFragment!=null){
            getFollowList();
        }
        super.onResume();
    }

    /** 通过EventBus方式监听切换脸谱 */
    public void onEvent(ChangeIdentityEvent changeIdentityEvent){
        // getFollowList reads the current identity from LCConfig.globleDefIdentityBean when it is
        // called, so the contact list follows whichever identity that field holds.
        getFollowList();
    }

    @Override
    public void onDestroyView() {
        //注销EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
