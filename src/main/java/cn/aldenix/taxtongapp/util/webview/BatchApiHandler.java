/*
 * Expands one batch URL into several handler calls. Each entry of the apiParames array becomes its
 * own URL, which WebViewUtil resolves to a handler. The handlers run in array order on the calling
 * thread.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LogUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

import okhttp3.HttpUrl;

public class BatchApiHandler extends UrlHandler {
  @Override
  public boolean handle(Context context, WebViewUtil view, String url, WebViewUtil.NavigationListener request) {
    HttpUrl httpUrl = HttpUrl.parse(url);
    if (httpUrl != null) {
      //批量操作模式
      String parameter = httpUrl.queryParameter("parameter");
      if (parameter == null) {
        return true;
      }
      // The query value goes through HttpUtils.decodeUrl before JSON parsing. A value that fails
      // to parse leaves apiParames null, so the loop runs zero times.
      parameter = HttpUtils.decodeUrl(parameter);//解码
      JSONObject jsonObject = JSONObject.parseObject(parameter);
      JSONArray apiParames = jsonObject == null ? null : jsonObject.getJSONArray("apiParames");
      for (int i = 0; apiParames != null && i < apiParames.size(); i++) {
        JSONObject api = apiParames.getJSONObject(i);
        String name = api.getString("name");
        JSONObject apiParame = api.getJSONObject("parame");
        //请求后台
        LogUtil.logDebug("Batch Progressing:" + name);
        String realUrl = "https://app.example/" + name;
        if (apiParame != null) {
          realUrl+="?parameter="+ URLEncoder.encode(apiParame.toJSONString());
        }
        UrlHandler handler = view.resolveHandler(realUrl);
        handler.handle(context, view, realUrl,request);
      }
    }
    return true;
  }

}
