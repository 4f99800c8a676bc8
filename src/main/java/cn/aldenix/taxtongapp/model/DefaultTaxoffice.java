/*
 * Holds six string fields describing a tax office and its parent office. It can be filled all at
 * once from a TaxofficeModel or one field at a time through setters.
 */
package cn.aldenix.taxtongapp.model;

public class DefaultTaxoffice {
    private String taxofficeName;
    private String taxofficeCode;
    private String taxofficeParentCode;
    private String taxofficeParentName;
    private String contactCode;
    private String bdbz;

    /**
     * Copies all six values from the model. Strings are immutable, so later changes to the model's
     * fields do not reach this object. A null model throws NullPointerException on the first
     * getter call.
     */
    public DefaultTaxoffice(TaxofficeModel taxofficeModel) {
        this.taxofficeName = taxofficeModel.getTaxofficeName();
        this.taxofficeCode = taxofficeModel.getTaxofficeCode();
        this.taxofficeParentCode = taxofficeModel.getTaxofficeParentCode();
        this.taxofficeParentName = taxofficeModel.getTaxofficeParentName();
        this.contactCode = taxofficeModel.getContactCode();
        this.bdbz = taxofficeModel.getBdbz();
    }

    /**
     * Leaves all six fields null. They must be filled through the setters.
     */
    public DefaultTaxoffice() {
    }

    /**
     * Returns whatever the model or setBdbz supplied, possibly null.
     */
    public String getBdbz() {
        return bdbz;
    }

    public String getContactCode() {
        return contactCode;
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
}
