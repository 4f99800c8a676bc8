/*
 * Performs an HTTP request on behalf of the page. A JSON parameter query value names the mode,
 * URL, query parameters, headers and optional body, and HttpUtils sends the request with one
 * shared StringCallback. Results go to apiProxyServerResult and every failure goes to
 * apiProxyServerFailure. Each call carries the requestThreadId as a second argument when one was
 * given, which lets the page match replies to requests. The URL is always reported as handled.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.Map;

import okhttp3.HttpUrl;

public class ApiProxyHandler extends UrlHandler {
  @Override
  public boolean handle(Context context, final WebViewUtil util, String url, WebViewUtil.NavigationListener request) {
    // A URL that HttpUrl cannot parse is consumed with no JavaScript callback at all.
    HttpUrl httpUrl = HttpUrl.parse(url);
    if (httpUrl != null) {
      // The query value is used as HttpUrl decodes it, with no extra HttpUtils.decodeUrl pass. A
      // missing or unparseable value gives null and reaches the final else branch.
      JSONObject object = JSONObject.parseObject(httpUrl.queryParameter("parameter"));
      if (object != null) {
        final String threadId = object.getString("requestThreadId");
        String requestMode = object.getString("requestMode");
        String requestUrl = object.getString("requestUrl");

        // Example: with threadId t1 and no requestUrl, the page runs
        // apiProxyServerFailure({"httpCode":"500","error":"requestMode or requestUrl can't be
        // null"},'t1').
        if (TextUtils.isEmpty(requestMode) || TextUtils.isEmpty(requestUrl)) {
          JSONObject error = new JSONObject();
          error.put("httpCode", "500");
          error.put("error", "requestMode or requestUrl can't be null");
          String json = error.toJSONString();
          if (TextUtils.isEmpty(threadId)) {
            util.runJavaScript("apiProxyServerFailure(" + json + ")");
          } else {
            util.runJavaScript("apiProxyServerFailure(" + json + ",'" + threadId + "')");
          }
          return true;
        }

        JSONObject requestParame = object.getJSONObject("requestParame");
        Map<String, String> params = null;
        if (requestParame != null) {
          try {
            // requestParame is serialized again and parsed as a Map. A parse failure is reported
            // to the page and no request is sent.
            params = JSON.parseObject(requestParame.toJSONString(), Map.class);
          } catch (Exception e) {
            JSONObject error = new JSONObject();
            error.put("httpCode", "500");
            error.put("error", "requestParame parsing error");
            String json = error.toJSONString();
            if (TextUtils.isEmpty(threadId)) {
              util.runJavaScript("apiProxyServerFailure(" + json + ")");
            } else {
              util.runJavaScript("apiProxyServerFailure(" + json + ",'" + threadId + "')");
            }
            return true;
          }
        }
        JSONObject requestHeader = object.getJSONObject("requestHeader");

        // Every requestHeader entry is copied as a string header. Without requestHeader the
        // request goes out with an empty HttpHeaders.
        HttpHeaders requestEx = new HttpHeaders();
        if (requestHeader != null) {
          for (String key : requestHeader.keySet()) {
            requestEx.put(key, requestHeader.getString(key));

          }

        }
        final String finalRequestUrl = requestUrl;
        final Map<String, String> finalParams = params;
        StringCallback stringCallback = new StringCallback() {
          @Override
          public void onSuccess(Response<String> response) {
            String result = response.body();
            LogUtil.logInfo("post f result:" + result);
            // The body passes through DataCacheHandler.toScriptValue, so a JSON response reaches
            // the page as a value and any other text arrives as a quoted string.
            String payload = DataCacheHandler.toScriptValue(result);
            if (TextUtils.isEmpty(threadId)) {
              util.runJavaScript("apiProxyServerResult(" + payload + ")");
            } else {
              util.runJavaScript("apiProxyServerResult(" + payload + ",'" + threadId + "')");
            }
          }

          @Override
          public void onError(Response<String> response) {
            super.onError(response);
            JSONObject error = new JSONObject();
            // Here httpCode is the numeric response code, while the errors built locally use the
            // string 500.
            error.put("httpCode", response.code());
            Throwable t = response.getException();
            error.put("error", t != null ? t.getLocalizedMessage() : "unknown error");
            String json = error.toJSONString();
            LogUtil.logInfo("post f error:" + json);
            if (TextUtils.isEmpty(threadId)) {
              util.runJavaScript("apiProxyServerFailure(" + json + ")");
            } else {
              util.runJavaScript("apiProxyServerFailure(" + json + ",'" + threadId + "')");
            }
          }
        };

        // Modes match case-sensitively. A mode other than GET or POST sends nothing and produces
        // no callback, so the page never hears back.
        switch (requestMode) {
          case "GET":
            HttpUtils.getWithParamsCallback(context, finalRequestUrl, finalParams, requestEx, stringCallback);
            break;
          case "POST":
            JSONObject requestBody = object.getJSONObject("requestBody");
            // A POST with requestBody sends its JSON text through postJsonWithSuffix. Without a
            // body, postJsonWithCallback is used with only the params and headers.
            if (requestBody != null) {
              String bodyStr = requestBody.toJSONString();
              LogUtil.logInfo(bodyStr);
              HttpUtils.postJsonWithSuffix(context, finalRequestUrl, finalParams, requestEx, bodyStr, stringCallback);
            } else {
              HttpUtils.postJsonWithCallback(context, finalRequestUrl, finalParams, requestEx, stringCallback);
            }
            break;
        }
      } else {
        // No threadId can be read here, so this failure always uses the one-argument form.
        JSONObject error = new JSONObject();
        error.put("httpCode", "500");
        error.put("error", "parameter can't be null");
        util.runJavaScript("apiProxyServerFailure(" + error.toJSONString() + ")");
        return true;
      }
    }
    return true;
  }
}
