/*
 * Binds GuidePageActivity's start button and dot container to the layout when the activity calls
 * ButterKnife.bind(this). The button is found once, cast to Button for the field, and given a
 * debouncing listener that calls onButtonClick. llDots is looked up as a required LinearLayout.
 * unbind clears both fields and the listener, and throws if it is run twice.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class GuidePageActivity_ViewBinding implements Unbinder {
  private GuidePageActivity target;

  private View viewButton;

  @UiThread
  public GuidePageActivity_ViewBinding(GuidePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidePageActivity_ViewBinding(final GuidePageActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the same view gets both.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onButtonClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    viewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick();
      }
    });
    // The container is required, since initDots reads the dots from its children.
    target.llDots = Utils.findRequiredViewAsType(source, R.id.ll, "field 'llDots'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidePageActivity target = this.target;
    // The target is nulled just below, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.llDots = null;

    viewButton.setOnClickListener(null);
    viewButton = null;
  }
}
