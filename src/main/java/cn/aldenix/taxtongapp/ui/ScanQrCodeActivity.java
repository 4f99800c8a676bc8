/*
 * Runs a camera QR scanner and routes each decoded text to a follow-up screen. Camera hits arrive
 * through onScanQRCodeSuccess. A picked album image comes back in onActivityResult, is downsampled
 * in decodeImageUri, and is decoded on a worker thread whose result returns to the UI thread
 * through a Handler. Both paths end in startResultView. That method opens URLs on the built-in or
 * stored scan hosts in BaseWebViewActivity, sends anything else to ScanResultActivity, and closes
 * this screen either way. The camera starts in onStart and stops in onStop.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.AlertDialog;

import java.io.FileNotFoundException;
import java.util.List;

import okhttp3.HttpUrl;

public class ScanQrCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Request code that onActivityResult checks to recognise the album picker's result; results
     * for any other code are ignored.
     */
    private static final int REQUEST_CODE_PICK = 666;
    private QRCodeView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_util_qrcode);
        ButterKnife.bind(this);
        qrCodeView = (ZXingView) findViewById(R.id.zxingview);
        // Makes this activity receive the scan success and camera error callbacks below.
        qrCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        qrCodeView.startCamera();
        // Starts looking for codes once the camera is on; each hit lands in onScanQRCodeSuccess.
        qrCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        startResultView(result);
    }

    /**
     * Sets flag to 2 only when the text parses as a URL whose host is appvendor.example or ends in
     * .appvendor.example, or equals a stored scan host or is a dot-subdomain of one. For example,
     * with stored host b.example, x.b.example matches but xb.example does not.
     */
    public void startResultView(String result){
        List<String> scanHosts = AppPreferenceCache.getInstance().getScanHosts(this);
        int flag=1;
        boolean isShowHead=true;
        try {
            // HttpUrl.parse returns null for text that is not an http(s) URL. The host or query
            // calls that follow then throw, the empty catch swallows it, and flag stays 1, so
            // plain text always reaches ScanResultActivity with isShowHead true.
            HttpUrl httpUrl=HttpUrl.parse(result);
            if (httpUrl!=null&&!TextUtils.isEmpty(httpUrl.host())&&(httpUrl.host().equals("appvendor.example")||httpUrl.host().endsWith(".appvendor.example"))) {
                flag=2;
            }else if(scanHosts!=null){
                for(String str:scanHosts){
                    if(!TextUtils.isEmpty(str)&&(httpUrl.host().equals(str)||httpUrl.host().endsWith("."+str))){
                        flag=2;
                    }
                }
            }
            // Read after the host decision, so a non-numeric value throws into the catch with flag
            // already 2, and the page opens with the header shown. Example: navigationBarSwitch=0
            // hides the header; 1 or no parameter shows it.
            String navigationBarSwitch = httpUrl.queryParameter("navigationBarSwitch");
            if(!TextUtils.isEmpty(navigationBarSwitch)){
                isShowHead=Integer.parseInt(navigationBarSwitch)==1;
            }

        }catch (Exception e){

        }

        if(flag==2){
            BaseWebViewActivity.start(this,result,"扫描结果",isShowHead);
        }else{
            ScanResultActivity.start(this,result);
        }
        // Runs in both branches, so Back from the result screen does not return to the camera.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.logInfo("打开相机出错");
        UiUtils.showToast(this, "打开相机失败");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @OnClick({R.id.goback, R.id.img_light, R.id.img_album})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.img_light:
                // The button's selected state mirrors the flashlight (selected means on), so each
                // tap toggles both together.
                if (view.isSelected()) {
                    view.setSelected(false);
                    qrCodeView.closeFlashlight();
                } else {
                    view.setSelected(true);
                    qrCodeView.openFlashlight();
                }
                break;
            case R.id.img_album:
                try {
                    // Asks for any image from external media. If no app can handle the pick, the
                    // exception shows a toast instead.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUEST_CODE_PICK);
                } catch (Exception e) {
                    UiUtils.showToast(this, "相册无法打开");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restores the scan frame before the result checks, so it reappears even when the picker
        // was cancelled.
        qrCodeView.showScanRect();

        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PICK) {
            Uri uri = data.getData();
            LogUtil.logInfo("uri:" + uri.toString());
            decodeImageUri(uri);
        }
    }


    /**
     * Opens the URI twice: the first pass reads only the dimensions, and the second decodes the
     * pixels at the reduced size. A FileNotFoundException from either open shows a toast.
     */
    private void decodeImageUri(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            //等比例缩小，防止oom
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
            int width = options.outWidth;
            int height = options.outHeight;

            //设置缩放比
            int scale = Math.min(width / 250, height / 250);
            options.inJustDecodeBounds = false;
            // The scale is the smaller of width/250 and height/250. A 1000x800 image gives min(4,
            // 3) = 3, which BitmapFactory rounds down to the power of two 2. Images under 250 px
            // on a side give 0 and are decoded at full size.
            options.inSampleSize = scale;
            options.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
            if (bitmap == null) {
                UiUtils.showToast(this, "未识别图中二维码");
                return;
            }
            LogUtil.logDebug("byte:"+bitmap.getByteCount());
            scanBitmap(bitmap);
        } catch (FileNotFoundException e) {
            UiUtils.showToast(this, "图片未找到");
        }
    }

    /**
     * The Handler is created here on the calling thread, so the blocking decode runs on a new
     * thread while startResultView and the dialog run back on this one.
     */
    private void scanBitmap(final Bitmap bitmap) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is always a String, set to "" rather than null when nothing was found,
                // so toString never sees null.
                String result=msg.obj.toString();
                if(TextUtils.isEmpty(result)) {
                    try {
                        // When no code is found, the scanner stays open and a dialog is shown; any
                        // exception from showing it is ignored.
                        new AlertDialog(ScanQrCodeActivity.this).builder().setMsg("未识别图中二维码").setTitle("提示")
                                .show();
                    }catch (Exception e){

                    }
                } else {
                    startResultView(result);
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = QRCodeDecoder.syncDecodeQRCode(bitmap);
                Message message = new Message();
                if(TextUtils.isEmpty(result)) {
                    message.obj = "";
                } else {
                    message.obj=result;
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ScanQrCodeActivity.class);
        context.startActivity(intent);
    }
}
