/*
 * Binds PhotoViewActivity's name text and photo view from a source view tree and sends clicks on
 * the back control to back(). Bindings last from construction until one call to unbind, which
 * clears both fields and the listener; a second call throws IllegalStateException.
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

import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  /**
   * Kept only so unbind can remove the click listener from the back control.
   */
  private View viewGoback;

  @UiThread
  public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoViewActivity_ViewBinding(final PhotoViewActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if the id is missing or the view type differs, so activity_photoview must
    // contain both ids.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'tvName'", TextView.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photoView'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.goback, "method 'back'");
    viewGoback = view;
    // The debouncing listener keeps a fast double tap from calling back() twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails at the null check above and never
    // touches fields that were already cleared.
    this.target = null;

    target.tvName = null;
    target.photoView = null;

    viewGoback.setOnClickListener(null);
    viewGoback = null;
  }
}
