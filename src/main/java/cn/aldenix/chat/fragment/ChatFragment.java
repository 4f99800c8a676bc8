/*
 * Shows one conversation's messages in a list and sends text messages into it. onActivityCreated
 * reads the userId and chatType arguments, opens the matching conversation from the chat client,
 * and wires up the list, item clicks and the send button. onResume then marks everything read and
 * reloads the list. The messages field is a snapshot copied from the conversation by refreshList.
 * MessageAdapter and the click handler both index into that snapshot, so every change to the
 * conversation must be followed by refreshList. Row views come from rowProvider, with a plain text
 * row as the fallback.
 */
package cn.aldenix.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import cn.aldenix.chat.R;
import cn.aldenix.chat.widget.chatrow.EaseChatRow;
import cn.aldenix.chat.widget.chatrow.EaseChatRowDeclare;
import cn.aldenix.chat.widget.chatrow.EaseChatRowTeletext;
import cn.aldenix.chat.widget.chatrow.EaseChatRowText;
import cn.aldenix.chat.widget.chatrow.EaseCustomChatRowProvider;

/**
 * 聊天页：列出会话中的消息，发送文本消息。
 * 参数：userId（会话 id）、chatType（2 群聊，3 聊天室，其它为单聊）、userName（标题）
 */
public class ChatFragment extends Fragment {

	/**
	 * Called by the list with the clicked message; the list's click handler does not use the
	 * returned flag.
	 */
	public interface ChatItemClickListener {
		/** true when the click was handled */
		boolean onItemClick(EMMessage message);
	}

	private String toChatUsername;
	private int chatType;
	private EMConversation conversation;
	private ChatItemClickListener chatItemClickListener;

	private ListView listView;
	private EditText inputView;
	/**
	 * Snapshot of the conversation's messages; adapter positions and click positions both index
	 * into this same list.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		toChatUsername = args.getString("userId");
		// Any value other than 2 or 3 opens a one-to-one Chat conversation, e.g. a missing
		// argument (default 1) or chatType 5.
		chatType = args.getInt("chatType", 1);
		EMConversation.EMConversationType type = chatType == 2 ? EMConversation.EMConversationType.GroupChat
				: chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
		// The final true asks the chat manager to create the conversation when none exists yet.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);

		// Views are looked up here because getView() only returns the layout once onCreateView has
		// inflated it.
		View view = getView();
		listView = (ListView) view.findViewById(R.id.ease_message_list);
		inputView = (EditText) view.findViewById(R.id.ease_input);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (chatItemClickListener != null) {
					// The position maps straight into messages because MessageAdapter serves that
					// same list.
					chatItemClickListener.onItemClick(messages.get(position));
				}
			}
		});
		view.findViewById(R.id.ease_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTextMessage(inputView.getText().toString());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing unread counts whenever the page comes to the front resets this conversation's
		// unread count, which the conversation list shows as a badge.
		conversation.markAllMessagesAsRead();
		refreshList();
	}

	/** 标题：传入的 userName，否则保存的发送方名称，否则会话 id */
	public void getTitle(TextView titleView) {
		// Fallback order: a non-empty userName argument wins, then the name saved under userId in
		// easemob_name, then userId itself. For example, userName "" with no saved name shows the
		// id.
		Bundle args = getArguments();
		String title = args.getString("userName");
		if (TextUtils.isEmpty(title)) {
			String userId = args.getString("userId");
			title = titleView.getContext().getSharedPreferences("easemob_name", Context.MODE_PRIVATE)
					.getString(userId, userId);
		}
		titleView.setText(title);
	}

	public void setChatItemClickListener(ChatItemClickListener listener) {
		this.chatItemClickListener = listener;
	}

	private void sendTextMessage(String content) {
		// Whitespace-only input is dropped and the field is left as it is; otherwise the untrimmed
		// text is sent.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		// A new text message is one-to-one unless its type is set; this mirrors the chatType
		// mapping in onActivityCreated.
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == 3) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		inputView.setText("");
		refreshList();
	}

	private void refreshList() {
		// Rebuilds the snapshot, then scrolls to the last row so the newest message is in view.
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	/** 图文消息与申报消息的行；其它消息用文本行 */
	private final EaseCustomChatRowProvider rowProvider = new EaseCustomChatRowProvider() {

		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			// Turns the type from getCustomChatRowType into a row class; type 0 returns null so
			// MessageAdapter falls back to a text row.
			switch (getCustomChatRowType(message)) {
				case 1:
					return new EaseChatRowTeletext(getActivity(), message, position, adapter);
				case 2:
					return new EaseChatRowDeclare(getActivity(), message, position, adapter);
				default:
					return null;
			}
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			// A showName attribute takes priority, so such a message becomes a declare row even
			// when its action would make it teletext.
			if (message.getStringAttribute("showName", null) != null) {
				return 2;
			}
			String action = message.getStringAttribute("action", null);
			// Teletext when action is imgTextMsg or longTextMsg, or when dingyue is true and text
			// is not. For example, dingyue true with text true stays type 0.
			if ("imgTextMsg".equals(action) || "longTextMsg".equals(action)
					|| (message.getBooleanAttribute("dingyue", false) && !message.getBooleanAttribute("text", false))) {
				return 1;
			}
			return 0;
		}

		@Override
		public int getCustomChatRowTypeCount() {
			// Counts only the custom types 1 and 2; MessageAdapter adds one for text type 0.
			return 2;
		}
	};

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Three types (0 text, 1 teletext, 2 declare). The list only hands back a convertView
			// built for the same type, which keeps the reuse in getView consistent.
			return 1 + rowProvider.getCustomChatRowTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return rowProvider.getCustomChatRowType(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			// A recycled row is kept as it is and rebound through setUpView; a new row is built
			// only when nothing is recycled.
			EaseChatRow row = (EaseChatRow) convertView;
			if (row == null) {
				row = rowProvider.getCustomChatRow(message, position, this);
				if (row == null) {
					row = new EaseChatRowText(getActivity(), message, position, this);
				}
			}
			row.setUpView(message);
			return row;
		}
	}
}
