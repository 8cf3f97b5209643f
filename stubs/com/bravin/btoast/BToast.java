// Stand-in for the BToast library (com.bravin.btoast): success/info/warning/error toasts, shown as a
// plain Android Toast with the given text and duration.
package com.bravin.btoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Success, info, warning and error all build the same plain Toast, with no icon or colour, unlike
 * the library's styled toasts.
 */
public class BToast {
    public static final int DURATION_SHORT = Toast.LENGTH_SHORT;
    public static final int DURATION_LONG = Toast.LENGTH_LONG;

    private final Context context;
    private CharSequence text;
    private int duration = DURATION_SHORT;

    private BToast(Context context) {
        this.context = context;
    }

    public static BToast success(Context context) {
        return new BToast(context);
    }

    public static BToast info(Context context) {
        return new BToast(context);
    }

    public static BToast warning(Context context) {
        return new BToast(context);
    }

    public static BToast error(Context context) {
        return new BToast(context);
    }

    public BToast text(CharSequence text) {
        this.text = text;
        return this;
    }

    public BToast duration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        Toast.makeText(context, text, duration).show();
    }
}
