/*
 * Renders a chat row whose text message body carries an image address. The row inflates its own
 * layout, finds the image view, and loads the address into it with Glide, showing the pic_no
 * drawable when loading fails. The view lookup must run before set-up, because set-up draws into
 * the field it fills.
 */
package com.selvivex.facetedlife.out.huanxin;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvivex.facetedlife.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 类描述：聊天框显示图片
 */
public class EaseChatRowShowImage extends EaseChatRow{

    private ImageView showImgIv;

    public EaseChatRowShowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.row_show_img,this);
    }

    @Override
    protected void onFindViewById() {
        showImgIv = findViewById(R.id.show_img_iv);
    }

    @Override
    protected void onSetUpView() {
        // The cast requires a text body; the image address travels as that body's text.
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        String url = body.getMessage();

        Glide.with(context)
                .load(url)
                .apply(RequestOptions.errorOf(R.drawable.pic_no))
                .into(showImgIv);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {

    }
}
