// Stand-in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMCallManager.
// There are no audio/video calls here; it only keeps the call options.
package com.hyphenate.chat;

public class EMCallManager {

    private final EMCallOptions callOptions = new EMCallOptions();

    public EMCallOptions getCallOptions() {
        return callOptions;
    }
}
