/*
 * Pairs any item with a display name and the letters used to sort and group it in an alphabetical
 * list. Nothing is computed here: sortLetters must be filled by whoever builds the wrapper and
 * stays null with the no-arg constructor.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 按首字母排序的包装
 */
public class SortModel<T> {
    private T info;
    private String name;
    private String sortLetters;

    public SortModel() {
    }

    public SortModel(T info, String name, String sortLetters) {
        this.info = info;
        this.name = name;
        this.sortLetters = sortLetters;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

}
