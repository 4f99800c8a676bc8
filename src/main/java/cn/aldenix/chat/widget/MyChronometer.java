/*
 * Chronometer that ignores the window's real visibility and passes VISIBLE upward every time, so
 * hiding the window does not pause its display updates.
 */
package cn.aldenix.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChronometer(Context context) {
		super(context);
	}

	/**
	 * The incoming visibility argument is never read.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// always report the window as visible so the timer keeps ticking
		super.onWindowVisibilityChanged(VISIBLE);

	}

}
