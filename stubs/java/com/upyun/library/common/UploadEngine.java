// Stand-in for UpYun's UploadEngine (closed SDK, storage host): a form upload is a multipart POST of the
// file (with the given params as form fields) on okhttp to the server stand-in at
// ApiUrls.sqtBaseUrl + "/upyun/" + bucket; its {"url":"/path"} answer goes to the listener on the main thread.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import cn.aldenix.taxtongapp.config.ApiUrls;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class UploadEngine {
    private static UploadEngine instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    private UploadEngine() {
    }

    public static synchronized UploadEngine getInstance() {
        if (instance == null) {
            instance = new UploadEngine();
        }
        return instance;
    }

    /**
     * operator and password are unused in this stub, unlike UpYun, which signs the upload with
     * them.
     */
    public void formUpload(final File file, Map<String, Object> params, String operator, String password,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        form.addFormDataPart("bucket", String.valueOf(UpConfig.BUCKET));
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                form.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        form.addFormDataPart("file", file.getName(), new ProgressBody(file, progressListener));
        Request request = new Request.Builder()
                .url(ApiUrls.sqtBaseUrl + "/upyun/" + UpConfig.BUCKET)
                .post(form.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(completeListener, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                complete(completeListener, response.isSuccessful(), body);
            }
        });
    }

    private void complete(final UpCompleteListener listener, final boolean success, final String result) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(success, result);
            }
        });
    }

    /** The file part; reports the bytes written so far on the main thread. */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final UpProgressListener listener;

        ProgressBody(File file, UpProgressListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            long written = 0;
            BufferedSource source = Okio.buffer(Okio.source(file));
            try {
                Buffer buffer = new Buffer();
                long read;
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    written += read;
                    if (listener != null) {
                        final long done = written;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestProgress(done, total);
                            }
                        });
                    }
                }
            } finally {
                source.close();
            }
        }
    }
}
