/*
 * Ordered menu items for one row; the index passed to item clicks is a position in this order.
 */
package cn.aldenix.chat.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的菜单：按加入顺序排列的菜单项
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public SwipeMenuItem getMenuItem(int index) {
		return items.get(index);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
