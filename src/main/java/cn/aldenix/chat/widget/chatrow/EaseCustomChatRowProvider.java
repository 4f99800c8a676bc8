/*
 * Contract for custom chat rows: it builds a row for a message, gives that row's view type and
 * says how many such types exist.
 */
package cn.aldenix.chat.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {

	EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);

	int getCustomChatRowType(EMMessage message);

	int getCustomChatRowTypeCount();
}
