/*
 * Connects GestureSetSignActivity's annotated fields and its click handler to the layout, and is
 * created when the activity calls ButterKnife.bind(this). The constructor looks up each required
 * view by id, casts it and assigns it to the activity. It also installs a debouncing listener on
 * the back arrow that forwards to onClick. unbind reverses this once: it clears the activity's
 * view fields, removes the listener, and throws if it is called a second time.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.widget.GestureLockViewGroup;

public class GestureSetSignActivity_ViewBinding implements Unbinder {
  private GestureSetSignActivity target;

  /**
   * Kept so that unbind can remove the listener installed here.
   */
  private View viewGoback;

  @UiThread
  public GestureSetSignActivity_ViewBinding(GestureSetSignActivity target) {
    // Without an explicit root, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GestureSetSignActivity_ViewBinding(final GestureSetSignActivity target, View source) {
    this.target = target;

    View view;
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.text_prompt, "field 'tvPrompt'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.viewGesture = Utils.findRequiredViewAsType(source, R.id.view_gesture, "field 'viewGesture'", GestureLockViewGroup.class);
    view = Utils.findRequiredView(source, R.id.goback, "method 'onClick'");
    viewGoback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureSetSignActivity target = this.target;
    // The target is nulled just below, so this check makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrompt = null;
    target.imgAvatar = null;
    target.viewGesture = null;

    viewGoback.setOnClickListener(null);
    viewGoback = null;
  }
}
