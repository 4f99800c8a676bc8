/*
 * Holds the service hall's column configuration as a tree of plain holders: the top object carries
 * advert, radio, tool, module and product lists plus style flags and two image strings, and each
 * list element is one of the inner classes below. Every list field starts as an empty ArrayList,
 * so a fresh instance can be iterated without null checks until a setter stores something else.
 * The inner classes are non-static, so each element is created through an enclosing instance
 * (outer.new Product()) and keeps a reference to it. Nothing here validates input, and getters
 * hand back the stored lists themselves.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务大厅栏目配置信息。
 */
public class ServiceConfigurationData {

    /**
     * Empty rather than null at construction, but the list setters store whatever reference they
     * are given, including null, so the getters return whatever was last set.
     */
    private List<Advert> advertising = new ArrayList<>();
    /**
     * Radio entries, starting empty like the other lists.
     */
    private List<Radio> radio = new ArrayList<>();
    /**
     * Top-level ToolsInfo list; Modular carries its own separate servicetool list of the same
     * type, and nothing here links the two.
     */
    private List<ToolsInfo> servicetool = new ArrayList<>();
    private List<Modular> modular = new ArrayList<>();
    private List<Product> product = new ArrayList<>();
    /**
     * Primitive flags, so they read false until set and can never be null.
     */
    private boolean defaultStyle;
    private boolean status;
    /**
     * Plain strings with no format check; null until set.
     */
    private String rightImg;
    private String leftImg;
    /**
     * Exposes only a getter; with no setter declared, it stays null unless the field is assigned
     * directly.
     */
    private ToolsInfo banner;

    public ToolsInfo getBanner() {
        return banner;
    }

    /**
     * Returns the live list, so additions by the caller change this object's contents.
     */
    public List<Product> getProduct() {
        return product;
    }

    public void setProduct(List<Product> product) {
        this.product = product;
    }

    public boolean isDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(boolean defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getRightImg() {
        return rightImg;
    }

    public void setRightImg(String rightImg) {
        this.rightImg = rightImg;
    }

    public String getLeftImg() {
        return leftImg;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public List<Advert> getAdvertising() {
        return advertising;
    }

    public void setAdvertising(List<Advert> advertising) {
        this.advertising = advertising;
    }

    public List<Radio> getRadio() {
        return radio;
    }

    public void setRadio(List<Radio> radio) {
        this.radio = radio;
    }

    public List<ToolsInfo> getServicetool() {
        return servicetool;
    }

    public void setServicetool(List<ToolsInfo> servicetool) {
        this.servicetool = servicetool;
    }

    public List<Modular> getModular() {
        return modular;
    }

    public void setModular(List<Modular> modular) {
        this.modular = modular;
    }

    /**
     * One product entry; id is a primitive int, so an unset id reads as 0 rather than null.
     */
    public class Product {
        private String name;
        private String requestUrl;
        private String imgUrl;
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }
    }

    //板块json“modular”
    public class Modular {
        /**
         * Every field, including status and both ids, is a String, so any numeric meaning must be
         * parsed by the caller; each is null until set.
         */
        private String modularId;
        private String modularImgUrl;
        private String modularName;
        private String modularSummary;
        private String modulardesc;
        private String status;
        private String toolId;
        /**
         * Per-module tool list, independent of the top-level servicetool list and starting empty.
         */
        private List<ToolsInfo> servicetool = new ArrayList<>();

        public String getModularId() {
            return modularId;
        }

        public void setModularId(String modularId) {
            this.modularId = modularId;
        }

        public String getModularImgUrl() {
            return modularImgUrl;
        }

        public void setModularImgUrl(String modularImgUrl) {
            this.modularImgUrl = modularImgUrl;
        }

        public String getModularName() {
            return modularName;
        }

        public void setModularName(String modularName) {
            this.modularName = modularName;
        }

        public String getModularSummary() {
            return modularSummary;
        }

        public void setModularSummary(String modularSummary) {
            this.modularSummary = modularSummary;
        }

        public String getModulardesc() {
            return modulardesc;
        }

        public void setModulardesc(String modulardesc) {
            this.modulardesc = modulardesc;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getToolId() {
            return toolId;
        }

        public void setToolId(String toolId) {
            this.toolId = toolId;
        }

        public List<ToolsInfo> getServicetool() {
            return servicetool;
        }

        public void setServicetool(List<ToolsInfo> servicetool) {
            this.servicetool = servicetool;
        }
    }

    public class Radio {
        private String target;
        private String radioid;
        private String radioText;
        /**
         * Defaults to 1, with shareSwitch defaulting to 0, so an entry whose setters are never
         * called keeps these values rather than zero for both.
         */
        private int navigationBarSwitch = 1;
        private int shareSwitch = 0;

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

        public String getRadioid() {
            return radioid;
        }

        public void setRadioid(String radioid) {
            this.radioid = radioid;
        }

        public String getRadioText() {
            return radioText;
        }

        public void setRadioText(String radioText) {
            this.radioText = radioText;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    } // radio json "radio"

    public class Advert {
        private String target;
        private String url;
        private String title;
        /**
         * Same defaults as Radio: navigation bar switch 1, share switch 0; unlike Radio this entry
         * adds a priority.
         */
        private int navigationBarSwitch = 1;
        private int shareSwitch = 0;
        /**
         * Defaults to 0; nothing in this class sorts or compares by it.
         */
        private int priority;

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

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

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
    }   //广告轮播advertising json "advertising"
}
