// Stand-in for the Baidu map SDK's BaiduMapNavigation (closed SDK): hands the route to an installed map
// app through a baidumap:// intent, and throws when no app on the device takes it.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        if (option == null || option.startPoint == null || option.endPoint == null) {
            throw new IllegalArgumentException("start and end points are required");
        }
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + option.startPoint.latitude + ","
                + option.startPoint.longitude + "&destination=" + option.endPoint.latitude + ","
                + option.endPoint.longitude + "&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new IllegalStateException("Baidu Map app is not installed");
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
