/*
 * Collects a real name and an ID-card number, checks them locally, and on success caches the pair
 * and opens the preview screen with both values as extras. Every validation error goes to one
 * error text view, and any edit to either field hides it again. The activity also configures the
 * title bar through TitleBar and is the click listener for submit and for the title bar's left
 * view, choosing the action by view id.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.IdCardValidator;
import cn.aldenix.taxtongapp.util.LogUtil;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public class RealNameAuthInputActivity extends BaseActivity implements View.OnClickListener, TitleBar {
    private EditText nameEdit;
    private EditText idCardEdit;
    /**
     * Written by validateInput and hidden by the text watcher. INVISIBLE keeps its layout space,
     * so showing or hiding it does not move the fields.
     */
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_input);
        setupTitleBar(this);
        initViews();
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.edit_name);
        idCardEdit = (EditText) findViewById(R.id.edit_idcard);
        errorText = (TextView) findViewById(R.id.text_error);
        findViewById(R.id.submit).setOnClickListener(this);

        // A single watcher is shared by both fields, so typing in either one hides a shown error.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes visibility only when the error is showing, which avoids a needless
                // update on every keystroke.
                if (errorText.getVisibility() == View.VISIBLE) {
                    errorText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        idCardEdit.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
        // show the keyboard once the layout is ready
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs once, 300 ms after initViews, on the timer's own thread. Flag 0 asks for no
                // special show behaviour.
                InputMethodManager inputManager = (InputMethodManager) nameEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nameEdit, 0);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The goback case is reached through the listener that setLeft attaches to the title
            // bar's left view.
            case R.id.goback:
                finish();
                break;
            case R.id.submit:
                String name = nameEdit.getText().toString();
                String idcard = idCardEdit.getText().toString();
                // validateInput shows its own error text and caches the pair on success, so this
                // branch only has to navigate.
                boolean valid = validateInput(name, idcard);
                if (valid) {
                    startActivity(new Intent(this, RealNameAuthPreviewActivity.class)
                            .putExtra("name", name).putExtra("idCard", idcard));
                }
                break;
        }
    }

    /**
     * Checks run in order and the first failure wins: empty name, then a one-character name, then
     * the ID card. For example, name "A" with any ID card shows the name message and never reaches
     * the ID check. Returns true only after the pair has been saved.
     */
    private boolean validateInput(String name, String idcard) {
        if (TextUtils.isEmpty(name)) {
            errorText.setText("姓名不能为空");
            errorText.setVisibility(View.VISIBLE);
            return false;
        } else {
            if (name.length() == 1) {
                errorText.setText("请输入正确的姓名");
                errorText.setVisibility(View.VISIBLE);
                return false;
            }
        }
        String err = null;
        try {
            // A non-empty return is treated as the error message to show; null or empty means the
            // number passed.
            err = IdCardValidator.validate(idcard);
        } catch (ParseException e) {
            LogUtil.logDebug("idcard校验出错");
            err = "请输入正确的身份证号码";
        }
        if (!TextUtils.isEmpty(err)) {
            errorText.setText(err);
            errorText.setVisibility(View.VISIBLE);
            return false;
        }

        // Cached so the preview screen can fall back to these values if its extras are empty.
        AppPreferenceCache.getInstance().saveRealNameCert(this, name, idcard);
        return true;
    }

    @Override
    public void setTitle(TextView titleTextView) {
        titleTextView.setText("实名认证");
    }

    @Override
    public void setLeft(View leftFirstView) {
        leftFirstView.setOnClickListener(this);
    }

    @Override
    public void setRight(View rightSecondView) {

    }

    @Override
    public void setRight1(View rightFirstView) {

    }
}
