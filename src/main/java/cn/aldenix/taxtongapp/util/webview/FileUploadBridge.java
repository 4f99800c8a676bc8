/*
 * Uploads a file named by the page and sends the outcome back through JavaScript callbacks. The
 * file name and path come from a URL-encoded JSON object in the parameter query value, or from
 * separate filename and filepath values when parameter is absent or empty. FileUtil.uploadFile
 * reports progress through onProgress2, which is forwarded to sqtFileUploadProgressResult, and the
 * final outcome through onResult, which is forwarded to sqtFileUploadResult.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.util.FileUtil;
import cn.aldenix.taxtongapp.util.HttpUtils;

import com.alibaba.fastjson.JSONObject;

import okhttp3.HttpUrl;

/**
 * 【文件上传】
 */
public class FileUploadBridge extends UrlHandler {

    @Override
    public boolean handle(final Context context, final WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        HttpUrl urlObj = HttpUrl.parse(url);
        // An unparseable URL still returns true, and no callback reaches the page.
        if (urlObj == null) {
            return true;
        }
        String fileName;
        String filePath;

        String parameter = urlObj.queryParameter("parameter");
        // The JSON form takes precedence; the plain query values are read only when parameter is
        // missing or empty.
        if (!TextUtils.isEmpty(parameter)) {
            JSONObject parameterObj = JSONObject.parseObject(HttpUtils.decodeUrl(parameter));

            fileName = parameterObj.getString("filename");
            filePath = parameterObj.getString("filepath");
        } else {
            fileName = urlObj.queryParameter("filename");
            filePath = urlObj.queryParameter("filepath");
        }

        FileUtil.uploadFile(fileName, filePath, new FileUtil.UploadListener() {

            @Override
            public void onResult(int code, String fileName, String fileURL, String errorInfo) {
                JSONObject dataObj = new JSONObject();
                dataObj.put("code", code);
                dataObj.put("fileName", fileName);
                dataObj.put("fileURL", fileURL);
                dataObj.put("errorInfo", errorInfo);

                String jsonResult = dataObj.toJSONString();
                String jsFunc = "javascript:sqtFileUploadResult('" + jsonResult + "')";
                webView.loadUrl(jsFunc);
            }

            @Override
            public void onProgress2(String fileName, int progress) {
                JSONObject dataObj = new JSONObject();
                // Progress messages always carry code 200; any failure code arrives only through
                // onResult.
                dataObj.put("code", 200);
                dataObj.put("fileName", fileName);
                dataObj.put("progress", progress);

                String jsonResult = dataObj.toJSONString();
                String jsFunc = "javascript:sqtFileUploadProgressResult('" + jsonResult + "')";
                webView.loadUrl(jsFunc);
            }

        });

        return true;
    }

}
