/*
 * Shows or hides two shade images based on the scroll position and the measured width of the
 * content row. Until setParam runs, updateShades does nothing. It runs once after setParam, posted
 * so that layout has happened, and again on every scroll change.
 */
package cn.aldenix.taxtongapp.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Horizontally scrolling row of channel tabs. The left shade shows while tabs are hidden on the
 * left, the right shade while tabs are hidden on the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View content;
    private ImageView shadeLeft;
    private ImageView shadeRight;
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands over the views the shades depend on. The more button and the column layout sit at
     * the right end, outside the scrolled content; they are accepted with the others.
     */
    public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
                         ImageView shadeRight, LinearLayout more, RelativeLayout column) {
        this.screenWidth = screenWidth;
        this.content = content;
        this.shadeLeft = shadeLeft;
        this.shadeRight = shadeRight;
        post(new Runnable() {
            @Override
            public void run() {
                updateShades(getScrollX());
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades(l);
    }

    private void updateShades(int scrollX) {
        if (content == null || shadeLeft == null || shadeRight == null) {
            return;
        }
        // Before layout the view width is 0, so the passed screen width is used instead.
        int visibleWidth = getWidth() > 0 ? getWidth() : screenWidth;
        int contentWidth = content.getMeasuredWidth();
        if (contentWidth <= visibleWidth) {
            shadeLeft.setVisibility(View.GONE);
            shadeRight.setVisibility(View.GONE);
            return;
        }
        shadeLeft.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        // Example with a visible width of 720 and content of 1000: at scrollX 0 only the right
        // shade shows. At 280, 280 + 720 reaches 1000, so only the left shade shows.
        shadeRight.setVisibility(scrollX + visibleWidth < contentWidth ? View.VISIBLE : View.GONE);
    }
}
