/*
 * ButterKnife binding for CaptureActivity. It finds the back, flashlight and album views in the
 * decor view, or in a given source, and routes each one's clicks to the activity's onClick. The
 * views are kept only so that unbind can remove their listeners.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity target;

  private View gobackView;

  private View lightView;

  private View albumView;

  @UiThread
  public CaptureActivity_ViewBinding(CaptureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptureActivity_ViewBinding(final CaptureActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.goback, "method 'onClick'");
    gobackView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables it
    // after this one, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_light, "method 'onClick'");
    lightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_album, "method 'onClick'");
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind throws. Otherwise the target and all three listeners are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    gobackView.setOnClickListener(null);
    gobackView = null;
    lightView.setOnClickListener(null);
    lightView = null;
    albumView.setOnClickListener(null);
    albumView = null;
  }
}
