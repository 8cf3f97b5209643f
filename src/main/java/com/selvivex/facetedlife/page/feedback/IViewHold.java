/*
 * Declares the UI operations a feedback view offers: resetting title, content and pictures,
 * refreshing the picture list, and showing an input tip.
 */
package com.selvivex.facetedlife.page.feedback;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * description:反馈page UI操作接口
 */
public interface IViewHold {

    void resetUi(String title, String content, List<LocalMedia> pictureAdapterList);

    void myRefreshAdapter(List<LocalMedia> pictureAdapterList);

    void showTip(String errorInputTip);
}
