/*
 * Shows chat preference toggles and keeps them in step with ChatHelper. onCreate binds the views
 * through ButterKnife, then initSwitches copies each stored flag from ChatHelper onto its
 * EaseSwitchButton. Each click handler reads the switch's current state, flips it, and writes the
 * new value back to ChatHelper, so the visual state and the stored flag change together. The
 * adaptive video encode flag is also pushed into the Hyphenate call options, both when the screen
 * opens and on every toggle. The TitleBar callbacks set the title and make the left view close the
 * screen.
 */
package cn.aldenix.taxtongapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.chat.util.ChatHelper;
import cn.aldenix.chat.widget.EaseSwitchButton;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.titlebar.TitleBar;

import com.hyphenate.chat.EMClient;

/**
 * 聊天设置界面
 */
public class ChatSettingActivity extends BaseActivity implements TitleBar {

    @BindView(R.id.switch_notification)
    EaseSwitchButton notifySwitch;
    @BindView(R.id.switch_sound)
    EaseSwitchButton soundSwitch;
    @BindView(R.id.switch_vibrate)
    EaseSwitchButton vibrateSwitch;
    @BindView(R.id.switch_speaker)
    EaseSwitchButton speakerSwitch;
    @BindView(R.id.switch_adaptive_video_encode)
    EaseSwitchButton switch_adaptive_video_encode;
    @BindView(R.id.rl_switch_sound)
    View rl_switch_sound;
    @BindView(R.id.rl_switch_vibrate)
    View rl_switch_vibrate;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;


    /**
     * Settings store taken in onCreate. Every handler reads and writes through it, so it must be
     * set before any click can arrive.
     */
    private ChatHelper chatHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        setupTitleBar(this);
        // Must come after setContentView, because binding looks the views up in the window's decor
        // view. Must come before initSwitches, which uses the bound fields.
        ButterKnife.bind(this);
        chatHelper = ChatHelper.getInstance();
        initSwitches();
    }

    private void initSwitches() {
        if (chatHelper.getSettingMsgNotification()) {
            notifySwitch.openSwitch();
        } else {
            notifySwitch.closeSwitch();
        }

        if (chatHelper.getSettingMsgSound()) {
            soundSwitch.openSwitch();
        } else {
            soundSwitch.closeSwitch();
        }

        if (chatHelper.getSettingMsgVibrate()) {
            vibrateSwitch.openSwitch();
        } else {
            vibrateSwitch.closeSwitch();
        }

        if (chatHelper.getSettingMsgSpeaker()) {
            speakerSwitch.openSwitch();
        } else {
            speakerSwitch.closeSwitch();
        }

        // Adaptive encoding and fixed resolution are opposites: when the stored flag is true,
        // fixed video resolution is turned off, and the reverse. This makes the call options match
        // the preference each time the screen opens.
        if (chatHelper.isAdaptiveVideoEncode()) {
            switch_adaptive_video_encode.openSwitch();
            EMClient.getInstance().callManager().getCallOptions().enableFixedVideoResolution(false);
        } else {
            switch_adaptive_video_encode.closeSwitch();
            EMClient.getInstance().callManager().getCallOptions().enableFixedVideoResolution(true);
        }
    }

    /**
     * on switch change
     */
    @OnClick(R.id.rl_switch_notification)
    public void switchNotification() {
        // Bound to the whole notification row rather than to the switch. Turning notifications off
        // hides the sound and vibrate rows and both divider lines; turning them on shows all four
        // again.
        if (notifySwitch.isSwitchOpen()) {
            notifySwitch.closeSwitch();
            rl_switch_sound.setVisibility(View.GONE);
            rl_switch_vibrate.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            chatHelper.setSettingMsgNotification(false);
        } else {
            notifySwitch.openSwitch();
            rl_switch_sound.setVisibility(View.VISIBLE);
            rl_switch_vibrate.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            chatHelper.setSettingMsgNotification(true);
        }
    }

    /**
     * on switch change
     */
    @OnClick(R.id.switch_sound)
    public void switchSound() {
        // The switch's current state decides the new value. For example, an open switch is closed
        // and false is stored; a closed one is opened and true is stored.
        if (soundSwitch.isSwitchOpen()) {
            soundSwitch.closeSwitch();
            chatHelper.setSettingMsgSound(false);
        } else {
            soundSwitch.openSwitch();
            chatHelper.setSettingMsgSound(true);
        }
    }

    /**
     * on switch change
     */
    @OnClick(R.id.switch_vibrate)
    public void switchVibrate() {
        if (vibrateSwitch.isSwitchOpen()) {
            vibrateSwitch.closeSwitch();
            chatHelper.setSettingMsgVibrate(false);
        } else {
            vibrateSwitch.openSwitch();
            chatHelper.setSettingMsgVibrate(true);
        }
    }

    /**
     * on switch change
     */
    @OnClick(R.id.switch_speaker)
    public void switchSpeaker() {
        if (speakerSwitch.isSwitchOpen()) {
            speakerSwitch.closeSwitch();
            chatHelper.setSettingMsgSpeaker(false);
        } else {
            speakerSwitch.openSwitch();
            chatHelper.setSettingMsgSpeaker(true);
        }
    }


    @OnClick(R.id.rl_switch_adaptive_video_encode)
    public void switchAdaptiveVideoEncode() {

        // Mirrors initSwitches: storing true for adaptive encoding disables fixed resolution on
        // the call options at once, without waiting for the screen to reopen.
        if (switch_adaptive_video_encode.isSwitchOpen()) {
            switch_adaptive_video_encode.closeSwitch();
            chatHelper.setAdaptiveVideoEncode(false);
            EMClient.getInstance().callManager().getCallOptions().enableFixedVideoResolution(true);
        } else {
            switch_adaptive_video_encode.openSwitch();
            chatHelper.setAdaptiveVideoEncode(true);
            EMClient.getInstance().callManager().getCallOptions().enableFixedVideoResolution(false);
        }
    }

    @Override
    public void setTitle(TextView title) {
        title.setText("聊天设置");
    }

    @Override
    public void setLeft(View left) {
        // The left title-bar view only closes this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setRight(View right) {

    }

    @Override
    public void setRight1(View right1) {

    }
}
