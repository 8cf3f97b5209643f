/*
 * Holds the display data of one identity profile and can travel between components as a
 * Parcelable. It is filled either from a LeanCloud identity object, with age derived from the
 * birthday and coordinates taken from an optional location, or field by field. Whenever both
 * coordinates are nonzero, upDistance measures the distance from the position held in AppConfig
 * and caches it as a formatted string. The text therefore reflects AppConfig at the moment the
 * coordinates were set. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them.
 */
package com.selvivex.facetedlife.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.leancloud.AVObject;
import cn.leancloud.json.JSONObject;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.utils.auto.BirthdayToAgeUtil;

import java.util.List;

/**
 * 身份（脸谱）展示信息
 */
public class FaceInfoBean implements Parcelable {
    private String faceId;//身份objectId
    private String userName;//所属用户名
    private String nickName;
    private String headImg;
    private int sex;
    private int age;
    private String city;
    private String oneWord;
    private double latitude;
    private double longitude;
    /**
     * Stays null until a distance is computed, for example when no location was given or a
     * coordinate is 0.
     */
    private String distanceStr;//距离处理成格式化的字符串
    /**
     * A null list goes through the parcel as null, since writeStringList and createStringArrayList
     * both handle null.
     */
    private List<String> albumList;//相册

    public FaceInfoBean() {
    }

    /**
     * 由服务器IdentityTab构建，距离按AppConfig中的当前位置计算
     */
    public FaceInfoBean(String userName, AVObject identityTab) {
        this.userName = userName;
        this.faceId = identityTab.getObjectId();
        this.nickName = identityTab.getString("nickName");
        this.headImg = identityTab.getString("headImg");
        this.sex = identityTab.getInt("sex");
        // Age is computed once here from the stored birthday and is not updated afterwards.
        this.age = BirthdayToAgeUtil.getAgeByBirth(identityTab.getDate("birthday"));
        this.city = identityTab.getString("city");
        this.oneWord = identityTab.getString("oneWord");
        //没有位置的身份不计算距离
        JSONObject location = identityTab.getJSONObject("location");
        if (location != null) {
            latitude = location.getDouble("latitude");
            longitude = location.getDouble("longitude");
            // Both fields are assigned first because upDistance reads them.
            upDistance();
        }
    }

    public FaceInfoBean(String faceId, String userName, String nickName, String headImg, int sex, int age, String city, String oneWord) {
        this.faceId = faceId;
        this.userName = userName;
        this.nickName = nickName;
        this.headImg = headImg;
        this.sex = sex;
        this.age = age;
        this.city = city;
        this.oneWord = oneWord;
    }

    /**
     * 经纬度都不为0时计算距离：25000米为"2.50万米"，3500米为"3.50千米"，250米为"250.00米"，100米以内为"100米内"
     */
    private void upDistance() {
        // Exactly 0 counts as no location, which is also what the setters store for null; in that
        // case distanceStr keeps its previous value, or stays null.
        if (latitude != 0 && longitude != 0) {
            LatLng myLatLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
            LatLng latLng = new LatLng(latitude, longitude);
            // Distance in meters from AppConfig's current position to this identity.
            double dimDis = DistanceUtil.getDistance(myLatLng, latLng);
            // The thresholds are strict: exactly 10000 m prints '10.00千米', 1000 m prints
            // '1000.00米' and 100 m prints '100米内'.
            if (dimDis > 10000) {//大于一万
                dimDis = dimDis / 10000;
                // String.format uses the default locale, so the decimal separator follows the
                // device settings.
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

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOneWord() {
        return oneWord;
    }

    public void setOneWord(String oneWord) {
        this.oneWord = oneWord;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * 没有位置（null）记为0；经纬度都有时重新计算距离
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude == null ? 0 : latitude;
        // Each setter recalculates, but nothing is computed while the other coordinate is still 0,
        // so the string appears only once both are set.
        upDistance();
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude == null ? 0 : longitude;
        upDistance();
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    /**
     * A later coordinate change with both values nonzero overwrites a string set here.
     */
    public void setDistanceStr(String distanceStr) {
        this.distanceStr = distanceStr;
    }

    public void setAlbumList(List<String> albumList) {
        this.albumList = albumList;
    }

    @Override
    public String toString() {
        return "FaceInfoBean{" +
                "faceId='" + faceId + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headImg='" + headImg + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", city='" + city + '\'' +
                ", oneWord='" + oneWord + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", distanceStr='" + distanceStr + '\'' +
                ", albumList=" + albumList +
                '}';
    }

    ///////////////Parcelable////////////////////
    protected FaceInfoBean(Parcel in) {
        // Must read in exactly the order writeToParcel writes; adding or moving a field means
        // changing both methods.
        faceId = in.readString();
        userName = in.readString();
        nickName = in.readString();
        headImg = in.readString();
        sex = in.readInt();
        age = in.readInt();
        city = in.readString();
        oneWord = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distanceStr = in.readString();
        albumList = in.createStringArrayList();
    }

    public static final Creator<FaceInfoBean> CREATOR = new Creator<FaceInfoBean>() {
        @Override
        public FaceInfoBean createFromParcel(Parcel in) {
            return new FaceInfoBean(in);
        }

        @Override
        public FaceInfoBean[] newArray(int size) {
            return new FaceInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(faceId);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(headImg);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeString(city);
        dest.writeString(oneWord);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(distanceStr);
        dest.writeStringList(albumList);
    }
}
