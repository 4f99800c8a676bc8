/*
 * Sets and clears the single view field of TQAWebFragment that ButterKnife.bind fills from the
 * layout.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class TQAWebFragment_ViewBinding implements Unbinder {
  private TQAWebFragment target;

  @UiThread public TQAWebFragment_ViewBinding(TQAWebFragment target, View source) {
    this.target = target;

    // Throws, naming this field, when the source view lacks webview_main.
    target.webUtilView = Utils.findRequiredView(source, R.id.webview_main, "field 'webUtilView'");
  }

  @Override @CallSuper
  public void unbind() {
    TQAWebFragment target = this.target;
    // Guards against unbinding twice, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webUtilView = null;
  }
}
