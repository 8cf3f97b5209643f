/*
 * Hosts one identity's profile page. It reads the identity id from the launching intent, loads the
 * identity record, and builds a two-tab pager with the album and dynamic fragments under a header
 * drawn by UserDetailsView. Every tap goes to one click listener, which handles back, reporting
 * the user, previewing the avatar, following or unfollowing, and opening a chat. The follow state
 * starts from the local contacts cache. After each successful follow or unfollow, it is written
 * back to that cache, to the GreenDao follow table and to the view. faceObject stays null until
 * the identity request succeeds, and the avatar preview and follow actions check for that.
 */
package com.selvivex.facetedlife.page.userdetails;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.leancloud.AVObject;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.types.AVNull;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.FollowTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.leancloudim.CustomUserProvider;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.utils.Utils;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.bravin.btoast.BToast;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class UserDetailsActivity extends BaseActivity implements AlbumFragment.OnFragmentInteractionListener{
    private UserDetailsView view;

    private String faceId;

    private LCHttpReq lcHttpReq;
    private AVObject faceObject;
    private boolean isFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);

        setStatusBar(false);
        // faceId must be read first, because both the identity request and the fragments use it.
        // initData also sets isFollow, which initView then passes to the view.
        getIntentData();
        initData();
        initView();
    }

    /**
     * The id travels under the faceId extra, which getIntentData reads back.
     */
    public static void start(Context mContext, String faceId) {
        Intent intent = new Intent(mContext, UserDetailsActivity.class);
        intent.putExtra("faceId", faceId);
        mContext.startActivity(intent);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        faceId = intent.getStringExtra("faceId");

        AutoLog.v("用户详情页面传值：", faceId);
    }

    private void initData() {
        lcHttpReq = new LCHttpReq();
        lcHttpReq.getIdentityById(faceId, new MyObserver<AVObject>("根据身份id获得身份信息") {
            @Override
            protected void success(AVObject object) {
                faceObject = object;
                view.setFaceData(faceObject);
            }
        });

        // Read synchronously from the contacts cache, so the follow button's state is known before
        // the identity record arrives.
        isFollow = CustomUserProvider.getInstance().isContacts(faceId);
    }

    private void initView() {
        view = new UserDetailsView(getWindow().getDecorView());

        List<BaseFargment> fragments = new ArrayList<>();
        // The order here sets the tab order and must match the titles array passed below: index 0
        // is the album and index 1 the dynamic list.
        fragments.add(AlbumFragment.newInstance(faceId));
        fragments.add(UserDynamicFragment.newInstance(faceId));
        view.setOnClick(onClick);
        view.setAdapter(new ContentAdapter(getSupportFragmentManager(), fragments, new String[]{"相册", "动态"}), fragments);

        view.setFollowData(faceId, isFollow);
    }

    View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.more_ll:
                // A confirmation dialog comes first, and the report request is sent only from the
                // dialog's click callback.
                Utils.getTitleDialog(bActivity, "举报", "确定要举报该用户吗？", (dialog, which) -> {
                    lcHttpReq.reportAll(4, faceId, null, null, "举报内容", new MyObserver<AVObject>("举报用户") {
                        @Override
                        public void success(AVObject object) {
                            BToast.success(bContext).text("举报成功！").show();
                        }
                    });
                });
                break;
            case R.id.user_head_iv:
                // The preview needs headImg from faceObject, so taps on the avatar before the
                // identity loads are ignored.
                if (faceObject != null) {
                    List<LocalMedia> imageList = new ArrayList<>();
                    LocalMedia imgMedia = new LocalMedia();
                    imgMedia.setPath(faceObject.getString("headImg"));
                    imageList.add(imgMedia);
                    MyFactoryUtil.getPictureSelectInstance().largerPreview(bActivity, true, 0, imageList);
                }
                break;
            case R.id.add_follow_tv:
                // Local state and the contacts cache change only in the success callbacks, so a
                // failed request leaves the button label as it was. Both requests and the contact
                // need faceObject, so a tap before the identity request has filled it does nothing.
                if (faceObject == null) break;
                // Chooses unfollow or follow from the current state. Each success callback flips
                // isFollow, so the next tap does the reverse.
                if (isFollow) {
                    lcHttpReq.cancelFollow(faceObject, new MyObserver<AVNull>("取消关注") {
                        @Override
                        protected void success(AVNull avn) {
                            CustomUserProvider.getInstance().removeContacts(faceId);
                            // Deletes the follow rows keyed by the signed-in identity and faceId,
                            // the same pair the follow branch inserts.
                            GreenDao.getInstance().getFollowTabDao().deleteInTx(GreenDao.getInstance().getFollowTabDao().queryRaw(" where OBJECT_ID = ? and FOLLOW_OBJECT_ID = ?", LCConfig.globleDefIdentityBean.getObjectId(), faceId));

                            isFollow = false;
                            view.setFollowData(faceId, isFollow);
                        }
                    });
                } else {
                    lcHttpReq.addFollow(faceId, new MyObserver<AVObject>("添加关注") {
                        @Override
                        protected void success(AVObject object) {
                            GreenDao.getInstance().getFollowTabDao().insertOrReplace(new FollowTab(null, LCConfig.globleDefIdentityBean.getObjectId(), faceId));

                            // The contact is stored from the already loaded record, so the chat
                            // provider has the nickname, avatar and sex without another request.
                            CustomUserProvider.getInstance().insertData(faceObject.getObjectId(),
                                    faceObject.getString("nickName"), faceObject.getString("headImg"), faceObject.getInt("sex"));

                            isFollow = true;
                            view.setFollowData(faceId, isFollow);
                        }
                    });
                }
                break;
            case R.id.go_to_char_tv:
                String selfId = LCConfig.globleDefIdentityBean.getObjectId();
                // The IM client is opened as the signed-in identity before any conversation with
                // faceId can start. The conversation screen is launched only when open reports no
                // error; otherwise the error text is shown in a toast.
                LCChatKit.getInstance().open(selfId, new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient avimClient, AVIMException e) {
                        if (null == e) {
                            Intent intent = new Intent(UserDetailsActivity.this, LCIMConversationActivity.class);
                            intent.putExtra(LCIMConstants.PEER_ID, faceId);
                            startActivity(intent);
                        } else {
                            Toast.makeText(UserDetailsActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    };

    /**
     * Present because AlbumFragment's attach check requires the activity to implement the
     * listener. The page takes no action on the callback.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Pairs each fragment with the title at the same index, so titles needs at least as many
     * entries as the fragment list.
     */
    private class ContentAdapter extends FragmentPagerAdapter {
        private List<BaseFargment> mFragmList;
        public String[] titles;//标题集合

        //标题会显示在PagerSlidingTabStrip
        public ContentAdapter(FragmentManager fragmentManager, List<BaseFargment> mFragmList, String[] titles){
            super(fragmentManager);
            this.mFragmList = mFragmList;
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];//重写getPageTitle方法，返回titles[position]
        }

        @Override
        public int getCount() {
            return mFragmList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmList.get(position);
        }
    }
}
