package com.selvivex.facetedlife.out.greendao.tab;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 动态主体-关注
 */
@Entity
public class FollowTab {

    @Id
    Long id;
    private String objectId;//所属
    private String followObjectId;//关注人

    public FollowTab(Long id, String objectId, String followObjectId) {
        this.id = id;
        this.objectId = objectId;
        this.followObjectId = followObjectId;
    }

    @Generated(hash = 666893823)
    public FollowTab() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFollowObjectId() {
        return followObjectId;
    }

    public void setFollowObjectId(String followObjectId) {
        this.followObjectId = followObjectId;
    }

    @Override
    public String toString() {
        return "FollowTab{" +
                "id=" + id +
                ", objectId='" + objectId + '\'' +
                ", followObjectId='" + followObjectId + '\'' +
                '}';
    }
}
