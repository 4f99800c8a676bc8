/*
 * Opens the scan screen once camera permission is granted and returns the scanned text to the
 * page. The scan activity is started for result with SCAN_REQUEST_CODE from the hosting Activity.
 * The lifecycle listener registered here receives that result through onActivityResult and passes
 * it to sqtScanResult. The listener is registered whether or not permission is granted.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.ui.CaptureActivity;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.UiUtils;

/**
 * 【扫一扫】
 */
public class ScanBridge extends UrlHandler {
    /**
     * Only results with this request code are forwarded; other activity results that reach this
     * listener are ignored.
     */
    private static final int SCAN_REQUEST_CODE = 1;

    @Override
    public boolean handle(final Context context, final WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {

        // 检查相机权限。
        new PermissionHelper(context).requestCameraPermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void refuse() {
                UiUtils.showToast(context, "调用相机权限被拒绝，您可以在应用管理里重新开启");
            }

            @Override
            public void authorization() {
                // 启动扫描界面。
                Intent intent = new Intent(context, CaptureActivity.class);
                ((Activity)context).startActivityForResult(intent, SCAN_REQUEST_CODE);
            }
        });

        // 注册生命周期监听器。
        webView.registerLifecycleListener(this, new WebViewUtil.LifecycleListener() {
            @Override
            public void onPageLoaded() {

            }

            @Override
            public void onResumed() {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onMessage(MessageEvent event) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == SCAN_REQUEST_CODE) {
                    // A cancelled scan, or a result with no extras, sends nothing to the page.
                    Bundle bundle = data == null ? null : data.getExtras();
                    if (bundle == null) {
                        return;
                    }

                    String scanResult = bundle.getString("scanResult"); // 获取扫描结果。
                    // Order matters: backslashes are doubled first, so the backslashes added later
                    // for quotes and line breaks are not doubled again; for example, a'b becomes
                    // a\'b.
                    if (scanResult != null) {
                        // 转义后再拼入 JS 字符串，避免扫描内容被当作脚本执行。
                        scanResult = scanResult.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\u0025")
                                .replace("\n", "\\n").replace("\r", "\\r");
                    }
                    // 将扫描结果传输到前端。
                    String jsFunc = "javascript:sqtScanResult('" + scanResult + "')";
                    // If the extras lack scanResult, the page receives the text null.
                    webView.loadUrl(jsFunc);
                }
            }
        });

        return true;
    }

}
