// Stand-in for Umeng share's UMImage (closed SDK): a thumbnail from a resource or an image URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Both arguments are ignored and no image is kept here, unlike Umeng.
     */
    public UMImage(Context context, int resourceId) {
    }

    public UMImage(Context context, String imageUrl) {
    }

    public enum CompressStyle {
        SCALE
    }
}
