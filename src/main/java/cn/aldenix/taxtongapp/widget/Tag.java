/*
 * Plain mutable holder read by TagListView.setTags when it builds each chip. The Tag is also
 * attached to its chip with setTag, so a click handler can get it back from the view.
 */
package cn.aldenix.taxtongapp.widget;

/**
 * One chip shown by TagListView. Text colour and background are resource ids (callers pass
 * R.color.* and R.drawable.*); 0 leaves the chip's defaults.
 */
public class Tag {

    private int id;
    private String title;
    /**
     * Read by TagListView as sp. Zero or less keeps the TextView's default size.
     */
    private float textSize;
    /**
     * Passed to Resources.getColor, so it must be a colour resource id, not an ARGB value.
     */
    private int textColor;
    private int backgroundResId;

    public Tag() {
    }

    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }
}
