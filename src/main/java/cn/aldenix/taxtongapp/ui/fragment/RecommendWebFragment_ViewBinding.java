/*
 * Sets and clears the single view field of RecommendWebFragment that ButterKnife.bind fills from
 * the layout.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class RecommendWebFragment_ViewBinding implements Unbinder {
  private RecommendWebFragment target;

  @UiThread public RecommendWebFragment_ViewBinding(RecommendWebFragment target, View source) {
    this.target = target;

    // findRequiredView throws, naming this field, if the source has no webview_main view.
    target.webUtilView = Utils.findRequiredView(source, R.id.webview_main, "field 'webUtilView'");
  }

  @Override @CallSuper
  public void unbind() {
    RecommendWebFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webUtilView = null;
  }
}
