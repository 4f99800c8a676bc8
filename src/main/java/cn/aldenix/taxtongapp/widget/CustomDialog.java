/*
 * Builds its layout in code: a white vertical list of 50 dp rows with a 1 px divider after each
 * option, then the cancel row. The list sits in a transparent window pinned to the bottom at full
 * width. Each option row dismisses the sheet and then forwards the click; cancel only dismisses.
 */
package cn.aldenix.taxtongapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom action sheet listing the given options and a cancel row. A tapped option closes the
 * sheet and reaches the listener with a view whose id is the option's index (0, 1, ...).
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, String[] items, final View.OnClickListener listener) {
        super(context);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.length; i++) {
            TextView item = createRow(context, items[i]);
            // The index as view id is how the listener tells options apart; for example, v.getId()
            // == 1 means the second item.
            item.setId(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs, and it closes even when the
                    // listener is null.
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            content.addView(item);
            // The divider after the last option separates it from the cancel row.
            content.addView(createDivider(context));
        }
        // Cancel gets no id and never reaches the listener.
        TextView cancel = createRow(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancel);
        setContentView(content);

        Window window = getWindow();
        // The window is transparent so that only the white content shows, not the default dialog
        // background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    private TextView createRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.parseColor("#333333"));
        // Converts 50 dp to pixels; at density 3 this is 150 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // A height of 1 is in pixels, not dp, so the line stays one pixel thick on every density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }
}
