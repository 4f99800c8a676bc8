/*
 * Runs face authentication for a verified user and reports the outcome to the page through
 * authCallback with Y or N. The auth helper starts right away, and its completion arrives later as
 * a MessageEvent with code 10001, which triggers a back-URL request. The page may be in the
 * background at that point. The outcome is therefore either run at once or parked in
 * pendingCallback and replayed on the next resume.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.content.Intent;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.util.AlipayAuthHelper;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;

public class FaceAuthHandler extends UrlHandler {
  /**
   * Holds at most one parked result; a newer result replaces an older one that was not yet
   * delivered.
   */
  private PendingCallback pendingCallback;
  /**
   * True only between onResumed and onPaused of the registered listener. It starts false, so a
   * result arriving before the first resume is deferred.
   */
  private boolean pageLoaded = false;

  @Override
  public boolean handle(Context context, WebViewUtil view, String url, final WebViewUtil.NavigationListener request) {
    AppContext appContext = AppContext.getInstance();
    // Users without real-name status get an immediate N, with no auth attempt.
    if (!appContext.getUserAuthStatus()) {
      String callback = "javascript:authCallback('N','您还未进行税企通实名认证，无法使用扫脸认证功能。')";
      view.loadUrl(callback);
      return true;
    } else {
      final String name = appContext.getProperty("user_auth_name");
      final String idcard = appContext.getProperty("user_auth_idcard");
      // Progress and title hints go to the navigation listener: onProgress(1) now, a wait message
      // on start, and onPageLoad on finish.
      request.onProgress(1);
      AlipayAuthHelper.getInstance().authenticate(context, name, idcard, true, new AlipayAuthHelper.AuthCallback() {
        @Override
        public void onStart() {
          request.onUrlChange("请稍等...");
        }

        @Override
        public void onError(String errorMsg) {
          String callback = "javascript:authCallback('N','" + errorMsg + "')";
          view.loadUrl(callback);
        }

        @Override
        public void onFinish() {
          request.onPageLoad();
        }
      });

      view.registerLifecycleListener(this, new WebViewUtil.LifecycleListener() {
        @Override
        public void onMessage(MessageEvent event) {
          // Only code 10001 is acted on, and its messages map must carry url and result strings.
          switch (event.getMsg_code()) {
            case 10001:
              // setWebSourceNoComplete(false) is called before the back-URL request, whatever that
              // request's result.
              AppPreferenceCache.getInstance().setWebSourceNoComplete(context, false);
              String url = (String) event.getMessages().get("url");
              String result = (String) event.getMessages().get("result");
              AlipayAuthHelper.getInstance().requestBackUrl(context, url, result, new AlipayAuthHelper.BackUrlCallback() {
                @Override
                public void onStart() {
                  request.onUrlChange("请稍等...");
                }

                @Override
                public void onFinish() {
                  request.onPageLoad();
                }

                @Override
                public void onSuccess() {
                  // The result is delivered now only when the page is in the foreground; otherwise
                  // onResumed replays it.
                  if (pageLoaded) {
                    String callback = "javascript:authCallback('Y','')";
                    view.loadUrl(callback);
                  } else {
                    pendingCallback = new PendingCallback() {
                      @Override
                      public void onReady() {
                        String callback = "javascript:authCallback('Y','')";
                        view.loadUrl(callback);
                      }
                    };
                  }
                }

                @Override
                public void onError(final String errorMsg) {
                  if (pageLoaded) {
                    String callback = "javascript:authCallback('N','" + errorMsg + "')";
                    view.loadUrl(callback);
                  } else {
                    pendingCallback = new PendingCallback() {
                      @Override
                      public void onReady() {
                        String callback = "javascript:authCallback('N','" + errorMsg + "')";
                        view.loadUrl(callback);
                      }
                    };
                  }
                }
              });

              break;
          }
        }

        @Override
        public void onPageLoaded() {

        }

        @Override
        public void onResumed() {
          // deliver a result that arrived while the page was in the background
          try {
            // The parked callback runs before pageLoaded becomes true and is cleared only after it
            // runs without error. If onReady throws, the exception is dropped and the callback
            // stays parked.
            if (pendingCallback != null) {
              pendingCallback.onReady();
              pendingCallback = null;
            }
          } catch (Exception e) {

          }
          pageLoaded = true;
        }

        @Override
        public void onPaused() {
          pageLoaded = false;

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }
      });
      return true;
    }
  }


  private interface PendingCallback {
    void onReady();
  }
}
