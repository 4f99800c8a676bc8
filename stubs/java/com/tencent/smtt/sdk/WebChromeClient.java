// Stand-in for Tencent X5's WebChromeClient (closed SDK): receives the callbacks that WebView forwards from
// the android.webkit.WebChromeClient it installs.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.os.Message;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /** The page's file input, as android.webkit.WebChromeClient.FileChooserParams gives it. */
    public static class FileChooserParams {
        /**
         * Empty in this stub; X5's FileChooserParams, like the platform's, gives the accept types
         * and mode and can build a chooser intent.
         */
        FileChooserParams() {
        }
    }
}
