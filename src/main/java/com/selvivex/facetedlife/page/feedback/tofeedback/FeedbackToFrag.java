/*
 * Hosts the feedback-submission screen. It builds the presenter and the layout holder, links them
 * both ways, and serves as the IFragFeedbackToHold the presenter calls to show toasts, open the
 * multi-image picker or preview photos. Picker results come back through onActivityResult and go
 * to the presenter, which updates the model's list and refreshes the grid. The back button in the
 * title bar finishes the host activity.
 */
package com.selvivex.facetedlife.page.feedback.tofeedback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.out.luck.GlideEngine;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.view.TitleView;
import com.bravin.btoast.BToast;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * @description 我要反馈Fragment
 */
public class FeedbackToFrag extends BaseFargment implements IFragFeedbackToHold {
    // View
    private TitleView titLayout; // 头部布局
    private FeedbackToLay feedbackToLay; // 中间布局
    // P层
    private FeedbackToPresenter iFeedbackToPresenter;


    @Override
    protected int getChildLayout() {
        return R.layout.frag_feedback_to;
    }


    @Override
    public void initData() {

    }


    @Override
    public void initView(View view) {
        // The presenter is created first, because its constructor builds the model whose
        // placeholder-only photo list is pushed to the grid once the holder is attached below.
        iFeedbackToPresenter = new FeedbackToPresenter(getActivity(), this);
        titLayout = new TitleView(view, "我要反馈", onClick);
        feedbackToLay = new FeedbackToLay(view);
        feedbackToLay.setiFeedbackToPresenter(iFeedbackToPresenter);
        // Must come after the holder exists: it gives the presenter its view holder and at once
        // fills the grid with the model's list, so the camera tile is shown from the start.
        iFeedbackToPresenter.setIvViewHold(feedbackToLay);

    }


    // 返回键点击事件回调
    View.OnClickListener onClick = view -> {
        if (view.getId() == R.id.back_ll) {
            getActivity().finish();
        }
    };


    //######################################################################
    //################## 页面调用IFragFeedbackToHold ####################
    //#####################################################################

    @Override
    public void myToast(String message) {
        BToast.info(mContext).text(message).show();
    }

    @Override
    public void startImageSelectActivity(List<LocalMedia> selectResult) {
        // The current photos are passed as preselected items so the picker opens with them
        // checked. It allows up to nine images, with compression and no cropping, and the result
        // arrives in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9)
                .selectionMedia(selectResult)
                .previewImage(true)
                .enableCrop(false)
                .compress(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void startShowBigImgActivity(List<LocalMedia> selectResult, int position) {
        // Previews the given list starting at the tapped index; the presenter passes a copy
        // without the add tile, so the index lines up with the grid.
        MyFactoryUtil.getPictureSelectInstance().largerPreview(this, false, position, selectResult);
    }

    // 图片选择返回回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AutoLog.v("意见反馈-我要反馈-页面回调：" + requestCode + " -=- " + resultCode);
        // Only successful results for the image request reach the presenter; any other result is
        // only logged above.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    iFeedbackToPresenter.uploaderAndRefresh(data, "");
                    break;
            }
        }
    }
}
