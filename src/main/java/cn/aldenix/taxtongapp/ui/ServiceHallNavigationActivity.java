/*
 * Shows service halls for a city with map navigation. The city code comes from the launching
 * intent, with a fixed default, and a ServiceHallFragment helper built for that code loads its
 * data as soon as the screen is created. The helper's location updates stop whenever the screen
 * pauses. The title bar's right buttons open a help web page and a map of the halls, and the map
 * opens only when AppContext already holds a hall list.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.IconView;

/**
 * 服务大厅导航
 */
public class ServiceHallNavigationActivity extends BaseActivity implements View.OnClickListener, TitleBar {
    private ServiceHallFragment navigationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicehall_list);
        setupTitleBar(this);
        String cityCode = getIntent().getStringExtra("cityCode");
        // A missing or empty "cityCode" extra falls back to the built-in code.
        navigationHelper = new ServiceHallFragment(this, TextUtils.isEmpty(cityCode) ? "420100" : cityCode);
        navigationHelper.load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        navigationHelper.stopLocation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.head_imgright:
                BaseWebViewActivity.start(this, "https://www.taxguide.example/dtdh/index.jhtml", "地图导航操作指南");
                break;
            case R.id.head_imgright1:
                // The map opens only once AppContext holds a hall list, and it receives data type
                // 30 through the "dataType" extra. Otherwise a toast asks the user to query again.
                if (AppContext.getInstance().fwtInfoList != null) {
                    Intent siFrManMapActivity = new Intent(this, BaiduMapActivity.class);
                    siFrManMapActivity.putExtra("dataType", 30);
                    startActivity(siFrManMapActivity);
                } else {
                    UiUtils.showToast(this, "未查询到数据，请重新查询！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(TextView titleText) {
        titleText.setText("服务厅地图导航");
    }

    @Override
    public void setRight1(View right1Btn) {
        IconView tuBiao = (IconView) right1Btn;
        tuBiao.setVisibility(View.VISIBLE);
        tuBiao.setText(R.string.icon_dt);
        tuBiao.setOnClickListener(this);
    }

    @Override
    public void setRight(View rightBtn) {
        IconView helpIcon = (IconView) rightBtn;
        helpIcon.setText(R.string.icon_help);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void setLeft(View leftBtn) {
        leftBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.cancelRequests(this);
    }
}
