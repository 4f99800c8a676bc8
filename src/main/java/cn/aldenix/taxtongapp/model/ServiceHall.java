/*
 * Describes one service hall through plain getters and setters: name, contact, location and
 * transit details, queue and usage figures, a rating and coordinates. Most values are kept as
 * Strings even when numeric, so callers must parse them; only score and the two coordinates are
 * Double, and only flag is a primitive. Because it implements Serializable, it can go through Java
 * serialization, which needs every field type to be serializable, as String, Double and boolean
 * are.
 */
package cn.aldenix.taxtongapp.model;

import java.io.Serializable;

/**
 * 附近涉税服务厅信息
 */
public class ServiceHall implements Serializable {
    private String worktime;        //工作时间
    private String subwayid;        //所在地铁站
    /**
     * Held separately from subwayid and subwayname; nothing here keeps the three consistent.
     */
    private String nearestsubway;
    private String phone;            //联系方式
    private String address;            //地址
    private String name;            //服务厅名称
    /**
     * Two distance strings are kept, this one and scDistance, and they are set independently; no
     * unit or format is enforced on either.
     */
    private String distance;        //距离
    private String subwayname;        //附近地铁站
    private String scDistance;    //距离
    private String pictureUrl;    //图片地址
    private String dtdm;
    private String ddrs;   //到达人数
    private String cksl;   //窗口数量
    private String pjddsj; //平均等待时间
    private String zdld; //最大利用率
    /**
     * Boxed Double, so it may be null; unboxing it into a double without a check throws
     * NullPointerException.
     */
    private Double score;   //评分
    private String lljk;   //流量监控返回网址
    private String sfzcll; //是否正常
    /**
     * Longitude and latitude are boxed too; a hall with no coordinates returns null from both
     * getters.
     */
    private Double jd;   //经度
    private Double wd;  //纬度

    /**
     * Primitive, so false on a new instance; this class gives it no further meaning.
     */
    private boolean flag;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getSubwayid() {
        return subwayid;
    }

    public void setSubwayid(String subwayid) {
        this.subwayid = subwayid;
    }

    public String getSubwayname() {
        return subwayname;
    }

    public void setSubwayname(String subwayname) {
        this.subwayname = subwayname;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getNearestsubway() {
        return nearestsubway;
    }

    public void setNearestsubway(String nearestsubway) {
        this.nearestsubway = nearestsubway;
    }

    public String getScDistance() {
        return scDistance;
    }

    public void setScDistance(String scDistance) {
        this.scDistance = scDistance;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Double getJd() {
        return jd;
    }

    public void setJd(Double jd) {
        this.jd = jd;
    }

    public Double getWd() {
        return wd;
    }

    public void setWd(Double wd) {
        this.wd = wd;
    }

    public String getCksl() {
        return cksl;
    }

    public void setCksl(String cksl) {
        this.cksl = cksl;
    }

    public String getDdrs() {
        return ddrs;
    }

    public void setDdrs(String ddrs) {
        this.ddrs = ddrs;
    }

    public String getDtdm() {
        return dtdm;
    }

    public void setDtdm(String dtdm) {
        this.dtdm = dtdm;
    }

    public String getPjddsj() {
        return pjddsj;
    }

    public void setPjddsj(String pjddsj) {
        this.pjddsj = pjddsj;
    }

    public String getZdld() {
        return zdld;
    }

    public void setZdld(String zdld) {
        this.zdld = zdld;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public String getLljk() {
        return lljk;
    }

    public void setLljk(String lljk) {
        this.lljk = lljk;
    }

    public String getSfzcll() {
        return sfzcll;
    }

    public void setSfzcll(String sfzcll) {
        this.sfzcll = sfzcll;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
