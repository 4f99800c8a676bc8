/*
 * Shows one modal alert built from two intent extras and ends the activity when its only button is
 * pressed. newIntent is the matching way to build the launch intent, since the extra keys are
 * private.
 */
package cn.aldenix.taxtongapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Error screen that CrashHandler starts after an uncaught exception: a dialog titled with the
 * app name that shows the error text; closing it ends the screen.
 */
public class PatchDialogActivity extends Activity {

    private static final String EXTRA_APP_NAME = "appName";
    private static final String EXTRA_TEXT = "text";

    /** Started from the application context, so the intent opens a new task. */
    public static Intent newIntent(Context context, String appName, String text) {
        Intent intent = new Intent(context, PatchDialogActivity.class);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_TEXT, text);
        // CLEAR_TASK together with NEW_TASK empties the target task first, so the dialog screen is
        // the only activity left in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back and outside taps do nothing and the button is the only path to
        // finish(); a cancelled dialog would leave the activity open with nothing shown. Null
        // extras give an empty title and message.
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_APP_NAME))
                .setMessage(getIntent().getStringExtra(EXTRA_TEXT))
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
