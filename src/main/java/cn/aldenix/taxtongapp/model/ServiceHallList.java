/*
 * Wraps a list of service halls with a boolean flag; data starts as an empty list, but setData
 * accepts any value, null included.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 办税服务厅列表
 */
public class ServiceHallList {
    private boolean flag;
    private List<ServiceHall> data = new ArrayList<>();

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<ServiceHall> getData() {
        return data;
    }

    public void setData(List<ServiceHall> data) {
        this.data = data;
    }

}
