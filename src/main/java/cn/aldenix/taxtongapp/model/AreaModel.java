/*
 * Holds a list of city entries that starts empty.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

public class AreaModel {

    /**
     * Starts as an empty list, but setCity can replace it with null.
     */
    private List<AreaCityModel> city =  new ArrayList<>();

    public List<AreaCityModel> getCity() {
        return city;
    }

    public void setCity(List<AreaCityModel> city) {
        this.city = city;
    }

}
