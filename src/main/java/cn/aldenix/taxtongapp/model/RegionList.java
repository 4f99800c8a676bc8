/*
 * Holds a list of ScreahItem regions that starts empty.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

public class RegionList {

    /**
     * Starts as an empty list, but setRegions can replace it with null.
     */
    private List<ScreahItem> regions = new ArrayList<>();

    public List<ScreahItem> getRegions() {
        return regions;
    }

    public void setRegions(List<ScreahItem> regions) {
        this.regions = regions;
    }
}
