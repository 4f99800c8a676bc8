/*
 * SwipeRefreshLayout that stops intercepting a gesture once it turns mainly horizontal, so a
 * horizontally scrolling child can take it. The down event records the start point, and move
 * events compare offsets against the system touch slop. The flag they set lasts until up or
 * cancel.
 */
package cn.aldenix.chat.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
	/**
	 * System touch slop in pixels; horizontal travel must exceed it before the gesture is handed
	 * over.
	 */
	private final int mTouchSlop;
	private float startY;
	private float startX;
	private boolean mIsVpDragger;

	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mIsVpDragger = false;
				break;
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				startX = event.getX();
				// 初始化标记
				mIsVpDragger = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 如果viewpager正在拖拽中，那么不拦截它的事件，直接return false；
				if (mIsVpDragger) {
					return false;
				}

				float endX = event.getX();
				float endY = event.getY();

				// For example, with a slop of 8, a move of 20 across and 5 down sets the flag,
				// while 6 across never does.
				float distanceX = Math.abs(endX - startX);
				float distanceY = Math.abs(endY - startY);

				// 如果x轴位移大于y轴位移，则认为是viewpager左右滑动的意图。
				if (distanceX > mTouchSlop && distanceX > distanceY) {
					mIsVpDragger = true;
					return false;
				}
				break;
		}

		// Vertical or still-small moves fall through to the normal pull-to-refresh interception.
		return super.onInterceptTouchEvent(event);
	}
}
