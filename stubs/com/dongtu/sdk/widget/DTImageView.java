// Stand-in for the Dongtu SDK's DTImageView (com.dongtu.sdk.widget): the image view a Dongtu gif is
// loaded into (see DongtuStore.loadImageInto).
package com.dongtu.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DTImageView extends ImageView {

    public DTImageView(Context context) {
        super(context);
    }

    public DTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
