/*
 * Toggles a loading view and a failure view, both found by fixed ids in an Activity or a given
 * root view, and offers an optional retry action. The views are looked up once at construction, so
 * later show and hide calls use them directly.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;

/**
 * 应用于UI加载状态的帮助类
 */
public class LoadStateHelper {
    private Activity activity;

    private View loadingLayout;
    private View failedLayout;

    public interface OnRetryListener {
        void onRetry();
    }

    private ImageView failedImage;
    private TextView failedText;
    private TextView refreshText;

    /**
     * The context must be an Activity, because it is cast directly and the views are searched in
     * its content.
     */
    public LoadStateHelper(Context activity) {
        this.activity = (Activity) activity;

        bindViews();
    }

    /**
     * The activity comes from the view's context, but the ids are searched only inside the given
     * view.
     */
    public LoadStateHelper(View context) {
        this.activity = (Activity) context.getContext();

        bindViewsIn(context);
    }

    /**
     * When no failure layout is found, its image and text views stay unset.
     */
    public void bindViewsIn(View context) {
        loadingLayout = context.findViewById(R.id.layout_loading);
        failedLayout = context.findViewById(R.id.layout_failed);
        if (failedLayout != null) {
            failedImage = ((ImageView) failedLayout.findViewById(R.id.img_img));
            failedText = ((TextView) failedLayout.findViewById(R.id.text_text));
            refreshText = ((TextView) failedLayout.findViewById(R.id.text_refresh));
        }
    }

    public void bindViews() {
        loadingLayout = activity.findViewById(R.id.layout_loading);
        failedLayout = activity.findViewById(R.id.layout_failed);
        if (failedLayout != null) {
            failedImage = ((ImageView) failedLayout.findViewById(R.id.img_img));
            failedText = ((TextView) failedLayout.findViewById(R.id.text_text));
            refreshText = ((TextView) failedLayout.findViewById(R.id.text_refresh));
        }
    }

    /**
     * The loading view fades in while the failure view is hidden at once, without animation.
     */
    public void showLoading() {
        UiUtils.fadeIn(activity, loadingLayout);
        failedLayout.setVisibility(View.GONE);
    }

    /**
     * Returns early when the loading view is already gone, so the fade-out animation is not
     * replayed.
     */
    public void hideLoading() {
        if (loadingLayout.getVisibility() == View.GONE) {
            return;
        }
        UiUtils.fadeOut(activity, loadingLayout);
    }

    /**
     * A null listener hides the retry text; otherwise each call installs a new click handler that
     * calls the listener's onRetry.
     */
    public void showFailed(final OnRetryListener listener) {
        if (listener == null) {
            refreshText.setVisibility(View.GONE);
        } else {
            refreshText.setVisibility(View.VISIBLE);
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRetry();
                }
            });
        }
        failedText.setText("数据获取失败");
        loadingLayout.setVisibility(View.GONE);
        UiUtils.fadeIn(activity, failedLayout);
    }

    public void showFailed(String text, final OnRetryListener listener) {
        if (listener == null) {
            refreshText.setVisibility(View.GONE);
        } else {
            refreshText.setVisibility(View.VISIBLE);
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRetry();
                }
            });
        }
        failedText.setText(text);
        loadingLayout.setVisibility(View.GONE);
        UiUtils.fadeIn(activity, failedLayout);
    }

    /**
     * An empty refresh label keeps the text the retry view already shows; the failure text is
     * always replaced.
     */
    public void showFailed(String text, String refreshText, final OnRetryListener listener) {
        if (listener == null) {
            this.refreshText.setVisibility(View.GONE);
        } else {
            this.refreshText.setVisibility(View.VISIBLE);
            this.refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRetry();
                }
            });
        }
        failedText.setText(text);
        if (!TextUtils.isEmpty(refreshText)) {
            this.refreshText.setText(refreshText);
        }
        loadingLayout.setVisibility(View.GONE);
        UiUtils.fadeIn(activity, failedLayout);
    }

    /**
     * Fades the failure view out with animation; hideFailed below hides it at once.
     */
    public void fadeOutFailed() {
        UiUtils.fadeOut(activity, failedLayout);
    }

    public void hideFailed(){
        failedLayout.setVisibility(View.GONE);
    }

    /**
     * Requires the failure layout to have been found, since failedImage is set only then.
     */
    public void setFailedImage(int resourceId) {
        failedImage.setImageResource(resourceId);
    }
}
