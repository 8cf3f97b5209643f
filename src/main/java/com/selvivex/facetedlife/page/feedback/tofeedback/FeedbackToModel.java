/*
 * Holds the feedback screen's state and sends a feedback record to LeanCloud. The photo list it
 * hands to the grid ends with a placeholder LocalMedia whose path is "defImg", shown as the
 * add-photo tile; handleAlbumData replaces the list with the picker's result and appends a new
 * placeholder. uploadFeedbackTo checks the theme and builds a FeedbackAdaBean with device and app
 * details. It then either sends the record at once or first uploads every chosen photo and sends
 * once the last upload completes. A successful send resets the state and reports it through
 * IResetUi.
 */
package com.selvivex.facetedlife.page.feedback.tofeedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.leancloud.AVFile;
import cn.leancloud.AVObject;

import com.selvivex.facetedlife.out.leancloud.FeedbackLC;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.page.feedback.FeedbackAdaBean;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.SystemTool;
import com.bravin.btoast.BToast;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FeedbackToModel {
    private IResetUi iResetUi;
    private Context context;
    private FeedbackAdaBean feedbackAdaBean;
    private String theme,content;
    private List<LocalMedia> localMediaList;
    private int imgCount;
    private List<String> resultImgList;

    /**
     * Starts with only the placeholder, which the grid shows as the camera tile.
     */
    public FeedbackToModel(Context context) {
        this.context = context;
        localMediaList = new ArrayList<>();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath("defImg");
        localMediaList.add(localMedia);
    }


    //######################################################################
    //#################### with 网络数据 ###################
    //######################################################################

    // 图片选择器返回图片路径
    public List<LocalMedia> handleAlbumData(Intent data, String imgBasePath) {
        // With data, the picker's result replaces the list outright; the presenter reads the new
        // object through getLocalMediaList. Example: picking two photos yields [a, b, +].
        if (data != null) {
            localMediaList = PictureSelector.obtainMultipleResult(data);
        }
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath("defImg");
        localMediaList.add(localMedia);
        return localMediaList;
    }

    public void uploadFeedbackTo(String themeStr, String contentStr) {
        // Theme and content are stored before the check, so they hold the last attempt even when
        // it is rejected.
        theme = themeStr;
        content = contentStr;
        if (TextUtils.isEmpty(themeStr)) {
            BToast.warning(context).text("请输入要反馈的标题！").show();
            return;
        }
        // A new URL list for each submit; the upload observers created below capture this
        // instance, which lets callbacks from an earlier submit be told apart.
        resultImgList = new ArrayList<>();
        imgCount = 0;

        feedbackAdaBean = new FeedbackAdaBean(theme, content);
        // Every record carries the device brand and model, the Android release with its API level
        // in parentheses, and the app's version name and code, the code turned into a string by
        // concatenation.
        feedbackAdaBean.setBrand(Build.MANUFACTURER);
        feedbackAdaBean.setModel(Build.MODEL);
        feedbackAdaBean.setVersion(Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        feedbackAdaBean.setAppVersionName(SystemTool.getAppVersionName(context));
        feedbackAdaBean.setAppVersionCode(SystemTool.getAppVersionCode(context) + "");

        // 判断是否上传图片：最后一张是加号图片，集合长度是1时没有选择图片，否则先上传图片
        if (localMediaList.size() > 1) {
            // Take the placeholder out while starting the uploads so its path is not uploaded,
            // then put it back: the list keeps matching the grid for a retry.
            LocalMedia placeholder = localMediaList.remove(localMediaList.size() - 1);// 将加号图片移除
            for (LocalMedia media : localMediaList) { // 遍历图片地址集并上传
                // One count per started upload, from zero on each submit. UpLoadImgObserver's
                // onComplete counts down and sends the record at zero; for example, three photos go
                // 3, 2, 1, 0, then send. A failed upload never counts down, so nothing is sent.
                imgCount++;
                new LCHttpReq().upLoadImg(MyFactoryUtil.getPictureSelectInstance().getPicPath(media), new UpLoadImgObserver());
            }
            localMediaList.add(placeholder);
        } else {
            // With only the placeholder in the list, the record is sent without an image list.
            FeedbackLC.toFeedback(feedbackAdaBean, new FeedBackObserver());
        }
    }

    class FeedBackObserver implements Observer<AVObject> {
        @Override
        public void onSubscribe(Disposable d) {}
        @Override
        public void onNext(AVObject feedbackLC) {
           // Clears the stored texts and gives the model a new placeholder-only list, so the next
           // submit starts empty; the view copies this list instead of sharing it.
           theme = "";content = "";
           localMediaList = new ArrayList<>();
           LocalMedia localMedia = new LocalMedia();
           localMedia.setPath("defImg");
           localMediaList.add(localMedia);

           if(iResetUi != null){
               iResetUi.resetUi(theme, content, localMediaList);
           }
            BToast.info(context).text("已收到您的反馈，我们会及时给您答复！").show();
        }
        @Override
        public void onError(Throwable e) {
            // A failed send shows the error message and leaves the texts and photos in place, so
            // the user can submit again.
            BToast.error(context).text(e.getMessage()).show();
        }
        @Override
        public void onComplete() {}
    }

    // 上传图片回调
    class UpLoadImgObserver implements Observer<AVFile> {
        // The URL list of the submit that started this upload; after a newer submit it no longer
        // counts.
        private final List<String> imgList = resultImgList;
        @Override
        public void onSubscribe(Disposable d) {}
        @Override
        public void onNext(AVFile avFile) {
            String url = avFile.getUrl();
            AutoLog.v("图片上传成功：" + url);
            imgList.add(url);
        }
        @Override
        public void onError(Throwable e) {
            AutoLog.v("图片上传失败！");
            BToast.error(context).text("图片上传失败！").show();
        }
        @Override
        public void onComplete() {
            // Completions from an earlier submit are dropped, so they cannot lower the current
            // count.
            if (imgList != resultImgList) {
                return;
            }
            --imgCount;
            if (imgCount == 0) {
                // The record takes the URLs collected during the current submit.
                feedbackAdaBean.setImgList(resultImgList);
                FeedbackLC.toFeedback(feedbackAdaBean, new FeedBackObserver());
            }
        }
    }


    //######################################################################
    //#################### 实现IResetUi方法 ###################
    //######################################################################

    // 重置页面
    public interface IResetUi {
        void resetUi(String themeStr, String contentStr, List<LocalMedia> newPhotoList);
    }

    public void setiResetUi(IResetUi iResetUi) {
        this.iResetUi = iResetUi;
    }

    /**
     * Returns the live list, not a copy; the presenter removes the placeholder from it in place
     * before opening the picker.
     */
    public List<LocalMedia> getLocalMediaList() {
        return localMediaList;
    }

    public void setLocalMediaList(List<LocalMedia> localMediaList) {
        this.localMediaList = localMediaList;
    }
}
