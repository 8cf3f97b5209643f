/*
 * Holds a chat user's id, avatar URL, name and an int sex value, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle fields in the
 * same order: userId, avatarUrl, name, then sex. CREATOR rebuilds instances through that
 * constructor. equals and hashCode both use all four fields, and each treats a field that is null
 * on both sides as matching.
 */
package cn.leancloud.chatkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LCChatKitUser 为 user 信息的抽象表示。
 */
public final class LCChatKitUser implements Parcelable {
  private String userId;
  private String avatarUrl;
  private String name;
  private int sex;
  
  /**
   * 构造方法，用于传递用户信息
   * @param userId 用户 id
   * @param name   昵称
   * @param avatarUrl 头像 URL
   * @param sex   用户性别
   */ 
  public LCChatKitUser(String userId, String name, String avatarUrl, int sex) {
    this.userId = userId;
    this.avatarUrl = avatarUrl;
    this.name = name;
    this.sex=sex;
  }

  public LCChatKitUser() {}
  
  /**
   * Reads the fields in exactly the order writeToParcel writes them; if either side were
   * reordered, values would land in the wrong fields, for example the avatar URL in name.
   */
  protected LCChatKitUser(Parcel in) {
    this.userId = in.readString();
    this.avatarUrl = in.readString();
    this.name = in.readString();
    this.sex=in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.userId);
    dest.writeString(this.avatarUrl);
    dest.writeString(this.name);
    dest.writeInt(this.sex);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * 设置用户 userId
   * @param userId  用户 id
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * 设置头像 url
   * @param avatarUrl  头像 url
   */
  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  /**
   * 设置用户名
   * @param name 用户名
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * 获取 userId
   * @return userId
   */
  public String getUserId() {
    return this.userId;
  }

  /**
   * 获取头像 url
   * @return 头像url
   */
  public String getAvatarUrl() {
    return this.avatarUrl;
  }

  /**
   * 获取用户名
   * @return name
   */
  public String getName() {
    // Returns an empty string instead of null, but equals, hashCode and toString still use the raw
    // field, so they can see null here.
    return null == this.name ? "" : this.name;
  }

  public int getSex() {
    return sex;
  }
  public void setSex(int sex) {
    this.sex = sex;
  }

  public static final Creator<LCChatKitUser> CREATOR = new Creator<LCChatKitUser>() {
    @Override
    public LCChatKitUser createFromParcel(Parcel in) {
      return new LCChatKitUser(in);
    }

    @Override
    public LCChatKitUser[] newArray(int size) {
      return new LCChatKitUser[size];
    }
  };

  @Override
  public String toString() {
    return "LCChatKitUser{" +
        "userId='" + userId + '\'' +
        ", avatarUrl='" + avatarUrl + '\'' +
        ", name='" + name + '\'' +
        ", sex=" + sex +
        '}';
  }

  @Override
  public int hashCode() {
    int hash = 0;
    // Starts from 0 and folds in each field with multiplier 73, where a null field adds 0; for
    // example, all string fields null with sex 1 gives a hash of 1.
    hash = 73 * hash + ((null == this.userId) ? 0 : this.userId.hashCode());
    hash = 73 * hash + ((null == this.avatarUrl) ? 0 : this.avatarUrl.hashCode());
    hash = 73 * hash + ((null == this.name) ? 0 : this.name.hashCode());
    hash = 73 * hash + this.sex;
    return hash;
  }

  @Override
  public boolean equals(Object other) {
    boolean bRet = true;
    if ((null == other) || (!(other instanceof LCChatKitUser))) {
        bRet = false;
    } else {
        if (other == this) {
            bRet = true;
        } else {
          LCChatKitUser user = (LCChatKitUser) other;
          // Each pair of branches checks one field: a non-null value must equal the other object's
          // value, and a null value must face a null. The first mismatch sets false and skips the
          // remaining checks.
          if (null != this.userId &&
                  (!this.userId.equals(user.userId))) {
              bRet = false;
          } else if ((null == this.userId) &&
                  (null != user.userId)) {
              bRet = false;
          } else if (null != this.avatarUrl &&
                  (!this.avatarUrl.equals(user.avatarUrl))) {
              bRet = false;
          } else if ((null == this.avatarUrl) &&
                  (null != user.avatarUrl)) {
              bRet = false;
          } else if (null != this.name &&
                  (!this.name.equals(user.name))) {
              bRet = false;
          } else if ((null == this.name) &&
                  (null != user.name)) {
              bRet = false;
          } else if (this.sex != user.sex) {
            bRet = false;
          }
        }
    }
    return bRet;
  }
}
