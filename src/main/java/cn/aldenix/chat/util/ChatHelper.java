/*
 * Process-wide helper around the chat client. It initialises the client for the running
 * application and reports login state. It also stores server push messages as received chat
 * messages, deletes them again by push id, and keeps chat settings in the chat_settings
 * preferences. createPushMessage and remoteDeleteMessage work as a pair: the push id stored in the
 * msgId attribute is what remoteDeleteMessage later matches. The sender names written here are
 * what the conversation list and chat title read back from easemob_name.
 */
package cn.aldenix.chat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.velvafen.secure_sdk.BaseApplication;

import java.util.UUID;

import cn.aldenix.chat.model.MessageContext;
import cn.aldenix.chat.model.MessageListModel;

/**
 * 聊天帮助类：环信登录状态、推送消息转为本地消息、聊天设置
 */
public class ChatHelper {

	private static ChatHelper instance;

	private final Context context;
	private final SharedPreferences settings;

	private ChatHelper(Context context) {
		this.context = context;
		this.settings = context.getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
		EMClient.getInstance().init(context);
	}

	/**
	 * The helper is built on first use from the running application (again when another application
	 * runs), which also initialises the chat client.
	 */
	public static synchronized ChatHelper getInstance() {
		// Compares contexts by identity, so a new BaseApplication.instance yields a fresh helper,
		// which calls init on the chat client again.
		if (instance == null || instance.context != BaseApplication.instance) {
			instance = new ChatHelper(BaseApplication.instance);
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	/**
	 * 把服务端同步来的推送消息存为一条收到的消息，会话为发送方
	 */
	public void createPushMessage(MessageListModel.MessageType messageType) {
		MessageContext json = messageType.getPushMessageJson();
		// An empty sender id falls back to the sender name, which then serves as the conversation
		// id and the preference key.
		String senderId = TextUtils.isEmpty(json.getMsgSenderId()) ? json.getMsgSenderName() : json.getMsgSenderId();

		// Sender name and avatar are kept under the sender id, as PushMessageSaver does, so the lists can
		// show them.
		context.getSharedPreferences("easemob_name", Context.MODE_PRIVATE).edit()
				.putString(senderId, json.getMsgSenderName()).commit();
		context.getSharedPreferences("easemob_avatar", Context.MODE_PRIVATE).edit()
				.putString(senderId, json.getMsgSenderAvatar()).commit();

		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		// A random local id keeps each saved push a separate message; the push's own id is kept in
		// the msgId attribute instead.
		message.setMsgId(UUID.randomUUID().toString());
		message.setFrom(senderId);
		// The title is the visible text when present; otherwise the content is shown.
		message.addBody(new EMTextMessageBody(TextUtils.isEmpty(json.getMsgTitle())
				? json.getMsgContent() : json.getMsgTitle()));
		// A timestamp of zero or less falls back to the current time, so the message sorts as
		// newest in the conversation list.
		message.setMsgTime(json.getTimestamp() > 0 ? json.getTimestamp() : System.currentTimeMillis());
		// Only readState "1" counts as read; any other value, including null, leaves the message
		// unread.
		message.setUnread(!"1".equals(messageType.getReadState()));

		// Every push field is copied into attributes so rows and deletion can read them back;
		// ChatFragment uses action to choose the row type.
		message.setAttribute("action", messageType.getAction());
		message.setAttribute("readState", messageType.getReadState());
		message.setAttribute("msgId", json.getMsgId());
		message.setAttribute("msgContent", json.getMsgContent());
		message.setAttribute("msgDate", json.getMsgDate());
		message.setAttribute("msgImage", json.getMsgImage());
		message.setAttribute("msgSenderAvatar", json.getMsgSenderAvatar());
		message.setAttribute("msgSenderId", json.getMsgSenderId());
		message.setAttribute("msgSenderName", json.getMsgSenderName());
		message.setAttribute("msgTitle", json.getMsgTitle());
		message.setAttribute("msgUrl", json.getMsgUrl());

		EMClient.getInstance().chatManager().saveMessage(message);
	}

	/**
	 * 删除服务端要求移除的消息（按推送消息id）
	 */
	public void remoteDeleteMessage(String msgId) {
		// An empty id returns at once rather than matching messages that lack the attribute.
		if (TextUtils.isEmpty(msgId)) {
			return;
		}
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				// Matches either the msgId attribute written by createPushMessage or a messageId
				// attribute. Every match in every conversation is removed.
				if (msgId.equals(message.getStringAttribute("msgId", null))
						|| msgId.equals(message.getStringAttribute("messageId", null))) {
					conversation.removeMessage(message.getMsgId());
				}
			}
		}
	}

	public boolean getSettingMsgNotification() {
		// The notification, sound, vibrate and speaker settings read true until set; adaptive
		// video encode reads false.
		return settings.getBoolean("msg_notification", true);
	}

	public void setSettingMsgNotification(boolean paramBoolean) {
		settings.edit().putBoolean("msg_notification", paramBoolean).commit();
	}

	public boolean getSettingMsgSound() {
		return settings.getBoolean("msg_sound", true);
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		settings.edit().putBoolean("msg_sound", paramBoolean).commit();
	}

	public boolean getSettingMsgVibrate() {
		return settings.getBoolean("msg_vibrate", true);
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		settings.edit().putBoolean("msg_vibrate", paramBoolean).commit();
	}

	public boolean getSettingMsgSpeaker() {
		return settings.getBoolean("msg_speaker", true);
	}

	public void setSettingMsgSpeaker(boolean paramBoolean) {
		settings.edit().putBoolean("msg_speaker", paramBoolean).commit();
	}

	public boolean isAdaptiveVideoEncode() {
		return settings.getBoolean("adaptive_video_encode", false);
	}

	public void setAdaptiveVideoEncode(boolean value) {
		settings.edit().putBoolean("adaptive_video_encode", value).commit();
	}
}
