/*
 * Lets the user edit and save their name. The field is prefilled from the stored "user.nickname"
 * property, the OK button rejects empty text, and saveName posts the name as realName. On success
 * the name goes back to the caller as an activity result, not into stored properties.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the user's name. The new name is saved with the profile update call; on success the
 * screen returns RESULT_OK with the name in the extra "realname".
 */
public class UserModifyNameActivity extends BaseActivity implements View.OnClickListener, TitleBar {

    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_name);
        setupTitleBar(this);
        etName = (EditText) findViewById(R.id.edit_name);
        // Only the starting text comes from "user.nickname"; this screen never writes that
        // property, so any stored copy is updated by the caller, if at all.
        etName.setText(AppContext.getInstance().getProperty("user.nickname"));
        etName.setSelection(etName.getText().length());
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void saveName(final String name) {
        Map<String, String> params = new HashMap<>();
        // The server field is realName, while the result extra is "realname" in lower case;
        // callers must read that exact key.
        params.put("realName", name);
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getUpdateUserBasicInfoUrl(),
                params, new ResponseCallback<ResultT<Void>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("请稍等...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(ResultT<Void> result) {
                        // RESULT_OK is set before finish so the caller receives it; leaving
                        // through goback keeps the default RESULT_CANCELED.
                        setResult(RESULT_OK, new Intent().putExtra("realname", name));
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors keep the screen open with the typed name, so the user can retry.
                        UiUtils.showToast(UserModifyNameActivity.this, msg);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UiUtils.showToast(UserModifyNameActivity.this, msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.btn_ok:
                String name = etName.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected, e.g. "   " becomes "".
                if (TextUtils.isEmpty(name)) {
                    UiUtils.showToast(this, "请输入姓名");
                    return;
                }
                saveName(name);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops requests tagged with this activity once it is gone.
        HttpUtils.cancelRequests(this);
    }

    @Override
    public void setTitle(TextView tv) {
        tv.setText("修改姓名");
    }

    @Override
    public void setLeft(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void setRight(View view) {
    }

    @Override
    public void setRight1(View view) {
    }
}
