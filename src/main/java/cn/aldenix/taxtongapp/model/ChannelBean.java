/*
 * One recommend channel as returned by the menu request and stored through RecommendDao: its id
 * and name, whether it is required, whether it is among the shown channels, and its position.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 推荐栏目
 */
public class ChannelBean {
    private String menuId;
    private String menuName;
    private boolean mustFlag;
    /**
     * custom is what splits a server list into shown and other channels in
     * RecommendChannelsFragment.
     */
    private boolean custom;
    /**
     * Matches the 1-based position that RecommendChannelsFragment passes to updateSort for each
     * shown channel.
     */
    private int sort;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public boolean isMustFlag() {
        return mustFlag;
    }

    public void setMustFlag(boolean mustFlag) {
        this.mustFlag = mustFlag;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
