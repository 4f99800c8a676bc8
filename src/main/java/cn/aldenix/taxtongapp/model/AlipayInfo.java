/*
 * Holds three string fields that are exposed through getters only; nothing shown assigns them, so
 * they start as null.
 */
package cn.aldenix.taxtongapp.model;

public class AlipayInfo {
    private String biz_no;
    private String url;
    private String alipay_id;

    public String getBiz_no() {
        return biz_no;
    }

    public String getUrl() {
        return url;
    }

    public String getAlipay_id() {
        return alipay_id;
    }
}
