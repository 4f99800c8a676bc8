/*
 * Connects ChatSettingActivity's annotated fields and click methods to the views of its layout.
 * The constructor looks every view up in the given root and assigns the switch, row and line
 * fields on the activity. It also attaches debouncing click listeners that call switchSound,
 * switchVibrate, switchSpeaker, switchNotification and switchAdaptiveVideoEncode. The views that
 * carry a listener are kept in fields so unbind can detach them; unbind then clears everything and
 * may run only once.
 */
package cn.aldenix.taxtongapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldenix.chat.widget.EaseSwitchButton;
import cn.aldenix.taxtongapp.R;

public class ChatSettingActivity_ViewBinding implements Unbinder {
    private ChatSettingActivity target;

    /**
     * Views holding a click listener, remembered so unbind can remove the listener. Views that are
     * only assigned to the activity need no such field.
     */
    private View notificationView;
    private View soundView;
    private View vibrateView;
    private View speakerView;
    private View adaptiveVideoEncodeView;

    @UiThread
    public ChatSettingActivity_ViewBinding(ChatSettingActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatSettingActivity_ViewBinding(final ChatSettingActivity target, View source) {
        this.target = target;

        View view;
        // The findRequiredView variants throw if the id is absent from the layout, and the cast
        // variants also check the view type. A layout missing one of these ids therefore fails at
        // bind time instead of at first use.
        target.notifySwitch = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'notifySwitch'", EaseSwitchButton.class);
        view = Utils.findRequiredView(source, R.id.switch_sound, "field 'soundSwitch' and method 'switchSound'");
        target.soundSwitch = Utils.castView(view, R.id.switch_sound, "field 'soundSwitch'", EaseSwitchButton.class);
        soundView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one's
        // debounce has cleared, so a rapid double tap toggles the setting once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchSound();
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_vibrate, "field 'vibrateSwitch' and method 'switchVibrate'");
        target.vibrateSwitch = Utils.castView(view, R.id.switch_vibrate, "field 'vibrateSwitch'", EaseSwitchButton.class);
        vibrateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchVibrate();
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_speaker, "field 'speakerSwitch' and method 'switchSpeaker'");
        target.speakerSwitch = Utils.castView(view, R.id.switch_speaker, "field 'speakerSwitch'", EaseSwitchButton.class);
        speakerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchSpeaker();
            }
        });
        target.switch_adaptive_video_encode = Utils.findRequiredViewAsType(source, R.id.switch_adaptive_video_encode, "field 'switch_adaptive_video_encode'", EaseSwitchButton.class);
        target.rl_switch_sound = Utils.findRequiredView(source, R.id.rl_switch_sound, "field 'rl_switch_sound'");
        target.rl_switch_vibrate = Utils.findRequiredView(source, R.id.rl_switch_vibrate, "field 'rl_switch_vibrate'");
        target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        // The notification and adaptive-encode handlers are attached to their row containers, not
        // to the switches, so tapping anywhere in those rows toggles them.
        view = Utils.findRequiredView(source, R.id.rl_switch_notification, "method 'switchNotification'");
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchNotification();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_switch_adaptive_video_encode, "method 'switchAdaptiveVideoEncode'");
        adaptiveVideoEncodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchAdaptiveVideoEncode();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatSettingActivity target = this.target;
        // target doubles as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields so that the binding no longer references the activity.
        this.target = null;

        target.notifySwitch = null;
        target.soundSwitch = null;
        target.vibrateSwitch = null;
        target.speakerSwitch = null;
        target.switch_adaptive_video_encode = null;
        target.rl_switch_sound = null;
        target.rl_switch_vibrate = null;
        target.line1 = null;
        target.line2 = null;

        // Listeners are removed so the views stop calling into an activity whose fields are now
        // null.
        soundView.setOnClickListener(null);
        soundView = null;
        vibrateView.setOnClickListener(null);
        vibrateView = null;
        speakerView.setOnClickListener(null);
        speakerView = null;
        notificationView.setOnClickListener(null);
        notificationView = null;
        adaptiveVideoEncodeView.setOnClickListener(null);
        adaptiveVideoEncodeView = null;
    }
}
