/*
 * Receives WeChat Pay results. The SDK handle built in onCreate parses each delivered intent and
 * calls back onResp. For a pay response, onResp shows a toast, packs result and info strings into
 * a map, and posts it over EventBus with code 10002 to whichever screen should handle it, then
 * finishes. Any other response type leaves the activity open.
 */
package cn.aldenix.taxtongapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.UiUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery, so later reads see this result rather
        // than the launch intent.
        setIntent(intent);
        // wxApi is always set here, because onCreate runs before any new intent reaches this
        // instance.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.logInfo("onPayFinish, errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Map<String, String> data = new HashMap<>();
            // Code 0 is success; any other code, including a user cancel, takes the failure path.
            if (resp.errCode == 0) {
                UiUtils.showToast(this, "支付成功");
                data.put("result", "true");
                data.put("info", "支付成功");
            } else {
                UiUtils.showToast(this, "支付失败，请重试");
                data.put("result", "false");
                data.put("info", "支付失败");
            }
            AppManager appManager = AppManager.getInstance();
            Activity mainActivity = appManager.getMainActivity();
            Activity webActivity = appManager.getActivityByClass(BaseWebViewActivity.class);
            // With both the main screen and the web view alive, the web view gets the event; with
            // only the main screen, MainActivity gets it; with no main screen nothing is posted,
            // though the toast has already shown.
            if(mainActivity != null && webActivity != null){
                EventBus.getDefault().post(new MessageEvent(BaseWebViewActivity.class, 10002, data));
            }else if(mainActivity != null){
                EventBus.getDefault().post(new MessageEvent(MainActivity.class, 10002, data));
            }
            finish();
        }
    }
}
