/*
 * Lets the user set a gesture password by drawing the same pattern twice. The GestureLockViewGroup
 * listener runs a two-stage flow keyed on the signGesture field. While that field is null, the
 * first pattern is checked for length and stored. Once it is set, each later pattern is compared
 * with it. gestureToString turns patterns into digit strings. On a match, saveSignPassword sends
 * the string to the server, and only on success does it turn the gesture switch on and store the
 * string under "user.gesture" before closing.
 */
package cn.aldenix.taxtongapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.GestureLockViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureSetSignActivity extends BaseActivity {

    @BindView(R.id.text_prompt)
    TextView tvPrompt;

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;

    @BindView(R.id.view_gesture)
    GestureLockViewGroup viewGesture;

    /**
     * Null until a first pattern of at least four points is accepted, and never cleared
     * afterwards, so a failed confirmation only asks for the second drawing again.
     */
    private List<Integer> signGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gesture);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        String avatar = AppContext.getInstance().getProperty("user.avatar");
        ImageLoader.getInstance().loadRoundedImageUrl(this, avatar, R.drawable.icon_default_avatar, imgAvatar);

        viewGesture.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onUnmatchedExceedBoundary() {

            }

            @Override
            public void onBlockSelected(int cId) {
            }

            @Override
            public void onGestureEvent(boolean matched) {
                if (signGesture == null) {
                    // Three or fewer points are rejected: a 3-point pattern shows the toast and is
                    // cleared, while a 4-point pattern moves on to the confirm stage.
                    if (viewGesture.getMyChoose().size() <= 3) {
                        UiUtils.showToast(GestureSetSignActivity.this, "请至少连接4个点");
                        resetGesture();
                    } else {
                        signGesture = new ArrayList<>();
                        // The points are copied into a list owned by this activity, so the stored
                        // pattern does not depend on the view's own list after it is reset.
                        signGesture.addAll(viewGesture.getMyChoose());
                        viewGesture.isMatched();
                        resetGesture();
                        tvPrompt.setText("确认解锁图案");
                    }
                } else {
                    List<Integer> conformGesture = viewGesture.getMyChoose();
                    final String signPassword = gestureToString(signGesture);
                    String conformPassword = gestureToString(conformGesture);
                    // The comparison is on the digit strings, so the same points are required in
                    // the same order; for example, points 0, 1, 2, 5 give "0125" both times.
                    if (conformPassword.equals(signPassword)) {
                        saveSignPassword(signPassword);
                        viewGesture.isMatched();
                    } else {
                        UiUtils.showToast(GestureSetSignActivity.this, "与上一次绘制图案不一致");
                        viewGesture.noMatched();
                        resetGesture();
                    }
                }
            }

            // 延时500毫秒后在主线程重置手势视图
            private void resetGesture() {
                // The Handler binds to the looper of the thread running this gesture callback, so
                // handleMessage and its reset run on that thread.
                final Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        viewGesture.reset();
                    }
                };

                // A background thread waits 500 ms before posting, which keeps the drawn pattern
                // and its match state visible for that long; an interrupted sleep posts the reset
                // at once.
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

    private void saveSignPassword(final String signPassword) {
        String url = ApiUrls.getInstance().getUpdateUserBasicInfoUrl();
        Map<String, String> params = new HashMap<>();
        params.put("signpwd", signPassword);

        HttpUtils.postRequest(this, url, params, new ResponseCallback<ResultT<Void>>() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(ResultT<Void> data) {
                // Nothing else in this class sets the switch or the stored gesture, so they change
                // only when the request reaches onSuccess.
                AppPreferenceCache.getInstance().setGestureSwitch(GestureSetSignActivity.this, true);
                // GestureUnlockActivity later compares each drawn pattern against this property.
                AppContext.getInstance().setProperty("user.gesture", signPassword);

                UiUtils.showToast(GestureSetSignActivity.this, "设置手势密码成功");
                finish();
            }
        });
    }

    /**
     * Appends each point's integer with no separator, so [3, 4, 5, 8] becomes "3458".
     */
    private String gestureToString(List<Integer> gesture) {
        String gesStr = "";
        for (int index = 0; index < gesture.size(); index++) {
            gesStr += String.valueOf(gesture.get(index));
        }

        return gesStr;
    }

    @OnClick(R.id.goback)
    public void onClick(View view) {
        // Only the back arrow is bound to this handler, through the generated binding.
        switch (view.getId()) {
            case R.id.goback: {
                finish();
                break;
            }
        }
    }
}
