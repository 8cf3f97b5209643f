package com.selvivex.facetedlife.out.greendao.tab;

import com.selvivex.facetedlife.bean.BottleMsgBean;
import com.selvivex.facetedlife.bean.FaceInfoBean;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.utils.auto.AutoTime;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 漂流瓶消息
 */
@Entity
public class BottlerLokedTab {

    @Id
    Long id;
    private String bottlerId;//漂流瓶标识
    private int bottlerType;//漂流瓶类型
    private String bottlerMsg;//内容
    private String voiceUrl;//语音内容
    private int voiceTimeLength;//语音时长
    private String imgUrl;//图片内容
    private String fromFaceId;//发送人
    private String toFaceId;//接收人
    private String createTime;//创建时间

    /**
     * 由漂流瓶消息和发送人信息构建，接收人为当前默认身份
     */
    public BottlerLokedTab(BottleMsgBean bean,FaceInfoBean faceInfoBean) {
        this.bottlerId = bean.getObjectId();
        this.bottlerType = bean.getMsgType();
        this.bottlerMsg = bean.getMsgCon();
        this.voiceUrl = bean.getVoiceUrl();
        this.voiceTimeLength = bean.getVoiceTimeLength();
        this.imgUrl = bean.getImgUrl();
        this.fromFaceId = faceInfoBean.getFaceId();
        this.toFaceId = LCConfig.globleDefIdentityBean.getObjectId();
        this.createTime = AutoTime.nowTime();
    }

    @Generated(hash = 1666319288)
    public BottlerLokedTab(Long id, String bottlerId, String fromFaceId,
                           String toFaceId, int bottlerType, String bottlerMsg, String imgUrl,
                           String voiceUrl, int voiceTimeLength, String createTime) {
        this.id = id;
        this.bottlerId = bottlerId;
        this.fromFaceId = fromFaceId;
        this.toFaceId = toFaceId;
        this.bottlerType = bottlerType;
        this.bottlerMsg = bottlerMsg;
        this.imgUrl = imgUrl;
        this.voiceUrl = voiceUrl;
        this.voiceTimeLength = voiceTimeLength;
        this.createTime = createTime;
    }

    @Generated(hash = 645642652)
    public BottlerLokedTab() {
    }

    public String getFromFaceId() {
        return fromFaceId;
    }

    public void setFromFaceId(String fromFaceId) {
        this.fromFaceId = fromFaceId;
    }

    public String getToFaceId() {
        return toFaceId;
    }

    public void setToFaceId(String toFaceId) {
        this.toFaceId = toFaceId;
    }

    public String getBottlerId() {
        return bottlerId;
    }

    public void setBottlerId(String bottlerId) {
        this.bottlerId = bottlerId;
    }

    public int getBottlerType() {
        return bottlerType;
    }

    public void setBottlerType(int bottlerType) {
        this.bottlerType = bottlerType;
    }

    public String getBottlerMsg() {
        return bottlerMsg;
    }

    public void setBottlerMsg(String bottlerMsg) {
        this.bottlerMsg = bottlerMsg;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVoiceTimeLength() {
        return voiceTimeLength;
    }

    public void setVoiceTimeLength(int voiceTimeLength) {
        this.voiceTimeLength = voiceTimeLength;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "BottlerLokedDb{" +
                "bottlerId='" + bottlerId + '\'' +
                ", fromFaceId='" + fromFaceId + '\'' +
                ", toFaceId='" + toFaceId + '\'' +
                ", bottlerType=" + bottlerType +
                ", bottlerMsg='" + bottlerMsg + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", voiceTimeLength=" + voiceTimeLength +
                ", createTime=" + createTime +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
