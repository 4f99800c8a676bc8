/*
 * Shows the About screen: a fixed version label, a title bar whose left button closes the screen,
 * and four rows. Three rows open the feature, help and privacy pages in BaseWebViewActivity, and
 * the fourth opens GuidePageActivity. Row clicks reach onClick through the generated binding
 * class.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.util.ClickGuard;
import cn.aldenix.taxtongapp.titlebar.TitleBar;

/**关于页面*/
public class AboutActivity extends BaseActivity implements View.OnClickListener, TitleBar {
    @BindView(R.id.text_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        setupTitleBar(this);
        tvVersion.setText("税企通Android版2.6.7");
    }

    public static void start(Context context){
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @OnClick({R.id.about_layout_welcome, R.id.about_layout_features, R.id.about_layout_help, R.id.view_privacy})
    @Override
    public void onClick(View v) {
        // Ignores a tap that ClickGuard reports as too fast for the same view id. This check runs
        // on top of the debouncing in the binding.
        if (ClickGuard.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.about_layout_features:
                // The feature and help pages use a fixed external address and pass true and false
                // as the extra start flags. The privacy page is built from ApiUrls.sqtBaseUrl and
                // uses the shorter overload.
                BaseWebViewActivity.start(this,"https://www.vendor.example/functionIntroduction/index.jhtml","功能介绍",true,false);
                break;
            case R.id.view_privacy:
                BaseWebViewActivity.start(this, ApiUrls.sqtBaseUrl + "/views/user-agreement.html","用户使用协议与隐私政策");
                break;
            case R.id.about_layout_welcome:
                Intent intent = new Intent(this,GuidePageActivity.class);
                // Passes an isAbout extra whose value is the literal string test.
                intent.putExtra("isAbout","test");
                startActivity(intent);
                break;
            case R.id.about_layout_help:
                BaseWebViewActivity.start(this,"https://www.vendor.example/sqtHelpIndex/index.jhtml","帮助",true,false);
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(TextView title) {
        title.setText("关于");
    }

    /**
     * The left title-bar view acts as a back button by finishing this activity.
     */
    @Override
    public void setLeft(View imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setRight(View imageView) {

    }

    @Override
    public void setRight1(View imageview2) {

    }
}
