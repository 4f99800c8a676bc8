// Stand-in for Tencent X5's WebView (closed SDK, browser core): a FrameLayout holding an
// android.webkit.WebView that does the work; the X5 clients receive the forwarded callbacks.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebView extends FrameLayout {

    private final android.webkit.WebView web;
    private final WebSettings settings;

    public WebView(Context context) {
        super(context);
        web = new android.webkit.WebView(context);
        addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(web.getSettings());
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        // A javascript: URL runs in the page that is shown and leaves its URL as it is.
        if (url != null && url.startsWith("javascript:")) {
            web.evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            web.loadUrl(url);
        }
    }

    public void reload() {
        web.reload();
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    public String getUrl() {
        return web.getUrl();
    }

    public String getTitle() {
        return web.getTitle();
    }

    public void onResume() {
        web.onResume();
    }

    public void onPause() {
        web.onPause();
    }

    public void destroy() {
        web.destroy();
    }

    public void clearCache(boolean includeDiskFiles) {
        web.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        web.clearFormData();
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            web.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                                    android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                        String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                // The X5 client gets a handler that can only cancel and an SslError with none of
                // the platform error's details, so it cannot proceed past the certificate error or
                // inspect it, as it can in X5.
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError() {
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            web.setWebChromeClient(null);
            return;
        }
        web.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                                     final android.webkit.JsResult result) {
                // The client's JsResult wraps only cancel, so an alert can never be confirmed
                // through it, unlike X5, where the result also confirms.
                return client.onJsAlert(WebView.this, url, message, new JsResult() {
                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
            }

            @Override
            public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture,
                                          Message resultMsg) {
                // The client sees an X5 transport; the web view it sets goes into the platform's one,
                // which is put back before the message is handled.
                Object platform = resultMsg.obj;
                resultMsg.obj = new WebViewTransport(platform instanceof android.webkit.WebView.WebViewTransport
                        ? (android.webkit.WebView.WebViewTransport) platform : null);
                try {
                    return client.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
                } finally {
                    resultMsg.obj = platform;
                }
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView,
                                             final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                }, new WebChromeClient.FileChooserParams());
            }

            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                // The platform message's text, source and line are dropped, and the client gets an
                // empty ConsoleMessage, unlike X5, which hands them on.
                return client.onConsoleMessage(new ConsoleMessage() {
                });
            }
        });
    }

    /** Carries the web view that opens a new window, as android.webkit.WebView.WebViewTransport does. */
    public static class WebViewTransport {
        private final android.webkit.WebView.WebViewTransport platform;

        WebViewTransport(android.webkit.WebView.WebViewTransport platform) {
            this.platform = platform;
        }

        /**
         * This transport only sets the view; X5's, like the platform's, also has getWebView.
         */
        public synchronized void setWebView(WebView webView) {
            if (platform != null) {
                platform.setWebView(webView == null ? null : webView.web);
            }
        }
    }
}
