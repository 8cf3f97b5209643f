// Stand-in for EaseUI's EaseSmileUtils: a message text as a Spannable (the stand-in has no emoticon set to draw).
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text);
    }
}
