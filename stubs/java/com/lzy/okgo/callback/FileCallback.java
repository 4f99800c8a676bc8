// Stand-in for OkGo's com.lzy.okgo.callback.FileCallback: writes the response body to a file, reporting progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("download failed, HTTP " + response.code());
            }
            // Dir and name are used as given, so a null dir throws here, while OkGo's FileCallback
            // falls back to a default download folder and to a name taken from the response when
            // they are empty.
            File dir = new File(destFileDir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            File file = new File(dir, destFileName);
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress((float) done / total);
                        }
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            response.close();
        }
    }

    private void postProgress(float fraction) {
        final Progress progress = new Progress();
        progress.fraction = fraction;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
