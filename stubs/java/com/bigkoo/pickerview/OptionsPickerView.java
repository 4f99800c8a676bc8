// Stand-in for Android-PickerView's com.bigkoo.pickerview.OptionsPickerView: a list dialog per level, picked level by level.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private AlertDialog dialog;

    private OptionsPickerView(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    /** Shows the first level; a pick there opens the next level, if any, and the last pick reaches the listener. */
    public void show() {
        showLevel(options1Items, -1);
    }

    /** Whether one of the picker's dialogs is showing. */
    public boolean f() {
        return dialog != null && dialog.isShowing();
    }

    private void showLevel(final List<T> items, final int option1) {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // Each level here is a separate list dialog, and a tap picks at once; the library shows
        // all levels as wheels in one view, picked with a confirm button.
        dialog = new AlertDialog.Builder(context)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        View v = dialog.getListView();
                        if (option1 < 0 && options2Items != null && which < options2Items.size()
                                && options2Items.get(which) != null && !options2Items.get(which).isEmpty()) {
                            showLevel(options2Items.get(which), which);
                        } else if (option1 < 0) {
                            // The third index is always 0, as this stub has only two levels; the
                            // library's picker can take a third.
                            listener.onOptionsSelect(which, 0, 0, v);
                        } else {
                            listener.onOptionsSelect(option1, which, 0, v);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }
}
