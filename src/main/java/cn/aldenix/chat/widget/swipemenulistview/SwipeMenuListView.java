/*
 * ListView with per-row menus. setAdapter wraps every adapter in a SwipeMenuAdapter kept in
 * menuAdapter, and a long click on a row toggles that row's menu through it. The wrapper reads the
 * creator and item-click listener at bind and click time, so setting them after setAdapter still
 * affects rows bound later.
 */
package cn.aldenix.chat.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带行菜单的列表：长按一行显示（再长按隐藏）这一行的菜单项，点菜单项回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private SwipeMenuAdapter menuAdapter;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The long click is consumed only when a menu was toggled. Calling
		// setOnItemLongClickListener later replaces this handler, and menus then no longer open.
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return menuAdapter != null && menuAdapter.toggleMenu(view);
			}
		});
	}

	/** The user's adapter is wrapped in a SwipeMenuAdapter (and, with header or footer views, in a HeaderViewListAdapter). */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter clears menuAdapter too, so long clicks do nothing.
		menuAdapter = adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this);
		super.setAdapter(menuAdapter);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	SwipeMenuCreator getMenuCreator() {
		return menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	OnMenuItemClickListener getOnMenuItemClickListener() {
		return onMenuItemClickListener;
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
