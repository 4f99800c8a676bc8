/*
 * Keeps max and progress and redraws when either changes. onDraw splits the space between the
 * paddings into three parts from left to right: a blue reached bar, the percentage text, then a
 * grey unreached bar. Measuring takes the full given width, and a height that fits the taller of
 * the text and the 2dp bar, plus padding.
 */
package cn.aldenix.taxtongapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the head of the reached part.
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(2);
        textOffset = dp(3);
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMax(int max) {
        // Values of zero or less are ignored, so max stays positive and the divisions in onDraw
        // never divide by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Values outside 0..max are dropped silently, and the old progress stays.
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text height comes from the font's ascent and descent, not from the actual digits.
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        int height = Math.max(textHeight, (int) barHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates the percentage. For example, progress 1 of max 3 gives 100 /
        // 3 = 33%.
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Width left for the reached bar after reserving the text and a gap on each side. For
        // example, width 300 with no padding, text 30 and offset 9 leaves 252. Progress 50 of 100
        // then ends the reached bar at 126, the text spans 135 to 165, and the unreached bar runs
        // from 174 to 300.
        float available = right - left - textWidth - textOffset * 2;
        float reachedEnd = left + available * progress / max;

        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // At zero progress no reached bar is drawn, and the text starts at the left padding edge
        // instead.
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        // The baseline sits half of (ascent + descent) below the centre line; ascent is negative,
        // so this centres the glyphs vertically.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // When the text reaches the right edge, as near 100%, no unreached bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
