/*
 * Adds no behaviour to TextView: its one constructor passes the context and XML attributes
 * straight through, so it draws and inflates like a plain TextView.
 */
package cn.aldenix.taxtongapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows an icon glyph given as text (R.string.icon_* or a unicode escape from a
 * page). The code names no icon-font asset, so the glyphs are drawn with the default typeface.
 */
public class IconView extends TextView {

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
