/*
 * Base row for the chat list. The constructor calls onInflateView and then onFindViewById, before
 * any subclass field initialisers run, so those hooks must not depend on such fields. Binding to a
 * message is a separate step through setUpView, which the adapter calls for new and recycled rows
 * alike.
 */
package cn.aldenix.chat.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

/**
 * 聊天列表中的一行：子类填入布局、找到控件并按消息显示
 */
public abstract class EaseChatRow extends LinearLayout {

	protected Context context;
	protected LayoutInflater inflater;
	protected EMMessage message;
	/**
	 * The owning list's adapter, kept so a row can ask the whole list to redraw.
	 */
	protected BaseAdapter adapter;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.adapter = adapter;
		this.inflater = LayoutInflater.from(context);
		setOrientation(VERTICAL);
		// Inflation must come first because onFindViewById looks up views in the inflated layout.
		onInflateView();
		onFindViewById();
	}

	/** Binds the row to a message, e.g. when the list reuses it. */
	public void setUpView(EMMessage message) {
		// The message is swapped before onSetUpView so the subclass draws the new message and not
		// the one passed to the constructor.
		this.message = message;
		onSetUpView();
	}

	/** 填入布局 */
	protected abstract void onInflateView();

	/** 找到控件 */
	protected abstract void onFindViewById();

	/** 消息状态改变后刷新 */
	protected abstract void onUpdateView();

	/** 按消息显示内容 */
	protected abstract void onSetUpView();

	/** 点击消息 */
	protected abstract void onBubbleClick();
}
