/*
 * Fetches push messages newer than the stored timestamp and replays the new ones into the chat
 * layer. When the chat account is not logged in, it returns before any request and calls no
 * callback. The response is walked once. Ids already in the locally stored comma-joined list are
 * skipped, new ones are appended and turned into chat messages, and the largest timestamp seen is
 * saved as the next starting point. Ids the server lists for removal are then deleted, and
 * onSuccess fires only when the response carried data.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.aldenix.chat.model.MessageListModel;
import cn.aldenix.chat.util.ChatHelper;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ResultT;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送信息同步器
 */
public class PushMessageSyncer {
    private Activity activity;

    public PushMessageSyncer(Activity activity){
        this.activity = activity;
    }

    public interface SyncCallback{
        public void onSuccess();
        public void onFailure();
    }

    /**
     * 同步推送信息
     */
    public void syncPushMessages(final SyncCallback callback){
        if(!ChatHelper.getInstance().isLoggedIn()){//没登陆过环信
            return;
        }
        final String messageTimestamp = AppPreferenceCache.getInstance().getMessageTimestamp(activity);
        String url = ApiUrls.getInstance().getPushMessageListUrl();
        Map<String, String> params = new HashMap<>();
        // An empty stored timestamp is sent as a null value rather than an empty string.
        params.put("messageTimestamp", TextUtils.isEmpty(messageTimestamp)? null: messageTimestamp);
        HttpUtils.postRequest(this, url, params, new ResponseCallback<ResultT<MessageListModel>>() {
            @Override
            public void onSuccess(ResultT<MessageListModel> resultT) {
                MessageListModel pushMessageData;
                // A null result or null data ends here without calling either callback method.
                if(resultT != null && resultT.getResultData() != null){
                    pushMessageData = resultT.getResultData();

                    List<MessageListModel.MessageType> messageTypeList = pushMessageData.getPushMessageList();
                    // Read once and updated in memory during the loop, then written back in one
                    // call after it, even if no new id was added.
                    String msgList = AppPreferenceCache.getInstance().getMessageList(activity);//读出已存储到本地的推送消息id串

                    cn.aldenix.chat.model.MessageContext messageJson;//消息实体
                    MessageListModel.MessageType messageType;//消息封装类型
                    Long timestamp, maxTimestamp = 0L;//时间戳最大值

                    for(int i=0; i<messageTypeList.size(); i++){
                        messageType = messageTypeList.get(i);
                        if(messageType == null || messageType.getPushMessageJson() == null)
                            continue;

                        messageJson = messageType.getPushMessageJson();
                        // Tracks the largest timestamp in this batch; it is saved even if every
                        // message was a duplicate, but not while it stays 0 for a list without
                        // usable entries.
                        if((timestamp = messageJson.getTimestamp()) > maxTimestamp)
                            maxTimestamp = timestamp;

                        // A null stored list is normalised to empty before the first membership
                        // check and append.
                        msgList = msgList==null?"":msgList;//如果为空刷新为""
                        String curMsgId = messageJson.getMsgId();
                        curMsgId = TextUtils.isEmpty(curMsgId)?"":curMsgId;//如果为空则置为""，防止字符串为null或其他异常
                        // Duplicate check matches the whole id between commas in the comma-joined
                        // id string. An empty id is always treated as seen, so messages without
                        // an id are skipped.
                        if(curMsgId.isEmpty() || ("," + msgList).contains("," + curMsgId + ","))
                            continue;//如果存在，则跳过

                        // Appending with a trailing comma keeps the format the membership check
                        // expects and also drops repeats of the same id within this batch; for
                        // example, "a1," becomes "a1,b2,".
                        msgList+= curMsgId + ",";

                        //创建和存储推送消息
                        ChatHelper.getInstance().createPushMessage(messageType);
                    }
                    //存储消息列表id串到本地
                    AppPreferenceCache.getInstance().setMessageList(activity, msgList);
                    //更新时间戳
                    if(maxTimestamp > 0)
                        AppPreferenceCache.getInstance().setMessageTimestamp(activity, maxTimestamp + "");

                    //删除服务端要求移除的消息
                    List<String> unknownCodeEntityList = pushMessageData.getRemoveIdList();
                    // Removal runs after the new messages are created and the id list and
                    // timestamp are saved.
                    for (int i = 0; i < unknownCodeEntityList.size(); i++) {
                        ChatHelper.getInstance().remoteDeleteMessage(unknownCodeEntityList.get(i));
                    }

                    // Reached only when data was present, whether or not any message was new.
                    if(callback != null) callback.onSuccess();
                }

            }

            @Override
            public void onResult(boolean success, int code, String msg) {
                // Any result reaching onResult is reported as a failure, whatever its success
                // flag.
                if(callback != null) callback.onFailure();
            }
        });
    }
}
