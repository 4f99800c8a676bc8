/*
 * Menu screen whose two rows each open another screen; it holds no state and makes no requests,
 * and all navigation runs through the single onClick, which also serves the title bar's back view.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.titlebar.TitleBar;

/**
 * Password management, reached from account security: one row leads to the login password reset
 * (UserResetPwdActivity, then UserSetPwdActivity), the other to setting the gesture password
 * (GestureSetSignActivity).
 */
public class UserPwdManageActivity extends BaseActivity implements View.OnClickListener, TitleBar {

    /**
     * Builds a plain intent with no flags, so the screen opens in the caller's task.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserPwdManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pwd_manage);
        setupTitleBar(this);
        // Both rows share onClick with the back view, which setLeft registers.
        findViewById(R.id.view_pwd_reset).setOnClickListener(this);
        findViewById(R.id.view_pwd_gesture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.view_pwd_reset:
                startActivity(new Intent(this, UserResetPwdActivity.class));
                break;
            case R.id.view_pwd_gesture:
                startActivity(new Intent(this, GestureSetSignActivity.class));
                break;
        }
    }

    @Override
    public void setTitle(TextView tv) {
        tv.setText("密码管理");
    }

    @Override
    public void setLeft(View view) {
        view.setOnClickListener(this);
    }

    /**
     * Both right-side slots of the title bar stay empty.
     */
    @Override
    public void setRight(View view) {
    }

    @Override
    public void setRight1(View view) {
    }
}
