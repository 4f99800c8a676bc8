/*
 * Builder-style wrapper around a Dialog inflated from view_alertdialog. The constructor only
 * captures the default display, so build() must run next, because it creates the views and the
 * Dialog that every setter and show() touch. Setters fill in text and listeners and raise flags.
 * show() turns those flags into visibility and button backgrounds before displaying, and supplies
 * a default title and OK button when none were set.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;

/**
 * 自定义弹框
 */
public class CustomAlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout layout;
	private Display display;
	private TextView titleView;//标题文字
	private TextView messageView;//提示文字
	private Button positiveButton, negativeButton;

	/**
	 * These record which parts were configured; build() hides everything, and applyViewState uses
	 * the flags to decide what becomes visible.
	 */
	private boolean titleSet = false,
			messageSet = false,
			positiveSet = false,
			negativeSet = false;

	public CustomAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public CustomAlertDialog build() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog, null);

		layout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);

		//定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// After the content is set, the card is resized to 85% of the display width with height
		// wrapping content; for example, a 1080-pixel-wide display gives 918 pixels.
		dialog.setContentView(view);

		//调整dialog背景大小
		layout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));//当前设置弹窗宽为屏幕的0.85

		return this;
	}

	/**
	 * 是否显示
	 */
	public boolean isShowing(){
		return dialog.isShowing();
	}

	public CustomAlertDialog setTitle(String title) {
		titleSet = true;
		if (TextUtils.isEmpty(title)) {
			// An empty or null title still counts as set and falls back to a placeholder text.
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}
		return this;
	}

	public CustomAlertDialog setMessage(String msg) {
		messageSet = true;
		// Only the exact empty string skips HTML parsing; other text, including markup, is
		// rendered through Html.fromHtml.
		if ("".equals(msg)) {
			messageView.setText("");
		} else {
			messageView.setText(Html.fromHtml(msg));//支持内容html
		}
		return this;
	}

	public CustomAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 设置确定按钮UI及事件
	 * @param text 为空则默认“确定”
	 * @param listener 点击回调，可为null；点击后关闭弹框
	 */
	public CustomAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		positiveSet = true;

		if (TextUtils.isEmpty(text))
			positiveButton.setText("确定");
		else
			positiveButton.setText(text);

		// The caller's listener runs before dismissal, and the dialog closes on click even when
		// listener is null.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null) listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * 设置取消按钮UI及事件
	 * @param text 为空则默认“取消”
	 * @param listener 点击回调，可为null；点击后关闭弹框
	 */
	public CustomAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		negativeSet = true;

		if (TextUtils.isEmpty(text))
			negativeButton.setText("取消");
		else
			negativeButton.setText(text);

		// Same order as the positive button: listener first, then dismiss.
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null) listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * 设置样式（View）
	 */
	private void applyViewState() {
		// When only a message was set, the title stays hidden; the placeholder title appears only
		// if neither part was set.
		if (!titleSet && !messageSet) {//如果没有设置title、msg
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		}
		if (titleSet) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (messageSet) {
			messageView.setVisibility(View.VISIBLE);
		}

		// With no buttons configured, a lone OK button that only dismisses is shown. A single
		// visible button gets the bottom-rounded background, while two buttons keep the layout's
		// own backgrounds.
		if(!positiveSet&&!negativeSet) {//如果没有设置正负按钮
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.white_bottom_radio_bg_ripple);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		if(positiveSet&&negativeSet){//两个按钮都设置了
			positiveButton.setVisibility(View.VISIBLE);
			negativeButton.setVisibility(View.VISIBLE);
		}
		if(positiveSet && !negativeSet){//设置了positive没设置negative
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.white_bottom_radio_bg_ripple);
		}
		if(!positiveSet && negativeSet){//设置了negative没设置positive
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setBackgroundResource(R.drawable.white_bottom_radio_bg_ripple);
		}
	}

	public void show() {
		// View state is applied before the finishing check, so it runs even when the dialog is
		// then skipped.
		applyViewState();
		try{
			if(context != null && ((Activity)context).isFinishing()){//防止activity销毁时弹dlg异常
				return;
			}
		}catch (Exception e){
			//这个try-catch块主要是解决非activity的context被强转activity时出的异常，如appcontext、servicecontext。
		}
		try{
			// Failures from dialog.show() are swallowed, so the caller gets no signal that nothing
			// appeared.
			dialog.show();
		}catch (Exception e){
			return;
		}
	}
}
