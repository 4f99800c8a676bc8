/*
 * Lets an Activity get a picture from the camera or the gallery and upload it with the UpYun form
 * upload, reporting progress and the resulting public URL through UploadListener. showPickDialog
 * stores the image id and starts the chosen Activity once the matching permission is granted. The
 * host Activity must forward its onActivityResult here, which turns the picture into a File and
 * hands it to uploadImage. The context must be an Activity, because the launches and the gallery
 * bitmap load cast it.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import cn.aldenix.taxtongapp.ui.CameraActivity;
import cn.aldenix.taxtongapp.widget.CustomDialog;
import cn.aldenix.taxtongapp.widget.camera.CameraSurfaceView;

import com.upyun.library.common.UpConfig;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePicker {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
     * host must pass results with these codes through unchanged.
     */
    public static final int REQUEST_CAMERA = 1009;
    public static final int REQUEST_GALLERY = 1010;
    private Context context;
    private PermissionHelper permissionHelper;
    private static final String UPYUN_SECRET = "YOUR_UPYUN_PASSWORD";
    private static final String UPYUN_OPERATOR = "YOUR_UPYUN_OPERATOR";
    /**
     * Set by showPickDialog and read when the result arrives. A second dialog opened before the
     * first result comes back makes that first result upload under the second id.
     */
    private String imageId;

    public ImagePicker(Context context){
        this.context=context;
        permissionHelper=new PermissionHelper(context);
    }

    /**
     * 显示选择图片对话框
     * */
    public void showPickDialog(final String imgId, final boolean useIdCard, final boolean rangeFace){
        imageId=imgId;
        new CustomDialog(context, new String[]{"拍照", "从相册中选择"}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case 1://  从相册中选择
                        // The chooser starts only after storage permission is granted; a refusal
                        // produces no result and no message.
                        permissionHelper.requestStoragePermission(new PermissionHelper.PermissionCallback() {
                            @Override
                            public void authorization() {
                                try {
                                    //使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
                                    Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                                    getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                                    getAlbum.setType("image/*");
                                    ((Activity) context).startActivityForResult(Intent.createChooser(getAlbum, "选择图片"), REQUEST_GALLERY);
                                } catch (Exception e) {
                                    UiUtils.showToast(context,"选择图片失败");
                                }
                            }

                            @Override
                            public void refuse() {

                            }
                        });


                        break;
                    case 0:// 拍照
                        permissionHelper.requestCameraPermission(new PermissionHelper.PermissionCallback() {
                            @Override
                            public void authorization() {

                                try {
                                    Intent intent = new Intent(context, CameraActivity.class);
                                    // Resets the shared static camera index to 0 before every
                                    // launch, overriding any earlier choice.
                                    CameraSurfaceView.cameraId = 0;
                                    // The id travels twice, once as a picture name prefixed with
                                    // "iphoto_" and once as is.
                                    intent.putExtra("picture", "iphoto"+"_"+imgId);
                                    intent.putExtra("imgId",imgId);
                                    ((Activity)context).startActivityForResult(intent, REQUEST_CAMERA);
                                } catch (Exception e) {
                                    UiUtils.showToast(context,"调用相机失败");
                                }

                            }

                            @Override
                            public void refuse() {

                            }
                        });




                        break;
                }
            }
        }).show();
    }


    /**
     * 选择图片结果接收处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, final UploadListener listener) {
        if (REQUEST_CAMERA == requestCode) {

            // A cancelled camera returns no picture: nothing to upload.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            // The camera Activity returns the saved file's location in the "path" extra. The
            // upload uses the id stored by showPickDialog, not one read from the Intent.
            final String path = data.getStringExtra("path");

            uploadImage(listener,imageId,new File(path));

        } else if (REQUEST_GALLERY == requestCode) {

            if (null == data || null == data.getData()) {
                new CustomAlertDialog(context).build().setTitle("提示").setMessage("获取图片失败").show();
                return;
            }

            Bitmap originalBitmap = null;
            try {
                originalBitmap = BitmapUtils.loadBitmapFromUri((Activity)context, data.getData());
                // The gallery image is copied to a timestamped PNG, e.g. file_choose_<millis>.png
                // under SQTDownload/face on external storage, so the uploader receives a File.
                String path = Environment.getExternalStorageDirectory() + "/" + "SQTDownload" + "/" + "face" + "/";
                String name = "file_choose" + "_" + System.currentTimeMillis();
                String filePathName = path + name + ".png";
                File file = new File(filePathName);
                // Uploads only if the save wrote the whole file; otherwise nothing is reported to
                // the listener.
                if (BitmapUtils.saveBitmap(originalBitmap, file)) {
                    uploadImage(listener,imageId,file);
                }
            } catch (Exception e) {
                // Covers a failed bitmap load or save; the listener receives no call in this case.
                new CustomAlertDialog(context).build().setTitle("提示").setMessage("获取图片失败").show();
            }

        }
    }

    /**
     * Uploads one file and reports through listener, which may be null. Every callback passes the
     * imageId the upload started with, so a caller can tell concurrent uploads apart.
     */
    private void uploadImage(final UploadListener listener,final String imageId, final File file) {

        // Sets the library's global bucket field on each upload, which affects any other upload
        // that reads it.
        UpConfig.BUCKET = "example-bucket";
        Map<String, Object> paramsMap = new HashMap<>();
        Date date=new Date();
        // The remote key groups uploads by the Date's year and month fields and is made unique by
        // the current millisecond; the local file name is not used.
        paramsMap.put("save-key", "/fromAndroid/"+date.getYear()+"/"+date.getMonth()+"/"+"picture"+"_"+System.currentTimeMillis()+".jpg");

        // The operator name and the MD5 of the secret are sent as the form-upload credentials.
        UploadEngine.getInstance().formUpload(file,
                paramsMap, UPYUN_OPERATOR, UpYunUtils.md5(UPYUN_SECRET),
                new UpCompleteListener() {

                    @Override
                    public void onComplete(boolean isSuccess, String result) {


                        if(null!=listener){
                            // onFinish fires first on every completion, success or failure, so
                            // callers can end their progress display before onSuccess or the error
                            // dialog.
                            listener.onFinish(imageId);
                        }

                        if (isSuccess) {


                            String url = null;
                            try {
                                // The response JSON's "url" field is a path appended to the CDN
                                // host below. If the field is missing, JSONException shows the
                                // failure dialog, after onFinish has already run.
                                url = new JSONObject(result).getString("url");

                                if(null!=listener){
                                    String imgUrl = "http://example-bucket.cdn.example" + url;
                                    LogUtil.logInfo(imgUrl);
                                    listener.onSuccess(imageId,imgUrl, file);
                                }


                            } catch (JSONException e) {

                                new CustomAlertDialog(context).build().setTitle("提示").setMessage("图片上传失败").show();
                            }

                        } else {
                            new CustomAlertDialog(context).build().setTitle("提示").setMessage("图片上传失败").show();
                        }

                    }
                }, new UpProgressListener() {

                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                        String x = "" + bytesWrite;
                        // Progress is the written share as a truncated percentage, e.g. 512 of
                        // 2048 bytes gives 25.
                        int progress = (int) (Float.parseFloat(x) / contentLength * 100);
                        // Values of 99 and above are not reported, so the last progress seen is at
                        // most 98 and completion is signalled by onFinish.
                        if(progress>=99){
                            return;
                        }
                        if(null!=listener){
                            listener.onProgress(imageId,progress);
                        }
                    }
                });
    }

    public interface UploadListener {

        void onSuccess(String imageId, String imgUrl, File file);

        void onProgress(String imageId, int progress);

        void onFinish(String imageId);
    }
}
