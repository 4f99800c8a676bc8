/*
 * Collects a feedback form (problem type, contact details and feedback text) and posts it to the
 * question-feedback endpoint. The type is not typed in: tapping the type row opens a popup list,
 * and the chosen label is written into typeText. The submit button reads that label and both edit
 * fields from the shared view fields. It sends them only when all three are non-blank after
 * trimming. A successful post clears the inputs and closes the screen, while errors only show a
 * toast.
 */
package cn.aldenix.taxtongapp.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class FeedBackActivity extends BaseActivity {

	/**
	 * Created on the first tap of the type row and reused for every later tap, so the selection
	 * icons keep their state between openings.
	 */
	private PopupWindow typePopup;
	private EditText suggestEdit;
	private EditText qqEdit;
	private TextView typeText;
	/**
	 * Selection markers inside the popup; each choice sets exactly one of the four to selected and
	 * clears the other three.
	 */
	private ImageView bugIcon, suggestIcon, questionIcon, otherIcon;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_feedback);
		typeText = (TextView) findViewById(R.id.feedback_tv_type);// 问题类型
		qqEdit = (EditText) findViewById(R.id.feedback_et_qq);// 联系方式
		suggestEdit = (EditText) findViewById(R.id.feedback_et_yj);// 用户输入
		initView();

		// 问题类型
		findViewById(R.id.feedback_ll_type).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// showTypePopup only builds the window and wires its rows; the
						// showAsDropDown call below is what displays it on every tap.
						if (typePopup == null) {
							showTypePopup(v);
						}
						// Anchored under the type label, shifted 90 px right and 30 px up.
						typePopup.showAsDropDown(typeText, 90, -30);
					}
				});

		// 提交
		findViewById(R.id.feedback_btn_submit).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Fields are checked in the order type, contact, content, and the first
						// blank one stops submission with its own toast; trimming means
						// whitespace-only input counts as blank.
						if (TextUtils.isEmpty(typeText.getText().toString()
								.trim())) {
							UiUtils.showToast(FeedBackActivity.this, "请选择问题类型");
						} else if (TextUtils.isEmpty(qqEdit.getText()
								.toString().trim())) {
							UiUtils.showToast(FeedBackActivity.this, "请填写联系方式");
						} else if (TextUtils.isEmpty(suggestEdit.getText()
								.toString().trim())) {
							UiUtils.showToast(FeedBackActivity.this,
									"请输入您的反馈意见");
						} else {
							submitFeedback();
						}

					}

					// 提交反馈意见
					private void submitFeedback() {
						// Values are sent untrimmed, exactly as they appear on screen; the type is
						// whichever label the popup last wrote.
						Map<String, String> params = new HashMap<String, String>();
						params.put("questionType", typeText.getText()
								.toString());
						params.put("contactInfo", qqEdit.getText().toString());
						params.put("feedbackContent", suggestEdit.getText()
								.toString());
						HttpUtils
								.postWithCallback(
										FeedBackActivity.this,
										ApiUrls.getInstance()
												.getQuestionFeedbackUrl(),
										params,
										new ResponseCallback<ResultT<Void>>() {

											@Override
											public void onStart() {
												super.onStart();
												// The wait indicator opened here is closed in
												// onFinish, which covers the success and error
												// outcomes alike.
												showWaitLoading();
											}

											@Override
											public void onSuccess(
													ResultT<Void> response) {
												// The inputs are cleared before finish() so the form
												// does not keep the sent text.
												suggestEdit.setText("");
												qqEdit.setText("");
												UiUtils.showToast(
														FeedBackActivity.this,
														"谢谢您对我们提的宝贵意见.");
												finish();
											}

											@Override
											public void onError(int errorCode,
													String errorMessage) {
												// Shows the code and message joined by a comma;
												// onFailure below shows only the message.
												UiUtils.showToast(
														FeedBackActivity.this,
														errorCode + ","
																+ errorMessage);
											}

											@Override
											public void onFailure(
													int errorCode,
													String errorMessage) {
												UiUtils.showToast(
														FeedBackActivity.this,
														errorMessage);
											}

											@Override
											public void onFinish() {
												super.onFinish();
												dismissLoading();
											}
										});

					}
				});

	}

	private void showTypePopup(View v) {
		View view = FeedBackActivity.this.getLayoutInflater().inflate(
				R.layout.dialog_feedback_view, null);
		// The popup sizes itself to the inflated layout.
		typePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		typePopup.setFocusable(true);
		// A background drawable is set together with focusability; PopupWindow relies on a
		// background to dismiss itself on outside touches.
		BitmapDrawable dw = new BitmapDrawable();
		typePopup.setBackgroundDrawable(dw);
		bugIcon = (ImageView) view.findViewById(R.id.feedback_sp_iv_bug);
		suggestIcon = (ImageView) view.findViewById(R.id.feedback_sp_iv_jy);
		otherIcon = (ImageView) view.findViewById(R.id.feedback_sp_iv_qt);
		questionIcon = (ImageView) view.findViewById(R.id.feedback_sp_iv_yw);

		// 设置弹框下的布局显示
		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				typePopup.dismiss();
				// If the id matches no case, the empty string clears the label, and submit then
				// asks for a type again.
				String type = "";
				switch (v.getId()) {
				case R.id.feedback_sp_ll_bug:
					type = "BUG/纠错";
					suggestIcon.setSelected(false);
					questionIcon.setSelected(false);
					bugIcon.setSelected(true);
					otherIcon.setSelected(false);
					break;
				case R.id.feedback_sp_ll_jy:
					type = "建议";
					suggestIcon.setSelected(true);
					questionIcon.setSelected(false);
					bugIcon.setSelected(false);
					otherIcon.setSelected(false);
					break;
				case R.id.feedback_sp_ll_qt:
					type = "其他";
					suggestIcon.setSelected(false);
					questionIcon.setSelected(false);
					bugIcon.setSelected(false);
					otherIcon.setSelected(true);
					break;
				case R.id.feedback_sp_ll_yw:
					type = "疑问";
					suggestIcon.setSelected(false);
					questionIcon.setSelected(true);
					bugIcon.setSelected(false);
					otherIcon.setSelected(false);
					break;
				}
				typeText.setText(type);
			}
		};
		view.findViewById(R.id.feedback_sp_ll_jy).setOnClickListener(ocl);
		view.findViewById(R.id.feedback_sp_ll_yw).setOnClickListener(ocl);
		view.findViewById(R.id.feedback_sp_ll_bug).setOnClickListener(ocl);
		view.findViewById(R.id.feedback_sp_ll_qt).setOnClickListener(ocl);
	}

	private void initView() {
		ImageView leftBtn = (ImageView) findViewById(R.id.goback);
		TextView title = (TextView) findViewById(R.id.detail_head_title);
		title.setText("意见反馈");
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.goback:
					finish();
					break;

				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open type popup, and the event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && null != typePopup
				&& typePopup.isShowing()) {
			typePopup.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

}
