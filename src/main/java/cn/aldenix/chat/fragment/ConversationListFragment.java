/*
 * Lists the local conversations that have at least one message, newest first, each with a name,
 * last text, time and unread badge. Every refresh request goes through a main-thread Handler, and
 * duplicate pending requests collapse into one, so loadConversationList always runs on the UI
 * thread. The no-login view follows ChatHelper's login state, and an empty-state image shows when
 * nothing is listed. Subclasses receive clicks through onListItemClickListener and can reach the
 * protected views set by initView.
 */
package cn.aldenix.chat.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.aldenix.chat.R;
import cn.aldenix.chat.util.ChatHelper;
import cn.aldenix.chat.widget.EaseConversationList;

/**
 * 会话列表：本地会话按最后一条消息时间倒序，显示名称、最后一条消息和未读数
 */
public class ConversationListFragment extends Fragment {

	/** handler 消息：重新读取会话列表 */
	private static final int MSG_REFRESH = 2;

	protected ViewGroup headItemContainer;
	protected SwipeRefreshLayout refreshLayout;
	protected EaseConversationList conversationListView;
	private ImageView noMsgView;
	private View noLoginView;

	/**
	 * Filled and sorted only by loadConversationList; ConversationAdapter reads it directly.
	 */
	private final List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	/**
	 * Bound to the main looper, so the list is changed on the UI thread whichever thread calls
	 * refresh.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages handled before setUpView creates the adapter do nothing; setUpView queues
			// its own refresh afterwards.
			if (msg.what == MSG_REFRESH && adapter != null) {
				loadConversationList();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	protected void initView() {
		View view = getView();
		headItemContainer = (ViewGroup) view.findViewById(R.id.ease_head_container);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ease_refresh_layout);
		conversationListView = (EaseConversationList) view.findViewById(R.id.ease_conversation_list);
		noMsgView = (ImageView) view.findViewById(R.id.ease_no_msg);
		noLoginView = view.findViewById(R.id.ease_no_login);
	}

	// After initView, so that a subclass has set the menu creator before the rows are built.
	private void setUpView() {
		adapter = new ConversationAdapter();
		conversationListView.setAdapter(adapter);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Goes through the list view's getItem so the SwipeMenuAdapter wrapper is
				// unwrapped before the item is cast to EMConversation.
				onListItemClickListener(position, conversationListView.getItem(position));
			}
		});
		refresh();
	}

	public void setNoMsgImage(int resId) {
		noMsgView.setImageResource(resId);
	}

	protected void showNoLoginView() {
		noLoginView.setVisibility(View.VISIBLE);
	}

	protected void dismissNoLoginView() {
		noLoginView.setVisibility(View.GONE);
	}

	/** 刷新页面 */
	public void refresh() {
		// Only one refresh is queued at a time. Several calls before the handler runs, such as
		// onResume plus onHiddenChanged, reload the list once.
		if (!handler.hasMessages(MSG_REFRESH)) {
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	/** 点击一个会话，由子类打开聊天 */
	public void onListItemClickListener(int position, EMConversation conversation) {
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fragments shown again through show/hide get no onResume, so becoming visible triggers
		// the reload here.
		if (!hidden) {
			refresh();
		}
	}

	private void loadConversationList() {
		if (ChatHelper.getInstance().isLoggedIn()) {
			dismissNoLoginView();
		} else {
			showNoLoginView();
		}
		conversationList.clear();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Conversations without a last message are skipped, which also keeps getLastMessage
			// non-null for the comparator and getView.
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// Newest first, with the longs compared rather than subtracted. For example, times
				// 2000 and 1000 give -1, so the 2000 conversation sorts ahead.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		adapter.notifyDataSetChanged();
		// The empty-state image shows only when the filter above leaves no conversation.
		noMsgView.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The row layout is inflated only when the list has no view to recycle.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_conversation, parent, false);
			}
			EMConversation conversation = getItem(position);
			EMMessage last = conversation.getLastMessage();
			// Display names are kept by sender id in "easemob_name" (PushMessageSaver, ChatHelper).
			SharedPreferences names = parent.getContext().getSharedPreferences("easemob_name", Context.MODE_PRIVATE);
			// Falls back to the conversation id when no name was saved for it.
			String name = names.getString(conversation.conversationId(), null);
			((TextView) convertView.findViewById(R.id.ease_name))
					.setText(name != null ? name : conversation.conversationId());
			((TextView) convertView.findViewById(R.id.ease_message)).setText(last.getBody() instanceof EMTextMessageBody
					? ((EMTextMessageBody) last.getBody()).getMessage() : "");
			((TextView) convertView.findViewById(R.id.ease_time))
					.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
			TextView unread = (TextView) convertView.findViewById(R.id.ease_unread);
			int count = conversation.getUnreadMsgCount();
			// The badge caps its text, e.g. 150 unread shows 99+, and is hidden at 0.
			unread.setText(count > 99 ? "99+" : String.valueOf(count));
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
