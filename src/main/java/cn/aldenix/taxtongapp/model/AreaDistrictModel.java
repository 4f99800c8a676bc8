/*
 * Holds a single district name, which toString returns so the object can be shown directly in a
 * list.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 地区：区县
 */
public class AreaDistrictModel {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /** The label a picker shows for this entry. */
    @Override
    public String toString() {
        return areaName;
    }
}
