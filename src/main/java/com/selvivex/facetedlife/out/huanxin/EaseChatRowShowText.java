/*
 * Renders a text chat message as a row: it inflates its layout, looks up the text view, and shows
 * the body's text with emoji codes turned into images by EaseSmileUtils. The view lookup must
 * happen before set-up, since set-up writes to the field the lookup fills.
 */
package com.selvivex.facetedlife.out.huanxin;

import android.content.Context;
import android.text.Spannable;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 类描述：聊天框中的文本消息
 */
public class EaseChatRowShowText extends EaseChatRow{

    private TextView showTxtTv;

    public EaseChatRowShowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.row_show_txt, this);
    }

    @Override
    protected void onFindViewById() {
        showTxtTv = findViewById(R.id.show_txt_tv);
    }

    @Override
    protected void onSetUpView() {
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        //获取消息内容
        String txtContent = body.getMessage();
        //获取表情
        Spannable span = EaseSmileUtils.getSmiledText(context, txtContent);

        // The SPANNABLE buffer type keeps the emoji image spans attached to the shown text.
        showTxtTv.setText(span, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onViewUpdate(EMMessage message) {

    }
}
