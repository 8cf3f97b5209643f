/*
 * Message record built either from separate fields or from a LeanCloud AVObject. It passes between
 * components as a Parcelable, written and read back field by field in one fixed order.
 */
package com.selvivex.facetedlife.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.leancloud.AVObject;

public class BottleMsgBean implements Parcelable {
    private String objectId;
    private int msgType;
    private String msgCon;
    private String voiceUrl;
    private int voiceTimeLength;
    private String imgUrl;

    /**
     * This constructor leaves imgUrl null.
     */
    public BottleMsgBean(String objectId, int msgType, String msgCon, String voiceUrl, int voiceTimeLength) {
        this.objectId = objectId;
        this.msgType = msgType;
        this.msgCon = msgCon;
        this.voiceUrl = voiceUrl;
        this.voiceTimeLength = voiceTimeLength;
    }

    /**
     * Maps the stored row to fields. The text comes from the "msgStr" key, not a key named after
     * msgCon, and a row loaded this way also fills imgUrl.
     */
    public BottleMsgBean(AVObject object) {
        this.objectId = object.getObjectId();
        this.msgType = object.getInt("msgType");
        this.msgCon = object.getString("msgStr");
        this.voiceUrl = object.getString("voiceUrl");
        this.voiceTimeLength = object.getInt("voiceTimeLength");
        this.imgUrl = object.getString("imgUrl");
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgCon() {
        return msgCon;
    }

    public void setMsgCon(String msgCon) {
        this.msgCon = msgCon;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        // Strings are printed inside quotes and ints without them, so a null field shows as
        // 'null'.
        return "BottleMsgBean{" +
                "objectId='" + objectId + '\'' +
                ", msgType=" + msgType +
                ", msgCon='" + msgCon + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", voiceTimeLength=" + voiceTimeLength +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }

    ///////////////Parcelable////////////////////
    protected BottleMsgBean(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: string, int, string,
        // string, int, string. Adding a field means changing both methods at the same position.
        objectId = in.readString();
        msgType = in.readInt();
        msgCon = in.readString();
        voiceUrl = in.readString();
        voiceTimeLength = in.readInt();
        imgUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(objectId);
        parcel.writeInt(msgType);
        parcel.writeString(msgCon);
        parcel.writeString(voiceUrl);
        parcel.writeInt(voiceTimeLength);
        parcel.writeString(imgUrl);
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field the platform looks up to rebuild instances from a Parcel. It
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<BottleMsgBean> CREATOR = new Creator<BottleMsgBean>() {
        @Override
        public BottleMsgBean createFromParcel(Parcel in) {
            return new BottleMsgBean(in);
        }

        @Override
        public BottleMsgBean[] newArray(int size) {
            // Returns an array of nulls, sized for the framework to fill.
            return new BottleMsgBean[size];
        }
    };
}
