/*
 * Text view that shows a tip by sliding it down from above its own spot and holding it for three
 * seconds. It then slides the tip back up while fading it and hides the view. showTips starts the
 * drop, and the drop's end listener calls topTranslateAnimation, which posts the delayed retract.
 * tipStr is a separate stored text that only setTipStr writes.
 */
package com.selvivex.facetedlife.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义的提示View,动画展示。
 */
public class TipTextView extends AppCompatTextView {
    //下拉动画的时间
    private static final int START_TIME = 500;

    /**
     * Duration in ms of the slide-up and fade, which run together.
     */
    private static final int END_TIME = 500;

    /**
     * Delay in ms between the end of the drop and the start of the retract.
     */
    private static final int SHOW_TIME = 3000;


    private String tipStr;

    public TipTextView(Context context) {
        super(context);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    //下拉动画
    public void showTips(String tip) {
        setText(tip);
        setVisibility(VISIBLE);
        //从自身高度之上移动到原位置
        TranslateAnimation animation = new TranslateAnimation(0, 0, -getHeight(), 0);
        animation.setDuration(START_TIME);
        //移动完成之后停留在原位置
        animation.setFillAfter(true);
        //开启动画
        this.startAnimation(animation);
        // The listener is attached after startAnimation, but animation frames only run on later
        // draws, so it still receives the end event.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //开始上拉回去
                topTranslateAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //上拉回去
    private void topTranslateAnimation() {
        // The Handler binds to the thread that runs the drop's end callback, so the retract is
        // posted back to that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -getHeight());
                animation.setDuration(END_TIME);
                // Fill-after keeps the view shifted up until the end listener hides it.
                animation.setFillAfter(true);

                AlphaAnimation aa = new AlphaAnimation(1f, 0f);
                aa.setDuration(END_TIME);

                // true makes the slide and the fade share one interpolator so they move in step.
                AnimationSet as = new AnimationSet(true);
                as.addAnimation(animation);
                as.addAnimation(aa);

                //开启动画
                startAnimation(as);
                as.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //动画结束后隐藏自己
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        }, SHOW_TIME);
    }


    public String getTipStr() {
        return tipStr;
    }

    /**
     * Sets the text at once, with no animation and no change to visibility.
     */
    public void setTipStr(String tipStr) {
        this.tipStr = tipStr;
        setText(tipStr);
    }


}
