/*
 * Takes all its WeChat callback handling from the Umeng base activity, and only passes its own
 * class to NativeHelper.a when the class loads.
 */
package cn.aldenix.taxtongapp.wxapi;

import com.secidea.helper.NativeHelper;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    static {
        NativeHelper.a(WXEntryActivity.class, 2);
    }
}
