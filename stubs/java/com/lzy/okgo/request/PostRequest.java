// Stand-in for OkGo's com.lzy.okgo.request.PostRequest: a POST with a form, multipart or JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
    private String json;
    private boolean spliceUrl;

    public PostRequest(String url) {
        super(url);
    }

    /** Adds a file part; the body becomes multipart/form-data. */
    public PostRequest<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    /** With a JSON body, puts the params into the query string; without it they are not sent. */
    public PostRequest<T> isSpliceUrl(boolean spliceUrl) {
        this.spliceUrl = spliceUrl;
        return this;
    }

    /** Sends this JSON text as the body in place of the form. */
    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected okhttp3.Request createRequest() {
        RequestBody body;
        String target = url;
        if (json != null) {
            if (spliceUrl) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
                target = urlBuilder.build().toString();
            }
            body = RequestBody.create(JSON, json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                // Every file part goes out as application/octet-stream, while OkGo picks the
                // part's content type from the file name.
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(STREAM, file.getValue()));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            body = form.build();
        }
        return newBuilder(target).post(body).build();
    }
}
