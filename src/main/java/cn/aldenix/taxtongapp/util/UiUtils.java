/*
 * Groups static UI helpers: toast and snackbar messages, screen size queries, fade animations that
 * switch view visibility, and intents that start screens or the dialer. The fade helpers load
 * R.anim.fade_in and R.anim.fade_out and change visibility around each animation.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.TaxpayerBoundListActivity;

/**
 * UI界面相关的工具类
 */
public class UiUtils {

    /**
     * Any exception from creating or showing the toast is swallowed, so a failed toast never
     * reaches the caller.
     */
    public static void showToast(Context context, String toastMessage) {
        try {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The context must be an Activity whose layout contains R.id.main; the snackbar stays until
     * its action is tapped or it is dismissed.
     */
    public static void showSnackbar(Context context,
                                    String message,
                                    String actionText,
                                    View.OnClickListener clickListener) {

        Snackbar.make(((Activity) context).findViewById(R.id.main),
                message, Snackbar.LENGTH_INDEFINITE).setAction(actionText, clickListener).show();

    }

    /**
     * Reads the width from the default display's metrics.
     */
    public static final int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static final int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Runs in sequence: the out view fades first, and only when that animation ends is it set to
     * GONE and the in view faded in.
     */
    public static void crossFade(final Context context, final View inView, final View outView) {
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // No-op
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // No-op
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outView.setVisibility(View.GONE);

                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                inView.startAnimation(fadeIn);
                inView.setVisibility(View.VISIBLE);
            }
        });
        outView.startAnimation(fadeOut);
    }

    /**
     * With a null context the view is hidden at once without animation; otherwise it stays visible
     * during the fade and becomes GONE in onAnimationEnd.
     */
    public static void fadeOut(Context context, final View view) {
        if (context == null) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context,
                R.anim.fade_out);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(fadeOutAnimation);
    }

    /**
     * The view is made visible right away while the fade-in animation runs.
     */
    public static void fadeIn(Context context, final View view) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context,
                R.anim.fade_in);
        view.startAnimation(fadeInAnimation);
        view.setVisibility(View.VISIBLE);
    }

    public static void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * ACTION_DIAL opens the dialer with the "tel:" number filled in, without placing the call.
     */
    public static void dialPhone(Context context, String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public static void openTaxpayerBoundList(Context context) {
        context.startActivity(new Intent(context, TaxpayerBoundListActivity.class));
    }
}
