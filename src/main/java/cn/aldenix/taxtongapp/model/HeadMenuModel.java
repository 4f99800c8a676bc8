/*
 * One entry in the title bar's more menu: an icon reference and a label, both strings held as
 * given.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 标题栏“更多”菜单项
 */
public class HeadMenuModel {
    private String icon;
    private String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
