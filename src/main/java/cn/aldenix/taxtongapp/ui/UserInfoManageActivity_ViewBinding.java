/*
 * Connects UserInfoManageActivity's annotated fields and its onClick handler to views in a layout,
 * and undoes that on unbind. The constructors look up six display views and five tappable rows.
 * Each row gets a DebouncingOnClickListener that forwards to target.onClick. The row views are
 * kept in fields so that unbind can clear their listeners along with the target's view fields.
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

public class UserInfoManageActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, which also marks the bindings as cleared.
     */
    private UserInfoManageActivity target;

    /**
     * Row views are held only so unbind can remove the click listeners set in the constructor.
     */
    private View viewEmail;
    private View viewArea;
    private View viewName;
    private View viewGender;
    private View viewUsericon;

    @UiThread
    public UserInfoManageActivity_ViewBinding(UserInfoManageActivity target) {
        // For an activity, the root is the window's decor view, which contains the content set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoManageActivity_ViewBinding(final UserInfoManageActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // uses the given description in the error message.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'tvName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'tvPhone'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'tvEmail'", TextView.class);
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.text_area, "field 'tvArea'", TextView.class);
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_usericon, "field 'imgIcon'", ImageView.class);
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.text_gender, "field 'tvGender'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_usericon, "method 'onClick'");
        viewUsericon = view;
        // The debouncing wrapper drops rapid repeat clicks before they reach target.onClick, where
        // ClickGuard filters again by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_name, "method 'onClick'");
        viewName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_email, "method 'onClick'");
        viewEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_area, "method 'onClick'");
        viewArea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_gender, "method 'onClick'");
        viewGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoManageActivity target = this.target;
        // A second unbind throws instead of running again on cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvPhone = null;
        target.tvEmail = null;
        target.tvArea = null;
        target.imgIcon = null;
        target.tvGender = null;

        // Clears each row's listener so the views no longer reference the activity through the
        // forwarding wrapper.
        viewUsericon.setOnClickListener(null);
        viewUsericon = null;
        viewName.setOnClickListener(null);
        viewName = null;
        viewEmail.setOnClickListener(null);
        viewEmail = null;
        viewArea.setOnClickListener(null);
        viewArea = null;
        viewGender.setOnClickListener(null);
        viewGender = null;
    }
}
