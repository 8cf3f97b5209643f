// Stand-in for EaseUI's EaseCustomChatRowProvider: lets the app draw some messages with its own rows.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {
    /**
     * 自定义行的类型数
     */
    int getCustomChatRowTypeCount();

    /**
     * 消息的自定义类型，从 1 开始；0 表示不是自定义行
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * 自定义行的 presenter，null 表示不是自定义行
     */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
