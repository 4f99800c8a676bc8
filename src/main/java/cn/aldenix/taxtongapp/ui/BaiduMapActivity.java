/*
 * Shows a Baidu map screen whose content depends on the integer "dataType" intent extra. A value
 * of 30 (the default) plots one marker per service hall held in AppContext and fills a details
 * panel when a marker is tapped. A value of 31 shows a bare map, and 32 asks MapNavigationHelper
 * for a route to the "wd"/"jd" point and lists its steps in a sliding drawer. Each marker carries
 * its list index in its extra Bundle, and the click listener uses that index to look the hall up
 * again in the same list. The last tapped hall's dtdm is kept so that a tap on the panel can open
 * FwtDetailActivity for that hall.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.RouleDetailAdapter;
import cn.aldenix.taxtongapp.model.ServiceHall;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.MapNavigationHelper;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.MySlidingDrawer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback {

	// 地图相关
	private MapView mapView;
	private BaiduMap baiduMap;
	private MapStatus mapStatus;
	/**
	 * Every marker added by addMarker, in the same order as the service hall list, so the click
	 * handler can reset all their icons.
	 */
	private List<Marker> markers = new ArrayList<Marker>();

	private View layoutServiceHall, layoutZcll;
	private MySlidingDrawer drawer;
	private ListView listView;

	private ImageView imgServiceHall;
	private RatingBar ratingScore;
	private TextView textName, textScore, textDdrs, textCksl, textPjddsj, textZbzc, roulepopTvName, roulepopTvTime,
			roulepopTvDistance;

	private Button roulepopBtnNavigation;

	/**
	 * Code of the hall last tapped on the map; it is null until a marker is clicked and is passed
	 * as the "dtdm" extra when the panel is opened.
	 */
	private String dtdm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		initView();
	}

	private void initView() {
		layoutServiceHall = findViewById(R.id.layout_servicehall);
		drawer = (MySlidingDrawer) findViewById(R.id.drawer);
		listView = (ListView) findViewById(R.id.listview);
		layoutZcll = findViewById(R.id.layout_zcll);
		imgServiceHall = (ImageView) findViewById(R.id.img_servicehall);
		ratingScore = (RatingBar) findViewById(R.id.rating_score);
		textName = (TextView) findViewById(R.id.text_name);
		textScore = (TextView) findViewById(R.id.text_score);
		textDdrs = (TextView) findViewById(R.id.text_ddrs);
		textCksl = (TextView) findViewById(R.id.text_cksl);
		textPjddsj = (TextView) findViewById(R.id.text_pjddsj);
		textZbzc = (TextView) findViewById(R.id.text_zbzc);
		roulepopTvName = (TextView) findViewById(R.id.roulepop_tv_name);
		roulepopTvTime = (TextView) findViewById(R.id.roulepop_tv_time);
		roulepopTvDistance = (TextView) findViewById(R.id.roulepop_tv_distance);
		roulepopBtnNavigation = (Button) findViewById(R.id.roulepop_btn_navigation);

		LinearLayout container = (LinearLayout) findViewById(R.id.main);

		MapNavigationHelper mapHelper = new MapNavigationHelper(this);
		// A missing "dataType" extra falls back to 30, the service hall map; any value other than
		// 30, 31 or 32 leaves mapView and baiduMap null.
		switch (getIntent().getIntExtra("dataType", 30)) {
		// 服务厅地图
		case 30:
			// ******BaiduMap调用必须在获取到mapView以后
			mapView = mapHelper.createMapView(container);
			baiduMap = mapView.getMap();
			// ******BaiduMap调用必须在获取到mapView以后
			baiduMap.setOnMapLoadedCallback(this);

			// Markers are added only after baiduMap is set, because addMarker calls addOverlay on
			// it.
			showServiceHallMarkers();
			break;

		case 31:
			mapView = mapHelper.createMapView(container);
			baiduMap = mapView.getMap();
			break;

		// 线路规划
		case 32:
			String cityName = getIntent().getStringExtra("cityName");
			// Missing "wd"/"jd" extras default to 0 for the destination coordinates.
			mapView = mapHelper.createNavigationView(container, getIntent().getDoubleExtra("wd", 0),
					getIntent().getDoubleExtra("jd", 0), cityName);
			mapHelper.setRouteCallback(new MapNavigationHelper.RouteResultCallback() {

				@Override
				public void onRoutePlanned(List<String> routeDetails, String name, String time, String distance,
						final LatLng mStartLatLng, final LatLng mEndLatLng) {
					// 0 is View.VISIBLE, so the drawer appears only once a route result has
					// arrived.
					BaiduMapActivity.this.drawer.setVisibility(0);
					BaiduMapActivity.this.roulepopTvName.setText(name);
					BaiduMapActivity.this.roulepopTvTime.setText(time);
					BaiduMapActivity.this.roulepopTvDistance.setText(distance);
					BaiduMapActivity.this.roulepopBtnNavigation.setOnTouchListener(new View.OnTouchListener() {
						int clickCount = 0;

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// ACTION_MASK strips the pointer index, and 1 is ACTION_UP, so only
							// finger releases count. On the first release clickCount becomes 1;
							// 1/2 is 0, so navigation opens. On the second it becomes 2; 2/2 is 1,
							// so it is reset to 0 without navigating. The third release opens
							// navigation again, so navigation opens on every other release.
							if ((event.getAction() & MotionEvent.ACTION_MASK) == 1) {
								clickCount += 1;
								if (clickCount / 2 == 0) {
									// Any exception while launching Baidu Map navigation is
									// reported with a toast instead of propagating.
									try {
										BaiduMapNavigation.openBaiduMapNavi(new NaviParaOption().startPoint(
												mStartLatLng).endPoint(mEndLatLng), BaiduMapActivity.this);
									} catch (Exception e) {
										UiUtils.showToast(BaiduMapActivity.this, "对不起，您的手机未检测到其他地图！");
									}
								} else
									clickCount = 0;
							}
							// Returning true consumes every touch, so the button's own click
							// handling never runs.
							return true;
						}
					});
					RouleDetailAdapter adapter = new RouleDetailAdapter(BaiduMapActivity.this, routeDetails,
							R.layout.item_rouledetail_view);
					BaiduMapActivity.this.listView.setAdapter(adapter);
				}
			});

			// ******BaiduMap调用必须在获取到mapView以后
			baiduMap = mapView.getMap();
			// ******BaiduMap调用必须在获取到mapView以后

			drawer.setTouchableIds(new int[] { R.id.roulepop_btn_navigation });
			

			break;
		}

	}

	/**
	 * 设置数据
	 */
	private void showServiceHallMarkers() {
		// Read once and captured by the listener: for halls that publish traffic, it decides
		// whether live counts or the out-of-hours note is shown.
		final boolean flag = AppContext.getInstance().fwtInfoList.isFlag();
		final List<ServiceHall> fwtInfos = AppContext.getInstance().fwtInfoList.getData();
		for (int i = 0; i < fwtInfos.size(); i++) {
			final ServiceHall fwtInfo = fwtInfos.get(i);
			// getWd is passed as latitude and getJd as longitude to LatLng; the index i is stored
			// so the tap handler can find this hall again.
			addMarker(fwtInfo.getWd(), fwtInfo.getJd(), i);
		}
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// All markers are reset to the normal icon before the tapped one gets icon_marka1,
				// so only one marker looks selected.
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
				for (Marker m : markers) {
					m.setIcon(bitmap);
				}
				// The "position" extra is the index set in addMarker, and it is valid only while
				// fwtInfos is the list the markers were built from.
				int position = marker.getExtraInfo().getInt("position");
				ServiceHall fwtInfo = fwtInfos.get(position);
				layoutServiceHall.setVisibility(View.VISIBLE);
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka1));
				textName.setText(fwtInfo.getName());
				imgServiceHall.setImageResource(R.drawable.icon_fwt);
				ImageLoader
						.getInstance()
						.loadImageUrl(BaiduMapActivity.this, fwtInfo.getPictureUrl(), R.drawable.img_default,
								imgServiceHall);
				dtdm = fwtInfo.getDtdm();
				// Only a getSfzcll value of exactly "0" shows the not-supported text; any other
				// value, including null, goes to the else branch.
				if ("0".equals(fwtInfo.getSfzcll())) {
					textZbzc.setVisibility(View.VISIBLE);
					textZbzc.setText("暂不支持大厅流量发布.");
					layoutZcll.setVisibility(View.GONE);
				} else {
					if (flag) {
						textZbzc.setVisibility(View.GONE);
						layoutZcll.setVisibility(View.VISIBLE);
						textCksl.setText(Html.fromHtml("<font color='red'>" + fwtInfo.getCksl() + "</font>个窗口"));
						textDdrs.setText(Html.fromHtml("<font color='red'>" + fwtInfo.getDdrs() + "</font>人等待"));
						textPjddsj.setText(Html.fromHtml("平均排队<font color='red'>" + fwtInfo.getPjddsj() + "</font>分钟"));
					} else {
						textZbzc.setVisibility(View.VISIBLE);
						layoutZcll.setVisibility(View.GONE);
						textZbzc.setText("非工作时间，无大厅流量发布.");
					}
				}
				// Maps the score onto five stars by dividing by 10 and multiplying by 5; for
				// example, a score of 8 gives 4.0 stars.
				ratingScore.setRating((float) (fwtInfo.getScore() / 10.0 * 5.0));
				String score = String.valueOf(fwtInfo.getScore());
				// For a score whose string is not "0", the first character is enlarged and the
				// next two follow in normal size; for example, "8.5" shows a big 8 followed by
				// ".5".
				if ((score != null) & (!score.equals("0"))) {
					textScore.setText(Html.fromHtml("<big>" + score.charAt(0) + "</big>" + score.charAt(1)
							+ score.charAt(2)));
				} else {
					textScore.setText(Html.fromHtml("<big>" + fwtInfo.getScore() + "</big>"));
				}
				// Returning true marks the marker click as handled.
				return true;
			}
		});
		layoutServiceHall.setOnClickListener(this);
	}

    /**
     * Adds one marker at (wd, jd) with the normal icon and zIndex 5, records it in markers, and
     * tags it with position so that a click can be mapped back to its list entry.
     */
    public void addMarker(double wd,double jd,int position) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		LatLng latlng = new LatLng(wd, jd);
		MarkerOptions ooA = new MarkerOptions().position(latlng).icon(bitmap).zIndex(5)
				.draggable(true);
		Marker ma = (Marker) (baiduMap.addOverlay(ooA));
		markers.add(ma);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		ma.setExtraInfo(bundle);
	}

	@Override
	public void onMapLoaded() {
		// Once the map has loaded, animates to a status built with only a zoom level of 9.
		mapStatus = new MapStatus.Builder().zoom(9).build();
		baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(mapStatus));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the service hall panel is handled; it opens FwtDetailActivity with the dtdm of the
		// last tapped hall.
		case R.id.layout_servicehall:
			Intent intent = new Intent(this, FwtDetailActivity.class);
			intent.putExtra("dtdm", dtdm);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels outstanding HttpUtils requests tied to this activity after the base class has
		// run its own teardown.
		HttpUtils.cancelRequests(this);
	}
}
