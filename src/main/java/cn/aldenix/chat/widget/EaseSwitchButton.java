/*
 * Draws a pill-shaped on/off switch whose state changes only through openSwitch and closeSwitch,
 * each of which redraws it.
 */
package cn.aldenix.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：只由 openSwitch()/closeSwitch() 改变状态，点击本身不切换（由使用者的点击事件决定）
 */
public class EaseSwitchButton extends View {

	private boolean open;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public EaseSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so it still receives clicks, letting its owner decide whether to call
		// openSwitch or closeSwitch.
		setClickable(true);
	}

	public void openSwitch() {
		open = true;
		invalidate();
	}

	public void closeSwitch() {
		open = false;
		invalidate();
	}

	public boolean isSwitchOpen() {
		return open;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 by 30 dp scaled by density, e.g. 100 by 60 px at density 2.
		// resolveSize lets an exact parent spec override it.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		// A radius of half the height gives round ends. The knob sits at the right end when open
		// and the left end when closed, inset 2 px.
		float r = h / 2;
		paint.setColor(open ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(open ? w - r : r, r, r - 2, paint);
	}
}
