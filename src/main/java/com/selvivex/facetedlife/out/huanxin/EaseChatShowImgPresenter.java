/*
 * When the ease chat framework asks this presenter for a row, it builds an EaseChatRowShowImage
 * and passes the context, message, position and adapter through unchanged.
 */
package com.selvivex.facetedlife.out.huanxin;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 显示图片
 * Presenter
 */
public class EaseChatShowImgPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowShowImage(context, message, position,adapter);
    }
}
