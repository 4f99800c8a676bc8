/*
 * Wraps a caller's ListAdapter so each row becomes a horizontal MenuRow: the caller's view fills
 * the width and a hidden strip of menu items sits to its right. Data, count, type and observer
 * calls are all delegated to the wrapped adapter, so the list sees the caller's data unchanged. On
 * each getView the row's menu is rebuilt from SwipeMenuListView's current creator and hidden
 * again. toggleMenu, driven by long clicks, shows or hides it. An item click hides the strip and
 * reports the row position and item index to the list's listener.
 */
package cn.aldenix.chat.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 包装使用者的 adapter：每行右侧带一组（默认隐藏的）菜单项，长按行时显示/隐藏
 */
public class SwipeMenuAdapter implements WrapperListAdapter {

	private final Context context;
	private final ListAdapter adapter;
	private final SwipeMenuListView listView;

	public SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
		this.context = context;
		this.adapter = adapter;
		this.listView = listView;
	}

	/** The user's adapter. */
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The caller's adapter is given its own inner content view to recycle, never the MenuRow.
		MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
		View content = adapter.getView(position, row != null ? row.content : null, parent);
		// If the caller returned a different view from the one held, a new MenuRow is built around
		// it because MenuRow.content is final.
		if (row == null || row.content != content) {
			row = new MenuRow(context, content);
		}
		// Positions past the caller's count pass null data to the creator instead of calling
		// getItem.
		row.bind(position, position < adapter.getCount() ? adapter.getItem(position) : null);
		return row;
	}

	/** Shows the row's menu when hidden and hides it when shown; false when the row has no menu. */
	boolean toggleMenu(View rowView) {
		if (!(rowView instanceof MenuRow)) {
			return false;
		}
		MenuRow row = (MenuRow) rowView;
		// A row whose creator added no items is left alone, and returning false leaves the long
		// click unconsumed.
		if (row.menuView.getChildCount() == 0) {
			return false;
		}
		row.menuView.setVisibility(row.menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		return true;
	}

	/** A row: the user's view, then the menu items at its right. */
	private class MenuRow extends LinearLayout {
		final View content;
		final LinearLayout menuView;

		MenuRow(Context context, View content) {
			super(context);
			this.content = content;
			setOrientation(HORIZONTAL);
			// Keeps a fixed height from the content's layout params and wraps otherwise. Width 0
			// with weight 1 gives the content all the space the menu leaves.
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			int height = lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT;
			addView(content, new LayoutParams(0, height, 1));
			menuView = new LinearLayout(context);
			menuView.setOrientation(HORIZONTAL);
			menuView.setVisibility(GONE);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void bind(final int position, Object data) {
			// Each bind starts from an empty, hidden menu, so a recycled row never shows another
			// row's items or open state.
			menuView.removeAllViews();
			menuView.setVisibility(GONE);
			SwipeMenuCreator creator = listView.getMenuCreator();
			if (creator == null) {
				return;
			}
			final SwipeMenu menu = new SwipeMenu();
			// The creator runs on every bind, so it should be cheap and base the menu only on
			// data.
			creator.create(menu, data);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				// Copied into a final local so each click listener reports its own item's index.
				final int index = i;
				menuView.addView(createItemView(menu.getMenuItem(i)));
				menuView.getChildAt(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The strip is hidden before the listener runs, so the listener sees a
						// closed menu.
						menuView.setVisibility(GONE);
						SwipeMenuListView.OnMenuItemClickListener listener = listView.getOnMenuItemClickListener();
						if (listener != null) {
							listener.onMenuItemClick(position, menu, index);
						}
					}
				});
			}
		}

		private View createItemView(SwipeMenuItem item) {
			LinearLayout itemView = new LinearLayout(getContext());
			itemView.setOrientation(VERTICAL);
			itemView.setGravity(Gravity.CENTER);
			itemView.setBackgroundDrawable(item.getBackground());
			// A width of zero or less makes the item wrap its content; the height always fills the
			// row.
			itemView.setLayoutParams(new LayoutParams(item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
			if (item.getIcon() != null) {
				ImageView icon = new ImageView(getContext());
				icon.setImageDrawable(item.getIcon());
				itemView.addView(icon);
			}
			if (item.getTitle() != null) {
				TextView title = new TextView(getContext());
				title.setText(item.getTitle());
				title.setGravity(Gravity.CENTER);
				title.setTextColor(item.getTitleColor());
				// A title size of zero or less keeps the TextView's default size.
				if (item.getTitleSize() > 0) {
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				itemView.addView(title);
			}
			return itemView;
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers go straight to the caller's adapter, so its notifyDataSetChanged reaches the
		// list without passing through this wrapper.
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}
}
