// Stand-in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMMessage.
// A message kept on the device: sender, receiver, text body, attributes, time and unread flag.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Only TXT exists here, while the Hyphenate SDK's Type also has IMAGE, VOICE, VIDEO, LOCATION,
 * FILE and CMD, so a message of any other kind cannot be made or read back.
 */
public class EMMessage {

    public enum Type {
        TXT
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private Type type;
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The conversation a message belongs to: the other party of a single chat, the group otherwise. */
    public String conversationId() {
        if (chatType == ChatType.Chat && direct == Direct.RECEIVE) {
            return from;
        }
        return to;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId);
        json.put("from", from);
        json.put("to", to);
        json.put("type", type.name());
        json.put("direct", direct.name());
        json.put("chatType", chatType.name());
        if (body instanceof EMTextMessageBody) {
            json.put("text", ((EMTextMessageBody) body).getMessage());
        }
        json.put("msgTime", msgTime);
        json.put("unread", unread);
        JSONObject attrs = new JSONObject();
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            attrs.put(e.getKey(), e.getValue());
        }
        json.put("attributes", attrs);
        return json;
    }

    static EMMessage fromJson(JSONObject json) throws JSONException {
        EMMessage message = new EMMessage(Type.valueOf(json.getString("type")), Direct.valueOf(json.getString("direct")));
        message.msgId = json.getString("msgId");
        message.from = json.optString("from", null);
        message.to = json.optString("to", null);
        message.chatType = ChatType.valueOf(json.getString("chatType"));
        if (message.type == Type.TXT) {
            message.body = new EMTextMessageBody(json.optString("text", null));
        }
        message.msgTime = json.getLong("msgTime");
        message.unread = json.getBoolean("unread");
        JSONObject attrs = json.getJSONObject("attributes");
        Iterator<String> keys = attrs.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            message.attributes.put(key, attrs.get(key));
        }
        return message;
    }
}
