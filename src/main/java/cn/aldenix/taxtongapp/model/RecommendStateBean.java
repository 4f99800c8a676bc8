/*
 * Holds a comment count, kept as a String, and a boolean collected state, each with a getter and
 * setter.
 */
package cn.aldenix.taxtongapp.model;

public class RecommendStateBean {
    /**
     * Kept as text, so callers must parse it before doing arithmetic. It is null until set.
     */
    private String commentNum;
    private boolean contentCollectionState;

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isContentCollectionState() {
        return contentCollectionState;
    }

    public void setContentCollectionState(boolean contentCollectionState) {
        this.contentCollectionState = contentCollectionState;
    }
}
