/*
 * Plain holder for one notice item: title, summary, sender, content link, creation time and read
 * sign, all kept as strings exactly as received, with no parsing or checks in any accessor.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 通知公告
 */
public class Announcement {
    private String title;
    private String contentUrl;
    private String summary;
    private String senderName;
    /**
     * createTime is held as text, so any sorting or comparing done on it uses string order unless
     * a caller parses it first.
     */
    private String createTime;
    /**
     * readSign is a string, not a boolean; this class attaches no meaning to its values.
     */
    private String readSign;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReadSign() {
        return readSign;
    }

    public void setReadSign(String readSign) {
        this.readSign = readSign;
    }

}
