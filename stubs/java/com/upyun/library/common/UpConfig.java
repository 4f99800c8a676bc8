// Stand-in for UpYun's UpConfig (closed SDK, storage host): the bucket files are uploaded into.
package com.upyun.library.common;

public class UpConfig {
    public static String BUCKET;
}
