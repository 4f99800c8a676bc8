/*
 * Binds MainActivity's tab-bar image, label, unread-count and container fields to views found in a
 * source view tree, and sends clicks on five tab containers to the activity's handler methods. The
 * constructor looks up every required id, writes the results into the target's fields, and keeps
 * the five clickable containers so that unbind can detach their listeners. Bindings last from
 * construction until one call to unbind, which clears the target's fields and listeners; a second
 * call throws.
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

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and the null marks the
   * bindings as already cleared.
   */
  private MainActivity target;

  /**
   * The five container fields are held only so that unbind can remove their click listeners. They
   * are the clickable parents, separate from the image and text fields bound into the activity.
   */
  private View viewHome;

  private View viewInfo;

  private View viewTqa;

  private View viewMsg;

  private View viewUserHome;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view spans the whole window, so this form finds ids from the layout passed to
    // setContentView and works only after that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has the wrong type, and the quoted text
    // names the member in that error. The layout must therefore contain every id listed here.
    target.imgMessage = Utils.findRequiredViewAsType(source, R.id.img_msg, "field 'imgMessage'", ImageView.class);
    target.imgInfo = Utils.findRequiredViewAsType(source, R.id.img_info, "field 'imgInfo'", ImageView.class);
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.img_home, "field 'imgHome'", ImageView.class);
    target.imgUserHome = Utils.findRequiredViewAsType(source, R.id.img_userHome, "field 'imgUserHome'", ImageView.class);
    target.imgTQA = Utils.findRequiredViewAsType(source, R.id.img_tqa, "field 'imgTQA'", ImageView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.text_msg, "field 'tvMessage'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'tvInfo'", TextView.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.text_home, "field 'tvHome'", TextView.class);
    target.tvUserHome = Utils.findRequiredViewAsType(source, R.id.text_userHome, "field 'tvUserHome'", TextView.class);
    target.tvTQA = Utils.findRequiredViewAsType(source, R.id.text_tqa, "field 'tvTQA'", TextView.class);
    target.unreadLabel = Utils.findRequiredViewAsType(source, R.id.tv_unreadmsg, "field 'unreadLabel'", TextView.class);
    target.tabbarView = Utils.findRequiredView(source, R.id.main_bottom, "field 'tabbarView'");
    view = Utils.findRequiredView(source, R.id.view_home, "method 'onHomeClick'");
    viewHome = view;
    // A debouncing listener ignores further clicks until the main thread re-enables them, so a
    // fast double tap on the home tab runs onHomeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_info, "method 'onInfoClick'");
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_tqa, "method 'onTQAClick'");
    viewTqa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTQAClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_msg, "method 'onMsgClick'");
    viewMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMsgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_userHome, "method 'onUserClick'");
    viewUserHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken before the field is cleared, because the target's fields are still
    // nulled through it.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMessage = null;
    target.imgInfo = null;
    target.imgHome = null;
    target.imgUserHome = null;
    target.imgTQA = null;
    target.tvMessage = null;
    target.tvInfo = null;
    target.tvHome = null;
    target.tvUserHome = null;
    target.tvTQA = null;
    target.unreadLabel = null;
    target.tabbarView = null;

    // Each anonymous listener holds the activity, so removing it cuts the link from a view that
    // outlives the activity back to that activity.
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewTqa.setOnClickListener(null);
    viewTqa = null;
    viewMsg.setOnClickListener(null);
    viewMsg = null;
    viewUserHome.setOnClickListener(null);
    viewUserHome = null;
  }
}
