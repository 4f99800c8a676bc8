/*
 * Chat row for an image-and-text message that shows an optional picture, a date, a title, a
 * summary and a read/unread label. Set-up first picks the attribute keys by the message's action
 * attribute, then reads the read state and fills the views. Only the imgTextMsg action can show
 * the picture, which Picasso loads asynchronously with a placeholder.
 */
package cn.aldenix.chat.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.chat.R;

import com.hyphenate.chat.EMMessage;
import com.squareup.picasso.Picasso;

/**
 * 图文消息
 */
public class EaseChatRowTeletext extends EaseChatRow {

	private ImageView imageView;
	private TextView timeView, titleView, summaryView, readStateView;
	private View enterView;

	public EaseChatRowTeletext(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.ease_row_received_teletext, this);
	}

	@Override
	protected void onFindViewById() {
		imageView = (ImageView) findViewById(R.id.image);
		timeView = (TextView) findViewById(R.id.tv_time);
		titleView = (TextView) findViewById(R.id.tv_title);
		summaryView = (TextView) findViewById(R.id.tv_summary);
		enterView = findViewById(R.id.tv_enter);
		readStateView = (TextView) findViewById(R.id.tv_read_state);

	}

	@Override
	protected void onUpdateView() {
		// As in the other chat rows, an update refreshes the adapter's whole list.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {

		String image = "", time = "", title = "", summary = "";

		// imgTextMsg/longTextMsg 使用 msg* 属性名，其他类型使用旧属性名
		if ("imgTextMsg".equals(message.getStringAttribute("action", null))
				|| "longTextMsg".equals(message.getStringAttribute("action", null))) {

			image = message.getStringAttribute("msgImage", "");
			time = message.getStringAttribute("msgDate", "");
			title = message.getStringAttribute("msgTitle", "");
			summary = message.getStringAttribute("msgContent", "");

		} else {

			image = message.getStringAttribute("img_title", "");
			time = message.getStringAttribute("tv_time", "");
			title = message.getStringAttribute("tv_title", "");
			summary = message.getStringAttribute("tv_summary", "");

		}


		// Written by ChatHelper from the server's read state; if the key is absent, the message is
		// treated as unread.
		String readState = message.getStringAttribute("readState", "0");


		// A longTextMsg reads the msg* keys but still hides the image; any other action also hides
		// it.
		if ("imgTextMsg".equals(message.getStringAttribute("action", null))) {
			if (!TextUtils.isEmpty(image)) {
				imageView.setVisibility(VISIBLE);
				try {
					// Exceptions thrown while starting the load are ignored, so the view stays
					// visible with whatever it already showed.
					Picasso.with(context).load(image).placeholder(R.drawable.img_default).into(imageView);
				} catch (Exception e) {
				}

			} else {
				imageView.setVisibility(GONE);
			}
		} else {
			imageView.setVisibility(GONE);
		}

		titleView.setText(title);
		timeView.setText(time);
		summaryView.setText(summary);

		// Only the exact string "0" counts as unread; "1", "" or any other value shows as read,
		// and a missing key reads as "0".
		boolean b = "0".equals(readState);
		readStateView.setText(b ? "未读" : "已读");
		// Unread labels use blue and read labels use grey.
		readStateView.setTextColor(Color.parseColor(b ? "#3388ff" : "#808080"));
	}

	@Override
	protected void onBubbleClick() {

	}
}
