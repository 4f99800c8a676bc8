/*
 * Binds FileListActivity's annotated fields to their views by id and attaches the back label's
 * click handler. It writes directly into the activity's package-visible fields. unbind() undoes
 * all of this in one call and throws if called a second time.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.taxtongapp.R;

public class FileListActivity_ViewBinding
        implements Unbinder
{
    private FileListActivity target;

    private View textBackView;

    @UiThread
    public FileListActivity_ViewBinding(FileListActivity target) {
        // Binds against the window's decor view, so views anywhere in the activity layout are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileListActivity_ViewBinding(final FileListActivity target, View source) {
        this.target = target;

        View view;
        target.textPath = Utils.findRequiredViewAsType(source, R.id.text_path, "field 'textPath'",
                TextView.class);
        // A single lookup serves both the field and the click handler; the view is kept in
        // textBackView so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.text_back, "field 'textBack' and method 'backUpperDir'");
        target.textBack = Utils.castView(view, R.id.text_back, "field 'textBack'",
                TextView.class);
        textBackView = view;
        // Clicks go through DebouncingOnClickListener and then call backUpperDir on the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backUpperDir();
            }
        });
        target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'",
                ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileListActivity target = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textPath = null;
        target.textBack = null;
        target.listView = null;

        textBackView.setOnClickListener(null);
        textBackView = null;
    }
}
