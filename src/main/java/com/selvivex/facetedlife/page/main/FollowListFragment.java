/*
 * Contact list of followed identities. initData fetches the follow list from LeanCloud and builds
 * an EaseUser from each entry's followFaceTab object, keyed by imUserId. It hands the whole map to
 * the base fragment and then refreshes. Entries not yet in ChatHelper's contact model are also
 * saved there. refresh also calls getUnreadNotifyCount after the base refresh.
 */
package com.selvivex.facetedlife.page.main;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.db.IChatDBManage;
import com.selvivex.facetedlife.out.huanxin.ChatHelper;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FollowListFragment extends EaseContactListFragment {

    private static final String TAG = FollowListFragment.class.getSimpleName();
    private LCHttpReq lcHttpReq = new LCHttpReq();

    @Override
    protected void setUpView() {
        super.hideTitleBar();
        super.hideSearchBar();

        super.setUpView();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Called after every refresh. Its return value is not used here.
        IChatDBManage.instance.getUnreadNotifyCount();
    }

    public void initData() {
        lcHttpReq.getFollowList(new MyObserver<List<AVObject>>("获得联系人列表1") {
            @Override
            protected void success(List<AVObject> followList) {
                // Built fresh on each call. A repeated imUserId keeps the last entry put.
                Map<String, EaseUser> contactsMap = new Hashtable<String, EaseUser>();
                for (AVObject follow : followList) {
                    // Each follow row points to the followed identity through its followFaceTab
                    // field, which is where the contact values are read from.
                    AVObject faceObj = follow.getAVObject("followFaceTab");
                    String userName = faceObj.getString("imUserId");
                    EaseUser friend = new EaseUser(userName);
                    friend.setFaceId(faceObj.getObjectId());
                    friend.setNickname(faceObj.getString("nickName"));
                    friend.setAvatar(faceObj.getString("headImg"));
                    friend.setSex(faceObj.getInt("sex"));
                    if (userName.equals("item_new_friends")) {//像“新的朋友”这样的账号首字母设为空
                        friend.setInitialLetter("");
                    } else {
                        EaseCommonUtils.setUserInitialLetter(friend);
                    }
                    contactsMap.put(userName, friend);
                    // 保存好友记录
                    if (ChatHelper.getInstance().getModel().getContactList().get(userName) == null) {
                        ChatHelper.getInstance().getModel().saveContact(friend);
                    }
                }
                // The new map must be set before refresh so that the redraw uses it.
                setContactsMap(contactsMap);
                refresh();
            }
        });
    }
}
