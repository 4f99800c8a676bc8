/*
 * Holds two summary strings and a list of FlowInfo rows, and formats the current time on demand.
 */
package cn.aldenix.taxtongapp.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlowInfoList {
    private String zbjrs;
    private String kqsm;
    /**
     * Starts empty. setData can replace it with null.
     */
    private List<FlowInfo> data = new ArrayList<>();

    /**
     * Not stored: each call formats the current time in the default time zone as yyyy-MM-dd HH:mm,
     * so two calls a minute apart give different strings. A new formatter is created for each call
     * because SimpleDateFormat is not thread-safe.
     */
    public String getDate() {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return s.format(new Date());
    }

    public List<FlowInfo> getData() {
        return data;
    }

    public void setData(List<FlowInfo> data) {
        this.data = data;
    }

    public String getKqsm() {
        return kqsm;
    }

    public void setKqsm(String kqsm) {
        this.kqsm = kqsm;
    }

    public String getZbjrs() {
        return zbjrs;
    }

    public void setZbjrs(String zbjrs) {
        this.zbjrs = zbjrs;
    }
}
