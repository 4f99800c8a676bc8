/*
 * Asks for runtime permissions through RxPermissions bound to one Activity and reports the outcome
 * through PermissionCallback. Each request method subscribes to a single combined grant result. On
 * a grant it calls authorization; on a denial it calls refuse and then opens a non-cancellable
 * CustomAlertDialog that can send the user to the app's system settings page. The predefined
 * methods differ only in which permissions they ask for, and requestPermissions takes any list.
 */
package cn.aldenix.taxtongapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 权限检测工具，封装后便于调用
 */
public class PermissionHelper {
    private Context context;
    private Activity activity;
    private RxPermissions permissions;

    /**
     * The context must be an Activity: it is cast here and RxPermissions is created from it, so
     * any other context throws ClassCastException at construction.
     */
    public PermissionHelper(Context context){
        this.context = context;
        this.activity = ((Activity)context);
        permissions = new RxPermissions(activity);
    }

    public interface PermissionCallback{
        void authorization();//授权成功
        void refuse();//拒绝授权
    }

    /**
     * 检测相机权限
     */
    public void requestCameraPermission(final PermissionCallback callback){
        permissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                onPermissionResult(granted);
            }
            public void onPermissionResult(@NonNull Boolean granted) throws Exception {
                if(granted){
                    callback.authorization();
                }else{
                    // refuse runs before the settings dialog is shown, so the caller reacts first;
                    // the dialog appears on every denial, including a first refusal.
                    callback.refuse();
                    showSettingsDialog();
                }
            }
        });
    }

    /**
     * 检测定位权限
     */
    public void requestLocationPermission(final PermissionCallback callback){
        // With several permissions, the single Boolean is true only when every one is granted.
        // Location is asked together with READ_PHONE_STATE, so denying phone state alone also
        // counts as a refusal and opens the settings dialog.
        permissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                onPermissionResult(granted);
            }
            public void onPermissionResult(@NonNull Boolean granted) throws Exception {
                if(granted){
                    callback.authorization();
                }else{
                    callback.refuse();
                    showSettingsDialog();
                }
            }
        });
    }

    /**
     * 检测录音权限
     */
    public void requestAudioPermission(final PermissionCallback callback){
        permissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                onPermissionResult(granted);
            }
            public void onPermissionResult(@NonNull Boolean granted) throws Exception {
                if(granted){
                    callback.authorization();
                }else{
                    callback.refuse();
                    showSettingsDialog();
                }
            }
        });
    }

    /**
     * 检测WRITE_EXTERNAL_STORAGE
     */
    public void requestStoragePermission(final PermissionCallback callback){
        // Write and read storage are requested together and treated as one grant.
        permissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                onPermissionResult(granted);
            }
            public void onPermissionResult(@NonNull Boolean granted) throws Exception {
                if(granted){
                    callback.authorization();
                }else{
                    callback.refuse();
                    showSettingsDialog();
                }
            }
        });
    }

    /**
     * 检测其他权限
     * @param permissions 可以逗号隔开，可以直接调用Manifest.permission.READ_PHONE_STATE类似方法
     */
    public void requestPermissions(final PermissionCallback callback, String... permissions){
        // The varargs parameter shadows the field, so the RxPermissions instance must be reached
        // through this.
        this.permissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                onPermissionResult(granted);
            }
            public void onPermissionResult(@NonNull Boolean granted) throws Exception {
                if(granted){
                    callback.authorization();
                }else{
                    callback.refuse();
                    showSettingsDialog();
                }
            }
        });
    }

    /**
     * 显示提示设置对话框
     */
    public void showSettingsDialog(){
        // Back press and outside touch cannot close it, so the user must pick a button; both
        // buttons close the dialog because CustomAlertDialog dismisses after each listener.
        new CustomAlertDialog(context)
                .build().setTitle("提示")
                .setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。")
                .setNegativeButton("取消", new View.OnClickListener() {
                    // Cancel needs no action of its own, because dismissal is handled by the
                    // dialog.
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system details page for this app, named by a package: URI
                        // built from the context's package name, where the user can switch
                        // permissions on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + context.getPackageName());
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
