// Stand-in for WeChat opensdk's ConstantsAPI (closed SDK): the command type of a payment.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
