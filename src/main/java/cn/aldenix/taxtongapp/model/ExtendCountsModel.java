/*
 * Three counters for a user profile: follows, collections and fans. The fields are ints that
 * default to 0, so any count that is never set reads as 0.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 关注、收藏、粉丝数
 */
public class ExtendCountsModel {
    private int attentionCount;
    private int collectionCount;
    private int fansCount;

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

}
