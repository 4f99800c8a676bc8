/*
 * Shows a non-cancelable AlertDialog unless a private SharedPreferences flag says the user already
 * agreed. The positive button stores that flag and closes the dialog. The neutral button opens
 * BaseWebViewActivity on the agreement page. Because show() rereads the flag every time, calling
 * it on every start of the screen gives the once-only behaviour.
 */
package cn.aldenix.taxtongapp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;

/**
 * Personal-information protection guide shown on the main screen until the user has agreed once.
 * It links to the user agreement and privacy policy page that the other screens open.
 */
public class InfoProtectGuideDialog {

    /**
     * Preferences file and key for the agreement flag. The shown code only ever writes the flag as
     * true and never clears it.
     */
    private static final String PREFS = "info_protect_guide";
    private static final String KEY_AGREED = "agreed";

    private final Activity activity;

    public InfoProtectGuideDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Nothing is shown once agreed. A finishing activity is skipped as well, because a dialog
        // needs a live window to attach to.
        if (prefs.getBoolean(KEY_AGREED, false) || activity.isFinishing()) {
            return;
        }
        // The neutral button gets a null listener here. A listener set through the Builder would
        // also close the dialog on click, so the real one is attached after showing.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                .setTitle("个人信息保护指引")
                .setMessage("我们依据《用户使用协议与隐私政策》收集和使用您的个人信息，"
                        + "用于提供办税服务、消息推送和账号安全保障。请您仔细阅读，同意后开始使用。")
                .setCancelable(false)
                .setNeutralButton("查看协议", null)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply() writes in the background. The value is read back only by the
                        // next show(), so no synchronous commit is needed.
                        prefs.edit().putBoolean(KEY_AGREED, true).apply();
                        dialog.dismiss();
                    }
                })
                .create();
        // Button views exist only once the dialog is shown, so the neutral button's own click
        // listener has to be set in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Opening the agreement keeps this dialog up, so the user can still agree after reading.
                ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                BaseWebViewActivity.start(activity,
                                        ApiUrls.sqtBaseUrl + "/views/user-agreement.html", "用户使用协议与隐私政策");
                            }
                        });
            }
        });
        dialog.show();
    }
}
