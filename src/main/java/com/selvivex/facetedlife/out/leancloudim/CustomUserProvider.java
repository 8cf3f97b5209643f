/*
 * Supplies user profiles to LeanCloud ChatKit. A lazily created singleton keeps an in-memory
 * contact list that callers maintain with insertData and removeContacts. fetchProfiles answers
 * from that list first and queries the server's identity table only for ids it lacks. It then
 * passes the combined list to ChatKit's callback.
 */
package com.selvivex.facetedlife.out.leancloudim;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.MyObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ChatKit 的用户资料提供者，联系人为当前身份关注的脸谱
 */
public class CustomUserProvider implements LCChatProfileProvider {

    private static CustomUserProvider customUserProvider;

    /**
     * 联系人集合，getAllUsers 直接返回它，调用方可以往里添加
     */
    private List<LCChatKitUser> partUsers = new ArrayList<>();

    public synchronized static CustomUserProvider getInstance() {
        if (null == customUserProvider) {
            customUserProvider = new CustomUserProvider();
        }
        return customUserProvider;
    }

    private CustomUserProvider() {
    }

    /** 是否为联系人 */
    public boolean isContacts(String objectId) {
        for (LCChatKitUser user : partUsers) {
            if (user.getUserId().equals(objectId)) {
                return true;
            }
        }
        return false;
    }

    /** 添加联系人，已有则更新资料 */
    public void insertData(String objectId, String nickName, String headImg, int sex) {
        // Removing first keeps one entry per id, so re-adding updates the profile instead of
        // duplicating it.
        removeContacts(objectId);
        partUsers.add(new LCChatKitUser(objectId, nickName, headImg, sex));
    }

    /** 移除联系人 */
    public void removeContacts(String objectId) {
        // Iterator.remove deletes during iteration without a ConcurrentModificationException, and
        // it removes every entry with that id.
        Iterator<LCChatKitUser> iterator = partUsers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUserId().equals(objectId)) {
                iterator.remove();
            }
        }
    }

    /**
     * 联系人中有的直接给出，其余的按 objectId 向服务器查询脸谱信息
     */
    @Override
    public void fetchProfiles(List<String> userIdList, final LCChatProfilesCallBack callBack) {
        final List<LCChatKitUser> userList = new ArrayList<>();
        List<String> otherIds = new ArrayList<>();
        // Locally known profiles keep the order of userIdList; server results are appended after
        // them.
        for (String userId : userIdList) {
            LCChatKitUser found = null;
            for (LCChatKitUser user : partUsers) {
                if (user.getUserId().equals(userId)) {
                    found = user;
                    break;
                }
            }
            if (found != null) {
                userList.add(found);
            } else {
                otherIds.add(userId);
            }
        }
        // When every id was found locally, the callback runs at once, before this method returns,
        // and no query is made.
        if (otherIds.isEmpty()) {
            callBack.done(userList, null);
            return;
        }
        AVQuery<AVObject> query = new AVQuery<>(LCConfig.IDENTITY_TAB);
        // One query covers all missing ids; ids with no matching identity are simply absent from
        // the result.
        query.whereContainedIn("objectId", otherIds);
        query.findInBackground().subscribe(new MyObserver<List<AVObject>>("查询聊天用户资料") {
            @Override
            protected void success(List<AVObject> avObjects) {
                for (AVObject avObject : avObjects) {
                    userList.add(new LCChatKitUser(avObject.getObjectId(), avObject.getString("nickName"), avObject.getString("headImg"), avObject.getInt("sex")));
                }
                // Server profiles are not added to partUsers, so the same ids are queried again on
                // the next fetch.
                callBack.done(userList, null);
            }

            @Override
            protected void failure(Throwable e) {
                // ChatKit still receives the locally found profiles, along with the wrapped error.
                callBack.done(userList, new Exception(e));
            }
        });
    }

    @Override
    public List<LCChatKitUser> getAllUsers() {
        return partUsers;
    }
}
