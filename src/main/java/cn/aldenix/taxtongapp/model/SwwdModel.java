/*
 * Question record holding a title, a creation time, reply and view counts, a link, and nested
 * lists of replies and tags. Every field has a setter, and both nested lists start empty, so a
 * record built without them still returns lists.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 税务问答（fastjson 解析并缓存，故需无参构造和 setter）
 */
public class SwwdModel {
    private String id;
    private String title;
    private String createTime;
    /**
     * replyCount is a separate number from replys.size(); nothing here keeps the two in step.
     */
    private int replyCount;
    private int viewCount;
    private String requestUrl;
    /**
     * setReplys and setTags replace these lists outright, so after a null is set the getters
     * return null.
     */
    private List<Reply> replys = new ArrayList<>();
    private List<Tag> tags = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public List<Reply> getReplys() {
        return replys;
    }

    public void setReplys(List<Reply> replys) {
        this.replys = replys;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * 回答；replyType 1 精选，其他正数为采纳，0 普通
     */
    public static class Reply {
        /**
         * Defaults to 0, the ordinary case, when never set.
         */
        private int replyType;
        private String content;

        public int getReplyType() {
            return replyType;
        }

        public void setReplyType(int replyType) {
            this.replyType = replyType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * 问题标签（{"id":…,"title":…}），显示在 TagListView 中
     */
    public static class Tag extends cn.aldenix.taxtongapp.widget.Tag {
    }
}
