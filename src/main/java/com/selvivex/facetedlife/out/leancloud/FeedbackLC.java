/*
 * Stores and reads user feedback records in the LeanCloud "userFeedback" class through static
 * calls. Sending builds a new record from a FeedbackAdaBean plus device and app details, sets the
 * logged-in user as owner and hands the save result to the caller's observer. Listing queries all
 * records newest first, with the owner included, and turns each one into a FeedbackAdaBean passed
 * to an IHttpCallBack. The comment update rewrites the comments list of one existing record, found
 * by its object id.
 */
package com.selvivex.facetedlife.out.leancloud;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.AVUser;

import com.selvivex.facetedlife.page.feedback.FeedbackAdaBean;
import com.selvivex.facetedlife.utils.auto.AutoTime;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackLC {

    private static final String TAB_USER_FEEDBACK = "userFeedback";

    /**
     * 发送反馈
     */
    public static void toFeedback(FeedbackAdaBean adaBean, Observer<AVObject> observer){
        AVObject userFeedback = new AVObject(TAB_USER_FEEDBACK);
        // 设置属性
        userFeedback.put("theme", adaBean.getTheme());
        userFeedback.put("content", adaBean.getContent());
        userFeedback.put("evidenceImgs", adaBean.getEvidenceImgs());
        // A new record starts with an empty comments list, which updataFeedbackComment later
        // replaces as a whole.
        userFeedback.put("comments", Arrays.asList());
        userFeedback.put("brand", adaBean.getBrand());
        userFeedback.put("model", adaBean.getModel());
        userFeedback.put("version", adaBean.getVersion());
        userFeedback.put("appVersionName", adaBean.getAppVersionName());
        userFeedback.put("appVersionCode", adaBean.getAppVersionCode());
        userFeedback.put("owner", AVUser.getCurrentUser());
        // The method returns at once; the saved object or the error reaches only the given
        // observer.
        userFeedback.saveInBackground().subscribe(observer);
    }

    /**
     * 获取反馈列表
     */
    public static void getFeedBackData(IHttpCallBack<List<FeedbackAdaBean>> iHttpCallBack){
        AVQuery<AVObject> query = new AVQuery<>(TAB_USER_FEEDBACK);
        // Results may come from the local cache before the network is queried.
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_THEN_NETWORK);
        // Fetches the owner pointer as a full object, so its object id can be read below.
        query.include("owner");
        query.orderByDescending("createdAt");
        query.findInBackground()
                .subscribe(new Observer<List<AVObject>>() {
                    public void onSubscribe(Disposable disposable) {}
                    public void onNext(List<AVObject> resQuery) {
                        // With no callback the results are dropped, and nothing is built.
                        if (iHttpCallBack == null) return;
                        List<FeedbackAdaBean> feedback = new ArrayList<>();
                        for(AVObject avObject : resQuery){
                            // The creation time becomes text of the form year-month-day
                            // hour:minute:second.
                            String time = AutoTime.dateToString(avObject.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
                            AVUser user = avObject.getAVObject("owner");
                            // A record with no owner gets an empty user id instead of null.
                            String userId = user == null ? "" : user.getObjectId();
                            // Theme and content are cast to String, so a non-text value stored
                            // there would throw here.
                            FeedbackAdaBean adaBean = new FeedbackAdaBean((String) avObject.get("theme"), (String) avObject.get("content"));
                            adaBean.setObjectId(avObject.getObjectId());
                            adaBean.setUserObjectId(userId);
                            adaBean.setEvidenceImgs((String) avObject.get("evidenceImgs"));
                            adaBean.setCommentList(avObject.getList("comments"));
                            adaBean.setTime(time);
                            feedback.add(adaBean);
                        }
                        iHttpCallBack.success(feedback);
                    }
                    public void onError(Throwable e) {
                        if (iHttpCallBack == null) return;
                        // Only the error message is passed on, not the exception.
                        iHttpCallBack.fail(e.getMessage());
                    }
                    public void onComplete() {}
                });
    }

    /**
     * 更新留言内容
     */
    public static void updataFeedbackComment(String objectId,List<String> commentList, INoResultCallback iNoResultCallback){
       // Refers to the existing record by id without fetching it, so only the fields put below are
       // sent.
       AVObject avObject = AVObject.createWithoutData(TAB_USER_FEEDBACK, objectId);
       // The stored list is replaced, not appended to, so callers must pass earlier comments along
       // with the new one.
       avObject.put("comments",commentList);
        avObject.saveInBackground().subscribe(new Observer<AVObject>() {
            public void onSubscribe(Disposable disposable) {}
            public void onNext(AVObject avObject) {
                if(iNoResultCallback == null)return;
                iNoResultCallback.success();
            }
            public void onError(Throwable e) {
                if(iNoResultCallback == null)return;
                iNoResultCallback.fail(e.getMessage());
            }
            public void onComplete() {}
        });

    }
}
