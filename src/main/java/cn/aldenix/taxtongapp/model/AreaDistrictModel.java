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

}
