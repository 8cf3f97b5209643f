/*
 * Hosts the feedback page. Tab clicks in FeedbackView go through the presenter back to this
 * activity, which puts the chosen fragment in a container.
 */
package com.selvivex.facetedlife.page.feedback;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;

/**
 * description:反馈统一页面
 */
public class FeedbackActivity extends BaseActivity implements IActHold {
    private FeedbackView feedbackView;
    private FeedbackActPresenter iFeedBackPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // Pans the window so a focused input stays visible when the soft keyboard opens, rather
        // than resizing the layout.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(com.selvivex.facetedlife.R.layout.activity_feedback);
        // The presenter must exist before FeedbackView is built, because the view's constructor
        // already asks it to show the first fragment.
        iFeedBackPresenter = new FeedbackActPresenter(this);
        feedbackView = new FeedbackView(getWindow().getDecorView(), iFeedBackPresenter);
        // The view needs the presenter in its constructor, so the presenter's link back to the
        // view can only be set afterwards.
        iFeedBackPresenter.setiViewHold(feedbackView);


    }

    @Override
    public void changeFrag(int id, Fragment fragment) {
        changeFragment(id,
                fragment);
    }
}
