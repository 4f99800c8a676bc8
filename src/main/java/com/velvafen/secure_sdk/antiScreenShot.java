/*
 * Forwards the given activity to cryptUtil's native screen-capture handler.
 */
package com.velvafen.secure_sdk;

import android.app.Activity;

public class antiScreenShot {
    public static void antiScreenShotMethod(Activity ac) {
        cryptUtil.antiScreenShop(ac);
    }
}
