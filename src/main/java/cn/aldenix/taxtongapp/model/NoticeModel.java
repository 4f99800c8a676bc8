/*
 * Holds one announcement's id, title and text, plus a new-notice flag, readable only through
 * getters.
 */
package cn.aldenix.taxtongapp.model;

public class NoticeModel {

    private String announceID;
    private String announceTitle;
    private String announceInfo;
    private boolean hasNewNotice;

    public String getAnnounceID() {
        return announceID;
    }

    public String getAnnounceInfo() {
        return announceInfo;
    }

    public String getAnnounceTitle() {
        return announceTitle;
    }

    public boolean isHasNewNotice() {
        return hasNewNotice;
    }
}
