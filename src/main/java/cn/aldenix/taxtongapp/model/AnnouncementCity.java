/*
 * Describes one city for selection: its name, a chosen flag, and a list of nested entries, each
 * with a code, a name and its own chosen flag. The city flag and each entry flag are separate
 * fields, so setting one never changes another.
 */
package cn.aldenix.taxtongapp.model;

import java.util.List;

/**
 * 城市和公众号选择实体类
 */
public class AnnouncementCity {

    private String cityName;
    /**
     * false until setChoice is called. It is independent of the flags on the nested entries.
     */
    private boolean isChoice;
    /**
     * null until setPublicNumberInfo is called, so callers must check for null before iterating.
     */
    private List<PublicNumberInfo> publicNumberInfo;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public List<PublicNumberInfo> getPublicNumberInfo() {
        return publicNumberInfo;
    }

    public void setPublicNumberInfo(List<PublicNumberInfo> publicNumberInfo) {
        this.publicNumberInfo = publicNumberInfo;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing AnnouncementCity, as
     * in city.new PublicNumberInfo().
     */
    public class PublicNumberInfo {
        private String publicNumberCode;
        private String publicNumberName;
        private boolean isChoice;

        public String getPublicNumberCode() {
            return publicNumberCode;
        }

        public void setPublicNumberCode(String publicNumberCode) {
            this.publicNumberCode = publicNumberCode;
        }

        public String getPublicNumberName() {
            return publicNumberName;
        }

        public void setPublicNumberName(String publicNumberName) {
            this.publicNumberName = publicNumberName;
        }

        public boolean isChoice() {
            return isChoice;
        }

        public void setChoice(boolean choice) {
            isChoice = choice;
        }
    }
}
