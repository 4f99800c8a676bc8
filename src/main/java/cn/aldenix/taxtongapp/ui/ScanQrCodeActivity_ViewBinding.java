/*
 * Binds the three tappable views of ScanQrCodeActivity to its onClick method and releases them
 * again. The constructors look up each view by id under the given root, keep a reference to it,
 * and attach a DebouncingOnClickListener that forwards to target.onClick. unbind clears the
 * target, removes every listener and drops the view references. target doubles as the bound
 * marker, so a second unbind throws IllegalStateException.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class ScanQrCodeActivity_ViewBinding implements Unbinder {
    private ScanQrCodeActivity target;
    private View viewGoback;
    private View viewImgLight;
    private View viewImgAlbum;

    @UiThread
    public ScanQrCodeActivity_ViewBinding(ScanQrCodeActivity target) {
        // Uses the window's decor view as the root, so the ids are searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanQrCodeActivity_ViewBinding(final ScanQrCodeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception that includes this description if the layout lacks
        // the id.
        view = Utils.findRequiredView(source, R.id.goback, "method 'onClick'");
        viewGoback = view;
        // The debouncing listener drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_light, "method 'onClick'");
        viewImgLight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_album, "method 'onClick'");
        viewImgAlbum = view;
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
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewGoback.setOnClickListener(null);
        viewGoback = null;
        viewImgLight.setOnClickListener(null);
        viewImgLight = null;
        viewImgAlbum.setOnClickListener(null);
        viewImgAlbum = null;
    }
}
