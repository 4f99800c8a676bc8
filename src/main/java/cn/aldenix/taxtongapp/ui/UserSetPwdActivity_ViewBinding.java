/*
 * Binds UserSetPwdActivity's phone text and password field by id and routes the OK button's clicks
 * to its onClick; unbind clears those fields and the listener.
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

public class UserSetPwdActivity_ViewBinding implements Unbinder {
  private UserSetPwdActivity target;

  private View viewOk;

  @UiThread
  public UserSetPwdActivity_ViewBinding(UserSetPwdActivity target) {
    // Lookups search the activity window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSetPwdActivity_ViewBinding(final UserSetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'tvPhone'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    viewOk = view;
    // DebouncingOnClickListener passes one click through and ignores further clicks until a posted
    // runnable re-enables it on the main thread, so a double tap sends only one reset request.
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
    UserSetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the exception above.
    this.target = null;

    target.tvPhone = null;
    target.etPwd = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
