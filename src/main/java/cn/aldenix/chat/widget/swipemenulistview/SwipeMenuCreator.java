/*
 * Fills a row's menu. It is called on every bind with the row's data item, which can be null.
 */
package cn.aldenix.chat.widget.swipemenulistview;

/**
 * 为一行建立菜单；data 是这一行在使用者 adapter 中的数据项
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu, Object data);
}
