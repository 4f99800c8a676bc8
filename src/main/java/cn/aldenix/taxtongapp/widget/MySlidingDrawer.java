/*
 * Decides whether the drawer itself should take a touch. It compares the touch's screen position
 * with the on-screen bounds of each listed view, found by id anywhere under this drawer. A hit
 * leaves the event to the children. With no ids set, it acts as a plain SlidingDrawer.
 */
package cn.aldenix.taxtongapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer whose handle lets touches through to the child views named by
 * setTouchableIds, so a button placed on the handle can be pressed.
 */
public class MySlidingDrawer extends SlidingDrawer {

    private int[] touchableIds;

    public MySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchableIds(int[] touchableIds) {
        this.touchableIds = touchableIds;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchableIds != null) {
            // Raw coordinates are screen-based, like getLocationOnScreen below, so the point and
            // the rectangles share one frame.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            for (int id : touchableIds) {
                View view = findViewById(id);
                // Ids not found under this drawer, and views not currently shown, are skipped.
                if (view != null && view.isShown()) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    Rect rect = new Rect(location[0], location[1],
                            location[0] + view.getWidth(), location[1] + view.getHeight());
                    if (rect.contains(x, y)) {
                        // Not intercepting lets the child under the finger get the gesture, and
                        // the drawer does not start a drag from it.
                        return false;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
