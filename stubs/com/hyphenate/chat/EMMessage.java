// Stand-in for the Hyphenate SDK's EMMessage: a chat message with its body, direction and string attributes.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Direct {
        SEND, RECEIVE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private final String msgId = UUID.randomUUID().toString();
    /**
     * Only string attributes are held here, while the Hyphenate SDK also stores int, boolean, long
     * and JSON ones.
     */
    private final Map<String, String> attributes = new HashMap<>();
    private String from;
    private String to;
    private Direct direct;
    /**
     * No setter exists, so every message here stays a one-to-one Chat; the SDK lets setChatType
     * make it a group or chat room message.
     */
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private boolean unread;
    long msgTime = System.currentTimeMillis();

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSendMessage(new EMTextMessageBody(content), username);
    }

    /**
     * sendOriginalImage is ignored here; the SDK uses it to choose between the original and a
     * compressed image.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        return createSendMessage(new EMImageMessageBody(new File(imagePath)), username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return createSendMessage(new EMVoiceMessageBody(new File(filePath), timeLength), username);
    }

    private static EMMessage createSendMessage(EMMessageBody body, String username) {
        EMMessage message = new EMMessage();
        message.direct = Direct.SEND;
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.body = body;
        return message;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getStringAttribute(String attribute) throws HyphenateException {
        if (!attributes.containsKey(attribute)) {
            throw new HyphenateException("attribute " + attribute + " not found");
        }
        return attributes.get(attribute);
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        return attributes.containsKey(attribute) ? attributes.get(attribute) : defaultValue;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /**
     * 单聊的会话 id 是对方的用户名，群聊和聊天室是接收方 id。
     */
    public String conversationId() {
        return chatType == ChatType.Chat ? getUserName() : to;
    }

    /**
     * 对方的用户名：自己发出的消息是接收方，否则是发送方。
     */
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
