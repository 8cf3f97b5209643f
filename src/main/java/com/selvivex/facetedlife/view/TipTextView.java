/*
 * A tip banner that slides down into place, stays for a while, then slides up while fading and
 * leaves the layout. showTips runs the entry animation, and its end listener calls
 * topTranslateAnimation. That method queues the exit on the shared handler after SHOW_TIME, and
 * the exit's end listener sets the view GONE.
 */
package com.selvivex.facetedlife.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

public class TipTextView extends AppCompatTextView {
    /**
     * Durations are in milliseconds: 500 to enter, 3000 on screen, then 500 to leave, so one tip
     * lasts about 4000 ms.
     */
    private static final int START_TIME = 500;
    private static final int SHOW_TIME = 3000;
    private static final int END_TIME = 500;
    /**
     * Only setTipStr writes this field, so after showTips getTipStr can return different text from
     * what is shown.
     */
    private String tipStr;// 提示信息的文本
    private final Handler handler = new Handler();// 延时隐藏

    public TipTextView(Context context) {
        super(context);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showTips(String tips) {
        // A new tip cancels the pending hide of the previous one, so it stays its full time.
        handler.removeCallbacksAndMessages(null);
        setText(tips);
        setVisibility(VISIBLE);
        // Starts one view height above the resting place and moves down to 0; fillAfter keeps the
        // end position after the run.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                -getHeight(), 0);
        translateAnimation.setDuration(START_TIME);
        translateAnimation.setFillAfter(true);
        startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topTranslateAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void topTranslateAnimation() {
        // The exit waits SHOW_TIME on the handler, and that pending wait is what a new showTips
        // call clears.
        handler.postDelayed(()->{
                TranslateAnimation translateAnimation = new TranslateAnimation(0,
                        0, 0, -getHeight());
                translateAnimation.setDuration(END_TIME);
                translateAnimation.setFillAfter(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(END_TIME);
                // Passing true makes both animations share one interpolator, so the upward move
                // and the fade from 1 to 0 run together for END_TIME.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                startAnimation(animationSet);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once faded, the view leaves the layout and frees its space until the
                        // next showTips makes it VISIBLE.
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        },SHOW_TIME);
    }

    public String getTipStr() {
        return tipStr;
    }

    public void setTipStr(String tipStr) {
        this.tipStr = tipStr;
        setText(tipStr);
    }
}
