/*
 * Carries a batch of message entries, each pairing an action and read state with a MessageContext,
 * plus the ids of messages to remove.
 */
package cn.aldenix.chat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListModel {
    private List<MessageType> pushMessageList; //消息列表

    public List<MessageType> getPushMessageList() {
        // A null list yields a new empty ArrayList each call, so adding to it never changes the
        // model.
        return pushMessageList == null ? new ArrayList<MessageType>() : pushMessageList;
    }

    private List<String> removeIdList;	//要去除的消息ID

    public List<String> getRemoveIdList() {
        return removeIdList == null ? new ArrayList<String>() : removeIdList;
    }

    public class MessageType {
        private String action; //消息动作
        private String readState; //状态
        private MessageContext pushMessageJson;

        public String getAction() {
            return action;
        }

        public String getReadState() {
            return readState;
        }

        public MessageContext getPushMessageJson() {
            return pushMessageJson;
        }
    }

}
