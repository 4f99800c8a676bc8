/*
 * Holds one tag name, set through the one-argument constructor or the setter; the empty
 * constructor leaves it null.
 */
package cn.aldenix.taxtongapp.model;

public class TaxofficeTagModel {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public TaxofficeTagModel(String tagName) {
        this.tagName = tagName;
    }

    public TaxofficeTagModel() {
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
