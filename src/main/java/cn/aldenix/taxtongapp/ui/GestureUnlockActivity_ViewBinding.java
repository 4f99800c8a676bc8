/*
 * Wires GestureUnlockActivity's four annotated view fields and its forget-link handler to the
 * layout when the activity calls ButterKnife.bind(this). Each view is looked up as required by id
 * and cast to its field type. The text_forget view gets a debouncing listener that forwards to
 * onClick. unbind can run once: it nulls the four fields, removes the listener, and throws on a
 * second call.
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

public class GestureUnlockActivity_ViewBinding implements Unbinder {
  private GestureUnlockActivity target;

  /**
   * Kept so that unbind can remove the listener installed here.
   */
  private View viewTextForget;

  @UiThread
  public GestureUnlockActivity_ViewBinding(GestureUnlockActivity target) {
    // Searches from the window's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GestureUnlockActivity_ViewBinding(final GestureUnlockActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'tvName'", TextView.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.text_prompt, "field 'tvPrompt'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.viewGesture = Utils.findRequiredViewAsType(source, R.id.view_gesture, "field 'viewGesture'", GestureLockViewGroup.class);
    view = Utils.findRequiredView(source, R.id.text_forget, "method 'onClick'");
    viewTextForget = view;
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
    GestureUnlockActivity target = this.target;
    // A second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPrompt = null;
    target.imgAvatar = null;
    target.viewGesture = null;

    viewTextForget.setOnClickListener(null);
    viewTextForget = null;
  }
}
