/*
 * Holds one feedback entry: its text, image addresses, reply thread and device details. It
 * converts between the image list and the single comma-joined string stored on the server. Setting
 * the comment list also recomputes isReply.
 */
package com.selvivex.facetedlife.page.feedback;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 意见反馈（列表项/详情/提交）
 */
public class FeedbackAdaBean implements Serializable {

    /**
     * Image addresses must not contain a comma, or a round trip splits one address into two.
     */
    private static final String IMG_SEPARATOR = ",";//图片地址之间的分隔符

    private String objectId;
    private String userObjectId;//反馈人
    private String theme;//标题
    private String content;//内容
    private List<String> imgList;//图片地址
    private List<String> commentList;//回复："A:"开头为反馈人的补充，其他为产品部回复
    private String time;//反馈时间
    /**
     * This field is derived: setCommentList overwrites it each time, so read it only after the
     * comments are set.
     */
    public boolean isReply;//产品部是否已回复
    //设备信息
    private String brand;
    private String model;
    private String version;
    private String appVersionName;
    private String appVersionCode;

    public FeedbackAdaBean(String theme, String content) {
        this.theme = theme;
        this.content = content;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }

    public String getTheme() {
        return theme;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    /**
     * 服务器保存的图片地址：逗号拼接，没有图片为""
     */
    public String getEvidenceImgs() {
        // For example, ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg"; both a null list and an empty
        // list give "".
        return imgList == null ? "" : TextUtils.join(IMG_SEPARATOR, imgList);
    }

    /**
     * 服务器读回的图片地址拆成图片集合
     */
    public void setEvidenceImgs(String evidenceImgs) {
        // Always replaces the list, so null or "" leaves an empty list rather than null;
        // String.split also drops trailing empty parts, so "a.jpg," yields one address.
        imgList = new ArrayList<>();
        if (!TextUtils.isEmpty(evidenceImgs)) {
            imgList.addAll(Arrays.asList(evidenceImgs.split(IMG_SEPARATOR)));
        }
    }

    public List<String> getCommentList() {
        return commentList;
    }

    /**
     * 有不以"A:"开头的回复即为已回复
     */
    public void setCommentList(List<String> commentList) {
        // For example, ["A:more detail", "Thanks"] sets isReply to true, ["A:more detail"] alone
        // sets it to false, and null resets it to false.
        this.commentList = commentList;
        isReply = false;
        if (commentList != null) {
            for (String comment : commentList) {
                if (!comment.startsWith("A:")) {
                    isReply = true;
                    break;
                }
            }
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
