/*
 * Describes one tax office entry: codes and names of the office and its parent, a role code, a
 * contact code, a bdbz marker and a list of tag models. Getters return stored values directly, and
 * getBdbzValue is the only derived one. The tag list starts empty, and its setter replaces the
 * reference.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

public class TaxofficeModel {
    private String contactCode;
    private String taxofficeCode;
    private String taxofficeName;
    private String taxofficeParentName;
    private String roleCode;
    private String bdbz;
    private String taxofficeParentCode;
    /**
     * Starts empty so getTaxpayerTags returns a usable list on a new instance.
     */
    private List<TaxofficeTagModel> taxpayerTags = new ArrayList<>();

    /**
     * bdbz 为 "Y" 时返回 true。
     */
    public boolean getBdbzValue() {
        // Calling equals on the literal makes a null bdbz give false, and the match is
        // case-sensitive, so "y" is also false.
        return "Y".equals(bdbz);
    }

    public String getBdbz() {
        return bdbz;
    }

    public String getContactCode() {
        return contactCode;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public String getTaxofficeCode() {
        return taxofficeCode;
    }

    public String getTaxofficeName() {
        return taxofficeName;
    }

    public String getTaxofficeParentCode() {
        return taxofficeParentCode;
    }

    public String getTaxofficeParentName() {
        return taxofficeParentName;
    }

    public List<TaxofficeTagModel> getTaxpayerTags() {
        return taxpayerTags;
    }

    public void setBdbz(String bdbz) {
        this.bdbz = bdbz;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    public void setTaxofficeCode(String taxofficeCode) {
        this.taxofficeCode = taxofficeCode;
    }

    public void setTaxofficeName(String taxofficeName) {
        this.taxofficeName = taxofficeName;
    }

    public void setTaxofficeParentCode(String taxofficeParentCode) {
        this.taxofficeParentCode = taxofficeParentCode;
    }

    public void setTaxofficeParentName(String taxofficeParentName) {
        this.taxofficeParentName = taxofficeParentName;
    }

    public void setTaxpayerTags(List<TaxofficeTagModel> taxpayerTags) {
        this.taxpayerTags = taxpayerTags;
    }
}
