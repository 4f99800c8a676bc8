/*
 * Holds two nested configurations, one for the navigation bar and one for the menu, each with an
 * on/off flag. The flags are bound to the JSON key "switch" through fastjson's JSONField, because
 * switch is a Java keyword and cannot name a field. Menu data is kept as raw JSONObject values,
 * not typed classes.
 */
package cn.aldenix.taxtongapp.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 导航栏和菜单是否显示等个性化管理的实体
 */
public class NavBarParameter {

    @Override
    public String toString() {
        // Builds the text from the nested objects' own toString methods, and prints null for a
        // missing part.
        return "NavBarParameter{" +
                "navConfig=" + navConfig +
                ", menuConfig=" + menuConfig +
                '}';
    }

    /**
     * Both are null until set, so callers must check before reading the flags.
     */
    private NavConfig navConfig;
    private MenuConfig menuConfig;

    public NavConfig getNavConfig() {
        return navConfig;
    }

    public void setNavConfig(NavConfig navConfig) {
        this.navConfig = navConfig;
    }

    public MenuConfig getMenuConfig() {
        return menuConfig;
    }

    public void setMenuConfig(MenuConfig menuConfig) {
        this.menuConfig = menuConfig;
    }

    /**
     * A non-static inner class, so each instance belongs to a NavBarParameter.
     */
    public class NavConfig {

        /**
         * Maps the JSON key "switch" onto navSwitch, since a Java field cannot be named switch.
         */
        @JSONField(name = "switch")
        private boolean navSwitch;
        private boolean animation;

        public boolean isNavSwitch() {
            return navSwitch;
        }

        public void setNavSwitch(boolean navSwitch) {
            this.navSwitch = navSwitch;
        }

        public boolean isAnimation() {
            return animation;
        }

        public void setAnimation(boolean animation) {
            this.animation = animation;
        }

        @Override
        public String toString() {
            return "NavConfig{" +
                    "navSwitch=" + navSwitch +
                    ", animation=" + animation +
                    '}';
        }
    }

    /**
     * menuBar holds a single raw JSON object and menuBars a list of them. Neither is converted
     * into a typed model.
     */
    public class MenuConfig {

        /**
         * Same mapping as NavConfig: the JSON key "switch" fills menuSwitch.
         */
        @JSONField(name = "switch")
        private boolean menuSwitch;
        private JSONObject menuBar;
        private List<JSONObject> menuBars;


        public boolean isMenuSwitch() {
            return menuSwitch;
        }

        public void setMenuSwitch(boolean menuSwitch) {
            this.menuSwitch = menuSwitch;
        }

        public JSONObject getMenuBar() {
            return menuBar;
        }

        public void setMenuBar(JSONObject menuBar) {
            this.menuBar = menuBar;
        }

        public List<JSONObject> getMenuBars() {
            return menuBars;
        }

        public void setMenuBars(List<JSONObject> menuBars) {
            this.menuBars = menuBars;
        }

        @Override
        public String toString() {
            // menuBar is written as JSON text, or the literal null when missing. menuBars uses the
            // List toString, which prints each JSONObject in turn.
            return "MenuConfig{" +
                    "menuSwitch=" + menuSwitch +
                    ", menuBar=" + (menuBar == null ? "null" : menuBar.toJSONString()) +
                    ", menuBars=" + menuBars +
                    '}';
        }
    }

}
