// Stand-in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMConversation.
// The messages of one conversation as kept on the device, with unread counting.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private final EMChatManager manager;

    EMConversation(String conversationId, EMConversationType type, EMChatManager manager) {
        this.conversationId = conversationId;
        this.type = type;
        this.manager = manager;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    List<EMMessage> messages() {
        return messages;
    }

    /** A copy of the messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        // Returns every stored message; the SDK gives only those loaded into memory, which
        // loadMoreMsgFromDB extends.
        return new ArrayList<EMMessage>(messages);
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public EMMessage getLatestMessageFromOthers() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).direct() == EMMessage.Direct.RECEIVE) {
                return messages.get(i);
            }
        }
        return null;
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
        manager.store(this);
    }

    public void removeMessage(String msgId) {
        Iterator<EMMessage> it = messages.iterator();
        while (it.hasNext()) {
            if (it.next().getMsgId().equals(msgId)) {
                it.remove();
            }
        }
        manager.store(this);
    }
}
