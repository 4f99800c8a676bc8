/*
 * Keeps the user on this screen until their saved gesture pattern is drawn. initView reads the
 * nickname, avatar and saved "user.gesture" string from AppContext, then listens to the
 * GestureLockViewGroup. Each finished pattern is turned into a digit string and compared with the
 * saved one. A match closes the screen, while a mismatch shows the prompt and resets the view
 * after 500 ms. The forget link logs out and opens login instead, and both swipe-back and the back
 * key are disabled so neither dismisses the lock.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.GestureLockViewGroup;

import java.util.List;
import java.util.Map;

public class GestureUnlockActivity extends BaseActivity {

    @BindView(R.id.text_name)
    TextView tvName;

    @BindView(R.id.text_prompt)
    TextView tvPrompt;

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;

    @BindView(R.id.view_gesture)
    GestureLockViewGroup viewGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gestureunlock);
        ButterKnife.bind(this);
        // Swipe-back is turned off so the screen cannot be dismissed by gesture.
        setSwipeBackEnable(false);

        initView();
    }

    private void initView() {
        final AppContext appContext = AppContext.getInstance();

        final String userName = appContext.getProperty("user.nickname");
        String avatar = appContext.getProperty("user.avatar");
        // This is the string that GestureSetSignActivity stores after a confirmed pattern; it is
        // read once here and captured by the listener.
        final String gesture = appContext.getProperty("user.gesture");

        tvName.setText(userName);
        ImageLoader.getInstance().loadRoundedImageUrl(this, avatar, R.drawable.icon_default_avatar, imgAvatar);
        tvPrompt.setVisibility(View.INVISIBLE);

        viewGesture.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onUnmatchedExceedBoundary() {

            }

            @Override
            public void onBlockSelected(int cId) {
                // Hides the error prompt as soon as a new attempt starts touching points.
                tvPrompt.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onGestureEvent(boolean matched) {
                String password = gestureToString(viewGesture.getMyChoose());
                // The saved string is compared with the newly drawn one, so the same points must
                // be drawn in the same order; the view's matched flag is not used.
                if (gesture.equals(password)) {
                    viewGesture.isMatched();
                    tvPrompt.setVisibility(View.INVISIBLE);
                    // Finishing reveals the screen underneath, and no result is set.
                    GestureUnlockActivity.this.finish();
                } else {
                    viewGesture.noMatched();
                    tvPrompt.setVisibility(View.VISIBLE);
                    // There is no attempt limit: each mismatch just resets the pattern after the
                    // delay.
                    resetGesture();
                }
            }

            // 延时500毫秒后在主线程重置手势视图
            private void resetGesture() {
                // The Handler binds to the thread running this callback, so the reset happens on
                // that thread once the background thread's 500 ms sleep ends.
                final Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        viewGesture.reset();
                    }
                };

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }

                        mHandler.sendEmptyMessage(0);
                    }
                }).start();
            }
        });
    }


    private String gestureToString(List<Integer> gesture) {
        String gesStr = "";
        for (int index = 0; index < gesture.size(); index++) {
            gesStr += String.valueOf(gesture.get(index));
        }

        return gesStr;
    }

    @OnClick(R.id.text_forget)
    public void onClick(View view) {
        // 登出放弃解锁
        HttpUtils.postRequest((Object) this, ApiUrls.getInstance().getLogoutUrl(), (Map) null, (ResponseCallback) null);
        // The logout request above has no callback, so nothing waits for its result before the
        // login screen starts and the local session is cleared.
        UiUtils.startLoginActivity((Context) this);
        AppContext.getInstance().logout();
        AppManager.getInstance().finishAllExceptMain();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key so it cannot close the lock screen; other
                // keys fall through to the default handling.
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
