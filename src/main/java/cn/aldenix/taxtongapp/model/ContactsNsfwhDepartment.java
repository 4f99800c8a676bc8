/*
 * Groups a list of contacts under one tax office name.
 */
package cn.aldenix.taxtongapp.model;

import java.util.List;

public class ContactsNsfwhDepartment {
    private String taxofficeName;
    /**
     * null until setContacts is called. It holds the list reference that was passed in, not a
     * copy.
     */
    private List<ContactsNsfwhBean> contacts;

    public String getTaxofficeName() {
        return taxofficeName;
    }

    public void setTaxofficeName(String taxofficeName) {
        this.taxofficeName = taxofficeName;
    }

    public List<ContactsNsfwhBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactsNsfwhBean> contacts) {
        this.contacts = contacts;
    }
}
