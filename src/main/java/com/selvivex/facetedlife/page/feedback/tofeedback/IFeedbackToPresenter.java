/*
 * Calls the layout and fragment make into the presenter: submitting the form, handling a grid tile
 * tap and handling a picker result.
 */
package com.selvivex.facetedlife.page.feedback.tofeedback;

import android.content.Intent;

public interface IFeedbackToPresenter {
    /** 处理选择的图片并刷新显示图片集控件 */
    void uploaderAndRefresh(Intent data, String imgBasePath);

    /** 打开图片和打开相机 */
    void showPicOrOpenCameraAndPics(int position);

    /** 上传反馈 */
    void uploaderFeedback(String themeStr, String contentStr);
}
