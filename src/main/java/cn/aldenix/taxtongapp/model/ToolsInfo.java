/*
 * One service tool entry: display name and image, the page it opens, a guide page link, a login
 * flag and three integer settings. Nothing here checks or converts values; the integer settings
 * are passed through for calling code to interpret.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 服务工具（state 为 true 时需要登录）
 */
public class ToolsInfo {
    /**
     * id is an int, unlike most ids in this package, which are strings.
     */
    private int id;
    private String name;
    private String imgUrl;
    private String requestUrl;
    private boolean state;
    /**
     * intoState, navigationBarSwitch and shareSwitch default to 0 when never set; their meaning is
     * not defined in this class.
     */
    private int intoState;
    private int navigationBarSwitch;
    private int shareSwitch;
    /**
     * Null until set, as when no guide page was given.
     */
    private String guidePageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getIntoState() {
        return intoState;
    }

    public void setIntoState(int intoState) {
        this.intoState = intoState;
    }

    public int getNavigationBarSwitch() {
        return navigationBarSwitch;
    }

    public void setNavigationBarSwitch(int navigationBarSwitch) {
        this.navigationBarSwitch = navigationBarSwitch;
    }

    public int getShareSwitch() {
        return shareSwitch;
    }

    public void setShareSwitch(int shareSwitch) {
        this.shareSwitch = shareSwitch;
    }

    public String getGuidePageUrl() {
        return guidePageUrl;
    }

    public void setGuidePageUrl(String guidePageUrl) {
        this.guidePageUrl = guidePageUrl;
    }

}
