// Stand-in for tech.michaelx.authcode.AuthCode: puts the code from a matching incoming SMS into an EditText.
package tech.michaelx.authcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthCode {

    private static AuthCode instance;

    private Context context;
    private CodeConfig config;
    private Context registeredOn;
    private BroadcastReceiver receiver;

    private AuthCode() {
    }

    public static synchronized AuthCode getInstance() {
        if (instance == null) {
            instance = new AuthCode();
        }
        return instance;
    }

    public AuthCode with(Context context) {
        this.context = context;
        return this;
    }

    public AuthCode config(CodeConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Listens for incoming SMS; the first one that matches the config fills the EditText with its code,
     * and listening stops.
     */
    public void into(final EditText editText) {
        stop();
        final CodeConfig codeConfig = config;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                if (messages == null || messages.length == 0 || messages[0] == null) {
                    return;
                }
                String sender = messages[0].getOriginatingAddress();
                StringBuilder body = new StringBuilder();
                for (SmsMessage message : messages) {
                    body.append(message.getMessageBody());
                }
                String code = findCode(codeConfig, sender, body.toString());
                if (code != null) {
                    editText.setText(code);
                    stop();
                }
            }
        };
        registeredOn = context;
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        if (Build.VERSION.SDK_INT >= 26) {
            registeredOn.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registeredOn.registerReceiver(receiver, filter);
        }
    }

    private void stop() {
        if (receiver != null) {
            try {
                registeredOn.unregisterReceiver(receiver);
            } catch (IllegalArgumentException gone) {
                // the screen it was registered on has ended
            }
            receiver = null;
            registeredOn = null;
        }
    }

    /** The code in the body when sender and body match the config, else null. */
    static String findCode(CodeConfig config, String sender, String body) {
        if (sender == null || body == null) {
            return null;
        }
        if (config.smsFromStart > 0 && !sender.startsWith(String.valueOf(config.smsFromStart))) {
            return null;
        }
        if (config.smsBodyStartWith != null && !body.startsWith(config.smsBodyStartWith)) {
            return null;
        }
        if (config.smsBodyContains != null && !body.contains(config.smsBodyContains)) {
            return null;
        }
        Matcher matcher = Pattern.compile("(?<![0-9])[0-9]{" + config.codeLength + "}(?![0-9])").matcher(body);
        return matcher.find() ? matcher.group() : null;
    }
}
