/*
 * Draws the nine rings, the chosen pattern and a trailing line to the finger in onDraw, with hit
 * testing in selectAt. A touch resets on ACTION_DOWN, adds points as the finger moves, and on lift
 * reports the pattern if at least one point was chosen. choose, drawing, error and the last finger
 * position are the shared state; every touch event and every result call redraws from them.
 */
package cn.aldenix.taxtongapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock. Points are numbered 1..9 row by row. Selected points are reported through
 * onBlockSelected; lifting the finger ends the pattern with onGestureEvent. The view holds no
 * answer of its own: callers compare getMyChoose() and then show the result with isMatched() or
 * noMatched(), and clear it with reset().
 */
public class GestureLockViewGroup extends FrameLayout {

    private static final int COUNT = 3;
    private static final int COLOR_NORMAL = Color.rgb(204, 204, 204);
    private static final int COLOR_SELECTED = Color.rgb(66, 145, 241);
    private static final int COLOR_ERROR = Color.rgb(240, 80, 80);

    /**
     * Holds point numbers 1..9 in drawing order, without repeats; the center arrays are
     * zero-based, so point n sits at index n - 1.
     */
    private final List<Integer> choose = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] centerX = new float[COUNT * COUNT];
    private final float[] centerY = new float[COUNT * COUNT];
    private float radius;
    /**
     * A value of -1 means there is no finger position yet, which suppresses the trailing line.
     */
    private float lastX = -1, lastY = -1;
    private boolean drawing;
    private boolean error;
    private OnGestureLockViewListener listener;

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default, so drawing must be switched on here.
        setWillNotDraw(false);
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.listener = listener;
    }

    /** The points of the last pattern, in the order they were drawn (1..9). */
    public List<Integer> getMyChoose() {
        // Returns the live list: reset, including the one on the next ACTION_DOWN, empties it, so
        // callers must copy it to keep it.
        return choose;
    }

    /** Shows the current pattern as accepted. */
    public void isMatched() {
        error = false;
        invalidate();
    }

    /** Shows the current pattern as wrong. */
    public void noMatched() {
        error = true;
        invalidate();
    }

    /** Clears the pattern so a new one can be drawn. */
    public void reset() {
        choose.clear();
        error = false;
        drawing = false;
        lastX = lastY = -1;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid fills the largest centred square. Example: 600×800 gives cell 200, top 100,
        // radius 50, and point 5 (index 4) at (300, 400).
        int size = Math.min(w, h);
        float cell = size / (float) COUNT;
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        radius = cell / 4f;
        for (int i = 0; i < COUNT * COUNT; i++) {
            centerX[i] = left + cell * (i % COUNT) + cell / 2;
            centerY[i] = top + cell * (i / COUNT) + cell / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch wipes the previous pattern and any error colouring.
                reset();
                drawing = true;
                // lastX stays -1 on the down event, so no trailing line shows until the first
                // move.
                selectAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    selectAt(x, y);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    lastX = lastY = -1;
                    // A gesture that hit no point reports nothing.
                    if (!choose.isEmpty() && listener != null) {
                        listener.onGestureEvent(false);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    private void selectAt(float x, float y) {
        for (int i = 0; i < COUNT * COUNT; i++) {
            float dx = x - centerX[i];
            float dy = y - centerY[i];
            // A hit needs the finger inside the point's circle, not merely its cell, and a point
            // already chosen is skipped.
            if (dx * dx + dy * dy <= radius * radius && !choose.contains(i + 1)) {
                choose.add(i + 1);
                if (listener != null) {
                    listener.onBlockSelected(i + 1);
                }
                // At most one point is added per event, so a point the finger crosses between two
                // samples is not added.
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int active = error ? COLOR_ERROR : COLOR_SELECTED;
        // The stroke width scales with the point size; radius 50 gives 6.25.
        paint.setStrokeWidth(radius / 8);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < COUNT * COUNT; i++) {
            boolean selected = choose.contains(i + 1);
            paint.setColor(selected ? active : COLOR_NORMAL);
            canvas.drawCircle(centerX[i], centerY[i], radius, paint);
            if (selected) {
                // The filled inner dot marks a chosen point, and the style is set back to stroke
                // for the next ring.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX[i], centerY[i], radius / 3, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        paint.setColor(active);
        for (int i = 1; i < choose.size(); i++) {
            int a = choose.get(i - 1) - 1;
            int b = choose.get(i) - 1;
            canvas.drawLine(centerX[a], centerY[a], centerX[b], centerY[b], paint);
        }
        // While drawing, a line runs from the last chosen point to the finger's latest move
        // position.
        if (drawing && !choose.isEmpty() && lastX >= 0) {
            int last = choose.get(choose.size() - 1) - 1;
            canvas.drawLine(centerX[last], centerY[last], lastX, lastY, paint);
        }
    }

    public interface OnGestureLockViewListener {
        /** Meant for a limit of wrong attempts; this view counts none, so it is never called. */
        void onUnmatchedExceedBoundary();

        /**
         * cId is the number, 1..9, of the point just added.
         */
        void onBlockSelected(int cId);

        /** Called when the finger lifts after drawing; the view has no answer, so matched is false. */
        void onGestureEvent(boolean matched);
    }
}
