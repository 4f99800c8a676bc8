/*
 * Wraps Baidu map views, device location and route search for one Android screen. requestLocation
 * asks for permission through PermissionHelper, starts a LocationClient that stops at its first
 * fix, and hands that fix back through a Handler to the thread that made the request, after
 * storing it in AppContext. createMapView shows a plain map centred on the user.
 * createNavigationView also creates a RoutePlanSearch with this object as listener, records the
 * destination and, after the first fix, searches a walking route, with buttons switching to
 * driving or transit. The result methods draw the first route line on the navigation map and pass
 * its steps, duration and distance to the callback set by setRouteCallback, so they depend on
 * createNavigationView having set baiduMap, destination and lastLocation.
 */
package cn.aldenix.taxtongapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.overlay.BikingRouteOverlay;
import cn.aldenix.taxtongapp.util.overlay.DrivingRouteOverlay;
import cn.aldenix.taxtongapp.util.overlay.TransitRouteOverlay;
import cn.aldenix.taxtongapp.util.overlay.WalkingRouteOverlay;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 地图导航辅助类，封装百度地图初始化、定位、路线规划等功能
 */
public class MapNavigationHelper implements OnGetRoutePlanResultListener {

    /**
     * The client from the most recent granted requestLocation call; earlier clients are no longer
     * reachable from here.
     */
    private LocationClient locationClient;
    /**
     * Created by createNavigationView with this object as its listener; the draw*Route methods
     * throw while it is still null, and the throw ends in their failure toast.
     */
    private RoutePlanSearch routeSearch;
    /**
     * The navigation map, set only by createNavigationView; every route result handler draws onto
     * it, while createMapView keeps its map in a local instead.
     */
    private BaiduMap baiduMap;
    /**
     * The first successful fix in the navigation view; it is the start point for all later route
     * searches and for the start coordinate passed to RouteResultCallback.
     */
    private BDLocation lastLocation;
    /**
     * Route end point, passed unchanged as the end argument of onRoutePlanned.
     */
    private LatLng destination;
    /**
     * May stay null, in which case routes are still drawn but no step list is delivered.
     */
    private RouteResultCallback routeCallback;
    /**
     * Shared by both view builders, so only the first successful fix seen by either view animates
     * the camera on its own; the location buttons re-centre regardless.
     */
    private boolean isFirstLocate = true;

    /**
     * Must be an Activity for the go-back buttons, which cast it to call finish().
     */
    private Context context;
    private PermissionHelper permissionChecker;

    /**
     * @brief 路线规划结果回调接口，供调用方获取路线详细信息及终点坐标
     */
    public interface RouteResultCallback {
        /**
         * @param steps 路线步骤列表（方案描述文本）
         * @param routeType 路线类型（步行/驾车/公交）
         * @param duration 预计用时文本
         * @param distance 距离文本
         * @param start 起点坐标
         * @param end 终点坐标
         */
        void onRoutePlanned(List<String> steps, String routeType, String duration,
                           String distance, LatLng start, LatLng end);
    }

    /**
     * @brief 构造函数
     * @param context 上下文对象
     */
    public MapNavigationHelper(Context context) {
        this.context = context;
        this.permissionChecker = new PermissionHelper(context);
    }

    /**
     * @brief 获取权限检查器
     * @return PermissionHelper实例
     */
    public PermissionHelper getPermissionChecker() {
        return permissionChecker;
    }

    /**
     * @brief 请求定位，带权限检查
     * @param callback 定位结果回调
     */
    public void requestLocation(LocationCallback callback) {
        // A Handler built with no Looper argument binds to the calling thread's Looper, so
        // requestLocation must run on a thread that has one, and the callback later runs on that
        // thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages without a location payload are dropped, so the callback is not invoked
                // for them.
                if (msg != null && msg.obj != null) {
                    BDLocation location = (BDLocation) msg.obj;
                    // Stores the fix app-wide before notifying the caller, so other code sees it
                    // by the time the callback runs.
                    AppContext.getInstance().setLocation(location);
                    callback.onLocation(true, location);
                }
            }
        };

        // Either branch below may run: refuse reports failure with a null location, authorization
        // starts a fresh client.
        permissionChecker.requestLocationPermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void refuse() {
                // The snackbar's action opens this app's system settings page, built from a
                // "package:" URI with the package name, so the user can grant the permission by
                // hand.
                UiUtils.showSnackbar(context,
                        "定位权限被拒绝，请点击\\\"设置\\\"-\\\"权限\\\"-打开所需权限。", "设置",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                context.startActivity(intent);
                            }
                        });
                if (callback != null) {
                    callback.onLocation(false, null);
                }
            }

            @Override
            public void authorization() {
                // Each granted request makes a new LocationClient and overwrites the field, so
                // stopLocating and the other stop calls only reach the latest client; each client
                // stops itself at its first fix.
                final LocationClient client = new LocationClient(context);
                locationClient = client;
                // The listener captures the local client, not the field, so it still stops its own
                // client if a later request has replaced the field.
                locationClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // Null fixes are ignored and the client keeps running until a non-null one
                        // arrives.
                        if (location == null) return;
                        // Stopping at the first fix means each request yields at most one
                        // callback.
                        client.stop();
                        // With no callback the fix is discarded after the client stops, and the
                        // Handler is never reached.
                        if (callback != null) {
                            // The fix is posted through the Handler rather than delivered
                            // directly, so the callback runs on the requesting thread.
                            Message msg = new Message();
                            msg.obj = location;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onConnectHotSpotMessage(String arg0, int arg1) {
                    }
                });
                LocationClientOption option = new LocationClientOption();
                // bd09ll asks for BD-09 latitude/longitude, the coordinate system the Baidu map's
                // LatLng uses, and address details are requested along with the fix.
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                option.setIsNeedAddress(true);
                locationClient.setLocOption(option);
                locationClient.start();
            }
        });
    }

    /**
     * @brief 停止定位
     */
    public void stopLocating() {
        // Only the latest client is stopped; clients from earlier requests stop themselves once
        // they get a fix.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * @brief 创建地图视图（基础地图，无导航）
     * @param container 容器布局
     * @return MapView实例
     */
    @SuppressLint("InflateParams")
    public MapView createMapView(ViewGroup container) {
        // Inflated without a parent; the root is attached to the container only at the end, after
        // all listeners are set.
        final View root = LayoutInflater.from(context).inflate(R.layout.include_baidu_map, null);
        final MapView mapView = (MapView) root.findViewById(R.id.mapView);
        final ImageView btnLocation = (ImageView) root.findViewById(R.id.btn_location);
        final ImageView btnGoback = (ImageView) root.findViewById(R.id.btn_goback);

        final BaiduMap map = mapView.getMap();
        mapView.showZoomControls(false);
        map.setMyLocationEnabled(true);
        // NORMAL mode shows the user's position without moving the camera; the null marker keeps
        // the default icon, and the camera is moved by hand below.
        map.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));

        // Closes the hosting screen, which requires context to be an Activity.
        btnGoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual request always re-centres the camera, unlike the automatic one below,
                // which does so only while isFirstLocate is still set.
                requestLocation(new LocationCallback() {
                    @Override
                    public void onLocation(boolean success, BDLocation location) {
                        // On refusal the location layer is turned off so no stale position stays
                        // on screen.
                        if (!success) {
                            UiUtils.showToast(context, "定位权限被拒绝，您可以在应用管理里重新开启");
                            map.setMyLocationEnabled(false);
                            return;
                        }
                        map.setMyLocationEnabled(true);
                        MyLocationData data = new MyLocationData.Builder()
                                .direction(100)
                                .latitude(location.getLatitude())
                                .longitude(location.getLongitude())
                                .build();
                        map.setMyLocationData(data);
                        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder statusBuilder = new MapStatus.Builder();
                        statusBuilder.target(ll).zoom(12.0f);
                        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
                    }
                });
            }
        });

        // 初始化时自动定位一次
        requestLocation(new LocationCallback() {
            @Override
            public void onLocation(boolean success, BDLocation location) {
                if (!success) {
                    UiUtils.showToast(context, "定位权限被拒绝，您可以在应用管理里重新开启");
                    map.setMyLocationEnabled(false);
                    return;
                }
                map.setMyLocationEnabled(true);
                MyLocationData data = new MyLocationData.Builder()
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                map.setMyLocationData(data);
                // Because the flag is shared, if another view of this helper already used up the
                // first fix, this fix only moves the marker.
                if (isFirstLocate) {
                    isFirstLocate = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder statusBuilder = new MapStatus.Builder();
                    statusBuilder.target(ll).zoom(12.0f);
                    map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
                }
            }
        });

        // The whole inflated layout, buttons included, goes into the container; callers get only
        // the MapView back.
        container.addView(root);
        return mapView;
    }

    /**
     * @brief 创建导航地图视图（含步行/公交/驾车路线规划）
     * @param container 容器布局
     * @param destLat 目标纬度
     * @param destLng 目标经度
     * @param city 城市名称（用于公交路线查询）
     * @return MapView实例
     */
    @SuppressLint("InflateParams")
    public MapView createNavigationView(ViewGroup container, final double destLat,
                                        final double destLng, final String city) {
        final View root = LayoutInflater.from(context).inflate(R.layout.include_baidu_map, null);
        // The route-mode bar is shown at once and hidden again later if permission is refused.
        final View layoutNavigation = root.findViewById(R.id.layout_navigation);
        layoutNavigation.setVisibility(View.VISIBLE);

        final MapView mapView = (MapView) root.findViewById(R.id.mapView);
        final ImageView btnLocation = (ImageView) root.findViewById(R.id.btn_location);
        final ImageView btnGoback = (ImageView) root.findViewById(R.id.btn_goback);
        final ImageView btnBx = (ImageView) root.findViewById(R.id.btn_bx);
        final ImageView btnCar = (ImageView) root.findViewById(R.id.btn_car);
        final ImageView btnBus = (ImageView) root.findViewById(R.id.btn_bus);

        // Overwrites the field the route result handlers draw on, so results go to the map built
        // most recently.
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));

        routeSearch = RoutePlanSearch.newInstance();
        // All route search results, of every type, arrive at this object's on*RouteResult methods.
        routeSearch.setOnGetRoutePlanResultListener(this);
        UiUtils.showToast(context, "正在规划路线中...");

        // Stored here because the result handlers cannot see this method's parameters.
        destination = new LatLng(destLat, destLng);

        // 定位并加载步行路线
        requestLocation(new LocationCallback() {
            @Override
            public void onLocation(boolean success, BDLocation location) {
                // Stops the latest client again before the fix is handled, in case it is still
                // running.
                if (locationClient != null) {
                    locationClient.stop();
                }
                if (!success) {
                    UiUtils.showToast(context, "定位权限被拒绝，无法进行导航，您可以在应用管理里重新开启");
                    baiduMap.setMyLocationEnabled(false);
                    layoutNavigation.setVisibility(View.GONE);
                    return;
                }
                baiduMap.setMyLocationEnabled(true);
                layoutNavigation.setVisibility(View.VISIBLE);
                // The start point is fixed here once; later location button presses do not replace
                // it.
                lastLocation = location;

                MyLocationData data = new MyLocationData.Builder()
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                baiduMap.setMyLocationData(data);

                if (isFirstLocate) {
                    isFirstLocate = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder statusBuilder = new MapStatus.Builder();
                    statusBuilder.target(ll).zoom(12.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
                }

                // 默认显示步行路线
                btnBx.setSelected(true);
                btnBus.setSelected(false);
                btnCar.setSelected(false);
                // The walking search is asynchronous; its result arrives in
                // onGetWalkingRouteResult.
                drawWalkingRoute(location.getLatitude(), location.getLongitude(), destLat, destLng);
            }
        });

        // 按钮点击事件
        View.OnClickListener navBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all five buttons and branches on the clicked view's id.
                switch (v.getId()) {
                    case R.id.btn_goback:
                        ((Activity) context).finish();
                        break;
                    case R.id.btn_location:
                        // This request only moves the marker and camera; lastLocation keeps the
                        // earlier fix, so route buttons still start from it.
                        requestLocation(new LocationCallback() {
                            @Override
                            public void onLocation(boolean success, BDLocation location) {
                                if (!success) {
                                    UiUtils.showToast(context, "定位权限被拒绝，无法进行导航，您可以在应用管理里重新开启");
                                    layoutNavigation.setVisibility(View.GONE);
                                    return;
                                }
                                layoutNavigation.setVisibility(View.VISIBLE);
                                MyLocationData data = new MyLocationData.Builder()
                                        .direction(100)
                                        .latitude(location.getLatitude())
                                        .longitude(location.getLongitude())
                                        .build();
                                baiduMap.setMyLocationData(data);
                                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                                MapStatus.Builder statusBuilder = new MapStatus.Builder();
                                statusBuilder.target(ll).zoom(12.0f);
                                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
                            }
                        });
                        break;
                    case R.id.btn_bx:
                        // Pressing the mode already selected does nothing, so the same search is
                        // not repeated.
                        if (btnBx.isSelected()) return;
                        btnBx.setSelected(true);
                        btnBus.setSelected(false);
                        btnCar.setSelected(false);
                        UiUtils.showToast(context, "正在规划路线中...");
                        // Clearing first removes the previous overlay and markers before the new
                        // result is drawn.
                        baiduMap.clear();
                        // Before any successful fix there is no start point, so the map is cleared
                        // and the toast shown but no search starts.
                        if (lastLocation != null) {
                            drawWalkingRoute(lastLocation.getLatitude(), lastLocation.getLongitude(), destLat, destLng);
                        }
                        break;
                    case R.id.btn_car:
                        if (btnCar.isSelected()) return;
                        btnBx.setSelected(false);
                        btnBus.setSelected(false);
                        btnCar.setSelected(true);
                        UiUtils.showToast(context, "正在规划路线中...");
                        baiduMap.clear();
                        if (lastLocation != null) {
                            drawDrivingRoute(lastLocation.getLatitude(), lastLocation.getLongitude(), destLat, destLng);
                        }
                        break;
                    case R.id.btn_bus:
                        if (btnBus.isSelected()) return;
                        btnBx.setSelected(false);
                        btnBus.setSelected(true);
                        btnCar.setSelected(false);
                        UiUtils.showToast(context, "正在规划路线中...");
                        baiduMap.clear();
                        if (lastLocation != null) {
                            // The city is passed only to transit search, which requires one.
                            drawTransitRoute(lastLocation.getLatitude(), lastLocation.getLongitude(), destLat, destLng, city);
                        }
                        break;
                }
            }
        };

        btnGoback.setOnClickListener(navBtnListener);
        btnLocation.setOnClickListener(navBtnListener);
        btnBx.setOnClickListener(navBtnListener);
        btnCar.setOnClickListener(navBtnListener);
        btnBus.setOnClickListener(navBtnListener);

        container.addView(root);
        return mapView;
    }

    /**
     * @brief 设置路线规划结果回调
     * @param callback 回调接口
     */
    public void setRouteCallback(RouteResultCallback callback) {
        // Set this before a search completes; results that arrive while it is null are only drawn.
        this.routeCallback = callback;
    }

    /**
     * @brief 发起步行路线规划
     */
    private void drawWalkingRoute(double startLat, double startLng, double endLat, double endLng) {
        // Any exception while building or issuing the search, including a null routeSearch, ends
        // in the failure toast instead of propagating.
        try {
            PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLng));
            PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLng));
            routeSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
        } catch (Exception e) {
            UiUtils.showToast(context, "路径规划失败！");
        }
    }

    /**
     * @brief 发起驾车路线规划
     */
    private void drawDrivingRoute(double startLat, double startLng, double endLat, double endLng) {
        try {
            PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLng));
            PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLng));
            routeSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
        } catch (Exception e) {
            UiUtils.showToast(context, "路径规划失败！");
        }
    }

    /**
     * @brief 发起公交路线规划
     */
    private void drawTransitRoute(double startLat, double startLng, double endLat, double endLng, String city) {
        try {
            PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLng));
            PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLng));
            // The city scopes the transit query; the start and end nodes are the same kind as in
            // the walking and driving searches.
            routeSearch.transitSearch(new TransitRoutePlanOption().from(startNode).city(city).to(endNode));
        } catch (Exception e) {
            UiUtils.showToast(context, "路径规划失败！");
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        // Any non-success result, null or otherwise, shows the "not found" toast.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UiUtils.showToast(context, "抱歉，未找到结果");
        }
        // Null and ambiguous-address results stop here; other error codes fall through and draw
        // nothing, because the block below needs NO_ERROR.
        if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            BikingRouteOverlay overlay = new BikingRouteOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            // Only the first route line is drawn, and biking results produce no
            // RouteResultCallback call.
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UiUtils.showToast(context, "抱歉，未找到结果");
        }
        if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            try {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                // The overlay becomes the map's marker click listener, replacing any overlay set
                // by an earlier result.
                baiduMap.setOnMarkerClickListener(overlay);
                // An empty route list makes get(0) throw, which the catch below turns into the
                // "not found" toast.
                DrivingRouteLine routeLine = result.getRouteLines().get(0);
                overlay.setData(routeLine);
                overlay.addToMap();
                overlay.zoomToSpan();

                // Distance is treated as metres and duration as seconds, as the conversions to 公里
                // and minutes below show.
                int dis = routeLine.getDistance();
                int time = routeLine.getDuration();
                List<String> steps = new ArrayList<>();
                int minutes = time / 60;
                String date;
                // Hours appear only above 60 minutes: 5430 s gives 90 minutes and "约1小时30分钟",
                // while exactly 3600 s gives "约60分钟".
                if (minutes > 60) {
                    date = "约" + minutes / 60 + "小时" + minutes % 60 + "分钟";
                } else {
                    date = "约" + minutes + "分钟";
                }
                // dis / 10 is integer division before rounding, so 12345 m becomes 1234, then 1234
                // / 100.0 gives "12.34公里".
                String strDis = (double) Math.round(dis / 10) / 100 + "公里";
                // Each step's instruction text becomes one entry of the list, in route order.
                for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
                    steps.add(step.getInstructions());
                }
                if (routeCallback != null) {
                    // The start coordinate is read from lastLocation; if it is null the exception
                    // is caught below and the toast shows even though the route was already drawn.
                    routeCallback.onRoutePlanned(steps, "驾车线路", date, strDis,
                            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                            destination);
                }
            } catch (Exception e) {
                // Catches errors from reading the route line, drawing it or building the callback
                // data.
                UiUtils.showToast(context, "抱歉，未找到结果");
            }
        }
    }

    /**
     * Indoor results are ignored; the listener interface requires this method.
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    /**
     * Mass-transit results are ignored; the listener interface requires this method.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // Same checks as the driving handler: toast on any failure, stop on null or ambiguous
            // address.
            UiUtils.showToast(context, "抱歉，未找到结果");
        }
        if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            try {
                TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                // Only the first transit plan is drawn and reported, even if the search returned
                // several.
                TransitRouteLine routeLine = result.getRouteLines().get(0);
                overlay.setData(routeLine);
                overlay.addToMap();
                overlay.zoomToSpan();

                int dis = routeLine.getDistance();
                int time = routeLine.getDuration();
                List<String> steps = new ArrayList<>();
                int minutes = time / 60;
                String date;
                // For example, 2700 s gives 45 minutes and "约45分钟", with no hour part.
                if (minutes > 60) {
                    date = "约" + minutes / 60 + "小时" + minutes % 60 + "分钟";
                } else {
                    date = "约" + minutes + "分钟";
                }
                // For example, 8765 m becomes 876 after integer division, giving "8.76公里".
                String strDis = (double) Math.round(dis / 10) / 100 + "公里";
                for (TransitRouteLine.TransitStep step : routeLine.getAllStep()) {
                    steps.add(step.getInstructions());
                }
                if (routeCallback != null) {
                    // Reports the plan as "公交路线", with the same start and end coordinates as the
                    // other route types.
                    routeCallback.onRoutePlanned(steps, "公交路线", date, strDis,
                            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                            destination);
                }
            } catch (Exception e) {
                UiUtils.showToast(context, "抱歉，未找到结果");
            }
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // Same checks as the other handlers: toast on any failure, stop on null or ambiguous
            // address.
            UiUtils.showToast(context, "抱歉，未找到结果");
        }
        if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            try {
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                // Only the first walking line is drawn; the result handlers do not clear the map,
                // which the mode buttons do before each search.
                WalkingRouteLine routeLine = result.getRouteLines().get(0);
                overlay.setData(routeLine);
                overlay.addToMap();
                overlay.zoomToSpan();

                int dis = routeLine.getDistance();
                int time = routeLine.getDuration();
                List<String> steps = new ArrayList<>();
                int minutes = time / 60;
                String date;
                // For example, 2400 s gives 40 minutes and "约40分钟".
                if (minutes > 60) {
                    date = "约" + minutes / 60 + "小时" + minutes % 60 + "分钟";
                } else {
                    date = "约" + minutes + "分钟";
                }
                // For example, 850 m becomes 85 after integer division, giving "0.85公里".
                String strDis = (double) Math.round(dis / 10) / 100 + "公里";
                for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
                    steps.add(step.getInstructions());
                }
                if (routeCallback != null) {
                    // The initial walking search reaches here only after lastLocation is set in
                    // the first fix callback, so this start coordinate is that fix.
                    routeCallback.onRoutePlanned(steps, "步行线路", date, strDis,
                            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                            destination);
                }
            } catch (Exception e) {
                // Also covers a walking result with no route lines, where get(0) throws.
                UiUtils.showToast(context, "抱歉，未找到结果");
            }
        }
    }

    /**
     * @brief 定位回调接口
     */
    public interface LocationCallback {
        /**
         * @param success 是否定位成功
         * @param location 定位结果（成功时非空）
         */
        void onLocation(boolean success, BDLocation location);
    }
}
