/*
 * Passes fragment-switch requests from the feedback view to the host activity through IActHold. It
 * also keeps the view's IViewHold once the activity sets it.
 */
package com.selvivex.facetedlife.page.feedback;

import androidx.fragment.app.Fragment;

public class FeedbackActPresenter implements IFeedBackPresenter {
    private IViewHold iViewHold;
    private IActHold iActHold;

    public FeedbackActPresenter( IActHold iActHold) {
        this.iActHold = iActHold;
    }

    public void setiViewHold(IViewHold iViewHold) {
        this.iViewHold = iViewHold;
    }

    @Override
    public void changeFrag(int id, Fragment fragment) {
        iActHold.changeFrag(id, fragment);
    }
}
