/*
 * Getter-only holder of an int status and two strings; status reads 0 until the field is assigned.
 */
package cn.aldenix.taxtongapp.model;

public class UserAuth {
    private int status;
    private String name;
    private String sfzjhm;

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }
}
