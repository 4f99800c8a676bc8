/*
 * Binds AccountSecurityActivity to its layout in ButterKnife's generated style. The constructor
 * fills the two binding labels, the real-name label and the real-name arrow. It then gives the
 * real-name, password, QQ and WeChat rows each a DebouncingOnClickListener that calls that row's
 * own handler on the activity. The row views are kept so unbind can detach the listeners and clear
 * every reference.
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

public class AccountSecurityActivity_ViewBinding implements Unbinder {
    private AccountSecurityActivity target;
    private View viewQq;
    private View viewWx;
    private View viewPwdManager;
    private View viewRealAuto;

    @UiThread
    public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
        // Defaults the lookup root to the decor view, which holds these views only after
        // setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountSecurityActivity_ViewBinding(final AccountSecurityActivity target, View source) {
        this.target = target;

        View view;
        target.tvQqBind = Utils.findRequiredViewAsType(source, R.id.text_qqbind, "field 'tvQqBind'", TextView.class);
        target.tvWxBind = Utils.findRequiredViewAsType(source, R.id.text_wxbind, "field 'tvWxBind'", TextView.class);
        target.tvRealName = Utils.findRequiredViewAsType(source, R.id.text_realname, "field 'tvRealName'", TextView.class);
        // The arrow is bound as a plain View because the activity only changes its visibility.
        target.arrowRealName = Utils.findRequiredView(source, R.id.arrow_realname, "field 'arrowRealName'");
        // Each row has its own handler, so these activity methods need no switch on the view id.
        view = Utils.findRequiredView(source, R.id.view_realauto, "method 'onRealAutoClick'");
        viewRealAuto = view;
        // The debouncing listener filters out rapid repeat clicks before the handler's own
        // ClickGuard check runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRealAutoClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_pwdmanager, "method 'onPwdManagerClick'");
        viewPwdManager = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPwdManagerClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_qq, "method 'onQqBindClick'");
        viewQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQqBindClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_wx, "method 'onWxBindClick'");
        viewWx = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWxBindClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountSecurityActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this point the activity's bound fields are null and must not be used.
        this.target = null;
        target.tvQqBind = null;
        target.tvWxBind = null;
        target.tvRealName = null;
        target.arrowRealName = null;
        viewRealAuto.setOnClickListener(null);
        viewRealAuto = null;
        viewPwdManager.setOnClickListener(null);
        viewPwdManager = null;
        viewQq.setOnClickListener(null);
        viewQq = null;
        viewWx.setOnClickListener(null);
        viewWx = null;
    }
}
