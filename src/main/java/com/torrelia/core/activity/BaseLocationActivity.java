/*
 * Shows the user's own position and the positions of bound tracking devices on a Baidu map, and
 * lets the user bind a new device. Control starts in onCreate, which builds the map and starts the
 * location client; the first location fix sends message 100 to the handler. Each message 100 calls
 * loadDate, which replaces pointList with the server's device list and redraws markers through
 * freshMap. While isHaveDevice is true, loadDate repeats every 10 seconds. The add dialog, the
 * no-device dialog and the bind request stop or restart this loop by removing or sending message
 * 100.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseLocationActivity extends BaseTitleActivity implements OnGetGeoCoderResultListener {

	/**
	 * Set to null in onDestroy; the location listener and freshMap check for null so that late
	 * callbacks do nothing on a destroyed screen.
	 */
	MapView mMapView;
	BaiduMap mBaiduMap;
	private Handler handler;
	private String messageid;

	// UI相关
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * The device whose marker was last clicked; onGetReverseGeoCodeResult reads its time and does
	 * nothing while it is null.
	 */
	private BasePoint currentPoint;
	BitmapDescriptor mCurrentMarker;

	private InfoWindow mInfoWindow;
	private TextView textinfo;

	private SDKReceiver mReceiver;

	public double La = 29.532714;
	public double Lo = 106.559200;

	GeoCoder mSearch = null; // 搜索模块

	/**
	 * Once true, freshMap no longer refits the camera to all points, so polling redraws do not
	 * undo the user's panning or zooming; submitTask also sets it.
	 */
	private boolean isAll = false;// 第一次获取地卸标注地点

	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;

	/**
	 * Set by the first non-null device list and read by the handler to decide whether to schedule
	 * the next poll.
	 */
	boolean isHaveDevice = false;// 判断是否有定位设备
	boolean isNodate = false;// 是否没有设备数据
	/**
	 * Once true, an empty device list no longer shows the no-device dialog and no longer clears
	 * isHaveDevice.
	 */
	private boolean isAddandShopClick = false;// 判断是否点了添加或者购买

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.base_location_layout);
		setTitleShow(true, true);
		setRightText("添加");
		setTitleText(getString(R.string.base_location_title));
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		base.showLoadingDialog("正在定位中...");
		// Message 100 means load once. The first load never reschedules here, because isHaveDevice
		// is still false; loadDate's success starts the loop instead.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				loadDate(false);
				if (isHaveDevice) {
					handler.sendEmptyMessageDelayed(100, 10 * 1000);
				}
				return false;
			}
		});
		initView();
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// Pauses polling while the add dialog is open; cancel resumes it, and ok resumes it
		// through submitTask's callbacks.
		handler.removeMessages(100);
		isAddandShopClick = true;
		base.showLocationDialog(new Base.OnLocationDialogClick() {

			@Override
			public void ok(AlertDialog builder, String name, String imei) {
				builder.dismiss();
				submitTask(name, imei);
			}

			@Override
			public void cancel(AlertDialog builder) {
				handler.sendEmptyMessage(100);
			}
		});
	}

	@SuppressLint("NewApi")
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap = mMapView.getMap();
		// Finds the device behind the tapped marker by comparing identity with the Marker stored
		// in each BasePoint by freshMap, then asks the geocoder for that spot's address.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				if (currentPoint != null) {
					mBaiduMap.hideInfoWindow();
				}
				currentPoint = null;
				for (int i = 0; i < pointList.size(); i++) {
					BasePoint point = pointList.get(i);
					Marker temp = point.marker;
					if (temp == marker) {
						currentPoint = point;
						LatLng ptCenter = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
						mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
					}
				}

				// Returning false leaves the map's default marker handling in place.
				return false;
			}
		});
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		initLocation();
		// The location client must be configured by initLocation before start, or the option
		// values would not apply to the first fixes.
		mLocClient.start();
	}

	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1200 ms in bd09ll coordinates, the same system the device
		// coordinates are drawn in.
		int span = 1200;
		option.setScanSpan(span);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		mLocClient.setLocOption(option);

	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mBaiduMap = null;
		// Drops any pending poll so the handler does not call loadDate after the map is gone.
		handler.removeMessages(100);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Clears every overlay and re-adds one draggable marker per point, so markers always match the
	 * current pointList.
	 */
	private void freshMap() {
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		} else {
			return;
		}
		for (int i = 0; i < pointList.size(); i++) {
			BasePoint mPoint = pointList.get(i);
			LatLng llA = new LatLng(mPoint.Latitude, mPoint.Longitude);
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(mPoint.buildLocationIcon());
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
			Marker temp = (Marker) (mBaiduMap.addOverlay(ooA));
			mPoint.marker = temp;
		}
		// The first non-empty list fits the camera to all points, using an area 100 pixels smaller
		// than the map view in each direction.
		if (!isAll) {
			if (pointList.size() > 0) {
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(getLatlngBounds(),
						mMapView.getWidth() - 100, mMapView.getHeight() - 100);
				mBaiduMap.setMapStatus(msu);
				isAll = true;
			}
		}

	}

	/**
	 * 获取地图中点的X,Y坐标最大值最小值 已确保地图显示所有的点
	 */
	public LatLngBounds getLatlngBounds() {
		// Zero in all four values marks "no point seen yet", so the first point sets both min and
		// max. Example: (29.5, 106.5) then (29.6, 106.4) gives southwest (29.5, 106.4) and
		// northeast (29.6, 106.5).
		double x_min = 0, x_max = 0, y_min = 0, y_max = 0;
		for (int i = 0; i < pointList.size(); i++) {
			BasePoint point = pointList.get(i);
			if (x_min != 0 || x_max != 0 || y_min != 0 || y_max != 0) {
				// A value at or above the max cannot be below the min, because min never exceeds
				// max, so the else-if misses nothing.
				if (point.Longitude >= x_max) {
					x_max = point.Longitude;
				} else if (point.Longitude < x_min) {
					x_min = point.Longitude;
				}
				if (point.Latitude >= y_max) {
					y_max = point.Latitude;
				} else if (point.Latitude < y_min) {
					y_min = point.Latitude;
				}
			} else {
				x_max = point.Longitude;
				x_min = x_max;
				y_max = point.Latitude;
				y_min = y_max;
			}
		}
		LatLng southwest = new LatLng(y_min, x_min);
		LatLng northeast = new LatLng(y_max, x_max);
		LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();
		return bounds;
	}

	private List<BasePoint> pointList = new ArrayList<BasePoint>();

	/**
	 * One device from the server list; marker is filled by freshMap and used to map taps back to
	 * the device.
	 */
	public class BasePoint {
		public String imei;
		public String name;
		public double Latitude;
		public double Longitude;
		public String time;
		public String address;
		public Marker marker;

		@SuppressLint("InflateParams")
		private View buildLocationIcon() {
			// The inflated view becomes the marker bitmap, showing the device name on a bordered
			// label.
			View v = LayoutInflater.from(BaseLocationActivity.this).inflate(R.layout.location_view, null);
			TextView nameView = (TextView) v.findViewById(R.id.base_location_name);
			ViewUtils.setEdgeWithView(BaseLocationActivity.this, nameView, 2, 0, "#ddffffff", "#ddffffff", true);
			nameView.setText(name);
			return v;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (isFirstLoc) {
				base.hideLoadingDialog();
			} else {
				if (isHaveDevice == true) {
					base.hideLoadingDialog();
				}
			}
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix centres the map and starts device loading; later fixes just move
			// the blue self-location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				handler.sendEmptyMessage(100);
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {

			} else if (s.equals("network error")) {
				base.toast("网络出错");
			}
		}
	}

	// 加载数据
	private void loadDate(final boolean isShowDialog) {
		// The list is emptied before the request, so markers are drawn again from the answer
		// alone.
		pointList.clear();
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		request.map = map;
		request.isShowDialog = isShowDialog;
		request.setUrl("selectLocactionStatusApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				messageid = GUtils.getString(result, "productid", "");
				// A missing "info" array counts as no devices; an empty array still counts as
				// having devices.
				if (arr != null) {
					// handleMessage checked isHaveDevice before this answer came, so the first
					// device list starts the polling loop here, unless the screen is destroyed.
					if (!isHaveDevice && mBaiduMap != null) {
						handler.sendEmptyMessageDelayed(100, 10 * 1000);
					}
					isHaveDevice = true;
					for (int i = 0; i < arr.size(); i++) {
						BasePoint point = new BasePoint();
						JsonObject json = arr.get(i).getAsJsonObject();
						String sn = GUtils.getString(json, "sn", "");
						String name = GUtils.getString(json, "name", "");
						String loc_jd = GUtils.getString(json, "loc_jd", "");
						String loc_wd = GUtils.getString(json, "loc_wd", "");
						String time = GUtils.getString(json, "time", "");
						String address = GUtils.getString(json, "address", "");
						point.address = address;
						point.imei = sn;
						// loc_wd is taken as latitude and loc_jd as longitude; an empty field
						// becomes 0.
						if (!TextUtils.isEmpty(loc_wd)) {
							point.Latitude = Double.parseDouble(loc_wd);
						} else {
							point.Latitude = 0;
						}
						if (!TextUtils.isEmpty(loc_jd)) {
							point.Longitude = Double.parseDouble(loc_jd);
						} else {
							point.Longitude = 0;
						}
						point.time = time;
						point.name = name;
						// Only points with both coordinates above zero are kept, so a device
						// without a fix gets no marker.
						if (point.Latitude > 0 && point.Longitude > 0) {
							pointList.add(point);
						}
					}
					freshMap();
				} else {
					isNodate = true;
					// Without a prior add or buy action, polling stops and the user is asked to
					// buy a device.
					if (!isAddandShopClick) {
						isHaveDevice = false;
						showNoLocationDialog();
					}

				}
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
		task.startTask();
	}

	// 提交服务器
	private void submitTask(String name, String imei) {
		// Binds the device with serial imei under name; success or failure both send message 100
		// so the list reloads.
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sn", imei);
		map.put("name", name);
		request.map = map;
		request.isShowDialog = false;
		request.setUrl("bindWatchApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				// Setting isAll keeps the camera where the user left it when the new list is
				// drawn.
				isAll = true;
				handler.sendEmptyMessage(100);
			}

			@Override
			public void failure(String result) {
				base.toast(result);
				handler.sendEmptyMessage(100);
			}
		});
		task.startTask();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		if (reverseGeoCodeResult != null) {
			if (currentPoint == null)
				return;
			textinfo = new TextView(this);
			textinfo.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams params;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textinfo.setLayoutParams(params);
			textinfo.setGravity(Gravity.CENTER_VERTICAL);
			textinfo.setBackgroundResource(R.drawable.base_lacation_addressmessage_bg);
			textinfo.setPadding(Utils.dp2px(this, 10), Utils.dp2px(this, 0), Utils.dp2px(this, 10),
					Utils.dp2px(this, 10));
			// The bubble shows the geocoded address above the report time of the clicked device.
			textinfo.setText(reverseGeoCodeResult.getAddress() + "\n" + currentPoint.time);
			LatLng ll = reverseGeoCodeResult.getLocation();
			// The -55 dp y offset lifts the bubble above the marker icon.
			mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textinfo), ll, Utils.dp2px(this, -55), null);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	private void showNoLocationDialog() {
		// Stops polling while the dialog is open; only the ok path starts it again.
		handler.removeMessages(100);
		base.showNoLocationDialog(new Base.OnmDialogClick() {

			@Override
			public void ok(final Dialog builder) {
				// Polling resumes once the dialog is really dismissed, and the flag stops this
				// dialog from opening again on the next empty list.
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isAddandShopClick = true;
						handler.sendEmptyMessage(100);
					}
				});
				builder.dismiss();
				isAddandShopClick = true;
				Intent intent = new Intent(BaseLocationActivity.this, BabyToyDetailsActivity.class);
				// messageid is the productid from the latest device-list answer, or an empty
				// string if that field was missing.
				intent.putExtra("MESSAGEID", messageid);
				startActivity(intent);
			}

			@Override
			public void cancel(Dialog builder) {

			}
		});
	}
}
