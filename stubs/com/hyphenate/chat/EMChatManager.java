// Stand-in for the Hyphenate SDK's EMChatManager: conversations and sent messages kept in process.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nothing here reaches a server: sendMessage only stores the message in its conversation, and the
 * registered listeners are never called, whereas the Hyphenate SDK sends the message and reports
 * events to them.
 */
public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    /**
     * 会话不存在时，createIfNotExists 为 true 则新建，否则返回 null（会话类型只在真实服务端有用）。
     */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    /**
     * 发送消息：以发送时间保存到它的会话（不存在则新建）。
     */
    public void sendMessage(EMMessage message) {
        message.msgTime = System.currentTimeMillis();
        getConversation(message.conversationId(), EMConversation.EMConversationType.valueOf(message.getChatType().name()), true).insertMessage(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }
}
