/*
 * Carries an int code, the Class that raised the event, and a string map. All three come from the
 * only constructor.
 */
package cn.aldenix.taxtongapp.model;

import java.util.HashMap;
import java.util.Map;

public class MessageEvent {
    public int getMsg_code() {
        return msg_code;
    }

    public void setMsg_code(int msg_code) {
        this.msg_code = msg_code;
    }

    /**
     * The default of 0 is always overwritten, because the only constructor assigns msg_code.
     */
    private int msg_code=0;
    private Class msgSource;

    public Map<String, String> getMessages() {
        return messages;
    }

    public void setMessages(Map<String, String> messages) {
        this.messages =  messages;
    }

    /**
     * This initializer runs before the constructor body, which then replaces the map with the
     * argument. The field therefore holds whatever was passed, including null.
     */
    private Map<String,String> messages = new HashMap<>();

    /**
     * Stores the caller's map reference without copying it, so later changes to that map show up
     * in this event.
     */
    public MessageEvent(Class source,int msg_code, Map<String,String> messages){
        this.msgSource = source;
        this.msg_code=msg_code;
        this.messages=messages;
    }

    public Class getMsgSource() {
        return msgSource;
    }
}
