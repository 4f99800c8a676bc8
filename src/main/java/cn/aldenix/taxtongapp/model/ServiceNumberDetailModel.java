/*
 * Holds the details of one service number as plain string properties, with one derived check on
 * top. isDefaultAttention reads followerRelatedCode, so setting that code changes the answer at
 * once; no other field feeds into it.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 服务号详情
 */
public class ServiceNumberDetailModel {
    private String avatar;
    private String publicnumberDesc;
    private String publicNumberCode;
    private String followerRelatedCode;
    private String publicnumberTaxofficeCode;

    private String publicNumberName;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPublicnumberDesc() {
        return publicnumberDesc;
    }

    public void setPublicnumberDesc(String publicnumberDesc) {
        this.publicnumberDesc = publicnumberDesc;
    }

    public String getPublicNumberCode() {
        return publicNumberCode;
    }

    public void setPublicNumberCode(String publicNumberCode) {
        this.publicNumberCode = publicNumberCode;
    }

    public String getFollowerRelatedCode() {
        return followerRelatedCode;
    }

    public void setFollowerRelatedCode(String followerRelatedCode) {
        this.followerRelatedCode = followerRelatedCode;
    }

    public String getPublicnumberTaxofficeCode() {
        return publicnumberTaxofficeCode;
    }

    public void setPublicnumberTaxofficeCode(String publicnumberTaxofficeCode) {
        this.publicnumberTaxofficeCode = publicnumberTaxofficeCode;
    }

    public String getPublicNumberName() {
        return publicNumberName;
    }

    public void setPublicNumberName(String publicNumberName) {
        this.publicNumberName = publicNumberName;
    }

    /**
     * True only for the exact string "1": null, "0", " 1" or "01" all give false, and calling
     * equals on the literal avoids a NullPointerException when the code is unset.
     */
    public boolean isDefaultAttention() {
        return "1".equals(this.followerRelatedCode);
    }
}
