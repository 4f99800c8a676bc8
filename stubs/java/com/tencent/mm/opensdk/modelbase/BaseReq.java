// Stand-in for WeChat opensdk's BaseReq (closed SDK): a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
