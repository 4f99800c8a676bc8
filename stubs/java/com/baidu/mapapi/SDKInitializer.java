// Stand-in for the Baidu map SDK's SDKInitializer (closed SDK): nothing to set up for the plain map.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
