/*
 * Glide bitmap transformation that redraws an image with rounded corners at a fixed radius. The
 * constructor converts dp to pixels once. transform copies the source through a clamped shader
 * into a pooled or new ARGB_8888 bitmap. getId gives Glide a cache key that changes with the
 * radius.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundedCornersTransformation extends BitmapTransformation {

    /**
     * Each instance keeps its own radius, so getId and the drawing
     * always agree.
     */
    private float radius = 0f;

    public GlideRoundedCornersTransformation( final Context context ) {
        // Uses a default radius of 3 dp.
        this(context, 3);
    }

    public GlideRoundedCornersTransformation( final Context context, final int dp ) {
        // The density comes from the system resources, not from the passed context.
        super( context );
        // Converts dp with the system density, e.g. 3 dp at density 2.0 gives a radius of 6 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    /**
     * outWidth and outHeight are ignored, so the output keeps the size of the source.
     */
    @Override protected Bitmap transform( BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight ) {
        return roundCrop( pool, toTransform );
    }

    private Bitmap roundCrop( BitmapPool pool, Bitmap source ) {
        // A null source gives null instead of a bitmap.
        if( source == null ) return null;

        // A pooled bitmap is reused when one fits, and a new one is created only when the pool has
        // none.
        Bitmap result = pool.get( source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888 );
        if( result == null ) {
            result = Bitmap.createBitmap( source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888 );
        }

        Canvas canvas = new Canvas( result );
        Paint paint = new Paint();
        // CLAMP repeats the edge pixels, but the rectangle matches the source size, so only the
        // corners are cut.
        paint.setShader( new BitmapShader( source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP ) );
        paint.setAntiAlias( true );
        RectF rectF = new RectF( 0f, 0f, source.getWidth(), source.getHeight() );
        // Only the rounded rectangle is painted, so on a new ARGB_8888 bitmap the cut corners stay
        // transparent.
        canvas.drawRoundRect( rectF, radius, radius, paint );
        return result;
    }

    /**
     * The id includes the rounded radius so that cached results differ for each radius.
     */
    @Override public String getId() {
        // Rounded to whole pixels: a 6.0 px radius gives the class name followed by 6.
        return getClass().getName() + Math.round( radius );
    }
}
