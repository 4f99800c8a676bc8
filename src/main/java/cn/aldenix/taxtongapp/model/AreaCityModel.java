/*
 * Holds a city name and its districts; toString returns the bare name so a list adapter can show
 * the object directly.
 */
package cn.aldenix.taxtongapp.model;

import java.util.List;

/**
 * 地区：市及其区县
 */
public class AreaCityModel {
    private String name;
    /**
     * Null until set; nothing here creates an empty list, so callers check before iterating.
     */
    private List<AreaDistrictModel> areas;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaDistrictModel> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaDistrictModel> areas) {
        this.areas = areas;
    }

    /** The label a picker shows for this entry. */
    @Override
    public String toString() {
        return name;
    }
}
