/*
 * A swipe-menu list whose items are conversations. getItem reaches past the menu wrapper to the
 * caller's adapter, so list positions map to EMConversation objects.
 */
package cn.aldenix.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.hyphenate.chat.EMConversation;

import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuAdapter;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuListView;

/**
 * 会话列表控件：行菜单列表，其数据项为会话
 */
public class EaseConversationList extends SwipeMenuListView {

	public EaseConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The conversation at a position of the list's adapter. */
	public EMConversation getItem(int position) {
		ListAdapter adapter = getAdapter();
		// SwipeMenuListView.setAdapter always wraps the adapter, so it is unwrapped here before
		// the cast.
		if (adapter instanceof SwipeMenuAdapter) {
			adapter = ((SwipeMenuAdapter) adapter).getAdapter();
		}
		return (EMConversation) adapter.getItem(position);
	}
}
