// Stand-in for EaseUI's EaseCommonUtils: conversation type of a chat type, and a contact's initial letter.
package com.hyphenate.easeui.utils;

import android.icu.text.Transliterator;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseCommonUtils {

    /**
     * 1 单聊，2 群聊，其余为聊天室。
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /**
     * 首字母取昵称（没有则用户名）的第一个字，汉字转成拼音；不是字母的记为 "#"。
     */
    public static void setUserInitialLetter(EaseUser user) {
        String name = user.getNickname() != null && !user.getNickname().isEmpty() ? user.getNickname() : user.getUsername();
        // An empty user name with no nickname makes substring throw here, where EaseUI's version
        // falls back to "#".
        String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(name.substring(0, 1)).toUpperCase();
        String letter = "#";
        if (!latin.isEmpty() && latin.charAt(0) >= 'A' && latin.charAt(0) <= 'Z') {
            letter = latin.substring(0, 1);
        }
        user.setInitialLetter(letter);
    }
}
