/*
 * Opens the Umeng share panel for a web page link on the given Activity, always offering the same
 * four targets, and reports the outcome with toasts. The public share methods differ only in the
 * thumbnail source, the listener used and whether a share report is sent to the server; all of
 * them build a UMWeb and open a ShareAction. The hosting Activity must pass its results back
 * through handleShareResult. ShareCallback turns the SDK's result, error and cancel events into
 * toast messages.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * 分享操作帮助类
 */

public class ShareHelper {

    /**
     * Created on the first getInstance call and then reused; the object holds no other state, so
     * every caller shares the same stateless helper.
     */
    private static ShareHelper instance;

    private ShareHelper() {

    }

    /**
     * 获得单例对象
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * 分享网页消息，并且处理上报
     *
     * @param act     Activity窗口
     * @param shareUrl 分享链接
     * @param title   分享标题
     * @param messageId 网页消息ID，不为空则进行分享上报操作
     */
    public void shareWebAndReport(Activity act, String shareUrl, String title, String description, String messageId) {
        // The report is posted right after the panel opens, so it does not wait for the user to
        // finish, cancel or fail the share.
        shareWebInternal(act, shareUrl, title, description, new ShareCallback(act));
        if (!TextUtils.isEmpty(messageId)) {
            reportShareMessage(act, messageId);
        }
    }

    /**
     * 分享网页消息
     *
     * @param act     Activity窗口
     * @param shareUrl 分享链接
     * @param title   分享标题
     */
    public void shareWeb(Activity act, String shareUrl, String title, String description) {
        shareWebInternal(act, shareUrl, title, description, new ShareCallback(act));
    }

    /**
     * 分享网页消息，并且可指定缩略图
     */
    public void shareWebOptionalImage(Activity act, String shareUrl, String title, String description, String imageUrl) {
        // An empty or null image URL falls back to the bundled app icon as the thumbnail.
        if (TextUtils.isEmpty(imageUrl)) {
            shareWebInternal(act, shareUrl, title, description, new ShareCallback(act));
        } else {
            shareWebWithImage(act, shareUrl, title, description, imageUrl, new ShareCallback(act));
        }
    }

    /**
     * 分享网页消息，使用回调接口
     */
    public void shareWebWithCallback(Activity act, String shareUrl, String title, String description, ShareCallback callback) {
        // A null callback is replaced by a default ShareCallback bound to the same Activity, so
        // the user still sees outcome toasts.
        shareWebInternal(act, shareUrl, title, description, callback == null ? new ShareCallback(act) : callback);
    }

    /**
     * 分享网页消息到主流社交媒体平台：微信、QQ、QZone、微信朋友圈
     */
    private void shareWebInternal(Activity act, String shareUrl, String title, String description, ShareCallback callback) {
        UMWeb mShareWeb = new UMWeb(shareUrl);
        mShareWeb.setTitle(title);

        // The thumbnail comes from the app's own icon resource and is scaled and compressed as PNG
        // by the SDK.
        UMImage thumb = new UMImage(act, R.mipmap.icon);
        thumb.compressStyle = UMImage.CompressStyle.SCALE;
        thumb.compressFormat = Bitmap.CompressFormat.PNG;
        mShareWeb.setThumb(thumb);

        // An empty description falls back to the title, so the shared card never shows a blank
        // description.
        mShareWeb.setDescription(TextUtils.isEmpty(description) ? title : description);

        ShareAction shareAction = new ShareAction(act)
                .withMedia(mShareWeb)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(callback);
        shareAction.open();
    }

    /**
     * 分享网页消息到主流社交媒体平台：微信、QQ、QZone、微信朋友圈
     */
    private void shareWebWithImage(Activity act, String shareUrl, String title, String description, String imageUrl, ShareCallback callback) {
        UMWeb mShareWeb = new UMWeb(shareUrl);
        mShareWeb.setTitle(title);

        // Here the thumbnail is loaded from the given image URL instead of the icon; the rest is
        // built exactly as in shareWebInternal.
        UMImage thumb = new UMImage(act, imageUrl);
        thumb.compressStyle = UMImage.CompressStyle.SCALE;
        thumb.compressFormat = Bitmap.CompressFormat.PNG;
        mShareWeb.setThumb(thumb);

        mShareWeb.setDescription(TextUtils.isEmpty(description) ? title : description);

        ShareAction shareAction = new ShareAction(act)
                .withMedia(mShareWeb)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(callback);
        shareAction.open();
    }

    /**
     * 处理分享返回结果
     */
    public void handleShareResult(Activity act, int requestCode, int resultCode, Intent data) {
        // Must be called from the hosting Activity's onActivityResult so the SDK can deliver the
        // platform's result to the registered listener.
        UMShareAPI.get(act).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上报分享的网页消息
     */
    private void reportShareMessage(Context act, String messageId) {
        Map<String, String> paramsMap = new ArrayMap<String, String>();
        paramsMap.put("msgId", messageId);
        // With a null callback the server's response is ignored, and a failed report is never
        // shown to the user.
        HttpUtils.postRequest((Object) act, ApiUrls.getInstance().getShareNumberUrl(), paramsMap, (ResponseCallback) null);
    }

    /**
     * Default share listener that shows a toast on the Activity it was created with for each
     * outcome; onStart does nothing.
     */
    public static class ShareCallback implements UMShareListener {

        private Activity activity;

        public ShareCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            UiUtils.showToast(activity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable == null) {
                UiUtils.showToast(activity, "分享失败");
                return;
            }

            String errorMsg = throwable.getMessage();
            // When the message contains "2008", the toast instead names the target platform's app
            // as not installed, chosen by comparing platform keywords. Any platform other than the
            // first three, including the fourth share target, gets the last message.
            if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("2008")) {
                String msg;
                if (SHARE_MEDIA.QQ.toSnsPlatform().mKeyword.equals(share_media.toSnsPlatform().mKeyword)) {
                    msg = "您还未安装QQ，无法分享到QQ";
                } else if (SHARE_MEDIA.QZONE.toSnsPlatform().mKeyword.equals(share_media.toSnsPlatform().mKeyword)) {
                    msg = "您还未安装QQ，无法分享到QQ空间";
                } else if (SHARE_MEDIA.WEIXIN.toSnsPlatform().mKeyword.equals(share_media.toSnsPlatform().mKeyword)) {
                    msg = "您还未安装微信，无法分享到微信";
                } else {
                    msg = "您还未安装微信，无法分享到微信朋友圈。";
                }
                UiUtils.showToast(activity, msg);
            } else {
                UiUtils.showToast(activity, "分享失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            UiUtils.showToast(activity, "您取消了分享");
        }
    }
}
