/*
 * Hosts a ChatFragment for one conversation and gives it the launching intent's extras and the
 * title view. When the user taps a subscription or article message, it opens BaseWebViewActivity.
 * A new intent for the same userId goes through the normal handling; one for a different user
 * finishes this page and starts a fresh one.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.chat.fragment.ChatFragment;
import cn.aldenix.taxtongapp.R;

import com.hyphenate.chat.EMMessage;

public class ChatActivity extends BaseActivity implements ChatFragment.ChatItemClickListener {
    String userId;
    @BindView(R.id.detail_head_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        // The launching intent must carry extras. userId is kept so that onNewIntent can compare
        // it with later intents.
        userId = getIntent().getExtras().getString("userId");
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        fragment.getTitle(tvTitle);
        fragment.setChatItemClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @OnClick(R.id.goback)
    public void goBack() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String newId = intent.getStringExtra("userId");
        if(userId.equals(newId)){
            super.onNewIntent(intent);
        }else{
            finish();
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemClick(EMMessage message) {
        if(message == null){
            return false;
        }
        // A message counts as web content when dingyue or isPublicNumber is true, or when action
        // is imgTextMsg or longTextMsg; any other message returns false. The header is shown
        // unless the URL contains navigationBarSwitch, and the share flag is true. msgId is passed
        // on so that the web page reports the message as read.
        if(message.getBooleanAttribute("dingyue", false) || message.getBooleanAttribute("isPublicNumber", false)
                || "imgTextMsg".equals(message.getStringAttribute("action", null))
                        || "longTextMsg".equals(message.getStringAttribute("action", null))) {
            String url = message.getStringAttribute("msgUrl", "");
            String name = message.getStringAttribute("msgSenderName", "");
            String id = message.getStringAttribute("msgId", "");
            BaseWebViewActivity.start(this, url,name , TextUtils.isEmpty(url) || !url.contains("navigationBarSwitch"), true,id);
            return true;
        }
        return false;
    }
}
