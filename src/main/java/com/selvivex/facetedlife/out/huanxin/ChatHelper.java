/*
 * Lazily created singleton that keeps contacts in memory in one nested ChatModel, keyed by
 * username; getContactList and saveContact delegate to that model.
 */
package com.selvivex.facetedlife.out.huanxin;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Hashtable;
import java.util.Map;

/**
 * 环信聊天助手：保存本地联系人（以环信用户名为键）
 */
public class ChatHelper {

    private static ChatHelper instance;

    private ChatModel chatModel = new ChatModel();

    public synchronized static ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public ChatModel getModel() {
        return chatModel;
    }

    /**
     * 获得本地联系人
     */
    public Map<String, EaseUser> getContactList() {
        return chatModel.getContactList();
    }

    /**
     * 保存联系人
     */
    public void saveContact(EaseUser user) {
        chatModel.saveContact(user);
    }

    //联系人数据模型
    public static class ChatModel {
        /**
         * Hashtable synchronizes each call and rejects null keys and values, so a user with a null
         * username cannot be saved. Saving the same username again replaces the earlier entry.
         */
        private Map<String, EaseUser> contactList = new Hashtable<String, EaseUser>();

        public Map<String, EaseUser> getContactList() {
            return contactList;
        }

        public void saveContact(EaseUser user) {
            contactList.put(user.getUsername(), user);
        }
    }

    //数据同步监听
    public interface DataSyncListener {
        void onSyncComplete(boolean success);
    }
}
