/*
 * Wires AboutActivity to its layout in the style of ButterKnife's generated bindings. The
 * constructor looks up the version label and the four clickable rows, and gives each row a
 * DebouncingOnClickListener that forwards to target.onClick. The row views are kept in fields so
 * unbind can remove those listeners and drop every reference again.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;
    private View viewWelcome;
    private View viewFeatures;
    private View viewHelp;
    private View viewPrivacy;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // With no explicit source, views are looked up in the activity's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // The findRequiredView calls throw when the id is absent from source; the quoted text
        // names the field or method in that error.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'tvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.about_layout_welcome, "method 'onClick'");
        viewWelcome = view;
        // All four rows share onClick, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_layout_features, "method 'onClick'");
        viewFeatures = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_layout_help, "method 'onClick'");
        viewHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_privacy, "method 'onClick'");
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // unbind can run only once; a second call finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, then its fields and the row listeners, so the activity and
        // the views stop referencing each other.
        this.target = null;
        target.tvVersion = null;
        viewWelcome.setOnClickListener(null);
        viewWelcome = null;
        viewFeatures.setOnClickListener(null);
        viewFeatures = null;
        viewHelp.setOnClickListener(null);
        viewHelp = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
    }
}
