/*
 * Assigns views in a UserInfoFragment's layout to its annotated fields and clears them again,
 * without wiring any clicks. The constructor looks up each id under source and throws if a view is
 * absent or, for typed lookups, has the wrong type. unbind nulls every field and may run only
 * once, because a second call throws IllegalStateException.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are active. unbind sets it to null before clearing fields, which
   * is what makes a repeated call fail.
   */
  private UserInfoFragment target;

  @UiThread
  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    target.layoutLogin = Utils.findRequiredView(source, R.id.view_login, "field 'layoutLogin'");
    target.layoutUser = Utils.findRequiredView(source, R.id.view_user, "field 'layoutUser'");
    // The typed lookup checks the view's class, so a layout that changes img_avatar to another
    // widget type fails here rather than later at use.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'tvName'", TextView.class);
    target.vReal = Utils.findRequiredView(source, R.id.text_real, "field 'vReal'");
    target.tvEnterprise = Utils.findRequiredViewAsType(source, R.id.text_enterprise, "field 'tvEnterprise'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.detail_head_title, "field 'tvTitle'", TextView.class);
    target.goback = Utils.findRequiredView(source, R.id.goback, "field 'goback'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same eight fields the constructor assigned, so the fragment holds no views after
    // its view is destroyed.
    target.layoutLogin = null;
    target.layoutUser = null;
    target.imgAvatar = null;
    target.tvName = null;
    target.vReal = null;
    target.tvEnterprise = null;
    target.tvTitle = null;
    target.goback = null;
  }
}
