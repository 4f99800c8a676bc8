// Stand-in for Umeng share's ShareAction (closed SDK, QQ/WeChat clients): the share board is the
// Android chooser for an ACTION_SEND of the page's title, description and link.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    // The chooser lists every app that takes the text, so the given platforms pick nothing.
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Opens the chooser; UMShareAPI.onActivityResult reports its outcome to the callback. */
    public void open() {
        StringBuilder text = new StringBuilder();
        String title = web == null ? null : web.getTitle();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append('\n');
        }
        if (web != null && !TextUtils.isEmpty(web.getDescription()) && !web.getDescription().equals(title)) {
            text.append(web.getDescription()).append('\n');
        }
        if (web != null && web.toUrl() != null) {
            text.append(web.toUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        UMShareAPI.get(activity).startShare(activity, Intent.createChooser(send, title), listener);
    }
}
