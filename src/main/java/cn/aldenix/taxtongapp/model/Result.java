/*
 * Holds an int code and a text message, and can convert them into a ResultT.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 信息结果
 */
public class Result {
    private int code;
    /**
     * Starts as a non-null value, so getInfo and toResultT do not return null unless the field is
     * assigned elsewhere.
     */
    private String info = "";

    /**
     * Copies code and info into a new ResultT through its setters. Later changes to one object do
     * not affect the other.
     */
    public ResultT toResultT() {
        ResultT resultT = new ResultT();
        resultT.setCode(this.code);
        resultT.setInfo(this.info);
        return resultT;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
