/*
 * Full-screen camera screen that saves one photo and hands its path back to the caller. onCreate
 * stretches the surface view to the screen size and stores the screen ratio, which switchCamera
 * later passes when it restarts the preview. The shared CameraInterface singleton is stopped in
 * onPause, and onResume restarts the preview through the view. A shot is taken only after storage
 * permission is granted. The bitmap is saved under external storage, named from the "picture"
 * extra, and the file path is returned with the caller's "imgId" extra as RESULT_OK.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.BitmapUtils;
import cn.aldenix.taxtongapp.util.DensityUtil;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.camera.CameraInterface;
import cn.aldenix.taxtongapp.widget.camera.CameraSurfaceView;

import java.io.File;

/**
 * camera 相机
 */
public class CameraActivity extends BaseActivity {
    
    CameraSurfaceView   cameraView  = null;
    /**
     * Stays -1 until fitCameraViewToScreen stores the screen ratio.
     */
    float               previewRatio= -1;

    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_camera);
        permissionHelper = new PermissionHelper(this);

        // initView must run first, because fitCameraViewToScreen reads cameraView's layout params.
        initView();fitCameraViewToScreen();
    }

    private void initView() {
        cameraView = (CameraSurfaceView)findViewById(R.id.camera_surfaceview);
    }

    private void fitCameraViewToScreen() {
        ViewGroup.LayoutParams params = cameraView.getLayoutParams();
        Point p = DensityUtil.getScreenSize(this);
        params.width = p.x;
        params.height = p.y;
        previewRatio = DensityUtil.getScreenRatio(this);
        cameraView.setLayoutParams(params);
    }

    /**
     * Dispatches on view id; any id not listed is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhoto:
                permissionHelper.requestStoragePermission(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void authorization() {
                        takePicture();
                    }
                    @Override
                    public void refuse() {

                    }
                });
                break;
            case R.id.img_light:
                switchCamera();
                break;
            case R.id.goback:
                finish();
                break;
        }
    }
    
    private void takePicture(){
        CameraInterface.getInstance().doTakePicture(new CameraInterface.PictureHolder() {
            @Override
            public void takePictureEnd(final Bitmap bitmap) {
                String fileDir = Environment.getExternalStorageDirectory()+"/SQTDownload/face/";
                // For example, a "picture" extra of "front" gives .../SQTDownload/face/front.png.
                String filePath =  fileDir + getIntent().getStringExtra("picture")+".png";
                File file = new File(fileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // If the save fails, a toast is shown and the activity stays open with no result
                // set.
                if (!BitmapUtils.saveBitmap(bitmap, new File(filePath))) {
                    UiUtils.showToast(CameraActivity.this, "图片保存失败");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("path",filePath);
                intent.putExtra("imgId",getIntent().getStringExtra("imgId"));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void switchCamera() {
        int currentCameraId = CameraInterface.getInstance().getCameraId();
        // Alternates between ids 0 and 1: 0 becomes 1 and 1 becomes 0.
        int nextCameraId = (currentCameraId+1) % 2 ;

        // The current camera is stopped before the other is opened, then preview restarts on the
        // same holder with the stored ratio.
        CameraInterface.getInstance().doStopCamera();
        CameraInterface.getInstance().doOpenCamera(null,nextCameraId);
        CameraInterface.getInstance().doStartPreview(cameraView.getSurfaceHolder(), previewRatio);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraInterface.getInstance().doStopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.restartPreview();
    }

}
