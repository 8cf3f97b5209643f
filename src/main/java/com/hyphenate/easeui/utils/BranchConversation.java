/*
 * Splits a chat conversation into branch conversations, one per pair of face ids, stored through
 * the chat SDK's chat manager. creatNewBambit walks every message of a non-branch conversation and
 * hands each one to upDataNewBambit. That method reads the face ids and the echo flag from the
 * message attributes and builds the branch id. It then fetches or creates that branch conversation
 * and inserts the message there. The result maps each branch id to its conversation, so messages
 * that share a face pair end up in one entry.
 */
package com.hyphenate.easeui.utils;

import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建分脉实例。
 */
public class BranchConversation {

    /**
     * 生成新的分支，并插入新的数据。
     */
    public static Map<String, EMConversation> creatNewBambit(EMConversation emConversation) {

        Map<String, EMConversation> branchMap = new HashMap<>();
        String conversationId = emConversation.conversationId();
        // Branch ids are built with ':' separators, so an id that already holds one is taken as a
        // branch, and an empty map is returned.
        if (conversationId.contains(":")) {
            //说明为分支，不需要再生成分支
            return branchMap;
        }
        Log.v("会话Id:", conversationId);

        List<EMMessage> allMessage = emConversation.getAllMessages();
        for (EMMessage message : allMessage) {
            EMConversation conversation = upDataNewBambit(conversationId, message);
            // A later message with the same branch id replaces the earlier entry under that key,
            // so the map holds one entry per distinct branch id.
            branchMap.put(conversation.conversationId(), conversation);
        }
        return branchMap;
    }

    /**
     * 新的会话，并插入消息
     */
    public static EMConversation upDataNewBambit(String conversationId, EMMessage message) {

        String myFaceId = null;
        String otherFaceId = null;
        String echo = null;

        EMMessage.Direct direction = message.direct();
        // The reads stop at the first missing attribute, which leaves the later ones null: on a
        // received message without fromFaceId, myFaceId is set while otherFaceId and echo stay
        // null.
        try {
            //如果是接收消息
            if (direction == EMMessage.Direct.RECEIVE) {
                myFaceId = message.getStringAttribute("toFaceId");
                otherFaceId = message.getStringAttribute("fromFaceId");
            } else {
                //发送消息
                myFaceId = message.getStringAttribute("fromFaceId");
                otherFaceId = message.getStringAttribute("toFaceId");
            }
            echo = message.getStringAttribute("echo");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        Log.v("本人脸谱Id:", String.valueOf(myFaceId));
        Log.v("对方脸谱Id:", String.valueOf(otherFaceId));
        //这里表示是双人聊天还是什么，默认是单人
        EMConversation.EMConversationType type = EMConversation.EMConversationType.Chat;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            type = EMConversation.EMConversationType.GroupChat;
        } else if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
            type = EMConversation.EMConversationType.ChatRoom;
        } else if (message.getChatType() == EMMessage.ChatType.Chat) {
            type = EMConversation.EMConversationType.Chat;
        }
        // Null ids become empty segments, so conversation "u1" with other id "f2" and no own id
        // gives "u1:f2:".
        String branchId = conversationId + ":" + (otherFaceId == null ? "" : otherFaceId) + ":" + (myFaceId == null ? "" : myFaceId);
        // Only the echo value "show_txt" marks the message unread; a missing echo (null) marks it
        // read.
        if ("show_txt".equals(echo)) {
            message.setUnread(true);
        } else {
            message.setUnread(false);
        }
        // The last argument asks the SDK to create the branch conversation if it does not exist
        // yet.
        EMConversation branchConversation = EMClient.getInstance().chatManager().getConversation(branchId, type, true);
        branchConversation.insertMessage(message);
        return branchConversation;
    }
}
