// Stand-in for Tencent X5's SslErrorHandler (closed SDK): answers a certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /**
     * Only cancel exists here; X5's handler, like the platform's, also has proceed.
     */
    void cancel();
}
