/*
 * When the ease chat framework asks this presenter for a row, it builds an EaseChatRowShowText and
 * passes the context, message, position and adapter through unchanged.
 */
package com.selvivex.facetedlife.out.huanxin;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 显示聊天文本内容
 * 自定义聊天内容presenter
 */
public class EaseChatShowTxtPresenter extends EaseChatRowPresenter{

    @Override
    protected EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowShowText(context, message, position,adapter);
    }
}
