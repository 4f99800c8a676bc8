/*
 * One banner slide on the recommend page: a title, a url and a target string, all held exactly as
 * received.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 推荐轮播图
 */
public class Publicize {
    private String target;
    private String title;
    private String url;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
