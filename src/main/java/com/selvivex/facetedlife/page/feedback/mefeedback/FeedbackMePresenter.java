/*
 * Connects FeedbackMeFragment with FeedbackMeModel. It forwards load and toggle requests to the
 * model, passes the returned lists to the recycler layout, and sends error text to the fragment.
 * setRecyclerLayout must be called before any list reaches refreshAda.
 */
package com.selvivex.facetedlife.page.feedback.mefeedback;

import com.selvivex.facetedlife.page.feedback.FeedbackAdaBean;

import java.util.Collection;

public class FeedbackMePresenter {
    private FeedbackMeModel model;
    private IFragmentFeedbackMeHold iFragHold;
    private FeedbackMeRecyclerLay rvlay;
    public FeedbackMePresenter(IFragmentFeedbackMeHold iFragmentFeedbackMeHold) {
        iFragHold=iFragmentFeedbackMeHold;
        model= new FeedbackMeModel(FeedbackMePresenter.this);
    }

    public void setRecyclerLayout(FeedbackMeRecyclerLay rvLay) {
        rvlay=rvLay;
    }

    public void initShowData() {
        model.getFeedbackInfoList();
    }


    public void refreshAda(Collection<FeedbackAdaBean> result) {
        rvlay.refreshAda(result);
    }

    public boolean isOnlyMe() {
        return model.isOnlyMe();
    }

    public void changeDataShow() {
        refreshAda(model.getChangeFeedbackData());
    }

    public FeedbackAdaBean getItemData(int position) {
        return model.getItemData(position);
    }

    public void showToat(String reason) {
        iFragHold.showToast(reason);
    }
}
