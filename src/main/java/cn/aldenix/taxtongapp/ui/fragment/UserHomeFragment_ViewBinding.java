/*
 * Binds views in a UserHomeFragment's layout to the fragment's fields and routes clicks on them to
 * its handler methods, and unbind undoes both. The constructor looks up each view by resource id
 * through Butter Knife's Utils, which throws when a required view is absent. Some views go into
 * the fragment's fields, and every clickable view is also kept in a private field here so unbind
 * can detach its listener. unbind may run only once, because a second call throws
 * IllegalStateException.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class UserHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null means the bindings were already released.
   */
  private UserHomeFragment target;

  /**
   * Each private View field below holds one clickable view only so that unbind can remove its
   * listener. The fragment gets no reference to most of them.
   */
  private View viewTextName;

  private View viewImgAvatar;

  private View viewTextPhone;

  private View viewAttention;

  private View viewFans;

  private View viewCollection;

  private View viewSetting;

  private View viewBdswr;

  private View viewKfzx;

  private View viewShare;

  private View viewFeedback;

  private View viewBtnLogin;

  private View viewWebtest;

  private View viewIconArrow;

  private View viewEncourage;

  @UiThread
  public UserHomeFragment_ViewBinding(final UserHomeFragment target, View source) {
    this.target = target;

    // Reused for each lookup that needs both a field cast and a listener, so the view is found
    // once and used for both.
    View view;
    target.viewLogin = Utils.findRequiredView(source, R.id.view_login, "field 'viewLogin'");
    target.viewUser = Utils.findRequiredView(source, R.id.view_user, "field 'viewUser'");
    // The description string names both the field and the handler, so a missing view's error says
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.text_name, "field 'tvName' and method 'onUserInfoClick'");
    target.tvName = Utils.castView(view, R.id.text_name, "field 'tvName'", TextView.class);
    viewTextName = view;
    // The anonymous listener captures the final target parameter and forwards the clicked view to
    // the fragment's handler, with rapid repeat clicks suppressed by the debouncing base class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserInfoClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onUserInfoClick'");
    target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    viewImgAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserInfoClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_phone, "field 'tvPhone' and method 'onUserInfoClick'");
    target.tvPhone = Utils.castView(view, R.id.text_phone, "field 'tvPhone'", TextView.class);
    viewTextPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserInfoClick(v);
      }
    });
    // These three count views only get fields and have no click handler.
    target.tvCollectionNum = Utils.findRequiredViewAsType(source, R.id.text_collection_num, "field 'tvCollectionNum'", TextView.class);
    target.tvAttentionNum = Utils.findRequiredViewAsType(source, R.id.text_attention_num, "field 'tvAttentionNum'", TextView.class);
    target.tvFansNum = Utils.findRequiredViewAsType(source, R.id.text_fans_num, "field 'tvFansNum'", TextView.class);
    // From here on, views are bound for clicks only, and their description strings name just a
    // method.
    view = Utils.findRequiredView(source, R.id.view_attention, "method 'onAttentionClick'");
    viewAttention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttentionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_fans, "method 'onFansClick'");
    viewFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFansClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_collection, "method 'onCollectionClick'");
    viewCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollectionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_setting, "method 'onSettingClick'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bdswr, "method 'onMyTaxOffice'");
    viewBdswr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyTaxOffice(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_kfzx, "method 'onCustomerServiceClick'");
    viewKfzx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomerServiceClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_share, "method 'onAppShareClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAppShareClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_feedback, "method 'onFeedBackClick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedBackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_webtest, "method 'onWebTestClick'");
    viewWebtest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebTestClick(v);
      }
    });
    // Like text_name, img_avatar and text_phone, this arrow calls onUserInfoClick, so four views
    // lead to the same handler.
    view = Utils.findRequiredView(source, R.id.icon_arrow, "method 'onUserInfoClick'");
    viewIconArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserInfoClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_encourage, "method 'onEncourageClick'");
    viewEncourage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEncourageClick(v);
      }
    });
  }

  /**
   * Releases both the fragment's view fields and the click listeners. It must be called on a bound
   * instance.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local and then nulls the field, so a second call sees null and throws
    // instead of clearing twice.
    UserHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to views so it no longer holds the view hierarchy after the
    // view is destroyed.
    target.viewLogin = null;
    target.viewUser = null;
    target.tvName = null;
    target.imgAvatar = null;
    target.tvPhone = null;
    target.tvCollectionNum = null;
    target.tvAttentionNum = null;
    target.tvFansNum = null;

    // Each listener is removed before its view is dropped because the listeners capture target,
    // and leaving them would keep the fragment reachable from the views.
    viewTextName.setOnClickListener(null);
    viewTextName = null;
    viewImgAvatar.setOnClickListener(null);
    viewImgAvatar = null;
    viewTextPhone.setOnClickListener(null);
    viewTextPhone = null;
    viewAttention.setOnClickListener(null);
    viewAttention = null;
    viewFans.setOnClickListener(null);
    viewFans = null;
    viewCollection.setOnClickListener(null);
    viewCollection = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBdswr.setOnClickListener(null);
    viewBdswr = null;
    viewKfzx.setOnClickListener(null);
    viewKfzx = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewWebtest.setOnClickListener(null);
    viewWebtest = null;
    viewIconArrow.setOnClickListener(null);
    viewIconArrow = null;
    viewEncourage.setOnClickListener(null);
    viewEncourage = null;
  }
}
