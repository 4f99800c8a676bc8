/*
 * Holds one menu item's look, which SwipeMenuAdapter reads when it builds the item view. A width
 * of zero or less means wrap content, a title size of zero or less keeps the default size, and a
 * null icon or title is simply not shown.
 */
package cn.aldenix.chat.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * 菜单项：背景、宽度、图标、标题
 */
public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private int width;
	private Drawable icon;
	private String title;
	private int titleColor;
	private int titleSize;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackgroundColor(int color) {
		// Replaces any background set earlier; the last background setter called wins.
		this.background = new ColorDrawable(color);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(int resId) {
		// Resolves the drawable at once with the stored context, so resId must be a drawable
		// resource.
		this.icon = context.getResources().getDrawable(resId);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}
}
