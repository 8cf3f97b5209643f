package com.selvivex.facetedlife.view;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Wrapper class to give access to new APIs that were only constructed in Android 4.1 (SDK 16).
 */
public class SDK16 {

    /**
     * postOnAnimation runs the runnable on the next animation frame. Call it only on API 16 or
     * later.
     */
    @TargetApi(16)
    public static void postOnAnimation(View view, Runnable runnable)
    {
        view.postOnAnimation(runnable);
    }
}
