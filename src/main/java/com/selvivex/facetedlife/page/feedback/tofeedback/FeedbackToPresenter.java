/*
 * Connects the fragment, the layout holder and the model. It creates the model and registers
 * itself as the model's IResetUi. It forwards submit, tile-tap and picker-result calls from the
 * view to the model, and passes the model's photo list back to the holder for display.
 * setIvViewHold must run before a picker result or a reset arrives, since those paths use the
 * holder without a null check.
 */
package com.selvivex.facetedlife.page.feedback.tofeedback;

import android.content.Context;
import android.content.Intent;

import com.selvivex.facetedlife.page.feedback.IViewHold;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FeedbackToPresenter implements IFeedbackToPresenter, FeedbackToModel.IResetUi {
    private IFragFeedbackToHold iFragFeedbackToHold;
    private IViewHold iViewHold;
    private FeedbackToModel feedbackToModel;

    public FeedbackToPresenter(Context context, IFragFeedbackToHold iFragFeedbackToHold) {
        this.iFragFeedbackToHold = iFragFeedbackToHold;
        feedbackToModel = new FeedbackToModel(context);
        // 接口回调用
        feedbackToModel.setiResetUi(this);
    }

    /**
     * Fills the grid right away with the model's current list, at first only the placeholder.
     */
    public void setIvViewHold(IViewHold iViewHold) {
        this.iViewHold = iViewHold;
        iViewHold.myRefreshAdapter(feedbackToModel.getLocalMediaList());
    }


    //######################################################################
    //#################### model方法 ###################
    //######################################################################


    @Override
    public void uploaderFeedback(String themeStr, String contentStr) {
        feedbackToModel.uploadFeedbackTo(themeStr, contentStr);
    }

    @Override
    public void showPicOrOpenCameraAndPics(int position) {
        List<LocalMedia> localMediaList = feedbackToModel.getLocalMediaList();
        // The placeholder is last, so any other position is a real photo to preview, shown from a
        // copy without the placeholder. Opening the picker removes the placeholder from the
        // model's live list; handleAlbumData appends it again after a pick.
        if (position != localMediaList.size() - 1) {
            iFragFeedbackToHold.startShowBigImgActivity(new ArrayList<>(localMediaList.subList(0, localMediaList.size() - 1)), position);
        } else {
            // The removal and the local variable act on the same list, so the picker receives the
            // photos without the tile. Example: with [a, b, +], a tap at 2 opens the picker with
            // [a, b], while a tap at 1 previews b from the copy [a, b].
            feedbackToModel.getLocalMediaList().remove(localMediaList.size() - 1);
            iFragFeedbackToHold.startImageSelectActivity(localMediaList);
        }
    }


    //######################################################################
    //#################### 页面调用IFeedbackToPresenter方法 ###################
    //######################################################################

    @Override
    public void uploaderAndRefresh(Intent data, String imgBasePath) {
        // The model returns its new list, the picks plus a fresh placeholder, which the holder
        // copies into the grid.
        List<LocalMedia> mediaList = feedbackToModel.handleAlbumData(data, imgBasePath);
        iViewHold.myRefreshAdapter(mediaList);
    }


    //######################################################################
    //################## 实现IResetUi方法 ####################
    //#####################################################################

    @Override
    public void resetUi(String theme, String content, List<LocalMedia> newPhotoList) {
        // Reached from the model after a successful send; clears the form fields and the grid.
        iViewHold.resetUi(theme, content, newPhotoList);
    }
}
