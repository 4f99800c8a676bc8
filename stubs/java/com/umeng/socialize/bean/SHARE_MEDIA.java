// Stand-in for Umeng share's SHARE_MEDIA (closed SDK): the platforms; MORE is the system share sheet.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Only five platforms exist in this stub; Umeng's SHARE_MEDIA lists many more, such as SINA and
 * SMS.
 */
public enum SHARE_MEDIA {
    QQ("qq"),
    QZONE("qzone"),
    WEIXIN("wxsession"),
    WEIXIN_CIRCLE("wxtimeline"),
    MORE("more");

    private final String keyword;

    SHARE_MEDIA(String keyword) {
        this.keyword = keyword;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mPlatform = this;
        platform.mKeyword = keyword;
        return platform;
    }
}
