/*
 * Wraps a list of tax office models; the no-argument constructor leaves an empty list, while the
 * other stores whatever list reference it is given, including null.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

public class TaxofficeListModel {
    private List<TaxofficeModel> taxofficeList = new ArrayList<>();

    public TaxofficeListModel() {
    }

    public TaxofficeListModel(List<TaxofficeModel> taxofficeList) {
        this.taxofficeList = taxofficeList;
    }

    public List<TaxofficeModel> getTaxofficeList() {
        return taxofficeList;
    }
}
