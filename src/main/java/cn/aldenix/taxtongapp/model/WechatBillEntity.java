/*
 * Carries the six values a WeChat payment request needs; they are set once in the constructor and
 * only read afterwards, as there are no setters.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 微信支付订单参数
 */
public class WechatBillEntity {
    private String packageValue;
    private String sign;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;

    /**
     * All six parameters are strings, so swapping two arguments still compiles; keep the order
     * packageValue, sign, partnerid, prepayid, noncestr, timestamp.
     */
    public WechatBillEntity(String packageValue, String sign, String partnerid, String prepayid, String noncestr, String timestamp) {
        this.packageValue = packageValue;
        this.sign = sign;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.noncestr = noncestr;
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

}
