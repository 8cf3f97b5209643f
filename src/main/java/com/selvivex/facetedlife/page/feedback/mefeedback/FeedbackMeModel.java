/*
 * Loads all feedback entries from FeedbackLC. It keeps them alongside a per-load cache of the
 * current user's own entries and a flag for which of the two is on screen. Toggling flips the flag
 * and returns the list to show. Position lookups read from the list the flag selects, so they
 * match the rows shown.
 */
package com.selvivex.facetedlife.page.feedback.mefeedback;

import cn.leancloud.AVUser;

import com.selvivex.facetedlife.out.leancloud.FeedbackLC;
import com.selvivex.facetedlife.out.leancloud.IHttpCallBack;
import com.selvivex.facetedlife.page.feedback.FeedbackAdaBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackMeModel {
    private FeedbackMePresenter mePresenter;
    private List<FeedbackAdaBean> adaBeans;
    private List<FeedbackAdaBean> onlyMeAdaBeans;
    private boolean isOnlyMe=false;
    public FeedbackMeModel(FeedbackMePresenter presenter) {
        mePresenter=presenter;
    }

    public void getFeedbackInfoList() {
        FeedbackLC.getFeedBackData(feedbackInfoData);
    }

    private IHttpCallBack<List<FeedbackAdaBean>> feedbackInfoData=new IHttpCallBack<List<FeedbackAdaBean>>() {
        @Override
        public void success(List<FeedbackAdaBean> result) {
            // Kept for later toggling and filtering; shown in the mode picked meanwhile, and the
            // current user's copy is filtered again from these rows.
            adaBeans=result;
            onlyMeAdaBeans=null;
            mePresenter.refreshAda(isOnlyMe?getOnlyMeAdaBeans():result);
        }

        @Override
        public void fail(String reason) {
            mePresenter.showToat(reason);
        }
    };

    /**
     * Returns null if toggled before the first load ends; FeedbackMeRecyclerLay.refreshAda then
     * shows an empty list.
     */
    public List<FeedbackAdaBean> getChangeFeedbackData() {
        isOnlyMe=!isOnlyMe;
        return  isOnlyMe? getOnlyMeAdaBeans():adaBeans;
    }

    private List<FeedbackAdaBean> getOnlyMeAdaBeans() {
        // Filtered once per load and cached; each load result clears it.
        if (onlyMeAdaBeans==null) {
            if (adaBeans!=null) {
                onlyMeAdaBeans =new ArrayList<>();
                // The signed-in user's object id, or an empty string when no user is signed in, is
                // compared with each entry's getUserObjectId.
                String localUserId = AVUser.getCurrentUser()==null?"":AVUser.getCurrentUser().getObjectId();
                for (FeedbackAdaBean item :adaBeans
                ) {
                    if (item.getUserObjectId().equals(localUserId)){
                        onlyMeAdaBeans.add(item);
                    }
                }
            }
        }
        return onlyMeAdaBeans;
    }

    public FeedbackAdaBean getItemData(int position) {
        // onlyMeAdaBeans is filled whenever the only-me list is put on screen, so a visible row in
        // that mode has a matching entry here.
        return isOnlyMe?onlyMeAdaBeans.get(position):adaBeans.get(position);
    }

    public boolean isOnlyMe() {
        return isOnlyMe;
    }
}
