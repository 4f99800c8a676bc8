// Stands in for the Fragmentation library's debug helper (logs the fragment stack and shows it in a dialog).
package me.yokeyword.fragmentation.debug;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.List;

public class DebugStackDelegate {
    private final FragmentActivity activity;
    private AlertDialog dialog;

    public DebugStackDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Activity created: keeps the debug mode.
     */
    public void onCreate(int mode) {
    }

    /**
     * Activity set up: with a debug mode other than 0 the stack is logged.
     */
    public void onPostCreate(int mode) {
        if (mode != 0) {
            logFragmentRecords("Fragmentation");
        }
    }

    /**
     * Shows the fragment stack in a dialog.
     */
    public void showFragmentStackHierarchyView() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Fragment stack")
                .setMessage(stack())
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }

    /**
     * Logs the fragment stack under tag.
     */
    public void logFragmentRecords(String tag) {
        Log.i(tag, "Fragment stack:\n" + stack());
    }

    /**
     * Activity destroyed: closes the dialog.
     */
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private String stack() {
        StringBuilder text = new StringBuilder();
        append(text, activity.getSupportFragmentManager(), "");
        return text.length() == 0 ? "(empty)" : text.toString();
    }

    private void append(StringBuilder text, FragmentManager fragmentManager, String indent) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            text.append(indent).append(fragment.getClass().getSimpleName());
            if (fragment.isHidden()) {
                text.append(" (hidden)");
            }
            text.append('\n');
            if (fragment.isAdded()) {
                append(text, fragment.getChildFragmentManager(), indent + "    ");
            }
        }
    }
}
