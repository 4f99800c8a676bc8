/*
 * Assigns ScanResultActivity's tvResult from the text_result view and clears it again on unbind.
 * target marks whether the binding is live, so unbinding twice throws.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class ScanResultActivity_ViewBinding implements Unbinder {
    private ScanResultActivity target;

    @UiThread
    public ScanResultActivity_ViewBinding(ScanResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanResultActivity_ViewBinding(ScanResultActivity target, View source) {
        this.target = target;

        // Throws if text_result is missing or is not a TextView.
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.text_result, "field 'tvResult'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ScanResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvResult = null;
    }
}
