/*
 * Chat row that shows a titled text message built from string attributes of an EMMessage. Its
 * hooks inflate a layout, look up two text views and fill them. The body is rendered as HTML from
 * taxpayerName and msg.
 */
package cn.aldenix.chat.widget.chatrow;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.aldenix.chat.R;

import com.hyphenate.chat.EMMessage;

public class EaseChatRowDeclare extends EaseChatRow {

    private TextView contextView, titleView;

    public EaseChatRowDeclare(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_received_declare, this);
    }

    @Override
    protected void onFindViewById() {
        contextView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);

    }

    @Override
    protected void onUpdateView() {
        // Updating this row refreshes the whole adapter rather than this row alone.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {

        String showName = message.getStringAttribute("showName", "");
        String title = message.getStringAttribute("title", "");
        String taxpayerName = message.getStringAttribute("taxpayerName", "");
        String msg = message.getStringAttribute("msg", "");

        // Missing attributes default to empty, so the title can read as just "()".
        titleView.setText(showName + "(" + title + ")");

        // A non-empty taxpayer name becomes a first line joined to msg with an HTML line break;
        // otherwise msg alone is rendered.
        if (TextUtils.isEmpty(taxpayerName)) {
            contextView.setText(Html.fromHtml(msg));
        } else {
            contextView.setText(Html.fromHtml(taxpayerName + "<br>" + msg));
        }


    }

    @Override
    protected void onBubbleClick() {

    }
}
