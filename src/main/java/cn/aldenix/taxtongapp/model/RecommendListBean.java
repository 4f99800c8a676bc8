/*
 * Holds one page of the recommend feed: banner slides and content entries. Both lists start empty
 * and have no setters, so an instance that is only built and read always returns lists, never
 * null; filling them relies on a parser writing the fields or on callers adding to the returned
 * lists.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表：轮播图和内容列表
 */
public class RecommendListBean {
    private List<Publicize> images = new ArrayList<>();
    private List<DataList> dataList = new ArrayList<>();

    public List<Publicize> getImages() {
        return images;
    }

    public List<DataList> getDataList() {
        return dataList;
    }

    /**
     * 推荐内容
     */
    public static class DataList {
        /**
         * Each entry is tied to a channel by menuId and identified by contentId.
         */
        private String menuId;
        private String contentId;
        private String title;
        private String contentUrl;
        /**
         * Whether the item is collected; its getter is named get rather than is.
         */
        private boolean contentCollectionState;
        /**
         * Comment and browse counts are strings, so they are shown as received and must be parsed
         * before any arithmetic.
         */
        private String commentNum;
        private String browseNum;
        private String imageUrl;
        private String commentListUrl;
        private String abstractTxt;
        private String source;
        /**
         * dateTime is a string with no format enforced here.
         */
        private String dateTime;

        public String getMenuId() {
            return menuId;
        }

        public String getContentId() {
            return contentId;
        }

        public String getTitle() {
            return title;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public boolean getContentCollectionState() {
            return contentCollectionState;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getBrowseNum() {
            return browseNum;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCommentListUrl() {
            return commentListUrl;
        }

        public String getAbstractTxt() {
            return abstractTxt;
        }

        public String getSource() {
            return source;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
