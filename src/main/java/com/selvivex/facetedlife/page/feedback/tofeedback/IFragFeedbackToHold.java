/*
 * Calls the presenter makes back into the fragment to show a toast, open the image picker or
 * preview the chosen photos.
 */
package com.selvivex.facetedlife.page.feedback.tofeedback;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface IFragFeedbackToHold {
    void myToast(String message);

    /** 图片选择 */
    void startImageSelectActivity(List<LocalMedia> selectResult);

    /** 图片预览 */
    void startShowBigImgActivity(List<LocalMedia> selectResult, int position);
}
