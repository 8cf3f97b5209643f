/*
 * Holds per-session profile state for the chat layer: a lazily built EaseUser for the signed-in
 * account, a list of contact-sync listeners, and a flag marking that a contact sync is under way.
 * init must run before listeners are added, since it creates the list. reset clears the flag and
 * the cached user, so the next getCurrentUserInfo call rebuilds the user. The nickname and avatar
 * come from LCConfig's global identity bean.
 */
package com.selvivex.facetedlife.out.huanxin;

import android.content.Context;

import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class UserProfileManager{
    protected Context appContext = null;

    private boolean sdkInited = false;
    private boolean isSyncingContactInfosWithServer = false;
    private List<ChatHelper.DataSyncListener> syncContactInfosListeners;

    private EaseUser currentUser;

    public UserProfileManager() {

    }
    
    /**
     * Repeat calls return true without recreating the list, so registered listeners are kept.
     */
    public synchronized boolean init(Context context) {
        if (sdkInited) {
            return true;
        }

        
        syncContactInfosListeners = new ArrayList<ChatHelper.DataSyncListener>();

        sdkInited = true;
        return true;
    }

    public void addSyncContactInfoListener(ChatHelper.DataSyncListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are ignored, so each listener is notified once per sync.
        if (!syncContactInfosListeners.contains(listener)) {
            syncContactInfosListeners.add(listener);
        }
    }
    
    public void removeSyncContactInfoListener(ChatHelper.DataSyncListener listener) {
        if (listener == null) {
            return;
        }
        if (syncContactInfosListeners.contains(listener)) {
            syncContactInfosListeners.remove(listener);
        }
    }
    
    /**
     * 标记开始与服务器同步联系人信息
     */
    public void asyncFetchContactInfosFromServer(List<String> usernames,EMValueCallBack<List<EaseUser>> callback){
        // A second call while the flag is set returns at once; the flag stays set until reset.
        if (isSyncingContactInfosWithServer) {
            return;
        }
        isSyncingContactInfosWithServer = true;
    }
    
    public void notifyContactInfosSyncListener(boolean success){
        // Every listener gets the same success value, in the order it was registered.
        for (ChatHelper.DataSyncListener listener : syncContactInfosListeners) {
            listener.onSyncComplete(success);
        }
    }
    
    public boolean isSyncingContactInfoWithServer() {
        return this.isSyncingContactInfosWithServer;
    }

    public synchronized void reset() {
        isSyncingContactInfosWithServer = false;
        currentUser = null;
    }

    /**
     * 获取当前用户信息，首次调用时创建
     */
    public synchronized EaseUser getCurrentUserInfo() {
        // The user is built once and cached, so later nickname or avatar changes in the identity
        // bean are not picked up until reset.
        if(currentUser == null){
            String username = EMClient.getInstance().getCurrentUser();
            currentUser = new EaseUser(username);
            String nick = getCurrentUserNick();
            // Falls back to the account name when the identity bean has no nickname.
            currentUser.setNickname((nick != null) ? nick : username);
            currentUser.setAvatar(getCurrentUserAvatar());
        }
        return currentUser;
    }

    private void setCurrentUserNick(String nickname) {
        getCurrentUserInfo().setNickname(nickname);
    }

    private void setCurrentUserAvatar(String avatar) {
        getCurrentUserInfo().setAvatar(avatar);
    }

    /**
     * 获取当前用户昵称
     */
    private String getCurrentUserNick() {
        return LCConfig.globleDefIdentityBean.getNickName();
    }

    /**
     * 获取当前用户头像
     */
    private String getCurrentUserAvatar() {

        return LCConfig.globleDefIdentityBean.getHeadImg();
    }
}
