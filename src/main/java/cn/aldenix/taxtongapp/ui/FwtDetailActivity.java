/*
 * Shows one service hall's details, loaded by the hall id in the "dtdm" Intent extra.
 * loadServiceHall posts that id and, on success, stores the result in serviceHall and fills the
 * screen through showServiceHall. That method also sets flowEnabled, which the more-options menu
 * checks before opening the live flow view. The menu, the address text and the phone text all use
 * data from the loaded hall, so they only take effect once loading has succeeded.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.config.AppConfig;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.ServiceHall;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务厅详细信息界面
 */

public class FwtDetailActivity extends BaseActivity {

	private TextView titleText;
	private RatingBar ratingBar;
	private TextView zdldText;
	private TextView lljkText;
	private TextView cksText;
	private TextView ddrsText;
	private TextView pjddsjText;
	private TextView phoneText;
	private TextView addressText;
	private TextView worktimeText;
	private TextView scoreText;
	private ImageView pictureImage;
	private CustomDialog menuDialog;

	/**
	 * Holds this activity, for use inside the anonymous listeners and callbacks.
	 */
	private Context context;

	/**
	 * Filled from the loaded hall in showServiceHall; the dial actions use whatever value it holds
	 * at tap time.
	 */
	private String phoneNumber;
	private TextView zbzcText;// 支不支持流量提供
	private LinearLayout zcllLayout;

	/**
	 * Becomes true only when the hall supports flow data and is within working hours.
	 */
	private boolean flowEnabled = false;// 是否允许查看流量动态图像，默认是禁用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicehall_detial);
		context = this;
		// The hall id, sent as the "dtdm" request parameter.
		String id = getIntent().getStringExtra("dtdm");
		titleText = (TextView) findViewById(R.id.detail_head_title);
		ImageView leftBtn = (ImageView) findViewById(R.id.goback);
		ImageView rightBtn = (ImageView) findViewById(R.id.head_imgright);
		ImageView right1Btn = (ImageView) findViewById(R.id.head_imgright1);
		// Only the right button is used here; it opens the same menu as the hardware menu key.
		right1Btn.setVisibility(View.GONE);
		rightBtn.setImageResource(R.drawable.icon_more_btn);
		// The cases 0 to 3 below follow the order of these four labels: live flow, map navigation,
		// phone, booking.
		menuDialog = new CustomDialog(this, new String[] { "实时流量", "地图导航",
				"电话咨询", "预约叫号" }, new android.view.View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case 0:
					if (flowEnabled) {
						// 查看实时流量
						Intent intent=new Intent(FwtDetailActivity.this, FwtFlowActivity.class);
						// serviceHall is null until loading succeeds, so the map entries do
						// nothing before then.
						intent.putExtra("bean", serviceHall);
						startActivity(intent);
					} else {
						UiUtils.showToast(context, "实时流量暂不可用！");
					}
					break;
				case 1:
					// Navigation needs the loaded hall's coordinates; before that, the tap is
					// ignored.
					if (serviceHall == null) {
						break;
					}
					Intent intent = new Intent(context,
							BaiduMapActivity.class)
							.putExtra("dataType", 32)
							.putExtra("jd", serviceHall.getJd())
							.putExtra("cityName",
									new CityStore(FwtDetailActivity.this)
											.loadNowCity().getCityName())
							.putExtra("wd", serviceHall.getWd());
					startActivity(intent);
					break;
				case 2:
					Intent itt = new Intent();
					itt.setAction(Intent.ACTION_DIAL);
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					itt.setData(Uri.parse("tel:" + phoneNumber));
					startActivity(itt);
					break;
				case 3:
					UiUtils.showToast(FwtDetailActivity.this, "暂不支持");
					break;
				}
			}
		});
		ratingBar = (RatingBar) findViewById(R.id.fwt_detail_rating);// 服务厅的评分
		zdldText = (TextView) findViewById(R.id.fwt_detail_zdld);
		lljkText = (TextView) findViewById(R.id.fwt_detail_lljk);// 流量监控
		cksText = (TextView) findViewById(R.id.fwt_detail_cksl);
		ddrsText = (TextView) findViewById(R.id.fwt_detail_ddrs);
		pjddsjText = (TextView) findViewById(R.id.fwt_detail_pjddsj);
		phoneText = (TextView) findViewById(R.id.fwt_detail_phone);
		addressText = (TextView) findViewById(R.id.fwt_detail_address);
		worktimeText = (TextView) findViewById(R.id.fwt_detail_worktime);
		scoreText = (TextView) findViewById(R.id.fwt_detail_score);
		pictureImage = (ImageView) findViewById(R.id.fwt_detail_img);

		// 是否支持大厅实时流量
		zbzcText = (TextView) findViewById(R.id.text_zbzc);
		zcllLayout = (LinearLayout) findViewById(R.id.layout_zcll);

		phoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiUtils.dialPhone(context, phoneNumber);
			}
		});

		leftBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.goback:
					finish();
					break;
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				menuDialog.show();
			}
		});
		addressText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (serviceHall == null) {
					return;
				}
				Intent intent = new Intent(context, BaiduMapActivity.class)
						.putExtra("dataType", 32)
						.putExtra("jd", serviceHall.getJd())
						.putExtra("cityName",
								new CityStore(FwtDetailActivity.this).loadNowCity()
										.getCityName())
						.putExtra("wd", serviceHall.getWd());
				startActivity(intent);
			}
		});
		loadServiceHall(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menuDialog.show();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Null until a load succeeds; the menu and address handlers check it before use.
	 */
	private ServiceHall serviceHall;

	private void showServiceHall(final ServiceHall bean) {
		String zcll = bean.getSfzcll();// 0：不支持
		// Only the string "0" means no flow support; any other value, including null, goes on to
		// the working-hours check.
		if ("0".equals(zcll)) {// zcll:0 不支持流量

			flowEnabled = false; // 禁用实时流量

			lljkText.setText("暂不支持");
			zbzcText.setVisibility(View.VISIBLE);
			zbzcText.setText("暂不支持大厅流量发布.");

			zcllLayout.setVisibility(View.GONE);

		} else {
			// Within working hours, the flow text becomes a link to the live flow view for this
			// hall.
			boolean flag = bean.isFlag(); // 在工作时间flag=true

			if (flag) { // 工作中
				zbzcText.setVisibility(View.GONE);
				zcllLayout.setVisibility(View.VISIBLE);

				flowEnabled = true; // 启用实时流量

				lljkText.setText(bean.getLljk());
				lljkText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 查看实时流量
						Intent intent = new Intent(FwtDetailActivity.this,
								FwtFlowActivity.class);
						intent.putExtra("bean", bean);
						startActivity(intent);
					}
				});

			} else {// flag=false 非工作时间
				flowEnabled = false;

				lljkText.setText("停止服务");
				zbzcText.setVisibility(View.VISIBLE);
				zcllLayout.setVisibility(View.GONE);

				zbzcText.setText("非工作时间，无大厅流量发布.");
			}
		}

		// Maps a 0–10 score onto the five-star bar, e.g. 8.6 / 10 × 5 = 4.3 stars.
		ratingBar.setRating((float) (bean.getScore() / 10.0 * 5.0));
		titleText.setText(bean.getName());
		zdldText.setText(bean.getZdld());
		cksText.setText(Html.fromHtml("<font color='red'>" + bean.getCksl()
				+ "</font>个窗口"));
		ddrsText.setText(Html.fromHtml("<font color='red'>" + bean.getDdrs()
				+ "</font>人等待"));
		pjddsjText.setText(Html.fromHtml("平均排队<font color='red'>"
				+ bean.getPjddsj() + "</font>分钟"));
		String score = String.valueOf(bean.getScore());
		// Enlarges the first character and appends the next two, e.g. "8.6" shows a big "8"
		// followed by ".6".
		if (score != null & !"0".equals(score)) {
			scoreText.setText(Html.fromHtml("<big>" + score.charAt(0)
					+ "</big>" + score.charAt(1) + score.charAt(2)));
		} else {
			scoreText.setText(Html.fromHtml("<big>" + bean.getScore()
					+ "</big>"));
		}
		phoneNumber = bean.getPhone();
		addressText.setText(bean.getAddress());
		phoneText.setText(bean.getPhone());
		worktimeText.setText(bean.getWorktime());
		// The picture URL gets an image-mode suffix from AppConfig, and img_default is passed as
		// the fallback drawable.
		ImageLoader.getInstance().loadImageUrl(this,
				bean.getPictureUrl() + AppConfig.getImageModeSuffix(this),
				R.drawable.img_default, pictureImage);
	}

	/**
	 * 服务大厅详细信息
	 */
	private void loadServiceHall(String id) {
		String url = ApiUrls.getInstance().getBusinessHallDetailUrl();

		Map<String, String> params = new HashMap<String, String>();
		params.put("dtdm", id);

		HttpUtils.postWithLog(this, url, params,
				new ResponseCallback<ResultT<ServiceHall>>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoading("获取中...");
					}

					@Override
					public void onSuccess(ResultT<ServiceHall> response) {
						// A response without data is treated like a failure: only a toast, and the
						// screen keeps its empty state.
						if (null == response || null == response.getResultData()) {
							UiUtils.showToast(context, "查询服务厅信息失败,请重试");
						} else {
							serviceHall = response.getResultData();
							showServiceHall(serviceHall);
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						UiUtils.showToast(context, errorMessage);
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						UiUtils.showToast(context, errorMessage);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoading();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests started with this activity as their context.
		HttpUtils.cancelRequests(this);
	}
}
