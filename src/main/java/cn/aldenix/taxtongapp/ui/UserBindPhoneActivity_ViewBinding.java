/*
 * Wires UserBindPhoneActivity's views and click handlers from a root view, and clears them again
 * in unbind. The constructor looks up each required view by id and assigns it to the activity's
 * field. It attaches a DebouncingOnClickListener that forwards to sendAutoCode, doBind or
 * agreement. The three clicked views are kept so unbind can detach their listeners.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class UserBindPhoneActivity_ViewBinding implements Unbinder {
    private UserBindPhoneActivity target;

    private View btnYzmView;
    private View btnBindView;
    private View agreementView;

    @UiThread
    public UserBindPhoneActivity_ViewBinding(UserBindPhoneActivity target) {
        // Uses the activity window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserBindPhoneActivity_ViewBinding(final UserBindPhoneActivity target, View source) {
        this.target = target;

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'etPhone'", EditText.class);
        target.etYzm = Utils.findRequiredViewAsType(source, R.id.edit_yzm, "field 'etYzm'", EditText.class);
        // btn_yzm is looked up once and serves both as the btnYzm field and as the click source
        // for sendAutoCode.
        View view = Utils.findRequiredView(source, R.id.btn_yzm, "field 'btnYzm' and method 'sendAutoCode'");
        target.btnYzm = Utils.castView(view, R.id.btn_yzm, "field 'btnYzm'", Button.class);
        btnYzmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendAutoCode(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'doBind'");
        // btnBind is declared as a plain View, so no cast is needed.
        target.btnBind = view;
        btnBindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doBind(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.text_agreement, "method 'agreement'");
        agreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.agreement(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserBindPhoneActivity target = this.target;
        // A second unbind call throws, because target is set to null on the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.etYzm = null;
        target.btnYzm = null;
        target.btnBind = null;

        // Removing the listeners drops their references to the activity.
        btnYzmView.setOnClickListener(null);
        btnYzmView = null;
        btnBindView.setOnClickListener(null);
        btnBindView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;
    }
}
