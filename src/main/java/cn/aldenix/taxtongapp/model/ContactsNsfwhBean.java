/*
 * Describes one contact: a name, phone, avatar, jbmc and easemobId, plus registered and friend
 * flags and an int field named internally. It implements Serializable, and every field is a
 * String, boolean or int, so an instance can be serialized whole.
 */
package cn.aldenix.taxtongapp.model;

import java.io.Serializable;

public class ContactsNsfwhBean implements Serializable {
    private String contactName;
    /**
     * Starts as a non-null value, unlike the other string fields, which start as null.
     */
    private String contactPhone = "";
    private String jbmc;
    private String avatar;
    private boolean isRegisted;
    private boolean isFriend;
    private String easemobId;
    /**
     * Starts at -1 rather than Java's default of 0, so a value of 0 means it was set explicitly.
     */
    private int internally = -1;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getJbmc() {
        return jbmc;
    }

    public void setJbmc(String jbmc) {
        this.jbmc = jbmc;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Booleans use the is/set pair, so the bean property is named registed.
     */
    public boolean isRegisted() {
        return isRegisted;
    }

    public void setRegisted(boolean registed) {
        isRegisted = registed;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public String getEasemobId() {
        return easemobId;
    }

    public void setEasemobId(String easemobId) {
        this.easemobId = easemobId;
    }

    public int getInternally() {
        return internally;
    }

    public void setInternally(int internally) {
        this.internally = internally;
    }
}
