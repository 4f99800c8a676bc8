/*
 * Parses a push payload into an action name and a message body; the body type adds nothing to
 * MessageContext, so it carries exactly MessageContext's fields.
 */
package cn.aldenix.taxtongapp.model;

import cn.aldenix.chat.model.MessageContext;
import cn.aldenix.taxtongapp.util.JsonUtils;

/**
 * 个推透传消息：{"action":"…","pushMessageJson":{…}}，与同步得到的 MessageListModel.MessageType 同形
 */
public class PushMessageJsonBean {
    private String action;
    private PushMessageJson pushMessageJson;

    /**
     * Delegates to JsonUtils.fromJson3; what comes back for malformed text depends on that helper.
     */
    public static PushMessageJsonBean parse(String json) {
        return JsonUtils.fromJson3(json, PushMessageJsonBean.class);
    }

    public String getAction() {
        return action;
    }

    public PushMessageJson getPushMessageJson() {
        return pushMessageJson;
    }

    /**
     * 消息内容，即 MessageContext
     */
    public static class PushMessageJson extends MessageContext {
    }
}
