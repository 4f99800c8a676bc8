/*
 * Connects UserResetPwdActivity's annotated fields and click handler to views in its layout, and
 * undoes that in unbind. The constructor finds the phone text, code input and send button by id
 * and stores them in the activity's fields. It also attaches listeners to the send and OK buttons,
 * and both forward to the activity's onClick.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class UserResetPwdActivity_ViewBinding implements Unbinder {
  private UserResetPwdActivity target;

  private View viewSendCode;

  private View viewOk;

  @UiThread
  public UserResetPwdActivity_ViewBinding(UserResetPwdActivity target) {
    // Without an explicit root, lookups search the activity window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserResetPwdActivity_ViewBinding(final UserResetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'tvPhone'", TextView.class);
    target.etYzm = Utils.findRequiredViewAsType(source, R.id.edit_yzm, "field 'etYzm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sendcode, "field 'btnSendCode' and method 'onClick'");
    target.btnSendCode = Utils.castView(view, R.id.btn_sendcode, "field 'btnSendCode'", TextView.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The OK button has no field, so its view is kept here only so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    viewOk = view;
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
    UserResetPwdActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.etYzm = null;
    target.btnSendCode = null;

    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
