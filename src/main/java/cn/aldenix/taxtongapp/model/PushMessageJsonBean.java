package cn.aldenix.taxtongapp.model;

import com.alibaba.fastjson.JSON;

/**
 * 个推透传消息：{"action":"…","pushMessageJson":{…}}
 */
public class PushMessageJsonBean {
    private String action;
    private PushMessageJson pushMessageJson;

    public static PushMessageJsonBean parse(String json) {
        return JSON.parseObject(json, PushMessageJsonBean.class);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public PushMessageJson getPushMessageJson() {
        return pushMessageJson;
    }

    public void setPushMessageJson(PushMessageJson pushMessageJson) {
        this.pushMessageJson = pushMessageJson;
    }

    /**
     * 消息内容
     */
    public static class PushMessageJson {
        private String msgId;
        private String msgTitle;
        private String msgContent;
        private String msgDate;
        private String msgImage;
        private String msgUrl;
        private String msgSenderId;
        private String msgSenderName;
        private String msgSenderAvatar;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public void setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        public String getMsgDate() {
            return msgDate;
        }

        public void setMsgDate(String msgDate) {
            this.msgDate = msgDate;
        }

        public String getMsgImage() {
            return msgImage;
        }

        public void setMsgImage(String msgImage) {
            this.msgImage = msgImage;
        }

        public String getMsgUrl() {
            return msgUrl;
        }

        public void setMsgUrl(String msgUrl) {
            this.msgUrl = msgUrl;
        }

        public String getMsgSenderId() {
            return msgSenderId;
        }

        public void setMsgSenderId(String msgSenderId) {
            this.msgSenderId = msgSenderId;
        }

        public String getMsgSenderName() {
            return msgSenderName;
        }

        public void setMsgSenderName(String msgSenderName) {
            this.msgSenderName = msgSenderName;
        }

        public String getMsgSenderAvatar() {
            return msgSenderAvatar;
        }

        public void setMsgSenderAvatar(String msgSenderAvatar) {
            this.msgSenderAvatar = msgSenderAvatar;
        }
    }
}
