/*
 * Shows the entered name and ID card for confirmation, then starts a verification through the
 * helper when the start control is tapped. The values come from the input screen's extras, or from
 * the cached pair when either extra is empty. When launched with hasRealName it at once requests
 * the stored back URL with the stored parameters. Either way, a success marks the user as
 * authenticated and opens the result screen, and a back-URL error opens the result screen with the
 * failure message.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.AlipayAuthHelper;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;

public class RealNameAuthPreviewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The helper's shared instance, used both to start verification and to request the back URL.
     */
    private AlipayAuthHelper verifier;

    private String realName;
    private String idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_preview);
        verifier = AlipayAuthHelper.getInstance();
        initViews();
    }

    private void initViews() {
        TextView nameText = (TextView) findViewById(R.id.text_name);
        TextView idcardText = (TextView) findViewById(R.id.text_idcard);
        realName= getIntent().getStringExtra("name");
        idCard = getIntent().getStringExtra("idCard");
        // If either extra is empty, both are replaced from the cache, so the name and ID card
        // always come from the same source. Index 0 is the name and index 1 is the ID card.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)){
            String[] nameIdCard = AppPreferenceCache.getInstance().getRealNameCert(this);
            realName = nameIdCard[0];
            idCard = nameIdCard[1];
        }
        nameText.setText(realName);
        idcardText.setText(idCard);
        findViewById(R.id.goback).setOnClickListener(this);
        findViewById(R.id.startauto).setOnClickListener(this);
        //判断是否已经在web端完成了实名认证
        boolean hasRealName = getIntent().getBooleanExtra("hasRealName", false);
        if (hasRealName){
            String[] urlAndResult = AppPreferenceCache.getInstance().getHasRealNameUrlAndResult(this);
            // Index 0 is the back URL and index 1 its parameters. The request starts during
            // onCreate, before the screen is first resumed.
            realnameAuthResult(urlAndResult[0], urlAndResult[1]);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.goback:
                finish();
                break;
            case R.id.startauto:
                setSkipNextWakeCheck(true);
                // The callback shows the loading indicator on start and dismisses it on finish.
                // onError does nothing, so a failed start leaves this screen as it was.
                verifier.authenticate(this, realName, idCard,false, new AlipayAuthHelper.AuthCallback() {
                    @Override
                    public void onStart() {
                        showWaitLoading();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is notified on every resume, after the superclass has resumed.
        if (resumeListener != null)
            resumeListener.onResumed();
        // True from onResume until the next onPause.
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private ResumeListener resumeListener;

    public interface ResumeListener{
        void onResumed();
    }

    private boolean resumed = false;
    /**
     * On success it records the user as authenticated. The web state moves only from 1 to 2, and
     * any other state stays unchanged. The error extra is added only when non-empty, so the result
     * screen falls back to its default message.
     */
    private void showResult(boolean isSuccess, String errorInfo) {
        if (isSuccess){
            AppContext.getInstance().setUserAuthSuccess(realName, idCard);
            AppPreferenceCache appPreferenceCache = AppPreferenceCache.getInstance();
            int state = appPreferenceCache.getWebRealNameState(this);
            if (state == 1){
                appPreferenceCache.setWebRealNameState(this, 2);
            }
        }
        final Intent intent = new Intent(this, RealNameAuthResultActivity.class);
        intent.putExtra(RealNameAuthResultActivity.REALNAMEAUTORESULT, isSuccess);
        if(!TextUtils.isEmpty(errorInfo)){
            intent.putExtra(RealNameAuthResultActivity.REALNAMEAUTOINFO, errorInfo);
        }
        startActivity(intent);
    }

    /**
     * Both outcomes open the result screen. On failure the intent is built here, always with the
     * error text. On success showResult is called with a null message, which also updates the
     * authenticated state.
     */
    public void realnameAuthResult(final String backUrl, String params) {
        verifier.requestBackUrl(this, backUrl, params, new AlipayAuthHelper.BackUrlCallback() {
            @Override
            public void onStart() {
                showWaitLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onError(String errorInfo) {
                Intent intent = new Intent(RealNameAuthPreviewActivity.this, RealNameAuthResultActivity.class);
                intent.putExtra(RealNameAuthResultActivity.REALNAMEAUTORESULT, false);
                intent.putExtra(RealNameAuthResultActivity.REALNAMEAUTOINFO,errorInfo);
                startActivity(intent);
            }

            @Override
            public void onSuccess() {
                showResult(true, null);
            }
        });
    }
}
