/*
 * ButterKnife binding for BaseWebViewActivity. The constructor finds the required webview_main
 * view in the decor view, or in a given source, and stores it in webUtilView. unbind clears that
 * field and throws if it is called a second time.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  private BaseWebViewActivity target;

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
    this.target = target;

    target.webUtilView = Utils.findRequiredView(source, R.id.webview_main, "field 'webUtilView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    BaseWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webUtilView = null;
  }
}
