/*
 * Holds one message's content, date, id, image, sender details, title, link and timestamp as
 * strings behind read-only getters; nothing here sets the fields, so each stays null unless filled
 * from outside.
 */
package cn.aldenix.chat.model;

import android.text.TextUtils;

/**
 * 信息内容
 */
public class MessageContext {
    private String msgContent;	//消息内容
    private String msgDate;		//消息日期
    private String msgId;		//消息id
    private String msgImage;	//图片
    private String msgSenderAvatar;	//消息发送方头像
    private String msgSenderId;	//来自
    private String msgSenderName;	//消息发送方名称
    private String msgTitle;	//消息标题
    private String msgUrl;		//消息链接
    private String timestamp;		//时间截

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgImage() {
        return msgImage;
    }

    public String getMsgSenderAvatar() {
        return msgSenderAvatar;
    }

    public String getMsgSenderId() {
        return msgSenderId;
    }

    public String getMsgSenderName() {
        return msgSenderName;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    /**
     * Null or empty text gives 0, and "1700" gives 1700L; text that is not a whole number makes
     * Long.parseLong throw NumberFormatException.
     */
    public Long getTimestamp() {
        return TextUtils.isEmpty(timestamp) ? 0 : Long.parseLong(timestamp);
    }

    
}
