/*
 * Launch screen. It sizes and shows an optional advert image from a cached path, asks for
 * location, phone and storage permissions until the app is marked initialized, and starts a
 * location request and a city-list fetch. After a delay read from cached preferences, or 2500 ms
 * by default, it opens the guide on the first launch and the main screen otherwise, then finishes.
 * The back key is ignored while it is shown, and an instance brought to the front from elsewhere
 * closes at once.
 */
package cn.aldenix.taxtongapp.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.MapNavigationHelper;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.ScreenMetrics;
import cn.aldenix.taxtongapp.util.SpCacheUtils;
import cn.aldenix.taxtongapp.util.UiUtils;

import com.baidu.location.BDLocation;

import java.io.File;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {
    @BindView(R.id.img_advert)
    ImageView imgAdvert;

    private MapNavigationHelper locationHelper;
    private int splashDuration = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检测如果从其它页面回退时，不重复启动欢迎页。
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // An instance brought to the front is a repeat launch, so it closes before any layout,
            // permission request or timer is set up.
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        setSwipeBackEnable(false);
        setupAdvert();
        requestPermissionsAndLocate();

        CityStore cityStore = new CityStore(this);
        // The city list is fetched with a null callback, so the result is not handled on this
        // screen.
        cityStore.fetchCityList(null);
    }

    private void requestPermissionsAndLocate() {
        boolean appInitialized = AppPreferenceCache.getInstance().isAppInitialized(this);
        // Permissions are requested only until the app is marked initialized. Refusing still moves
        // on, but it skips locating and leaves the flag unset, so the request repeats on the next
        // launch.
        if (!appInitialized) {
            PermissionHelper helper = new PermissionHelper(this);
            helper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void refuse() {
                    scheduleNextScreen();
                }

                @Override
                public void authorization() {
                    AppPreferenceCache.getInstance().markAppInitialized(SplashActivity.this);
                    startLocation();
                    scheduleNextScreen();
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_EXTERNAL_STORAGE
            );
        } else {
            startLocation();
            scheduleNextScreen();
        }
    }

    private void setupAdvert() {
        // 初始化比例
        ScreenMetrics.initScreenMetrics(this);
        // 设计图上图片的宽高
        int width = (int) (480 * ScreenMetrics.widthScale);
        int height = (int) (600 * ScreenMetrics.heightScale);

        // The size comes from a 480 by 600 design scaled per axis; for example, a width scale of
        // 1.5 and a height scale of 2 give 720 by 1200 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        imgAdvert.setLayoutParams(params);
        // 加载广告
        loadAdvert();
    }

    private void loadAdvert() {
        String imgPath = SpCacheUtils.getString2(this, "splashImg", "Path");
        String time = SpCacheUtils.getString2(this, "splashImg", "time");

        try {
            // The cached time is in seconds, so "3.5" becomes 3500 ms; a non-numeric value gives
            // the 2500 ms default.
            this.splashDuration = (int) (Double.parseDouble(time) * 1000);
        } catch (NumberFormatException ex) {
            this.splashDuration = 2500;
        }

        // The image starts hidden and is faded in only when a cached path exists. A path equal to
        // the text "null" counts as absent, and load errors are swallowed, leaving the image
        // hidden.
        this.imgAdvert.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(imgPath) && !"null".equals(imgPath)) {
            try {
                ImageLoader.getInstance().loadImage(this, new File(imgPath), 0, imgAdvert);
                UiUtils.fadeIn(this, imgAdvert);
            } catch (Exception ex) {
            }
        }
    }

    private void scheduleNextScreen() {
        // The next screen opens splashDuration ms after the permission step settles. This depends
        // on setupAdvert, which reads the delay, running before requestPermissionsAndLocate in
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterNextScreen();
            }
        }, splashDuration);
    }

    private void enterNextScreen() {
        // 判断是否是第一次启动
        SharedPreferences sharedPreferences = this.getSharedPreferences("phone", MODE_PRIVATE);
        // The first-run flag is cleared before the guide opens, so the guide appears only once.
        Boolean isFirst = sharedPreferences.getBoolean("firststart", true);
        if (isFirst) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("firststart", false);
            edit.commit();
            Intent intent = new Intent();
            intent.setClass(this, GuidePageActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false for the back key without calling super keeps the splash from being
            // closed by it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startLocation() {
        locationHelper = new MapNavigationHelper(this);
        locationHelper.requestLocation(new MapNavigationHelper.LocationCallback() {
            @Override
            public void onLocation(boolean success, BDLocation bdLocation) {
                // The helper is stopped after the first result. A location is stored in AppContext
                // only when its latitude is not Double.MIN_VALUE and it has a city name.
                locationHelper.stopLocating();
                if (!success) {
                    return;
                }
                LogUtil.logDebug("经度：" + bdLocation.getLatitude());
                LogUtil.logDebug("纬度：" + bdLocation.getLongitude());
                LogUtil.logDebug("地址：" + bdLocation.getAddrStr());
                if (bdLocation.getLatitude() != Double.MIN_VALUE && !TextUtils.isEmpty(bdLocation.getCity())) {
                    AppContext.getInstance().setLocation(bdLocation);
                }
            }
        });
    }
}
