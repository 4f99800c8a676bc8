/*
 * Shows a FileDownLoadView for a file named by the page and reports the result to
 * sqtFilePreviewResult. Inputs come from a JSON parameter query value or, without one, from the
 * plain fileurl, filename and filepath query values. All three must be non-empty, or the call ends
 * silently.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.widget.FileDownLoadView;

import com.alibaba.fastjson.JSONObject;

import okhttp3.HttpUrl;

public class FileDownloadHandler extends UrlHandler {
  @Override
  public boolean handle(Context context, final WebViewUtil view, String url, WebViewUtil.NavigationListener request) {
    HttpUrl httpUrl = HttpUrl.parse(url);
    if (httpUrl == null) {
      return true;
    }
    String parameter = httpUrl.queryParameter("parameter");
    String fileurl;
    final String filename;
    String filepath;
    if (!TextUtils.isEmpty(parameter)) {
      parameter = HttpUtils.decodeUrl(parameter);//解码
      JSONObject jsonObject = JSONObject.parseObject(parameter);
      fileurl = jsonObject.getString("fileurl");
      filename = jsonObject.getString("filename");
      filepath = jsonObject.getString("filepath");
    } else {
      fileurl = httpUrl.queryParameter("fileurl");
      filename = httpUrl.queryParameter("filename");
      filepath = httpUrl.queryParameter("filepath");
    }
    if (TextUtils.isEmpty(fileurl) || TextUtils.isEmpty(filename) || TextUtils.isEmpty(filepath)) {
      return true;
    }
    new FileDownLoadView(context).show(filename, fileurl, filepath, new FileDownLoadView.FileUpLoadListener() {
      @Override
      public void onStart() {

      }


      @Override
      public void onFinish(String filePath, String fileName) {
        // Success sends code 200 with the fileName and filePath given by the view. The JSON is
        // wrapped in single quotes, so the page receives a string and has to parse it.
        JSONObject error = new JSONObject();
        error.put("code", 200);
        error.put("fileName", fileName);
        error.put("filePath", filePath);
        String json = error.toJSONString();
        view.loadUrl("javascript:sqtFilePreviewResult('" + json + "')");
      }

      @Override
      public void onProgress(int progress) {

      }

      @Override
      public void onError(String request, String json) {
        // Failure sends code 400, with the listener's first argument as fileName and its second as
        // errorInfo.
        JSONObject error = new JSONObject();
        error.put("code", 400);
        error.put("fileName", request);
        error.put("errorInfo", json);
        String str = error.toJSONString();
        view.loadUrl("javascript:sqtFilePreviewResult('" + str + "')");
      }
    });
    return true;

  }
}
