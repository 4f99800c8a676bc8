/*
 * Asks the server whether an update exists. When the reply has a non-empty download URL, it shows
 * a dialog with the version and update log, and the dialog's button downloads the APK on a
 * background thread. That thread reports progress, completion or failure as messages to a Handler
 * on the calling thread, which updates the progress bar, restores the button, or passes the saved
 * file to installApk. installApk launches the system installer only when the downloaded archive
 * has this app's package name and the same signature set. checkUpdateWithCallback shows toasts,
 * reports to a caller-supplied callback and makes the dialog cancelable. checkUpdate is silent,
 * skips the request while a dialog is showing and makes the dialog non-cancelable.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.AppInfo;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.widget.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UpdateChecker {

    /**
     * Values of Message.what sent from the download thread to the Handler in downloadApk.
     */
    private static final int MSG_PROGRESS=1;
    private static final int MSG_DOWNLOAD_DONE=2;
    private static final int MSG_ERROR=-1;

    private static int activeCount=0;
    /**
     * Replaced on every showUpdateDialog call; checkUpdate reads it to avoid opening a second
     * dialog while one is visible.
     */
    private Dialog updateDialog;

    private Context context;

    private PermissionHelper permissionHelper;

    /**
     * showUpdateDialog casts this context to Activity, so with any other Context the cast throws
     * inside its try block and the dialog is silently not shown.
     */
    public UpdateChecker(Context context){
        this.context=context;
        permissionHelper=new PermissionHelper(this.context);
    }

    /**
     * Sends the same request parameters as checkUpdate. callback may be null. onSuccess is
     * forwarded to it even when appInfo is null or no update URL was returned, so the caller must
     * handle a null AppInfo.
     */
    public void checkUpdateWithCallback(final UpdateCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("appType", "2");
        param.put("sys", "Android");
        param.put("currentVersionCode", "67");
        HttpUtils.postWithCallback(context, ApiUrls.getInstance().getAndroidDownloadUrl(), param, new ResponseCallback<ResultT<AppInfo>>() {
            @Override
            public void onStart() {
                super.onStart();
                if(callback!=null) callback.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(callback!=null) callback.onFinish();
            }

            @Override
            public void onSuccess(ResultT<AppInfo> body) {
                AppInfo appInfo = body.getResultData();
                if(appInfo!=null) {
                    // An empty app URL is treated as "no update available", and a toast replaces
                    // the dialog.
                    if (!TextUtils.isEmpty(appInfo.getApkInfo().getAppURL())) {
                        String downloadUrl = appInfo.getApkInfo().getAppURL();
                        String update_log = appInfo.getApkInfo().getUpdateLog();
                        showUpdateDialog(appInfo.getApkInfo().getVersion(), downloadUrl, update_log, true);
                    }else{
                        UiUtils.showToast(context,"\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\u5566");
                    }
                }

                if(callback!=null) callback.onSuccess(appInfo);

            }

            @Override
            public void onError(int errorNo, String strMsg) {
                // Errors and failures only show the server or transport message; the callback is
                // not told about them.
                UiUtils.showToast(context,strMsg);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                UiUtils.showToast(context,strMsg);
            }
        });
    }

    /**
     * Silent variant: no toast on "no update" and nothing on error. If an update dialog is already
     * showing, it returns before making any request.
     */
    public void checkUpdate() {
        if(updateDialog!=null&&updateDialog.isShowing()){
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("appType", "2");
        param.put("sys", "Android");
        param.put("currentVersionCode", "67");
        HttpUtils.postWithCallback(context, ApiUrls.getInstance().getAndroidDownloadUrl(), param, new ResponseCallback<ResultT<AppInfo>>() {


            @Override
            public void onSuccess(ResultT<AppInfo> body) {
                AppInfo appInfo = body.getResultData();
                if(appInfo!=null) {
                    if (!TextUtils.isEmpty(appInfo.getApkInfo().getAppURL())) {
                        String downloadUrl = appInfo.getApkInfo().getAppURL();
                        String update_log = appInfo.getApkInfo().getUpdateLog();
                        showUpdateDialog(appInfo.getApkInfo().getVersion(), downloadUrl, update_log, false);
                    } else {
                        LogUtil.logDebug("\u6682\u65e0\u66f4\u65b0");
                    }
                }

            }

            // Both handlers are empty so that a background check never shows anything to the user.
            @Override
            public void onError(int errorNo, String strMsg) {
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * Builds a new dialog on every call. cancelable controls whether back or outside taps can
     * dismiss it.
     */
    private void showUpdateDialog(String version, final String url, String message, boolean cancelable) {

        updateDialog = new Dialog(context, R.style.dialog);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
        TextView textView = contentView.findViewById(R.id.text_version);
        TextView textMsg = contentView.findViewById(R.id.text_message);
        TextView tv_tzlj =  contentView.findViewById(R.id.text_tzlj);
        final NumberProgressBar progressBar =  contentView.findViewById(R.id.number_progress_bar);
        progressBar.setMax(100);
        final Button btnUpdate =  contentView.findViewById(R.id.btnUpdate);
        textView.setText("\u7248\u672c:" + version);
        // A fixed character in the log is replaced with <br/> so that Html.fromHtml renders each
        // occurrence as a line break.
        textMsg.setText(Html.fromHtml(message.replace("\u3002", "<br/>")));
        final String finalVersion = version;
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download starts only after storage permission is granted. On refusal the
                // button stays visible with a toast, so the user can tap it again.
                permissionHelper.requestStoragePermission(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void refuse() {
                        UiUtils.showToast(context,"\u8bfb\u5199\u6743\u9650\u906d\u62d2\uff0c\u8bf7\u60a8\u524d\u5f80\u5b98\u7f51\u4e0b\u8f7d\u6700\u65b0\u7684app");
                    }

                    @Override
                    public void authorization() {
                        // The progress bar replaces the button so that the download cannot be
                        // started twice; the MSG_ERROR branch swaps them back.
                        progressBar.setVisibility(View.VISIBLE);
                        btnUpdate.setVisibility(View.GONE);
                        // Dots in the version become underscores for the file name, e.g. "1.2.3"
                        // gives shuiqitongapp1_2_3.apk.
                        String ver = finalVersion.replace(".","_");
                        downloadApk(url, ver, progressBar, btnUpdate);
                    }
                });
            }
        });
        tv_tzlj.setText(Html.fromHtml("\u70b9\u51fb\u66f4\u65b0\u6309\u94ae\u6ca1\u6709\u81ea\u52a8\u4e0b\u8f7d\uff0c\u8bf7<font color='#1985C4'>\u70b9\u51fb\u8fd9\u91cc\u4e0b\u8f7d\uff01</font>"));
        // Fallback link that opens a download page in a browser; any failure to start it, such as
        // no app that can handle the intent, is ignored.
        tv_tzlj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Uri uri = Uri.parse("https://www.appvendor.example/xiazai/index.jhtml");
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    context.startActivity(intent);
                }catch (Exception e){

                }
            }
        });
        updateDialog.setContentView(contentView);
        updateDialog.setCancelable(cancelable);
        try {
            // Showing a dialog on a finishing Activity would fail, so it is skipped. Other
            // exceptions from show() are swallowed.
            if(((Activity)context).isFinishing())return;
            updateDialog.show();
        } catch (Exception e) {}
    }

    private void downloadApk(final String url, final String version, final NumberProgressBar progressBar,
                             final Button updateButton) {
        // The APK is written to shared external storage, so the download is refused when it is not
        // mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            UiUtils.showToast(context, "\u672a\u68c0\u6d4b\u5230\u5185\u5b58\u5361\uff01");
            return;
        }

        final String savePath = Environment.getExternalStorageDirectory() + "/SQTDownload/app/";

        // The no-argument Handler binds to the calling thread's Looper, here the UI thread running
        // the permission callback. All view changes therefore happen there and never on the
        // download thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String path;
                switch (msg.what) {
                    case MSG_PROGRESS:
                        int progressVal=msg.arg1;
                        progressBar.setProgress(progressVal);
                        break;
                    case MSG_DOWNLOAD_DONE:
                        path = msg.obj.toString();
                        installApk(context, path);
                        break;
                    case MSG_ERROR:
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                        updateButton.setVisibility(View.VISIBLE);
                        String str = msg.obj.toString();
                        UiUtils.showToast(context, str);
                        break;
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    URL httpUrl = new URL(url);
                    conn = (HttpURLConnection) httpUrl.openConnection();
                    conn.connect();
                    // Total size from the Content-Length header, used as the denominator of the
                    // percentage.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    File file = new File(savePath);
                    if (!file.exists())
                        file.mkdirs();
                    String apkFile = savePath + "shuiqitongapp" + version + ".apk";
                    File apk = new File(apkFile);
                    fos = new FileOutputStream(apk);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    int len = 0;
                    // A progress message is posted for every read, including the final one that
                    // returns -1 at end of stream. The percentage is count * 100 / length, e.g.
                    // 512000 of 1024000 bytes gives 50.
                    do{
                        len = is.read(buf);
                        count+=len;
                        Message msg = new Message();
                        msg.what =MSG_PROGRESS;
                        msg.arg1=((int) (((float) count / length) * 100) );
                        handler.sendMessage(msg);
                        if(len<=0)break;
                        fos.write(buf, 0, len);

                    }while (true);
                    // The done message carries the full file path, which the Handler passes to
                    // installApk.
                    Message msg1 = new Message();
                    msg1.what = MSG_DOWNLOAD_DONE;
                    msg1.obj = apkFile;
                    handler.sendMessage(msg1);
                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.obj = "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u5e76\u91cd\u8bd5\uff01";
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.obj = "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01";
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * A missing file or a signature mismatch shows the same failure toast. A mismatched file is
     * also deleted so it cannot be installed later.
     */
    private void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            UiUtils.showToast(context, "\u5b89\u88c5\u5931\u8d25");
            return;
        }
        if (!hasMatchingSignature(context, apkPath)) {
            file.delete();
            UiUtils.showToast(context, "\u5b89\u88c5\u5931\u8d25");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, AppContext.getInstance().getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * True only when the archive parses and has signatures, declares this app's package name, and
     * its signature set equals the installed app's. The comparison uses sets, so order does not
     * matter and duplicates collapse.
     */
    private boolean hasMatchingSignature(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) return false;
        if (!context.getPackageName().equals(archive.packageName)) return false;
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) return false;
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public interface UpdateListener {
        void onUpdateInfo(AppInfo appInfo);
    }

    /**
     * onSuccess may receive null when the server returned no app info.
     */
    public interface UpdateCallback {
        void onStart();

        void onSuccess(AppInfo appInfo);

        void onFinish();
    }
}
