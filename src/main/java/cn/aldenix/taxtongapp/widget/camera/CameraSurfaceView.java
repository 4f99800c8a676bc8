/*
 * Shows the camera preview and drives the shared CameraInterface from the surface lifecycle.
 * Creating the surface opens the camera, each size or format change starts the preview at the
 * current display rotation, and destroying the surface stops the camera. isCreate and hasFocus
 * record how far that lifecycle has got, so restartPreview reopens only while a surface exists and
 * restarts preview only after surfaceChanged has run.
 */
package cn.aldenix.taxtongapp.widget.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.aldenix.taxtongapp.util.DensityUtil;

/**
 * 预览层
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    Context mContext;
    /**
     * Static and public, so a value set here applies to every instance's next open; it defaults to
     * the front camera.
     */
    public static int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    SurfaceHolder mSurfaceHolder;
    /**
     * True only between surfaceCreated and surfaceDestroyed.
     */
    boolean isCreate = false;
    /**
     * Set once the surface has a size, which preview needs before it can start.
     */
    boolean hasFocus = false;

    public CameraSurfaceView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isCreate = true;
        CameraInterface.getInstance().doOpenCamera(null, cameraId);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        hasFocus = true;
        // Runs on every change, such as a rotation, so the preview orientation follows the screen.
        CameraInterface.getInstance().doStartPreview(mSurfaceHolder, DensityUtil.getDisplayRotation(mContext));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stays registered, so a surface made again (back from the background) reopens the camera.
        isCreate = false;
        hasFocus = false;
        CameraInterface.getInstance().doStopCamera();
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * 重新开启预览层
     */
    public void restartPreview() {
        // Opens cameraId, the camera surfaceCreated opens too.
        if(!isCreate) return;
        CameraInterface.getInstance().doOpenCamera(null, cameraId);
        if(!hasFocus) return;
        CameraInterface.getInstance().doStartPreview(mSurfaceHolder, DensityUtil.getDisplayRotation(mContext));
    }

}
