/*
 * Holds runtime settings: an int switch read as a boolean, an info string, a list of scan hosts,
 * and a nested object with three base URL strings. The nested object is reached through getUrl and
 * setUrl, although its field is named uri.
 */
package cn.aldenix.taxtongapp.model;

import java.util.List;

public class DynamicConfig {

    /**
     * Kept as an int. isZhimaSDK treats any nonzero value as true: 1 or 2 give true, and only 0
     * gives false.
     */
    private int zhimaSDK = 0;
    private String zhimaSDKInfo;
    /**
     * The accessors are named getUrl and setUrl, so the bean property name differs from this
     * field's name.
     */
    private DynamicDomainName uri;
    /**
     * null until setScanHostList is called.
     */
    private List<String> scanHostList;

    public List<String> getScanHostList() {
        return scanHostList;
    }

    public void setScanHostList(List<String> scanHostList) {
        this.scanHostList = scanHostList;
    }

    public String getZhimaSDKInfo() {
        return zhimaSDKInfo;
    }

    public boolean isZhimaSDK() {
        return zhimaSDK != 0;
    }

    public DynamicDomainName getUrl() {
        return uri;
    }

    public void setUrl(DynamicDomainName uri) {
        this.uri = uri;
    }

    /**
     * A non-static inner class holding three base address strings, each null until set.
     */
    public class DynamicDomainName {

        private String BASE_URL;
        private String BASE_SLQ_URL;
        private String BASE_OAUTH_URL;

        public String getBASE_URL() {
            return BASE_URL;
        }

        public void setBASE_URL(String BASE_URL) {
            this.BASE_URL = BASE_URL;
        }

        public String getBASE_SLQ_URL() {
            return BASE_SLQ_URL;
        }

        public void setBASE_SLQ_URL(String BASE_SLQ_URL) {
            this.BASE_SLQ_URL = BASE_SLQ_URL;
        }

        public String getBASE_OAUTH_URL() {
            return BASE_OAUTH_URL;
        }

        public void setBASE_OAUTH_URL(String BASE_OAUTH_URL) {
            this.BASE_OAUTH_URL = BASE_OAUTH_URL;
        }
    }
}
