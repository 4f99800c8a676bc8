/*
 * cellY is the cell's top within the scrolled content. It is measured after layout via post, and
 * every scroll change compares scrollY with it. The head shows at or past cellY, but only once
 * setHeadCanShow has been called and while the cell is visible. The toast is hidden once the
 * bottom of the viewport passes cellY. Callers set the views with resetStickHeadAndToast and call
 * resetSwwdCellY again whenever content above the cell changes. resetHeight ties a RecyclerView's
 * height to this view.
 */
package cn.aldenix.taxtongapp.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView of the service page. Once the Q&A section header (the cell inside the scrolled
 * content) scrolls past the top, a fixed copy (the head, outside this view) is shown in its
 * place. The "more below" toast is hidden once the cell comes into sight.
 */
public class StickHeadScrollView extends ScrollView {

    private View cell;
    private View head;
    private View toast;
    /**
     * -1 until the first measurement; updateViews does nothing until then.
     */
    private int cellY = -1;
    /**
     * Starts false and, in this code, is never set back.
     */
    private boolean headCanShow;

    public StickHeadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetStickHeadAndToast(View cell, View head, View toast) {
        this.cell = cell;
        this.head = head;
        this.toast = toast;
        resetSwwdCellY(cell);
    }

    /**
     * Keeps the list as high as this view below the Q&A cell: once the cell sticks at the top the list
     * scrolls itself (handing on what it can't scroll to this view), so its end can be reached and paged.
     */
    public void resetHeight(final RecyclerView recyclerView) {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Viewport height minus the cell's height, for example 1600 − 120 = 1480.
                final int height = getHeight() - (cell == null ? 0 : cell.getHeight());
                // Only a different height is applied. The layout that requestLayout triggers then
                // sees an equal value and stops.
                if (height > 0 && recyclerView.getLayoutParams().height != height) {
                    // Posted so the layout params change after the current layout pass, not during
                    // it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.getLayoutParams().height = height;
                            recyclerView.requestLayout();
                        }
                    });
                }
            }
        });
    }

    /** Lets the fixed head appear from now on (the Q&A section has content). */
    public void setHeadCanShow() {
        headCanShow = true;
        updateViews(getScrollY());
    }

    /** Measures the cell's position again after the content above it changed. */
    public void resetSwwdCellY(final View cell) {
        this.cell = cell;
        // Posted so the offset is read after any pending layout has placed the cell.
        post(new Runnable() {
            @Override
            public void run() {
                cellY = offsetInContent(cell);
                updateViews(getScrollY());
            }
        });
    }

    /**
     * Sums getTop of the view and of each ancestor until this ScrollView is reached, giving a y in
     * content coordinates that is comparable with getScrollY. If the chain leaves the view tree
     * first, the partial sum is returned.
     */
    private int offsetInContent(View view) {
        int y = 0;
        View current = view;
        while (current != null && current != this) {
            y += current.getTop();
            if (!(current.getParent() instanceof View)) {
                break;
            }
            current = (View) current.getParent();
        }
        return y;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateViews(t);
    }

    private void updateViews(int scrollY) {
        if (cell == null || cellY < 0) {
            return;
        }
        if (head != null) {
            // For example, with cellY 800, scrollY 799 hides the head and 800 shows it.
            boolean show = headCanShow && cell.getVisibility() == VISIBLE && scrollY >= cellY;
            head.setVisibility(show ? VISIBLE : GONE);
        }
        // scrollY + height is the content y at the viewport's bottom. With scrollY 0, height 1600
        // and cellY 1500, the toast hides immediately. Nothing here shows it again.
        if (toast != null && toast.getVisibility() == VISIBLE && scrollY + getHeight() > cellY) {
            toast.setVisibility(GONE);
        }
    }
}
