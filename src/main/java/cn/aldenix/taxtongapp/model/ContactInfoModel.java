/*
 * One address book entry with a name, a phone, a contact type and an avatar reference, all kept as
 * plain strings with no checks or formatting.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 通讯录好友
 */
public class ContactInfoModel {
    private String realName;
    private String phone;
    /**
     * contactType is free text here; any distinction between types is made by code that reads it.
     */
    private String contactType;
    private String avatar;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
