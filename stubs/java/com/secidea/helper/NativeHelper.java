// Stand-in for secidea's NativeHelper (closed app-hardening library): does nothing.
package com.secidea.helper;

public class NativeHelper {
    public static void a(Class<?> cls, int type) {
    }
}
