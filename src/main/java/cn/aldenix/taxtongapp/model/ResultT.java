/*
 * Generic envelope for API replies: a numeric code, a message and a typed payload.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 标准返回模型：{"code":99999,"info":"…","resultData":…}，99999 为成功
 */
public class ResultT<T> {
    public static final int SUCCESS_CODE = 99999;

    /**
     * code defaults to 0, so an envelope whose code was never set reports isSuccess as false.
     */
    private int code;
    /**
     * info starts as an empty string, so it stays non-null until a setter assigns null.
     */
    private String info = "";
    private T resultData;

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getResultData() {
        return resultData;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }
}
