/*
 * Wraps Picasso behind a lazily created single instance so callers can load a file, URL or
 * drawable resource into an ImageView, optionally cropped to rounded corners or a circle. Every
 * method follows the same pattern: an errorDrawableId of zero means no placeholder, and any other
 * value is set as Picasso's placeholder. Any exception thrown while building the request is logged
 * instead of propagated.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageLoader {
    /**
     * Created on the first getInstance call; the private constructor makes that method the only
     * way to obtain it.
     */
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null)
            instance = new ImageLoader();
        return instance;
    }

    private ImageLoader(){

    }

    public void loadImage(Context context, File file, Integer errorDrawableId, ImageView target) {
        try {
            // Comparing the Integer with 0 unboxes it, so a null id throws inside the try and ends
            // in the logged failure instead of reaching the caller.
            if (errorDrawableId == 0)
                Picasso.with(context).load(file).into(target);
            else
                Picasso.with(context).load(file).placeholder(errorDrawableId).into(target);
        } catch (Exception e) {
            // Only errors raised while the request is built land here; Picasso loads
            // asynchronously, so failures after into() has queued the request are not logged by
            // this catch.
            LogUtil.logError("图片载入失败");
        }

    }

    public void loadImageUrl(Context context, String url, Integer errorDrawableId, ImageView target) {
        try {
            if (errorDrawableId == 0)
                Picasso.with(context).load(url).into(target);
            else
                Picasso.with(context).load(url).placeholder(errorDrawableId).into(target);
        } catch (Exception e) {
            LogUtil.logError("图片载入失败");
        }
    }

    public void loadImageRes(Context context, Integer imageRes, Integer errorDrawableId, ImageView target) {
        try {
            if (errorDrawableId == 0)
                Picasso.with(context).load(imageRes).into(target);
            else
                Picasso.with(context).load(imageRes).placeholder(errorDrawableId).into(target);
        } catch (Exception e) {
            LogUtil.logError("图片载入失败");
        }

    }

    public void loadRoundedImageUrl(Context context, String url, Integer errorDrawableId, ImageView target) {
        try {
            // Builds a new rounded-corner transformation with the same fixed arguments on each
            // call, as loadRoundedImageRes does for resources.
            if (errorDrawableId == 0)
                Picasso.with(context).load(url).transform(new RoundedCornersTransformation(10, 0)).into(target);
            else
                Picasso.with(context).load(url).transform(new RoundedCornersTransformation(10, 0)).placeholder(errorDrawableId).into(target);
        } catch (Exception e) {
            LogUtil.logError("图片载入失败");
        }
    }

    public void loadRoundedImageRes(Context context, Integer imageRes, Integer errorDrawableId, ImageView target) {
        try {
            if (errorDrawableId == 0)
                Picasso.with(context).load(imageRes).transform(new RoundedCornersTransformation(10, 0)).into(target);
            else
                Picasso.with(context).load(imageRes).transform(new RoundedCornersTransformation(10, 0)).placeholder(errorDrawableId).into(target);
        } catch (Exception e) {
            LogUtil.logError("图片载入失败");
        }
    }

    public void loadCircleImageUrl(Context context, String url, Integer errorDrawableId, ImageView target) {
        try {
            // Apart from the circle crop, this mirrors loadImageUrl, including the zero check on
            // errorDrawableId.
            if (errorDrawableId == 0)
                Picasso.with(context).load(url).transform(new CircleCropTransform()).into(target);
            else
                Picasso.with(context).load(url).transform(new CircleCropTransform()).placeholder(errorDrawableId).into(target);
        } catch (Exception e) {
            LogUtil.logError("图片载入失败");
        }
    }

    public void loadCircleImageRes(Context context, Integer imageRes, Integer errorDrawableId, ImageView target) {
        try {
            if (errorDrawableId == 0)
                Picasso.with(context).load(imageRes).transform(new CircleCropTransform()).into(target);
            else
                Picasso.with(context).load(imageRes).transform(new CircleCropTransform()).placeholder(errorDrawableId).into(target);
        } catch (Exception e) {
            LogUtil.logError("图片载入失败");
        }
    }
}
