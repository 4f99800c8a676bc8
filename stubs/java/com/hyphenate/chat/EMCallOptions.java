// Stand-in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMCallOptions.
// Keeps the option value; there is no video call to apply it to.
package com.hyphenate.chat;

public class EMCallOptions {


    /**
     * Ignores the value, unlike the SDK.
     */
    public void enableFixedVideoResolution(boolean enable) {
    }
}
