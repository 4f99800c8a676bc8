package cn.aldenix.taxtongapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Row of tag chips that wraps onto further lines when the width is used up.
 */
public class TagListView extends ViewGroup {

    /**
     * Gap in pixels, used both between chips on a line and between lines.
     */
    private final int spacing;

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = dp(5);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTags(List<? extends Tag> tags) {
        removeAllViews();
        // null leaves the view empty, since the old chips were already removed.
        if (tags == null) {
            return;
        }
        for (Tag tag : tags) {
            TextView chip = new TextView(getContext());
            chip.setText(tag.getTitle());
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine(true);
            chip.setPadding(dp(6), dp(2), dp(6), dp(2));
            if (tag.getTextSize() > 0) {
                chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.getTextSize());
            }
            if (tag.getTextColor() != 0) {
                chip.setTextColor(getResources().getColor(tag.getTextColor()));
            }
            if (tag.getBackgroundResId() != 0) {
                chip.setBackgroundResource(tag.getBackgroundResId());
            }
            // Lets click handlers on a chip get its Tag back.
            chip.setTag(tag);
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, so all chips go on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The lineWidth > 0 test keeps a chip wider than the row on its own line instead of
            // leaving an empty line before it. For example, maxWidth 300 and chips 120, 120 and
            // 100: the line reaches 250, then 250 + 5dp + 100 passes 300, so the third chip wraps.
            if (lineWidth > 0 && lineWidth + spacing + cw > maxWidth) {
                totalHeight += lineHeight + spacing;
                widest = Math.max(widest, lineWidth);
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last line is never closed inside the loop, so its height and width are added here.
        totalHeight += lineHeight;
        widest = Math.max(widest, lineWidth);
        // resolveSize clamps the wanted size to what the parent's spec allows.
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x already includes the trailing gap, so this is the same test as lineWidth + spacing
            // + cw > maxWidth in onMeasure. The x > getPaddingLeft() check mirrors lineWidth > 0
            // there.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
