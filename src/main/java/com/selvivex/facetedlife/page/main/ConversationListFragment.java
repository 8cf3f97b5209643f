/*
 * Conversation list that adds contact records for people who have chatted but are not yet saved
 * contacts. At setup, and for each incoming message from an unknown sender, it asks LeanCloud for
 * that person's identity, either by chat user name or by a faceId message attribute. It builds an
 * EaseUser from the result and saves it through ChatHelper. The message listener is added in
 * onResume and removed in onPause, so lookups caused by new messages happen only while it is
 * registered.
 */
package com.selvivex.facetedlife.page.main;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.out.huanxin.ChatHelper;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;

public class ConversationListFragment extends EaseConversationListFragment {

    private LCHttpReq lcHttpReq = new LCHttpReq();

    @Override
    protected void setUpView() {
        super.hideTitleBar();
        super.hideSearchBar();

        super.setUpView();
        // Runs after the base setup, once per setUpView call.
        getNewFaceInfo();
    }

    /**
     * Scans every conversation and sends one identity request for each peer missing from the
     * model's contact list. Conversations with no messages are skipped. Calling it again before
     * earlier requests finish sends the same lookups again.
     */
    private void getNewFaceInfo() {
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
        Map<String, EaseUser> contactsMap = ChatHelper.getInstance().getModel().getContactList();
        for (EMConversation emConversation : conversationMap.values()) {
            if (emConversation.getAllMessages().size() == 0) {
                continue;
            }
            // The conversation id is passed as the peer's user name for the lookup.
            String toChatUsername = emConversation.conversationId();
            if (contactsMap.get(toChatUsername) == null) {
                lcHttpReq.getIdentityByUserName(toChatUsername, new MyObserver<AVObject>("获得未记录在会话中人信息") {
                    @Override
                    protected void success(AVObject faceObj) {
                        // The saved contact is keyed by the returned imUserId, and its faceId is
                        // the returned object's id.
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
                        // 保存好友记录
                        ChatHelper.getInstance().saveContact(friend);
                    }
                });
            }
        }
    }

    private EMMessageListener emMessageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            AutoLog.v("接收到消息：", messages);
            // Notifies the list once per batch, before any sender lookups start.
            convListener.onCoversationUpdate();
            for (EMMessage message : messages) {
                // A message without a faceId attribute has its sender looked up by user name, as
                // the conversations are on start.
                String faceId = null;
                // If reading the attribute throws, faceId stays null and the sender is found by
                // user name through the scan below.
                try {
                    faceId = message.getStringAttribute("faceId");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                String fromUser = message.getUserName();//发送者的用户名
                AutoLog.v("对方用户名：", fromUser, faceId);
                if (ChatHelper.getInstance().getContactList().get(fromUser) == null) {//获得未记录在会话中人信息
                    if (faceId == null) {
                        // Rescans all conversations, not just this sender's, so every unsaved peer
                        // is requested again.
                        getNewFaceInfo();
                    } else {
                        // The same id serves as the lookup key and as the faceId stored on the
                        // contact.
                        getFaceInfo(faceId, faceId);
                    }
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // register the event listener when enter the foreground
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregister this event listener when this activity enters the
        // background
        EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
    }

    /**
     * Looks up an identity by its id and saves it as a contact. For example, a message with faceId
     * "abc" leads to getIdentityById("abc") and a contact keyed by the returned imUserId, with
     * faceId "abc" taken from finalFaceId, not from the returned object.
     */
    private void getFaceInfo(String faceId, String finalFaceId) {
        lcHttpReq.getIdentityById(faceId, new MyObserver<AVObject>("获得陌生人信息") {
            @Override
            protected void success(AVObject faceObj) {
                String userName = faceObj.getString("imUserId");
                EaseUser friend = new EaseUser(userName);
                friend.setFaceId(finalFaceId);
                friend.setNickname(faceObj.getString("nickName"));
                friend.setAvatar(faceObj.getString("headImg"));
                friend.setSex(faceObj.getInt("sex"));
                if (userName.equals("item_new_friends")) {//像“新的朋友”这样的账号首字母设为空
                    friend.setInitialLetter("");
                } else {
                    EaseCommonUtils.setUserInitialLetter(friend);
                }
                // 保存好友记录
                ChatHelper.getInstance().saveContact(friend);
            }
        });

    }
}
