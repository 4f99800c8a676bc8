/*
 * Turns changes in the layout's height into keyboard open or close callbacks. onSizeChanged
 * filters the framework's size reports and forwards the rest to the single listener. A new
 * listener replaces the old one, and null stops reporting.
 */
package cn.aldenix.taxtongapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports when the soft keyboard opens or closes, seen as a change of its own
 * height (the window resizes for the keyboard).
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    private OnSizeChangedListenner listener;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and width-only changes are not keyboard changes.
        if (listener != null && oldh != 0 && h != oldh && w == oldw) {
            // A shrink means the keyboard opened. For example, 1800 to 1000 gives showKeyboard
            // true, and 1000 back to 1800 gives false.
            listener.onSizeChange(h < oldh, w, h);
        }
    }

    public interface OnSizeChangedListenner {
        void onSizeChange(boolean showKeyboard, int w, int h);
    }
}
