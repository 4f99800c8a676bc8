// Stand-in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMChatManager.
// Conversations and messages are kept on the device (SharedPreferences, one JSON entry per conversation);
// sending stores the message as sent, nothing goes to a chat server.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final SharedPreferences prefs;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    EMChatManager(Context context) {
        prefs = context.getSharedPreferences("hyphenate_conversations", Context.MODE_PRIVATE);
        // Each stored value must be a String holding JSON with a type and a messages array; a
        // value that does not parse makes this constructor throw, so no manager is built at all.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject((String) entry.getValue());
                EMConversation conversation = new EMConversation(entry.getKey(),
                        EMConversation.EMConversationType.valueOf(json.getString("type")), this);
                JSONArray array = json.getJSONArray("messages");
                for (int i = 0; i < array.length(); i++) {
                    conversation.messages().add(EMMessage.fromJson(array.getJSONObject(i)));
                }
                conversations.put(entry.getKey(), conversation);
            } catch (JSONException e) {
                throw new IllegalStateException("broken conversation entry " + entry.getKey(), e);
            }
        }
    }

    synchronized void store(EMConversation conversation) {
        if (conversation.messages().isEmpty()) {
            // Once a conversation has no messages, its stored entry is removed, so it is gone
            // after the manager is built again, though it stays in the in-memory map until then.
            prefs.edit().remove(conversation.conversationId()).commit();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", conversation.getType().name());
            JSONArray array = new JSONArray();
            for (EMMessage message : conversation.messages()) {
                array.put(message.toJson());
            }
            json.put("messages", array);
            prefs.edit().putString(conversation.conversationId(), json.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type, this);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Every conversation by id, including ones opened but still without messages. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** Stores a message (received or sent) in its conversation. */
    public synchronized void saveMessage(EMMessage message) {
        EMConversation.EMConversationType type;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            type = EMConversation.EMConversationType.GroupChat;
        } else if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
            type = EMConversation.EMConversationType.ChatRoom;
        } else {
            type = EMConversation.EMConversationType.Chat;
        }
        EMConversation conversation = getConversation(message.conversationId(), type, true);
        conversation.messages().add(message);
        store(conversation);
    }

    /** Sends a message: with no chat server it is stored as sent. */
    public void sendMessage(EMMessage message) {
        message.setUnread(false);
        saveMessage(message);
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation conversation = conversations.remove(id);
        if (conversation == null) {
            return false;
        }
        if (deleteMessages) {
            // When deleteMessages is false, the conversation only leaves the in-memory map and its
            // stored entry is kept, so it is loaded back the next time the manager is built.
            prefs.edit().remove(id).commit();
        }
        return true;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
