/*
 * Feed post built from a LeanCloud AVObject. It copies the post text, image list, author identity
 * and counters, formats the creation time, and turns the stored location into a display distance
 * from the user's position held in AppConfig. Both coordinate setters repeat the same distance
 * step, so the text follows later coordinate changes. The like, collection and comment ids are not
 * read from the row; callers set them through the setters. The whole record, including the
 * nullable Long ids, travels between components as a Parcelable.
 */
package com.selvivex.facetedlife.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.leancloud.AVObject;
import cn.leancloud.json.JSONObject;

import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class DynamicBean implements Parcelable {
    /**
     * Author identity, built from the row's "identityTab" pointer.
     */
    private FaceInfoBean faceInfoBean;
    private String dynamicId;
    private String dynamicTxt;
    private List<String> dynamicImgList;
    private String createDate;
    private double latitude;
    private double longitude;
    /**
     * Stays null when the post has no usable position; the constructor holds the unit rules.
     */
    private String distanceStr;//距离处理成格式化的字符串
    private String city;
    private List<String> reporterIds;
    //点赞
    private Long likeDbId;
    /**
     * The count comes from the row's likeCount column. likeObjId and likeDbId are filled only
     * through setters.
     */
    private int likeCount;//点赞次数
    private String likeObjId;//点赞次数的对应AVObject的ObjId
    //收藏
    private Long collectionDbId;
    /**
     * Copied from the row's collectionCount column; collectionObjId and collectionDbId are left
     * for callers.
     */
    private int collectionCount;//收藏次数
    private String collectionObjId;//收藏次数的对应AVObject的ObjId
    //评论
    private Long commentDbId;
    /**
     * Copied from the row's commentCount column. The comment id list and commentDbId are left for
     * callers.
     */
    private int commentCount;//评论次数
    private List<String> commentObjIdList;//评论次数的对应AVObject的ObjId

    /**
     * Empty constructor for building a post field by field through the setters. No distance is
     * computed until both coordinates are set non-zero.
     */
    public DynamicBean() {
    }

    public DynamicBean(AVObject avObject) {
        AVObject identityTab = avObject.getAVObject("identityTab");
        this.faceInfoBean = new FaceInfoBean(null, identityTab);
        this.dynamicId = avObject.getObjectId();
        this.dynamicTxt = avObject.getString("dynamicTxt");
        this.dynamicImgList = avObject.getList("dynamicList");
        // The server creation time is kept as formatted text in year-month-day hour:minute:second
        // order, not as a Date.
        this.createDate = AutoTime.dateToString(avObject.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
        // A row saved without a "location" object has no position (latitude and longitude 0).
        JSONObject location = avObject.getJSONObject("location");
        latitude = location == null ? 0 : location.getDouble("latitude");
        longitude = location == null ? 0 : location.getDouble("longitude");
        // A zero in either coordinate, not just in both, skips the distance and leaves distanceStr
        // null.
        if (latitude != 0 && longitude != 0) {
            // Distance is measured from the static AppConfig position as it is at this moment. A
            // later change to that position does not update this post.
            LatLng myLatLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
            LatLng latLng = new LatLng(latitude, longitude);
            double dimDis = DistanceUtil.getDistance(myLatLng, latLng);
            // Units are chosen by size. 25000 m is divided by 10000 to give "2.50万米", 1500 m gives
            // "1.50千米", 350 m gives "350.00米", and 80 m gives "100米内". The tests are strict, so
            // exactly 10000 m falls to the second branch and gives "10.00千米", and exactly 100 m
            // gives "100米内". String.format uses the default locale, so the decimal separator can
            // vary.
            if (dimDis > 10000) {//大于一万
                dimDis = dimDis / 10000;
                distanceStr = String.format("%.2f", dimDis) + "万米";
            } else if (dimDis > 1000) {//大于千米
                dimDis = dimDis / 1000;
                distanceStr = String.format("%.2f", dimDis) + "千米";
            } else if (dimDis > 100) {//大于百米
                distanceStr = String.format("%.2f", dimDis) + "米";
            } else {
                distanceStr = "100米内";
            }
        }
        // city is read as stored and is not derived from the coordinates.
        this.city = avObject.getString("city");
        //评论:在外部处理
        this.reporterIds = avObject.getList("reporter");
        // The three counters are copied as stored; the matching object ids and local ids are left
        // for callers.
        this.likeCount = avObject.getInt("likeCount");
        this.collectionCount = avObject.getInt("collectionCount");
        this.commentCount = avObject.getInt("commentCount");
    }

    public FaceInfoBean getFaceInfoBean() {
        return faceInfoBean;
    }

    public void setFaceInfoBean(FaceInfoBean beanFaceInfo) {
        this.faceInfoBean = beanFaceInfo;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getDynamicTxt() {
        return dynamicTxt;
    }

    public void setDynamicTxt(String dynamicTxt) {
        this.dynamicTxt = dynamicTxt;
    }

    public List<String> getDynamicImgList() {
        return dynamicImgList;
    }

    public void setDynamicImgList(List<String> dynamicImgList) {
        this.dynamicImgList = dynamicImgList;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Recomputes distanceStr with the current longitude, by the same rules as the constructor.
     * While longitude is still 0 nothing is computed, so setting both coordinates in either order
     * gives one computation, on the second call. Setting a coordinate to 0 leaves the previous
     * distanceStr unchanged.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
        if (latitude != 0 && longitude != 0) {
            LatLng myLatLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
            LatLng latLng = new LatLng(latitude, longitude);
            double dimDis = DistanceUtil.getDistance(myLatLng, latLng);
            if (dimDis > 10000) {//大于一万
                dimDis = dimDis / 10000;
                distanceStr = String.format("%.2f", dimDis) + "万米";
            } else if (dimDis > 1000) {//大于千米
                dimDis = dimDis / 1000;
                distanceStr = String.format("%.2f", dimDis) + "千米";
            } else if (dimDis > 100) {//大于百米
                distanceStr = String.format("%.2f", dimDis) + "米";
            } else {
                distanceStr = "100米内";
            }
        }
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Mirror of setLatitude, with the roles of the two coordinates swapped.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
        if (latitude != 0 && longitude != 0) {
            LatLng myLatLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
            LatLng latLng = new LatLng(latitude, longitude);
            double dimDis = DistanceUtil.getDistance(myLatLng, latLng);
            if (dimDis > 10000) {//大于一万
                dimDis = dimDis / 10000;
                distanceStr = String.format("%.2f", dimDis) + "万米";
            } else if (dimDis > 1000) {//大于千米
                dimDis = dimDis / 1000;
                distanceStr = String.format("%.2f", dimDis) + "千米";
            } else if (dimDis > 100) {//大于百米
                distanceStr = String.format("%.2f", dimDis) + "米";
            } else {
                distanceStr = "100米内";
            }
        }
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    /**
     * The next coordinate setter call replaces a value set here, if both coordinates are then
     * non-zero.
     */
    public void setDistanceStr(String distanceStr) {
        this.distanceStr = distanceStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<String> getReporterIds() {
        return reporterIds;
    }

    public void setReporterIds(List<String> reporterIds) {
        this.reporterIds = reporterIds;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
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

    public List<String> getCommentObjIdList() {
        return commentObjIdList;
    }

    public void setCommentObjIdList(List<String> commentObjIdList) {
        this.commentObjIdList = commentObjIdList;
    }

    public Long getLikeDbId() {
        return likeDbId;
    }

    public void setLikeDbId(Long likeDbId) {
        this.likeDbId = likeDbId;
    }

    public Long getCollectionDbId() {
        return collectionDbId;
    }

    public void setCollectionDbId(Long collectionDbId) {
        this.collectionDbId = collectionDbId;
    }

    public Long getCommentDbId() {
        return commentDbId;
    }

    public void setCommentDbId(Long commentDbId) {
        this.commentDbId = commentDbId;
    }

    @Override
    public String toString() {
        return "DynamicBean{" +
                "faceInfoBean=" + faceInfoBean +
                ", dynamicId='" + dynamicId + '\'' +
                ", dynamicTxt='" + dynamicTxt + '\'' +
                ", dynamicImgList=" + dynamicImgList +
                ", createDate='" + createDate + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", distanceStr='" + distanceStr + '\'' +
                ", city='" + city + '\'' +
                ", reporterIds=" + reporterIds +
                ", likeDbId=" + likeDbId +
                ", likeCount=" + likeCount +
                ", likeObjId='" + likeObjId + '\'' +
                ", collectionDbId=" + collectionDbId +
                ", collectionCount=" + collectionCount +
                ", collectionObjId='" + collectionObjId + '\'' +
                ", commentDbId=" + commentDbId +
                ", commentCount=" + commentCount +
                ", commentObjIdList=" + commentObjIdList +
                '}';
    }

    ///////////////Parcelable////////////////////
    protected DynamicBean(Parcel in) {
        // Reads fields in the exact order writeToParcel writes them. faceInfoBean needs
        // FaceInfoBean's class loader to rebuild the nested Parcelable.
        faceInfoBean = in.readParcelable(FaceInfoBean.class.getClassLoader());
        dynamicId = in.readString();
        dynamicTxt = in.readString();
        // createStringArrayList returns null when a null list was written, so null lists survive
        // the round trip.
        dynamicImgList = in.createStringArrayList();
        createDate = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distanceStr = in.readString();
        city = in.readString();
        reporterIds = in.createStringArrayList();
        // A 0 byte means the id was null; any other value means a long follows. All three Db ids
        // use this flag-then-value pattern.
        if (in.readByte() == 0) {
            likeDbId = null;
        } else {
            likeDbId = in.readLong();
        }
        likeCount = in.readInt();
        likeObjId = in.readString();
        if (in.readByte() == 0) {
            collectionDbId = null;
        } else {
            collectionDbId = in.readLong();
        }
        collectionCount = in.readInt();
        collectionObjId = in.readString();
        if (in.readByte() == 0) {
            commentDbId = null;
        } else {
            commentDbId = in.readLong();
        }
        commentCount = in.readInt();
        commentObjIdList = in.createStringArrayList();
    }

    /**
     * Framework entry point for rebuilding a DynamicBean from a Parcel, for example from Intent
     * extras.
     */
    public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel in) {
            return new DynamicBean(in);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested object's class name before its data, so a null
        // faceInfoBean is also carried.
        dest.writeParcelable(faceInfoBean, flags);
        dest.writeString(dynamicId);
        dest.writeString(dynamicTxt);
        dest.writeStringList(dynamicImgList);
        dest.writeString(createDate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(distanceStr);
        dest.writeString(city);
        dest.writeStringList(reporterIds);
        // For likeDbId = 42 the parcel gets byte 1 and then long 42. For null it gets only byte 0,
        // so no long is read back.
        if (likeDbId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(likeDbId);
        }
        dest.writeInt(likeCount);
        dest.writeString(likeObjId);
        if (collectionDbId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(collectionDbId);
        }
        dest.writeInt(collectionCount);
        dest.writeString(collectionObjId);
        if (commentDbId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(commentDbId);
        }
        dest.writeInt(commentCount);
        // This list is written last, to match the last read in the Parcel constructor.
        dest.writeStringList(commentObjIdList);
    }
}
