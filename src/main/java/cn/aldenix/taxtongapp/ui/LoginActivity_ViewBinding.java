/*
 * Binds LoginActivity's annotated fields to views under a root view and attaches click listeners
 * that forward to its login, goback, agreement, qqLogin and wxLogin methods. Each lookup throws if
 * the id is missing or, for typed fields, if the view has the wrong type. The clicked views are
 * kept so that unbind can remove their listeners; unbind also nulls the activity's fields and may
 * run only once.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.widget.InputMethodRelativeLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can detach this view's listener.
   */
  private View btnLoginView;

  private View gobackView;

  private View agreementView;

  private View qqView;

  private View wxView;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.text_account, "field 'tvAccount'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = view;
    btnLoginView = view;
    // The debouncing listener suppresses rapid repeat clicks; LoginActivity also filters clicks
    // through ClickGuard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login(v);
      }
    });
    target.imrLayout = Utils.findRequiredViewAsType(source, R.id.imrLayout, "field 'imrLayout'", InputMethodRelativeLayout.class);
    target.vMain = Utils.findRequiredView(source, R.id.main, "field 'vMain'");
    target.vLoginView = Utils.findRequiredView(source, R.id.view_loginView, "field 'vLoginView'");
    target.vLoginIcon = Utils.findRequiredView(source, R.id.view_loginIcon, "field 'vLoginIcon'");
    view = Utils.findRequiredView(source, R.id.goback, "method 'goback'");
    gobackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goback(v);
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
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'qqLogin'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.qqLogin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wx, "method 'wxLogin'");
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wxLogin(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.line = null;
    target.tvAccount = null;
    target.tvPhone = null;
    target.btnLogin = null;
    target.imrLayout = null;
    target.vMain = null;
    target.vLoginView = null;
    target.vLoginIcon = null;

    // Removes the listeners so the kept views no longer reference the activity through them.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    gobackView.setOnClickListener(null);
    gobackView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    wxView.setOnClickListener(null);
    wxView = null;
  }
}
