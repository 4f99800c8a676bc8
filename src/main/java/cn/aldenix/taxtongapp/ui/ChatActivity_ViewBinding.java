/*
 * ButterKnife binding for ChatActivity. It fills tvTitle from detail_head_title and sends
 * debounced clicks on goback to goBack. unbind throws if called twice; otherwise it clears tvTitle
 * and removes the click listener.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View gobackView;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.detail_head_title, "field 'tvTitle'", TextView.class);
    // findRequiredView throws if the layout has no goback view, and its message names the goBack
    // method.
    view = Utils.findRequiredView(source, R.id.goback, "method 'goBack'");
    gobackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    gobackView.setOnClickListener(null);
    gobackView = null;
  }
}
