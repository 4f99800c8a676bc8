/*
 * Keeps one process-wide holder for an android.hardware.Camera handle, which is opened, shown as a
 * preview on a SurfaceHolder, used for one still capture and then released. doOpenCamera must run
 * before the preview and capture methods, because they return at once while the handle is null.
 * Both preview overloads funnel into startPreview, which works out displayOrientation and stores
 * it. doTakePicture later uses that stored value to turn the captured bitmap, so every preview
 * call changes how the next picture is rotated.
 */
package cn.aldenix.taxtongapp.widget.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Single owner of the device camera (android.hardware.Camera): open, preview on a surface,
 * take a picture, release.
 */
public class CameraInterface {

    /**
     * Created lazily by getInstance under the class lock and never cleared, so the same object
     * lasts for the life of the process.
     */
    private static CameraInterface instance;

    private Camera camera;
    /**
     * Overwritten by every doOpenCamera call, even when opening fails.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Written by startPreview and read by the picture callback; it stays 0 until a preview has
     * started.
     */
    private int displayOrientation;

    private CameraInterface() {
    }

    public static synchronized CameraInterface getInstance() {
        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    public int getCameraId() {
        return cameraId;
    }

    /** Opens the given camera (released first if another is open); the callback may be null. */
    public void doOpenCamera(CamOpenOverCallback callback, int cameraId) {
        // Releases any handle already held, so at most one camera is open through this object.
        if (camera != null) {
            doStopCamera();
        }
        this.cameraId = cameraId;
        // Camera.open throws RuntimeException when the camera is unavailable. camera then stays
        // null, but the callback below still runs, so being called back does not prove that a
        // camera is usable.
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (callback != null) {
            callback.cameraHasOpened();
        }
    }

    /** Starts the preview for a screen turned by displayRotation degrees (0, 90, 180, 270). */
    public void doStartPreview(SurfaceHolder holder, int displayRotation) {
        startPreview(holder, displayRotation, 0f);
    }

    /** Starts the preview on an upright screen, with the preview size closest to previewRate (long side / short side). */
    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        startPreview(holder, 0, previewRate);
    }

    private void startPreview(SurfaceHolder holder, int displayRotation, float previewRate) {
        if (camera == null) {
            return;
        }
        try {
            // Stops any running preview first, so the orientation and preview size can be changed
            // before it restarts.
            camera.stopPreview();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Example: a front camera with orientation 270 on an upright screen gives (360 - 270)
            // % 360 = 90; a back camera with orientation 90 turned by 90 gives (90 - 90 + 360) %
            // 360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                displayOrientation = (360 - (info.orientation + displayRotation) % 360) % 360;
            } else {
                displayOrientation = (info.orientation - displayRotation + 360) % 360;
            }
            camera.setDisplayOrientation(displayOrientation);
            // The rotation overload passes 0, which skips size selection and keeps the camera's
            // current preview size.
            if (previewRate > 0) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), previewRate);
                // closestSize returns null only when the camera reports no list of supported
                // sizes.
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    camera.setParameters(parameters);
                }
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares each size's long side over its short side with rate, so portrait and landscape
     * sizes are treated alike. Example: for rate 1.5, 640x480 (1.333, diff 0.167) beats 1280x720
     * (1.778, diff 0.278).
     */
    private Camera.Size closestSize(List<Camera.Size> sizes, float rate) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - rate);
            // The first size is always taken. After that, a size wins on a smaller difference, or
            // on an equal difference with a larger width.
            if (best == null || diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public void doStopCamera() {
        if (camera != null) {
            // Detaches any frame callback, then stops and releases the camera. Nulling the field
            // makes later preview and capture calls no-ops until the camera is reopened.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Takes a picture and hands it over upright (as shown in the preview). */
    public void doTakePicture(final PictureHolder holder) {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is supplied, so data holds the encoded image; no shutter or raw
        // stage is handled.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    // Uses the displayOrientation from the last preview; on the first branch it is
                    // mirrored, so 90 becomes 270.
                    matrix.postRotate(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                            ? (360 - displayOrientation) % 360 : displayOrientation);
                    // Replaces the decoded bitmap with a rotated, filtered copy of the same size
                    // region.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // The preview is restarted before the result is handed over; holder gets null when
                // data was missing or could not be decoded.
                cam.startPreview();
                if (holder != null) {
                    holder.takePictureEnd(bitmap);
                }
            }
        });
    }

    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    public interface PictureHolder {
        void takePictureEnd(Bitmap bitmap);
    }
}
