/*
 * Generic wrapper whose single list holds the items of a list response; it stays null until set.
 */
package cn.aldenix.taxtongapp.model;

import java.util.List;

/**
 * 列表返回模型：{"entities":[…]}
 */
public class ApiEntitiesModel<T> {
    private List<T> entities;

    public List<T> getEntities() {
        return entities;
    }

    public void setEntities(List<T> entities) {
        this.entities = entities;
    }

}
