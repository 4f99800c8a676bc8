// Stand-in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMMessageBody.
// Base of the message bodies; only text bodies exist here.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
