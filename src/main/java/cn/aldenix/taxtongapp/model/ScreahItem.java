/*
 * Id and name pair for one filter option; the no-arg constructor leaves both null and the
 * two-argument one sets them in id, name order.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 筛选项
 */
public class ScreahItem {
    private String id;
    private String name;

    public ScreahItem() {
    }

    public ScreahItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
