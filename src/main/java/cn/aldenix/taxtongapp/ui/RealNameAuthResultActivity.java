/*
 * Shows the outcome passed in the intent extras: on success an image, confirmation text and a
 * finish button; on failure an image, the error text and a retry button. On success it first
 * finishes the preview and input activities, so closing this screen leaves the whole flow. On
 * failure those screens stay, and the button's finish() returns to the preview so the user can try
 * again.
 */
package cn.aldenix.taxtongapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.ImageLoader;

public class RealNameAuthResultActivity extends BaseActivity implements View.OnClickListener, TitleBar {
    /**
     * The keys are public because the preview screen writes both extras.
     */
    public static final String REALNAMEAUTORESULT = "autoresult";
    public static final String REALNAMEAUTOINFO = "autoinfo";

    private boolean authSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_autoresult);
        setupTitleBar(this);
        initViews();
    }

    private void initViews() {
        // Defaults to false, so a missing extra is shown as a failure.
        authSuccess = getIntent().getBooleanExtra(REALNAMEAUTORESULT, false);
        if (authSuccess){
            // Closes both earlier screens of the flow while this one stays open.
            AppManager.getInstance().finishActivityByClass(RealNameAuthPreviewActivity.class);
            AppManager.getInstance().finishActivityByClass(RealNameAuthInputActivity.class);
        }
        String errorInfo = getIntent().getStringExtra(REALNAMEAUTOINFO);
        TextView resultText = (TextView) findViewById(R.id.text_result);
        TextView infoText = (TextView) findViewById(R.id.text_info);
        Button btn = (Button) findViewById(R.id.btn_result);
        ImageView img = (ImageView) findViewById(R.id.img);
        if (authSuccess) {
            ImageLoader.getInstance().loadImageRes(this, R.drawable.realname_auto_success, 0, img);
            resultText.setText("实名认证成功");
            infoText.setText("您已经通过了实名认证！");
            btn.setText("完成");
        }else{
            ImageLoader.getInstance().loadImageRes(this, R.drawable.realname_auto_failed, 0, img);
            resultText.setText("实名认证失败");
            // A missing or empty message is replaced with a default failure message.
            if (TextUtils.isEmpty(errorInfo)){
                errorInfo = "实名认证失败，请您重新认证！";
            }
            infoText.setText(errorInfo);
            btn.setText("重新认证");
        }
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The title bar's back view and the result button both just close the screen; only the
            // button's label differs between success and failure.
            case R.id.goback:
            case R.id.btn_result:
                finish();
                break;
        }
    }

    @Override
    public void setTitle(TextView titleTextView) {
        titleTextView.setText("实名结果");
    }

    @Override
    public void setLeft(View leftFirstView) {
        leftFirstView.setOnClickListener(this);
    }

    @Override
    public void setRight(View rightSecondView) {

    }

    @Override
    public void setRight1(View rightFirstView) {

    }
}
