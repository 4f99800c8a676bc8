/*
 * Thin subclass of CustomAlertDialog whose builder() and setMsg() forward to the inherited build()
 * and setMessage() and return this for chaining.
 */
package cn.aldenix.taxtongapp.widget;

import android.content.Context;

import cn.aldenix.taxtongapp.util.CustomAlertDialog;

/**
 * Chainable title/message dialog: new AlertDialog(ctx).builder().setMsg(..).setTitle(..).show().
 * The same dialog as util.CustomAlertDialog, under the names its callers use.
 */
public class AlertDialog extends CustomAlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog builder() {
        build();
        return this;
    }

    public AlertDialog setMsg(String msg) {
        setMessage(msg);
        return this;
    }
}
