/*
 * Measures the grid with an AT_MOST height close to the largest MeasureSpec size, so GridView lays
 * out every row instead of scrolling inside its parent.
 */
package cn.aldenix.taxtongapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the user's channels in the channel editor; shows all its rows, as it sits in a scrolling panel.
 */
public class DragGrid extends GridView {

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size within the 30 bits MeasureSpec leaves beside its two mode
        // bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
