/*
 * Shows one service number's details, fetched using the "swjgdm" extra, and lets the user follow
 * or unfollow it. onCreate builds the unfollow menu, binds views and posts the detail request.
 * That request's success callback fills in the text, picks the icon and sets which buttons,
 * history view and title-bar more icon are visible for the follow state. changeFollow posts to the
 * associate or delete URL and, on success, flips the same views without reloading. titleText and
 * moreIcon are assigned only by the TitleBar callbacks setTitle and setRight, so the detail and
 * follow callbacks rely on those having run first.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.ServiceNumberDetailModel;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.widget.CustomDialog;
import cn.aldenix.taxtongapp.widget.IconView;

import java.util.HashMap;
import java.util.Map;

public class ContactServiceNumberDetailActivity extends BaseActivity implements OnClickListener, TitleBar {

	private ImageView iconImage;
	private TextView nameText;
	private TextView publicNumberText;
	private TextView introductionText;
	private TextView titleText;

	private Button chatButton;
	private Button selectButton;
	private Button attentionButton;
	private Button followButton;
	private IconView moreIcon;
	private View historyView;

	private String taxOfficeCode = "";
	private String publicNumberName = "";
	private String publicNumberCode;

	private CustomDialog menuDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_servicedetail);
		setupTitleBar(this);
		// getExtras() must be non-null here. The "swjgdm" value becomes the request parameter and
		// is later handed on to the personnel list.
		taxOfficeCode = getIntent().getExtras().getString("swjgdm");

		// The menu has a single entry. Its click handler treats a view id of 0 as that entry and
		// unfollows; any other id only dismisses the dialog.
		final String[] items = new String[] { "不再关注" };
		menuDialog = new CustomDialog(this, items, new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
				if (v.getId() == 0) {
					changeFollow(false);
				}
			}
		});
		// Views must be bound before loadServiceNumberDetail() runs, because its success callback writes to them.
		initView();
		loadServiceNumberDetail();
	}

	/**
	 * titleText and moreIcon aren't looked up here because the title bar supplies them.
	 * followButton gets its listener at once, while the other buttons get theirs only after the
	 * detail loads.
	 */
	protected void initView() {
		nameText = (TextView) findViewById(R.id.contacts_detail_tv_name);// 机构名称
		publicNumberText = (TextView) findViewById(R.id.contacts_detail_tv_publicNumber);// 机构代码
		introductionText = (TextView) findViewById(R.id.contacts_servicenumber_introduction);// 业务介绍
		chatButton = (Button) findViewById(R.id.contacts_servicenumber_chat);// 对话
		selectButton = (Button) findViewById(R.id.contacts_servicenumber_select);// 选人
		attentionButton = (Button) findViewById(R.id.contacts_detail_btn_attention);// 关注
		historyView = (View) findViewById(R.id.contacts_servicenumber_history);// 历史
		iconImage = (ImageView) findViewById(R.id.contacts_img_usericon);
		followButton = (Button) findViewById(R.id.btn_attention);// 未关注时出现
		followButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeFollow(true);
			}
		});
	}

	/**
	 * Sends the tax office code as "publicnumberTaxofficeCode". onStart and onFinish show and hide
	 * the wait dialog around the request, and onResult toasts the message it receives.
	 */
	private void loadServiceNumberDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("publicnumberTaxofficeCode", taxOfficeCode);
		HttpUtils.postWithLog(this, ApiUrls.getInstance().getPublicNumberDetailUrl(), map, new ResponseCallback<ResultT<ServiceNumberDetailModel>>() {
			@Override
			public void onSuccess(ResultT<ServiceNumberDetailModel> result) {
				ServiceNumberDetailModel vo = result.getResultData();
				publicNumberName = vo.getPublicNumberName();
				// An empty or null name counts as no data: a toast is shown and everything below
				// is skipped. The select, chat and history views then get no click listeners and
				// keep their layout state.
				if (TextUtils.isEmpty(publicNumberName)) {
					UiUtils.showToast(ContactServiceNumberDetailActivity.this, "暂无相关信息");
					return;
				}
				nameText.setText(publicNumberName);
				publicNumberCode = vo.getPublicNumberCode();
				introductionText.setText(vo.getPublicnumberDesc());
				publicNumberText.setText(vo.getPublicNumberCode());
				titleText.setText(publicNumberName);
				// Codes starting with "14201" or "14200", such as "1420100", get icon_whs. Any
				// other non-empty code, such as "1430000", gets icon_dfs. A null or empty code
				// keeps the layout's image.
				if (!TextUtils.isEmpty(vo.getPublicNumberCode())) {
					if(vo.getPublicNumberCode().startsWith("14201") || vo.getPublicNumberCode().startsWith("14200"))
						iconImage.setImageResource(R.drawable.icon_whs);
					else{
						iconImage.setImageResource(R.drawable.icon_dfs);
					}
				}

				// "2" and "1" both show chat and history and hide followButton, but only "2" shows
				// the more icon, so only that state can open the unfollow menu from the title bar.
				// "0" shows followButton and hides the rest. Any other value, null included,
				// leaves the views as laid out.
				String code = vo.getFollowerRelatedCode();
				if ("2".equals(code)) {
					attentionButton.setBackgroundResource(R.drawable.white_btn_nor);
					attentionButton.setText("已关注");
					attentionButton.setTextColor(getResources().getColor(R.color.defaultTextColor));
					moreIcon.setVisibility(View.VISIBLE);
					chatButton.setVisibility(View.VISIBLE);
					historyView.setVisibility(View.VISIBLE);
					followButton.setVisibility(View.GONE);
				} else if ("1".equals(code)) {
					attentionButton.setBackgroundResource(R.drawable.white_btn_nor);
					attentionButton.setTextColor(getResources().getColor(R.color.defaultTextColor));
					moreIcon.setVisibility(View.GONE);
					attentionButton.setText("默认关注");
					chatButton.setVisibility(View.VISIBLE);
					historyView.setVisibility(View.VISIBLE);
					followButton.setVisibility(View.GONE);
				} else if ("0".equals(code)) {
					attentionButton.setText("未关注");
					moreIcon.setVisibility(View.GONE);
					followButton.setVisibility(View.VISIBLE);
					chatButton.setVisibility(View.GONE);
					historyView.setVisibility(View.GONE);
				}

				// History and chat share a placeholder listener that only shows a toast. The
				// select button opens the personnel list with taxOfficeCode and the loaded name.
				OnClickListener listener = new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UiUtils.showToast(ContactServiceNumberDetailActivity.this, "敬请期待");
					}
				};
				historyView.setOnClickListener(listener);
				chatButton.setOnClickListener(listener);
				selectButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ContactServiceNumberDetailActivity.this, ContactServiceNumberPersonnelListActivity.class);
						intent.putExtra("swjgDm", taxOfficeCode);
						intent.putExtra("swjgMc", publicNumberName);
						startActivity(intent);
					}
				});
			}

			@Override
			public void onStart() {
				super.onStart();
				showWaitLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			public void onResult(boolean queryResult, int errorCode, String msg) {
				super.onResult(queryResult, errorCode, msg);
				UiUtils.showToast(ContactServiceNumberDetailActivity.this, msg);
			}
		});
	}

	/**
	 * follow true posts to the associate URL and false to the delete URL; both send taxOfficeCode
	 * as "publicnumberCode". Views change only in onSuccess, while onResult just toasts the
	 * message it receives.
	 */
	private void changeFollow(final boolean follow) {
		String url;
		if (follow) {
			url = ApiUrls.getInstance().getAssociatePublicNumberUrl();
		} else {
			url = ApiUrls.getInstance().getDeleteAssociatePublicNumberUrl();
		}
		Map<String, String> map = new HashMap<>();
		map.put("publicnumberCode", taxOfficeCode);
		HttpUtils.postWithLog(this, url, map, new ResponseCallback<ResultT<Void>>() {

			@Override
			public void onStart() {
				super.onStart();
				showWaitLoading();
			}

			@Override
			public void onSuccess(ResultT<Void> r) {
				// This updates the same views as the "2" and "0" branches in loadServiceNumberDetail, but it
				// doesn't reset the button background or text colour.
				if(follow){
					attentionButton.setText("已关注");
					moreIcon.setVisibility(View.VISIBLE);
					chatButton.setVisibility(View.VISIBLE);
					followButton.setVisibility(View.GONE);
					historyView.setVisibility(View.VISIBLE);
				} else{
					followButton.setVisibility(View.VISIBLE);
					attentionButton.setText("未关注");
					moreIcon.setVisibility(View.GONE);
					chatButton.setVisibility(View.GONE);
					historyView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			public void onResult(boolean queryResult, int errorCode, String msg) {
				super.onResult(queryResult, errorCode, msg);
				UiUtils.showToast(ContactServiceNumberDetailActivity.this, msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goback) {
			finish();
		} else {
			if (menuDialog != null) {
				menuDialog.show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the menu whatever the follow state. The super call still runs, so
		// default key handling continues.
		if (keyCode == KeyEvent.KEYCODE_MENU && menuDialog != null) {
			menuDialog.show();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setTitle(TextView title) {
		titleText = title;
		title.setText(getIntent().getStringExtra("swjgmc"));
	}

	@Override
	public void setLeft(View v) {
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void setRight1(View v) {
	}

	@Override
	public void setRight(View v) {
		// The more icon starts hidden. The detail or follow callback shows it once the number is
		// followed, and tapping it opens the unfollow menu.
		moreIcon = (IconView) v;
		moreIcon.setText(R.string.icon_more);
		moreIcon.setVisibility(View.GONE);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuDialog != null) {
					menuDialog.show();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Asks HttpUtils to cancel requests tied to this activity, so a response that arrives
		// later is not applied to a destroyed screen's views.
		super.onDestroy();
		HttpUtils.cancelRequests(this);
	}

}
