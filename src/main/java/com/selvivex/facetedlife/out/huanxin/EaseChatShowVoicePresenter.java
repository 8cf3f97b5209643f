/*
 * When the ease chat framework asks this presenter for a row, it builds an EaseChatRowShowVoice
 * and passes context, message, position and adapter through unchanged.
 */
package com.selvivex.facetedlife.out.huanxin;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 类描述：聊天框内容语音信息呈现者
 */
public class EaseChatShowVoicePresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowShowVoice(context,message,position,adapter);
    }
}
