/*
 * Picasso transformation that redraws a bitmap as a rounded rectangle inset by a margin, leaving
 * the corners and the margin transparent.
 */
package cn.aldenix.taxtongapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransformation implements Transformation {
    private final int radius;//圆角半径
    private final int margin;//边界余量

    /**
     * @param radius 圆角半径
     * @param margin 边距余量
     */
    public RoundedCornersTransformation(final int radius, final int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        // The output keeps the source size; for example, a 200×100 source with margin 10 is filled
        // only within (10,10)-(190,90), with corners rounded by radius.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);//绘制

        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (source != output)
            source.recycle();

        return output;
    }

    @Override public String key() {
        // Picasso uses this key to cache transformed results, so it includes both parameters.
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
