/*
 * Binds SettingActivity's views and click handlers for ButterKnife. The constructor looks up the
 * required views in the given root, stores them in the activity's fields, and attaches debouncing
 * listeners that call the matching handler methods. The clickable views are kept so that unbind
 * can detach their listeners and null every reference, releasing the activity. The one-argument
 * constructor uses the window's decor view as the root.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

/**
 * 设置页面
 */
public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View viewLogout;
    private View viewAbout;
    private View viewAccount;
    private View viewCache;
    private View viewVersion;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife's required-view lookups throw with the quoted field or method description
        // when an id is absent, so every view listed here must exist in the layout.
        target.tvCache = Utils.findRequiredViewAsType(source, R.id.text_cache, "field 'tvCache'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'tvVersion'", TextView.class);
        // The logout button is both a bound field and a click target, so it is looked up once,
        // cast for the field, and given a listener.
        view = Utils.findRequiredView(source, R.id.btn_logout, "field 'logout' and method 'onLogoutClick'");
        target.logout = Utils.castView(view, R.id.btn_logout, "field 'logout'", Button.class);
        viewLogout = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLogoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_account, "method 'onAccountClick'");
        viewAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAccountClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_about, "method 'onAboutClick'");
        viewAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAboutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_cache, "method 'onCacheClick'");
        viewCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCacheClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_version, "method 'onVersionClick'");
        viewVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onVersionClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A second call to unbind throws, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvCache = null;
        target.tvVersion = null;
        target.logout = null;

        // Listeners are removed from the stored views so that those views no longer reference the
        // activity.
        viewLogout.setOnClickListener(null);
        viewLogout = null;
        viewAccount.setOnClickListener(null);
        viewAccount = null;
        viewAbout.setOnClickListener(null);
        viewAbout = null;
        viewCache.setOnClickListener(null);
        viewCache = null;
        viewVersion.setOnClickListener(null);
        viewVersion = null;
    }
}
