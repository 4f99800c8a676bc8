// Stand-in for Tencent X5's QbSdk (closed SDK, file reader): opens the file with whatever app on the
// device views its type (an ACTION_VIEW intent).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;

public class QbSdk {

    /** Returns 0 when a viewer was started, -1 when none can open the file. */
    public static int openFileReader(Context context, String filePath, HashMap<String, String> params,
                                     ValueCallback<String> callback) {
        // params is ignored here, unlike X5, whose file reader takes display options from it.
        File file = new File(filePath);
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onReceiveValue("no app can open " + filePath);
            }
            return -1;
        }
        if (callback != null) {
            callback.onReceiveValue("opened " + filePath);
        }
        return 0;
    }
}
