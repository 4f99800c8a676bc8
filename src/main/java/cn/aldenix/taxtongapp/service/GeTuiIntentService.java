/*
 * Receives push callbacks from the GeTui SDK. For a logged-in user, onReceiveMessageData turns the
 * pass-through payload into a system notification and then resyncs the message list, while
 * onReceiveClientId caches the client id. The payload is parsed into PushMessageJsonBean, and its
 * action picks a showNotification type and the fields used for title, content and target;
 * notifyMsg messages are also saved locally. The notification and the resync both depend on the
 * activity that AppManager reports as main, and each is skipped when there is none.
 */
package cn.aldenix.taxtongapp.service;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.PushMessageJsonBean;
import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;
import cn.aldenix.taxtongapp.ui.ChatActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.PushMessageSaver;
import cn.aldenix.taxtongapp.util.PushMessageSyncer;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Random;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeTuiIntentService extends GTIntentService {
    /**
     * Holds the manager from the latest showNotification call; each call replaces it with one
     * built from the current main activity.
     */
    private NotificationManagerCompat notificationManager;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Pushes that arrive while logged out are dropped before parsing, so nothing is shown,
        // saved or synced.
        if (!AppContext.getInstance().isLogin()) {
            return;
        }
        // A null message or payload skips all handling, including the resync below.
        byte[] payload = msg != null ? msg.getPayload() : null;
        if (payload != null) {
            // Decodes the bytes with the platform default charset before parsing.
            final PushMessageJsonBean bean = PushMessageJsonBean
                    .parse(new String(payload));
            PushMessageJsonBean.PushMessageJson json = bean.getPushMessageJson();
            PushMessageSaver saver = new PushMessageSaver(context);
            String action = bean.getAction();
            // imgTextMsg and longTextMsg open a web page (type 5), taxMsg and shortTextMsg open a
            // chat (type 2), and notifyMsg opens a chat without a sender name (type 3). Every
            // other action shows no notification.
            if ("invitationMsg".equals(action)) {
            } else if ("imgTextMsg".equals(action) || "longTextMsg".equals(action)) {
                showNotification(5, json.getMsgSenderId(), json.getMsgTitle(), json.getMsgContent(),
                        json.getMsgUrl(), null, json.getMsgId());

            } else if ("taxMsg".equals(action)) {
                showNotification(2, json.getMsgSenderId(), json.getMsgTitle(), json.getMsgContent(),
                        null,json.getMsgSenderName(),null);

            } else if ("shortTextMsg".equals(action)) {
                // Same target as taxMsg, but the notification title is the sender name rather than
                // the message title.
                showNotification(2, json.getMsgSenderId(), json.getMsgSenderName(), json.getMsgContent(),
                        null,json.getMsgSenderName(),null);
            } else if ("notifyMsg".equals(action)) {
                // The save callback does nothing, so the notification below does not wait for the
                // save to finish.
                saver.saveSystemMessage(json, new PushMessageSaver.SaveCallback() {
                    @Override
                    public void onComplete() {

                    }
                });
                String name = json.getMsgSenderName();
                // The sender name is passed as both the chat's user id and the notification title.
                showNotification(3, name, name, json.getMsgContent(),
                        null,null,null);

            } else if ("confirmSuccess".equals(action)) {

            }
            // Runs after every parsed action, recognised or not, so any push while logged in
            // triggers a sync.
            final Activity activity = AppManager.getInstance().getMainActivity();
            if (activity == null) {
                return;
            }
            // The syncer is built from the main activity, and on success that same activity is
            // cast to MainActivity and asked to refresh its list.
            PushMessageSyncer syncer = new PushMessageSyncer(activity);
            syncer.syncPushMessages(new PushMessageSyncer.SyncCallback() {
                @Override
                public void onSuccess() {
                    ((MainActivity) activity).refeshMessageList();
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Stores the client id that the push SDK assigns through AppPreferenceCache.
        AppPreferenceCache.getInstance().setGtCid(context, clientid);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    /**
     * 显示通知
     * @param type 3通知  2聊天 5图文 1不显示
     * @param senderId senderId
     * @param title title
     * @param content content
     * @param url url
     * @param senderName senderName
     * @param msgId msgId
     */
    public void showNotification(int type, String senderId, String title, String content, String url, String senderName, String msgId) {
        // The main activity supplies the context for the chat or web intent and for the
        // notification manager, so without it nothing is posted.
        final Activity activity = AppManager.getInstance().getMainActivity();
        if (activity == null) {
            return;
        }
        // Types outside 1 to 5 keep this empty intent and still post a notification.
        Intent intent = new Intent();
        if (type == 1) {
            return;
        } else if (type == 2) {
            // Chat target with chatType 4, the sender as userId and the sender name as userName.
            intent = new Intent(activity, ChatActivity.class)
                    .putExtra("chatType", 4)
                    .putExtra("userId", senderId)
                    .putExtra("userName", senderName);
        } else if (type == 3) {
            // Types 3 and 4 build the same chat intent, with no userName extra.
            intent = new Intent(activity, ChatActivity.class)
                    .putExtra("chatType", 4)
                    .putExtra("userId", senderId);
        }  else if (type == 4) {
            intent = new Intent(activity, ChatActivity.class)
                    .putExtra("chatType", 4)
                    .putExtra("userId", senderId);
        } else if (type == 5) {
            // Web target: the page at url, titled with the notification title, with msgId passed
            // along.
            intent = BaseWebViewActivity.getIntent(activity, url, title, true, msgId);
        }
        // Each notification's own request code (also its id) keeps its PendingIntent apart, so
        // FLAG_UPDATE_CURRENT does not give an older notification the newest target.
        int requestCode = new Random().nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setTicker(content)
                .setContentIntent(pendingIntent)
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(content));
        notificationManager = NotificationManagerCompat.from(activity);
        // The random request code also serves as the notification id, so each push gets its own
        // entry instead of replacing the previous one.
        notificationManager.notify(requestCode, builder.build());


    }
}
