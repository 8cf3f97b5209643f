// Stand-in for the customised EaseUI's EaseUser: a contact (user name, nickname, avatar, initial letter, face id, sex).
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;
    private String nickname;
    private String avatar;
    private String initialLetter;
    private String faceId;
    private int sex;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The avatar can be set but, unlike EaseUI's EaseUser, which also has getAvatar, this stub
     * gives no way to read it back.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
