// Stand-in for the Hyphenate SDK's EMClient: the entry point that holds the in-process chat manager.
package com.hyphenate.chat;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();

    /**
     * 登录的用户名；本构建中没有环信账号服务（登录类不在构建内），所以为 null。
     */
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }
}
