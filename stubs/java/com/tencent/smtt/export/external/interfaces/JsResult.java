// Stand-in for Tencent X5's JsResult (closed SDK): answers a JavaScript dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    /**
     * Only cancel exists here; X5's JsResult, like the platform's, also has confirm.
     */
    void cancel();
}
