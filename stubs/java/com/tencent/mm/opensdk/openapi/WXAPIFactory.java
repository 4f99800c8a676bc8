// Stand-in for WeChat opensdk's WXAPIFactory (closed SDK, WeChat app and pay server): a payment is answered
// "not paid" (errCode -2, the user left WeChat without paying) by starting the app's
// <package>.wxapi.WXPayEntryActivity the way WeChat returns.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    /** errCode -2: not paid. */
    private static volatile int payErrCode = -2;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // The id is ignored here and true is always returned; the SDK registers the app id
                // with WeChat.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Any request but a PayReq gets false here; the SDK's sendReq also passes others,
                // such as sign-in and message share, to WeChat.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent back = new Intent();
                back.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                back.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                back.putExtra(EXTRA_ERR_CODE, payErrCode);
                back.putExtra(EXTRA_ERR_STR, payErrCode == 0 ? "" : "not paid");
                back.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                if (!(context instanceof Activity)) {
                    back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(back);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
