/*
 * Lets the user edit and save an email address. onCreate fills the field from the stored property,
 * the OK button validates the text and calls saveEmail, and saveEmail posts it and handles the
 * reply. The activity is both the click listener and the title bar provider, so one onClick serves
 * the back view and the button.
 */
package cn.aldenix.taxtongapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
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
 * Edits the user's email. The address is saved with the profile update call and, on success,
 * stored as "user.email", which the personal info screen shows again when it resumes.
 */
public class UserModifyEmailActivity extends BaseActivity implements View.OnClickListener, TitleBar {

    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_email);
        setupTitleBar(this);
        etEmail = (EditText) findViewById(R.id.edit_email);
        // Prefilled from the same property that onSuccess writes, so reopening shows the last
        // saved value, with the cursor at its end.
        etEmail.setText(AppContext.getInstance().getProperty("user.email"));
        etEmail.setSelection(etEmail.getText().length());
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * Sends only the email field to the shared profile update URL; the request is tied to this
     * activity so onDestroy can cancel it.
     */
    private void saveEmail(final String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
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
                        // The property is written only after the server accepts the change, so a
                        // failed save leaves the stored email unchanged.
                        AppContext.getInstance().setProperty("user.email", email);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // onError and onFailure both keep the screen open and show the message, so
                        // the user can edit and try again.
                        UiUtils.showToast(UserModifyEmailActivity.this, msg);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UiUtils.showToast(UserModifyEmailActivity.this, msg);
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
                String email = etEmail.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    UiUtils.showToast(this, "请输入正确的邮箱地址");
                    return;
                }
                saveEmail(email);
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
        tv.setText("修改邮箱");
    }

    @Override
    public void setLeft(View view) {
        // The left view is the back control; it reaches onClick's goback case.
        view.setOnClickListener(this);
    }

    /**
     * Nothing is placed on the right side of the title bar.
     */
    @Override
    public void setRight(View view) {
    }

    @Override
    public void setRight1(View view) {
    }
}
