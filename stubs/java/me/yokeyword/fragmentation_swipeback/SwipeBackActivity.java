// Stands in for the Fragmentation library's SwipeBackActivity (edge swipe closes the activity unless switched off; nothing drawn).
package me.yokeyword.fragmentation_swipeback;

import android.view.MotionEvent;

import me.yokeyword.fragmentation.SupportActivity;

public class SwipeBackActivity extends SupportActivity {
    private static final float EDGE_DP = 20f;

    private boolean swipeBackEnable = true;
    private boolean fromEdge;
    private float downX;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        if (!enable) {
            fromEdge = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (!swipeBackEnable) {
            return handled;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                fromEdge = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                if (fromEdge && ev.getRawX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                    finish();
                }
                fromEdge = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                fromEdge = false;
                break;
            default:
                break;
        }
        return handled;
    }
}
