/*
 * Reads a QR or bar code either live from the camera through the library's QRCodeView or from an
 * image picked in the gallery. The decoded text is returned as the scanResult extra with
 * RESULT_OK. Live results arrive through the Delegate callback. Gallery images come back in
 * onActivityResult, are downsampled, and are decoded on a worker thread whose result a main-thread
 * Handler picks up. The camera runs only between onStart and onStop.
 */
package cn.aldenix.taxtongapp.ui;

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
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.AlertDialog;

import java.io.FileNotFoundException;

/**
 * 二维码/条形码扫描
 *
 */
public class CaptureActivity extends BaseActivity implements QRCodeView.Delegate {

    private QRCodeView qrCodeView;

    /**
     * Request code matched in onActivityResult to recognise the gallery result.
     */
    private static final int        REQUEST_PICK_IMAGE = 666;     // 开启相册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_util_qrcode); ButterKnife.bind(this);
        qrCodeView = (ZXingView) findViewById(R.id.zxingview);
        qrCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera and spotting start here and the camera stops in onStop, so returning from the
        // gallery or another screen restarts scanning.
        qrCodeView.startCamera();
        qrCodeView.startSpotAndShowRect();
    }
    @Override
    protected void onStop() {
        qrCodeView.stopCamera();
        super.onStop();
    }
    @Override protected void onDestroy() {
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates and resumes spotting, then returns the result; returnResult finishes the
        // activity.
        vibrate(); qrCodeView.startSpot(); returnResult(result);
    }
    private void returnResult(String result) {
        Intent intent = new Intent(); intent.putExtra("scanResult", result);
        setResult(RESULT_OK, intent); finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.logDebug("打开相机出错"); UiUtils.showToast(this, "打开相机失败");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @OnClick({R.id.goback, R.id.img_light, R.id.img_album})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.img_light:
                // The button's selected state tracks the flashlight: selected means on, and each
                // tap flips both.
                if (view.isSelected()) {
                    view.setSelected(false);qrCodeView.closeFlashlight();
                } else {
                    view.setSelected(true);qrCodeView.openFlashlight();
                }
                break;
            case R.id.img_album:
                try {
                    Intent intentFromGallery = new Intent("android.intent.action.PICK", null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentFromGallery, REQUEST_PICK_IMAGE);
                } catch (Exception e) {
                    UiUtils.showToast(this, "相册无法打开");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan rectangle is shown again for every result. Only a successful gallery pick is
        // decoded; a cancelled pick leaves the live scanner running.
        super.onActivityResult(requestCode, resultCode, data); qrCodeView.showScanRect();
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_PICK_IMAGE) {
                Uri uri = data.getData();LogUtil.logDebug("uri:"+uri.toString());
                decodeFromUri(uri);
            }
        }
    }

    /**
     * Decodes in two passes, each on a fresh stream. The first pass reads only the size, and the
     * second loads the image with inSampleSize = min(w/250, h/250). For a 3000x2000 image that
     * gives min(12, 8) = 8. For an image under 250 pixels on a side it gives 0, which the decoder
     * treats as no subsampling. A missing file or an undecodable image shows a toast instead.
     */
    private void decodeFromUri(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
            int w = options.outWidth;int h = options.outHeight;int size = Math.min(w / 250, h / 250);
            options.inJustDecodeBounds = false;options.inSampleSize = size;options.inPurgeable = true;
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
            if (bitmap == null) {
                UiUtils.showToast(this, "未识别图中二维码");
                return;
            }
            LogUtil.logInfo("byte:"+bitmap.getByteCount());
            decodeBitmap(bitmap);
        } catch (FileNotFoundException e) {
            UiUtils.showToast(this, "图片未找到");
        }
    }

    private void decodeBitmap(final Bitmap bitmap) {
        // Created on the calling main thread, so handleMessage runs there and can show the dialog
        // or finish the activity.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String result = msg.obj.toString();
                if (TextUtils.isEmpty(result)) {
                    try {
                        // An empty result means no code was found. A failure to show the dialog is
                        // ignored.
                        new AlertDialog(CaptureActivity.this).builder().setMsg("未识别图中二维码").setTitle("提示").show();
                    } catch (Exception e) { }

                } else {
                    returnResult(result);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = QRCodeDecoder.syncDecodeQRCode(bitmap);
                Message message = new Message();
                // Stores an empty string rather than null so that handleMessage can always call
                // toString.
                if (TextUtils.isEmpty(result)) {
                    message.obj = "";
                } else {
                    message.obj = result;
                }
                handler.sendMessage(message);
            }
        }).start();
    }
}
