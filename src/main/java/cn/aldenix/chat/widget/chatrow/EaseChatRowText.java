/*
 * Text row that shows the formatted time and the text body in a bubble chosen by direction. Sent
 * messages align right and received messages align left.
 */
package cn.aldenix.chat.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.aldenix.chat.R;

/**
 * 文本消息：收到的靠左，发出的靠右
 */
public class EaseChatRowText extends EaseChatRow {

	private TextView timeView, contentView;

	public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.ease_row_text, this);
	}

	@Override
	protected void onFindViewById() {
		timeView = (TextView) findViewById(R.id.ease_time);
		contentView = (TextView) findViewById(R.id.ease_content);
	}

	@Override
	protected void onUpdateView() {
		// A status change redraws the whole list through the owning adapter rather than just this
		// row.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		boolean sent = message.direct() == EMMessage.Direct.SEND;
		// Uses a fixed China locale and a 24-hour clock with the year, unlike the shorter
		// month-day format in the conversation list.
		timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
		// Non-text bodies show empty content.
		contentView.setText(message.getBody() instanceof EMTextMessageBody
				? ((EMTextMessageBody) message.getBody()).getMessage() : "");
		contentView.setBackgroundResource(sent ? R.drawable.ease_bubble_sent : R.drawable.ease_bubble_received);
		// Gravity is set on every bind because a recycled row may have held a message from the
		// other direction.
		setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
	}

	@Override
	protected void onBubbleClick() {
	}
}
