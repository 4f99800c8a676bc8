// Stand-in for OkGo's request base class (com.lzy.okgo.request.base.Request) under the obfuscated name the app imports.
package com.a.a.k.a;

/**
 * Only the name is used (in callback signatures); every com.lzy.okgo.request.base.Request is one of these.
 */
public abstract class e<T, R extends e> {
}
