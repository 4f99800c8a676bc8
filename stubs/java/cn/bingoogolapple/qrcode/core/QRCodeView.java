// Stand-in for BGA QRCode's cn.bingoogolapple.qrcode.core.QRCodeView: the camera is a device, so a plain view whose camera calls do nothing.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the delegate, unlike BGA QRCode, which keeps it; no scan result or camera-error
     * callback ever arrives.
     */
    public void setDelegate(Delegate delegate) {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    public void startSpot() {
    }

    public void startSpotAndShowRect() {
    }

    public void showScanRect() {
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
