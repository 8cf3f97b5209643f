// Stand-in for the Dongtu store's DTStoreMessageView (com.dongtu.store.widget): a TextView that shows a
// sticker message's text at sticker size, or a text message with its Unicode emoji enlarged by the
// given ratio.
package com.dongtu.store.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class DTStoreMessageView extends TextView {
    private final float textSizePx;
    private int stickerSize;
    private float emojiRatio = 1f;

    public DTStoreMessageView(Context context) {
        this(context, null);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizePx = getTextSize();
    }

    public void setStickerSize(int stickerSize) {
        this.stickerSize = stickerSize;
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        this.emojiRatio = ratio;
    }

    /**
     * The sticker code is drawn as text at half the sticker size in pixels, and no sticker image
     * is loaded, unlike the Dongtu view.
     */
    public void showSticker(String sticker) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, stickerSize / 2f);
        setText(sticker);
    }

    public void showText(String text) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            int count = Character.charCount(codePoint);
            if (codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                spannable.setSpan(new RelativeSizeSpan(emojiRatio), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
        setText(spannable);
    }
}
