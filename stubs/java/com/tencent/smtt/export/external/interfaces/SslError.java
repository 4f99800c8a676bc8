// Stand-in for Tencent X5's SslError (closed SDK): the certificate error of a page.
package com.tencent.smtt.export.external.interfaces;

/**
 * Empty here; X5's SslError gives the primary error, certificate and URL.
 */
public interface SslError {
}
