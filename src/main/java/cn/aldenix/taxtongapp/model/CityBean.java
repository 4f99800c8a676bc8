/*
 * City name and code pair; the code is what the channel request sends as cityCode.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 城市
 */
public class CityBean {
    private String cityName;
    private String cityCode;

    /**
     * Leaves both fields null until the setters run.
     */
    public CityBean() {
    }

    public CityBean(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

}
