/*
 * Holds the holding and imgUrl strings through getters only; nothing here assigns them.
 */
package cn.aldenix.taxtongapp.model;

public class DownLoadWelcome {

    private String holding;
    private String imgUrl;

    public String getHolding() {
        return holding;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
