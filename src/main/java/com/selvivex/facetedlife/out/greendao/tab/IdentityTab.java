/*
 * Local greenDAO entity that mirrors one identity profile from the server. @Entity makes greenDAO
 * store each field as a column, with id as the local primary key, kept apart from the server
 * objectId. Instances are built either from a LeanCloud object or through the full-argument
 * constructor and setters. The LeanCloud path copies the object's fields, the owner's objectId and
 * the optional geo point. Coordinates are boxed Doubles, so a profile without a location keeps
 * null, which getTfLBS reports.
 */
package com.selvivex.facetedlife.out.greendao.tab;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

import cn.leancloud.AVObject;
import cn.leancloud.types.AVGeoPoint;

/**
 * 身份（脸谱）
 */
@Entity
public class IdentityTab {

    /**
     * Boxed so it can be null before the row is first inserted and the database assigns a key.
     */
    @Id
    Long id;
    private String objectId;//服务器id
    private String userObjectId;//所属用户
    private String headImg;//头像
    private String nickName;//昵称
    /**
     * Stored as a plain int code; values outside the listed ones are not checked.
     */
    private int sex;//性别 0:未知 1:男 2:女
    private Date birthday;//生日
    private String city;//城市
    private String oneWord;//独白
    private boolean isDef;//是否默认身份
    private Date loginTime;//登录时间
    private Double latitude;//纬度
    private Double longitude;//经度

    /**
     * 由服务器IdentityTab构建
     */
    public IdentityTab(AVObject avObject) {
        this.objectId = avObject.getObjectId();
        // Only the owner's objectId is kept, read from the userTab pointer, not the user object
        // itself.
        this.userObjectId = avObject.getAVObject("userTab").getObjectId();
        this.headImg = avObject.getString("headImg");
        this.nickName = avObject.getString("nickName");
        this.sex = avObject.getInt("sex");
        this.birthday = avObject.getDate("birthday");
        this.city = avObject.getString("city");
        this.oneWord = avObject.getString("oneWord");
        this.isDef = avObject.getBoolean("isDef");
        this.loginTime = avObject.getDate("loginTime");
        AVGeoPoint point = avObject.getAVGeoPoint("location");
        // Without a location, both coordinates stay null.
        if (point != null) {
            this.latitude = point.getLatitude();
            this.longitude = point.getLongitude();
        }
    }

    public IdentityTab(Long id, String objectId, String userObjectId, String headImg,
                       String nickName, int sex, Date birthday, String city, String oneWord,
                       boolean isDef, Date loginTime, Double latitude, Double longitude) {
        // Sets the local id too, so passing an existing id and saving with insertOrReplace
        // overwrites that row.
        this.id = id;
        this.objectId = objectId;
        this.userObjectId = userObjectId;
        this.headImg = headImg;
        this.nickName = nickName;
        this.sex = sex;
        this.birthday = birthday;
        this.city = city;
        this.oneWord = oneWord;
        this.isDef = isDef;
        this.loginTime = loginTime;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public IdentityTab() {
    }

    /**
     * 是否有定位
     */
    public boolean getTfLBS() {
        // True only when both coordinates are non-null; a 0.0 coordinate still counts here,
        // whereas FaceInfoBean treats 0 as no location.
        return latitude != null && longitude != null;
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

    public String getUserObjectId() {
        return userObjectId;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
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

    public boolean isDef() {
        return isDef;
    }

    public void setIsDef(boolean isDef) {
        this.isDef = isDef;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Setting only one coordinate leaves getTfLBS false.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "IdentityTab{" +
                "id=" + id +
                ", objectId='" + objectId + '\'' +
                ", userObjectId='" + userObjectId + '\'' +
                ", headImg='" + headImg + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                ", birthday=" + birthday +
                ", city='" + city + '\'' +
                ", oneWord='" + oneWord + '\'' +
                ", isDef=" + isDef +
                ", loginTime=" + loginTime +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
