// Stand-in for Umeng share's SnsPlatform (closed SDK): a share platform's entry on the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
    public String mKeyword;
}
