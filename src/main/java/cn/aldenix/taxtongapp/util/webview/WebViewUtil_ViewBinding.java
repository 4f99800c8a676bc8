/*
 * Binds WebViewUtil's layout views into its fields, wires its click handlers, and undoes both in
 * unbind. The constructor runs once per target. unbind may be called only once; afterwards the
 * target's view fields are null and the clickable views have no listener.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.widget.IconView;

public class WebViewUtil_ViewBinding implements Unbinder {
  private WebViewUtil target;

  /**
   * Each clickable view is held here so unbind can remove its listener even after the target's
   * fields are set to null.
   */
  private View viewTitle;

  private View viewReload;

  private View viewBack;

  private View viewClose;

  private View viewConsole;

  @UiThread
  public WebViewUtil_ViewBinding(final WebViewUtil target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the AsType and castView variants also
    // throw when the view has another class. The description string names the field in that error.
    target.webviewParent = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webviewParent'", FrameLayout.class);
    target.headView = Utils.findRequiredView(source, R.id.head_view, "field 'headView'");
    view = Utils.findRequiredView(source, R.id.title, "field 'tvTitle' and method 'onTitleConsole'");
    target.tvTitle = Utils.castView(view, R.id.title, "field 'tvTitle'", TextView.class);
    viewTitle = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has finished
    // with the previous one, so a quick double tap on the title calls onTitleConsole once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleConsole();
      }
    });
    target.imgMenu1 = Utils.findRequiredViewAsType(source, R.id.right_img1, "field 'imgMenu1'", ImageView.class);
    target.imgMenu2 = Utils.findRequiredViewAsType(source, R.id.right_img2, "field 'imgMenu2'", ImageView.class);
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.right_icon1, "field 'icon1'", IconView.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.right_icon2, "field 'icon2'", IconView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.right_text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.right_text2, "field 'text2'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.errorView = Utils.findRequiredView(source, R.id.errorView, "field 'errorView'");
    target.tvError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'tvError'", TextView.class);
    // The reload button, back view, close view and console text follow the same pattern: each is
    // stored in the target, kept as a private copy and given a debounced click.
    view = Utils.findRequiredView(source, R.id.btn_reload, "field 'vReload' and method 'onErrorReload'");
    target.vReload = view;
    viewReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.goback, "field 'vBack' and method 'onBack'");
    target.vBack = view;
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'vClose' and method 'onClose'");
    target.vClose = view;
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_console, "field 'tvConsole' and method 'onConsoleDismiss'");
    target.tvConsole = Utils.castView(view, R.id.text_console, "field 'tvConsole'", TextView.class);
    viewConsole = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConsoleDismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewUtil target = this.target;
    // A second unbind finds target null and throws IllegalStateException, so callers must unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before its fields, so this binding no longer holds the
    // WebViewUtil.
    this.target = null;

    target.webviewParent = null;
    target.headView = null;
    target.tvTitle = null;
    target.imgMenu1 = null;
    target.imgMenu2 = null;
    target.icon1 = null;
    target.icon2 = null;
    target.text1 = null;
    target.text2 = null;
    target.progress = null;
    target.errorView = null;
    target.tvError = null;
    target.vReload = null;
    target.vBack = null;
    target.vClose = null;
    target.tvConsole = null;

    // Listeners are removed so the views stop referencing the anonymous listeners, each of which
    // holds the target.
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewConsole.setOnClickListener(null);
    viewConsole = null;
  }
}
