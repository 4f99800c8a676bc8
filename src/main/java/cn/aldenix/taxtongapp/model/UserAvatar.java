/*
 * Holds the avatar reference returned after an upload, as a single string.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 头像上传结果
 */
public class UserAvatar {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
