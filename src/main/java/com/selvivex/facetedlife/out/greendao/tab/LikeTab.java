package com.selvivex.facetedlife.out.greendao.tab;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 动态主体-收藏/点赞
 */
@Entity
public class LikeTab {

    @Id
    Long id;
    private String dynamicObjId;//所属动态
    private String identityObjId;//身份
    private String likeObjId;//赞
    private String collectionObjId;//收藏
    private String commentContent;//评论内容
    private String commentObjId;//评论Id

    public LikeTab(Long id, String dynamicObjId, String identityObjId, String likeObjId, String collectionObjId, String commentContent, String commentObjId) {
        this.id = id;
        this.dynamicObjId = dynamicObjId;
        this.identityObjId = identityObjId;
        this.likeObjId = likeObjId;
        this.collectionObjId = collectionObjId;
        this.commentContent = commentContent;
        this.commentObjId = commentObjId;
    }

    @Generated(hash = 316556350)
    public LikeTab() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDynamicObjId() {
        return dynamicObjId;
    }

    public void setDynamicObjId(String dynamicObjId) {
        this.dynamicObjId = dynamicObjId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getLikeObjId() {
        return likeObjId;
    }

    public void setLikeObjId(String likeObjId) {
        this.likeObjId = likeObjId;
    }

    public String getCollectionObjId() {
        return collectionObjId;
    }

    public void setCollectionObjId(String collectionObjId) {
        this.collectionObjId = collectionObjId;
    }

    public String getCommentObjId() {
        return commentObjId;
    }

    public void setCommentObjId(String commentObjId) {
        this.commentObjId = commentObjId;
    }

    public String getIdentityObjId() {
        return identityObjId;
    }

    public void setIdentityObjId(String identityObjId) {
        this.identityObjId = identityObjId;
    }

    @Override
    public String toString() {
        return "LikeTab{" +
                "id=" + id +
                ", dynamicObjId='" + dynamicObjId + '\'' +
                ", identityObjId='" + identityObjId + '\'' +
                ", likeObjId='" + likeObjId + '\'' +
                ", collectionObjId='" + collectionObjId + '\'' +
                ", commentContent='" + commentContent + '\'' +
                ", commentObjId='" + commentObjId + '\'' +
                '}';
    }
}
