/*
 * Shows a route from the device's current position to a destination passed in the intent, for
 * driving, riding or walking, and hands both points to a navigation screen. onCreate parses the
 * destination and calls init, which enables the location layer so the map calls activate. activate
 * starts a one-shot high-accuracy fix, and onLocationChanged turns that fix into the start point
 * and issues an asynchronous route query for the checked mode. The matching on…RouteSearched
 * callback redraws the map and the summary text. Changing the mode radio starts a new fix, which
 * repeats the search for the new mode.
 */
package com.renbeza.employe.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.renbeza.employe.R;
import com.renbeza.employe.ui.mapGps.GPSNaviActivity;
import com.renbeza.employe.ui.mapGps.RideRouteCalculateActivity;
import com.renbeza.employe.ui.mapGps.WalkRouteCalculateActivity;
import com.renbeza.employe.widget.map.AMapUtil;
import com.renbeza.employe.widget.map.DrivingRouteOverlay;
import com.renbeza.employe.widget.map.RideRouteOverlay;
import com.renbeza.employe.widget.map.WalkRouteOverlay;

/**
 * 用户位置与目标位置以不同交通方式(驾车、步行等)规划路径的导航功能
 * 
 * @refs:AMap.RouteSearch,RouteOverlay,RouteSearch.FromAndTo
 */
public class MapActivity extends BaseActivity implements LocationSource,
		AMapLocationListener, RouteSearch.OnRouteSearchListener {

	/**
	 * Last successful result per mode. Each one is replaced only when a search returns code 1000
	 * with at least one path.
	 */
	private DriveRouteResult mDriveRouteResult;
	private RideRouteResult mRideRouteResult;
	private WalkRouteResult mWalkRouteResult;

	/**
	 * Destination from the "latlon" extra. It stays null when that text cannot be parsed.
	 */
	private LatLonPoint mEndPoint;
	/**
	 * Set from each successful fix and null until the first one. While it is null, the GPS button
	 * does nothing.
	 */
	private LatLonPoint mStartPoint;
	@Bind(R.id.map)
	MapView map;
	@Bind(R.id.content)
	TextView content;
	@Bind(R.id.top_left)
	ImageView topLeft;
	@Bind(R.id.top_title)
	TextView topTitle;
	@Bind(R.id.drive)
	RadioButton drive;
	@Bind(R.id.ride)
	RadioButton ride;
	@Bind(R.id.walk)
	RadioButton walk;
	@Bind(R.id.group)
	RadioGroup group;

	/**
	 * Its listener is this activity, so route results arrive in the on…RouteSearched methods.
	 */
	private RouteSearch mRouteSearch;

	/**
	 * 地图控件
	 */
	private AMap aMap;
	private UiSettings mUiSettings;// 定义一个UiSettings对象
	private Context context;
	/**
	 * Supplied by the map in activate and cleared in deactivate. Fixes that arrive while it is
	 * null are ignored.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Created in activate. The mode radio group also restarts it to get a fresh start point.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private boolean isClose = false;
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_acvitivy);
		// Binding must follow setContentView so the views exist. map.onCreate below needs the
		// bound map field.
		ButterKnife.bind(this);
		/**
		 * 设置需要显示的地图
		 */
		map.onCreate(savedInstanceState);
		context = this;
		type = getIntent().getIntExtra("type", -1);
		String latLng = getIntent().getStringExtra("latlon");
		// The extra holds longitude first, then latitude. For example, "113.9,22.5" gives a
		// LatLonPoint with latitude 22.5 and longitude 113.9.
		String[] latLan = latLng.split(",");
		// A single value such as "113.9" fails on latLan[1], and non-numeric text fails in
		// Double.valueOf. Both are caught and leave mEndPoint null.
		try {
			mEndPoint = new LatLonPoint(Double.valueOf(latLan[1]),
					Double.valueOf(latLan[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		initTopView();
		init();// 地图构造
	}

	/**
	 * 初始化头部布局
	 */
	private void initTopView() {
		topTitle.setText("路径规划");
		topLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
		if (aMap == null) {
			aMap = map.getMap();
			setUpMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomPosition(1);
		}
		// Every mode only restarts location. The new fix comes back through onLocationChanged,
		// which reads the radio state and queries the mode just chosen.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.drive:
					mlocationClient.startLocation();
					break;
				case R.id.ride:
					mlocationClient.startLocation();
					break;
				case R.id.walk:
					mlocationClient.startLocation();
					break;
				}
			}
		});
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);
		// Enabling the location layer makes the map call activate with its listener, which starts
		// the first fix.
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each activity lifecycle step forwarded to it, in the same order as the
		// activity's own.
		map.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		map.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		map.onDestroy();
	}

	/**
	 * 定位结果回调,以当前位置为起点进行路径规划
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			// Error code 0 marks a valid fix. Any other code is only logged, and no search starts.
			if (aLocation != null && aLocation.getErrorCode() == 0) {
				/**
				 * 找到一个合适的起点来进行路径规划
				 */
				mStartPoint = new LatLonPoint(aLocation.getLatitude(),
						aLocation.getLongitude());
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint,
						mEndPoint);
				// With no radio checked, none of the branches runs and no route is requested.
				if (drive.isChecked()) {
					// 第一个参数表示路径规划的起点和终点，
					// 第二个参数表示驾车模式
					RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
							fromAndTo, 0, null, null,
							"");
					mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
				} else if (ride.isChecked()) {
					// 第一个参数表示路径规划的起点和终点，第二个参数表示骑行模式
					RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(
							fromAndTo, 0);
					mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
				} else if (walk.isChecked()) {
					// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
					RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
							fromAndTo, 0);
					mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
				}
			} else {
				String errText = "定位失败," + aLocation.getErrorCode() + ": "
						+ aLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The client is built only when none exists, so a repeated activate without deactivate
		// reuses it and starts nothing new.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 单次定位,高精度定位模式
			mLocationOption.setOnceLocation(true);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		// Stopping, destroying and then nulling the client lets the next activate build a fresh
		// one.
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 公交结果回调,未使用
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	/**
	 * 驾车结果回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Clearing first removes the previous route, so switching modes never stacks two routes.
		// The two markers are redrawn even when the search then fails.
		aMap.clear();// 清理地图上的所有覆盖物
		/**
		 * 添加地图中的起始点
		 */
		aMap.addMarker(new MarkerOptions().position(AMapUtil
				.convertToLatLng(mStartPoint)));
		/**
		 * 添加地图中的结束点
		 */
		aMap.addMarker(new MarkerOptions().position(AMapUtil
				.convertToLatLng(mEndPoint)));

		// Only rCode 1000 with a non-empty path list draws a route. Otherwise the map keeps just
		// the two markers and the text keeps its previous value.
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mDriveRouteResult = result;
					// Only the first path is drawn, even when several alternatives are returned.
					final DrivePath drivePath = mDriveRouteResult.getPaths()
							.get(0);
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							context, aMap, drivePath,
							mDriveRouteResult.getStartPos(),
							mDriveRouteResult.getTargetPos(), null);
					drivingRouteOverlay.removeFromMap();// 去除地图上面的起始点终点图标
					drivingRouteOverlay.addToMap();// 将路径规划信息添加到地图中
					drivingRouteOverlay.zoomToSpan();// 将两点标记放入当前可视区域使其全部显示
					drivingRouteOverlay.setNodeIconVisibility(false);// 设置路径途径点图标是否显示
					// Distance and duration are cut to int before AMapUtil formats them into the
					// "自驾:距离…,用时约…" summary.
					int dis = (int) drivePath.getDistance();
					int dur = (int) drivePath.getDuration();
					String des = "自驾:" + "距离" + AMapUtil.getFriendlyLength(dis)
							+ ",用时约" + AMapUtil.getFriendlyTime(dur);
					content.setText(des);
				}
			}
		}
	}

	/**
	 * 步行结果回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same steps as the driving callback, with a walking overlay and a "步行" summary.
		aMap.clear();// 清理地图上的所有覆盖物
		/**
		 * 添加地图中的起始点
		 */
		aMap.addMarker(new MarkerOptions().position(AMapUtil
				.convertToLatLng(mStartPoint)));
		/**
		 * 添加地图中的结束点
		 */
		aMap.addMarker(new MarkerOptions().position(AMapUtil
				.convertToLatLng(mEndPoint)));
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mWalkRouteResult = result;
					// As with driving, only the first walking path is shown.
					final WalkPath walkPath = mWalkRouteResult.getPaths()
							.get(0);
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
							this, aMap, walkPath,
							mWalkRouteResult.getStartPos(),
							mWalkRouteResult.getTargetPos());
					walkRouteOverlay.removeFromMap();
					walkRouteOverlay.addToMap();// 将路径规划信息添加到地图中
					walkRouteOverlay.zoomToSpan();// 将两点标记放入当前可视区域使其全部显示
					walkRouteOverlay.setNodeIconVisibility(false);// 设置路径途径点图标是否显示
					int dis = (int) walkPath.getDistance();// 所有距离信息
					int dur = (int) walkPath.getDuration();// 所有时间信息
					String des = "步行:" + "距离" + AMapUtil.getFriendlyLength(dis)
							+ ",用时约" + AMapUtil.getFriendlyTime(dur);
					content.setText(des);
				}
			}
		}
	}

	/**
	 * 骑行结果回调
	 */
	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
		// Same steps as the driving callback, with a riding overlay and a "骑行" summary.
		aMap.clear();// 清理地图上的所有覆盖物
		/**
		 * 添加地图中的起始点
		 */
		aMap.addMarker(new MarkerOptions().position(AMapUtil
				.convertToLatLng(mStartPoint)));
		/**
		 * 添加地图中的结束点
		 */
		aMap.addMarker(new MarkerOptions().position(AMapUtil
				.convertToLatLng(mEndPoint)));
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mRideRouteResult = result;
					final RidePath ridePath = mRideRouteResult.getPaths()
							.get(0);
					RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
							this, aMap, ridePath,
							mRideRouteResult.getStartPos(),
							mRideRouteResult.getTargetPos());
					rideRouteOverlay.removeFromMap();
					rideRouteOverlay.addToMap();
					rideRouteOverlay.zoomToSpan();
					rideRouteOverlay.setNodeIconVisibility(false);
					// Both values are truncated to int before formatting, as in the other modes.
					int dis = (int) ridePath.getDistance();
					int dur = (int) ridePath.getDuration();
					String des = "骑行:" + "距离" + AMapUtil.getFriendlyLength(dis)
							+ ",用时约" + AMapUtil.getFriendlyTime(dur);
					content.setText(des);
				}
			}
		}
	}

	/**
	 * 控件点击事件
	 */
	@OnClick({ R.id.gps, R.id.top_left })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.top_left:
			finish();
			break;
		case R.id.gps:
			Bundle bundle = new Bundle();
			// Both points are required. Before the first fix, or when the destination failed to
			// parse, the click does nothing.
			if (mStartPoint == null || mEndPoint == null) {
				return;
			} else {
				// The array order is start latitude, start longitude, end latitude, end longitude,
				// stored under the key "array".
				bundle.putDoubleArray(
						"array",
						new double[] { mStartPoint.getLatitude(),
								mStartPoint.getLongitude(),
								mEndPoint.getLatitude(),
								mEndPoint.getLongitude() });

			}
			// The checked mode picks the navigation screen. With no mode checked, no screen opens.
			if (drive.isChecked()) {
				jumpToPage(GPSNaviActivity.class, bundle, false);
			} else if (ride.isChecked()) {
				jumpToPage(RideRouteCalculateActivity.class, bundle, false);
			} else if (walk.isChecked()) {
				jumpToPage(WalkRouteCalculateActivity.class, bundle, false);
			}
			break;
		}
	}
}
