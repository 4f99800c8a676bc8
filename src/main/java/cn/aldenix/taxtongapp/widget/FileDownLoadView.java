/*
 * Shows a full-screen dialog that cannot be cancelled by back press, for one remote file: its
 * name, an icon chosen from that name, and one button that either downloads the file or opens a
 * copy downloaded earlier. show stores name, url and savePath, then looks up a cached local path
 * for the url to set the button label. A button click asks for storage permission, then hands an
 * existing cached file to FileUtil.openFile or starts a download. A finished download writes the
 * file under external storage, records its path in the cache keyed by url, and reports each stage
 * to an optional listener. The download callbacks and delFile also update the shared fields path
 * and savePath.
 */
package cn.aldenix.taxtongapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.FileUtil;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.UiUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;

public class FileDownLoadView implements View.OnClickListener {

    private Dialog dialog;
    private ImageView imgIcon;
    private TextView textName;
    private NumberProgressBar progressBar;
    private TextView btn;
    private Context context;
    /**
     * Absolute path of the local copy, or empty or null when none is known; initDialog reads it
     * from the cache, a successful download sets it and delFile clears it.
     */
    private String path;
    private String name;
    /**
     * Normalized in place by downloadFile, so it keeps its added leading and trailing separators
     * for later downloads and for the listener.
     */
    private String savePath;
    private String url;
    private View viewDel;
    /**
     * Only the four-argument show assigns this, so the three-argument show keeps whatever listener
     * an earlier call set.
     */
    private FileUpLoadListener upLoadListener;

    public FileDownLoadView(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_filepreview, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
            dialog.getWindow().setLayout(-1, -1);
        }
        imgIcon = view.findViewById(R.id.img_icon);
        viewDel = view.findViewById(R.id.icon_del);
        textName = view.findViewById(R.id.text_name);
        progressBar = view.findViewById(R.id.progress);
        btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(this);
        view.findViewById(R.id.icon_close).setOnClickListener(this);

        // The delete icon starts hidden, so its click only reaches delFile if something makes it
        // visible again.
        viewDel.setVisibility(View.GONE);
    }


    public Dialog getView() {
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show(String name, String url, String savePath) {
        initDialog(name, url, savePath);
        dialog.show();
    }

    public void show(String name, String url, String savePath, FileUpLoadListener upLoadListener) {
        this.upLoadListener = upLoadListener;
        initDialog(name, url, savePath);
        dialog.show();
    }

    private void initDialog(String name, String url, String savePath) {
        this.name = name;
        this.url = url;
        this.savePath = savePath;
        path = AppPreferenceCache.getInstance().getFileCache(context, url);
        // The first label is used when no path is cached or the cached file is gone, and the
        // second only when the file still exists on disk.
        if (TextUtils.isEmpty(path)) {
            btn.setText("下载");
        } else if (!new File(path).exists())
            btn.setText("下载");
        else
            btn.setText("打开");
        textName.setText(name);
        switchFileImg();
    }

    private void switchFileImg() {
        Integer resourceId = FileUtil.getFileIcon(name);
        imgIcon.setImageResource(resourceId);
    }

    private void openFile() {
        new PermissionHelper(context).requestStoragePermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void authorization() {
                // This repeats the check from initDialog at click time, so a file removed after
                // the dialog opened leads to a fresh download instead of a failed open.
                if (TextUtils.isEmpty(path)) {
                    downloadFile();
                } else if (new File(path).exists()) {
                    FileUtil.openFile(context, name, path, new FileUtil.DownloadCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onProgress(final int progress) {

                        }

                        @Override
                        public void onError(final String error) {

                        }
                    });
                } else {
                    downloadFile();
                }
            }

            // A refused permission does nothing, and the dialog stays as it was.
            @Override
            public void refuse() {

            }
        });

    }

    private void downloadFile() {
        // make sure the relative save path starts and ends with a separator
        if (savePath.indexOf(File.separator) != 0) {
            savePath = File.separator + savePath;
        }
        if (savePath.lastIndexOf(File.separator) != savePath.length() - 1)
            savePath += File.separator;
        // With savePath "/docs/", the file is written as name inside <external
        // storage>/SQTDownload/.filepreview_s/docs/.
        final String paths = Environment.getExternalStorageDirectory() + File.separator + "SQTDownload" + File.separator + ".filepreview_s" + savePath;
        // This replaces OkGo's shared client before each download, so later OkGo requests
        // elsewhere also use this client.
        OkGo.getInstance().setOkHttpClient(HttpUtils.createDefaultClientBuilder().build());
        ((GetRequest) OkGo.get(url).tag(context)).execute(new FileCallback(paths, name) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                // Hiding the button while the download runs keeps a second click from starting
                // another download.
                progressBar.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                if (null != upLoadListener) {
                    upLoadListener.onStart();
                }
            }

            @Override
            public void onSuccess(final Response<File> response) {
                // Updating path here makes the next click open the file instead of downloading it
                // again.
                path = response.body().getAbsolutePath();
                AppPreferenceCache.getInstance().saveFileCache(context, url, path);
                btn.setText("打开");
                if (null != upLoadListener) {
                    // It reports the normalized relative savePath, not the absolute file path.
                    upLoadListener.onFinish(savePath, name);
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                btn.setText("下载");
                UiUtils.showToast(context, "文件下载失败!");
                if (null != upLoadListener) {
                    upLoadListener.onError(name, "文件下载失败!");
                }
            }

            @Override
            public void downloadProgress(final Progress progress) {
                super.downloadProgress(progress);
                // fraction runs from 0 to 1 and the cast truncates, so 0.473 reports 47.
                final int p = (int) (progress.fraction * 100);
                progressBar.setProgress(p);
                if (null != upLoadListener) {
                    upLoadListener.onProgress(p);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // OkGo calls onFinish after both success and error, so the progress bar is hidden
                // and reset and the button comes back in either case.
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                btn.setVisibility(View.VISIBLE);
            }
        });
    }

    private void delFile() {
        // Removing the cache entry and nulling path means the next click takes the download
        // branch.
        AppPreferenceCache.getInstance().removeFileCache(context, url);
        FileUtil.deleteFile(path);
        path = null;
        btn.setText("下载");
        UiUtils.showToast(context, "删除成功");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                openFile();
                break;
            case R.id.icon_del:
                delFile();
                break;
            case R.id.icon_close:
                if (null != dialog)
                    dialog.dismiss();
                break;
        }
    }


    /**
     * onProgress receives a whole percent from 0 to 100, and onError receives the file name
     * together with the same message shown in the toast.
     */
    public interface FileUpLoadListener {
        void onStart();

        void onProgress(int progress);

        void onFinish(String savePath, String fileName);

        void onError(String fileName, String error);
    }
}
