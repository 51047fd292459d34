/*
 * Shows today's attendance for the current employee and lets them sign in and then sign out by
 * tapping the wave view. On creation it starts a one-shot location fix when location permission is
 * granted, and it requests the site's sign rule and today's sign record. Both replies come back
 * through the shared handler, which fills in the working hours, the site coordinates and range,
 * the sign times and the dailycheck state. A tap opens a confirm dialog. Its accept path needs a
 * loaded rule and a located address, plus a fix inside the range when one is set, and only then
 * posts the update.
 */
package com.renbeza.employe.ui.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.DailySign;
import com.renbeza.employe.model.SiteSignRule;
import com.renbeza.employe.request.DailySignRequest;
import com.renbeza.employe.request.GetSignRuleRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.WaveView;

import java.util.Date;
import java.util.HashMap;

public class MyAttendanceActivity extends BaseActivity implements AMapLocationListener {
	private Context context;
	@Bind(R.id.top_left)
	ImageView topLeft;
	@Bind(R.id.top_title)
	TextView topTitle;
	@Bind(R.id.top_right)
	TextView topRight;
	@Bind(R.id.wave_view)
	WaveView waveView;
	@Bind(R.id.rule)
	TextView rule;
	@Bind(R.id.name)
	TextView name;
	@Bind(R.id.address)
	TextView address;
	@Bind(R.id.signIn)
	TextView signIn;
	@Bind(R.id.signOut)
	TextView signOut;
	/**
	 * longitude and latitude are the site's coordinates from the rule. mlongitude and mlatitude
	 * hold the device's last fix and are reset to 0 after a failed fix, which the sign dialogs
	 * then treat as having no position.
	 */
	private double longitude, latitude, mlongitude, mlatitude;
	/**
	 * Null until a rule arrives; null or 0 both mean that signing has no distance limit.
	 */
	private Integer signRange;
	private DailySign dailySign;
	private SiteSignRule siteSignRule;
	private boolean ruleLoaded; // true once the rule arrived or the site is known to have none
	/**
	 * Only the handler changes this value, from the server's record; a tap reads it but never
	 * advances it.
	 */
	int dailycheck = 0; // dailycheck:0,1,2 分别表示无操作，已签到，已签退
	/**
	 * Address of the last fix: null before any fix, empty after a failed one, and both make the
	 * sign dialogs refuse.
	 */
	String location;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attendance);
		ButterKnife.bind(this);
		context = this;
		initTopView();
		initText();

		waveView.setDuration(6000);
		waveView.setStyle(Paint.Style.FILL);
		waveView.setColor(Color.WHITE);
		waveView.setInterpolator(new LinearOutSlowInInterpolator());
		waveView.setInitialRadius(100);// 设置初始半径大小
		waveView.setText("工作签到");
		waveView.start();
	}

	private void initText() {
		name.setText(FusionField.getCurrentEmploye(context).getName());
		// If the permission is granted later, onRequestPermissionsResult handles request code 4
		// and starts location from there.
		if (CommonUtil.checkSelfPermission(MyAttendanceActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
			activate();
		}

		// One progress indicator covers both requests, and every handler branch closes it, so the
		// first reply to arrive hides it.
		startProgress();
		loadSignRule();
		loadDailySign();
	}

	private void initTopView() {
		topLeft.setVisibility(View.VISIBLE);
		topTitle.setText("我的考勤");
		topRight.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));

	}

	void loadSignRule() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", FusionField.getCurrentEmploye(context).getId());
		new GetSignRuleRequest(context, handler, ServerInfo.actionUrl("dailySign.getSignRule"), map);
	}

	void loadDailySign() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", FusionField.getCurrentEmploye(context).getId());
		new DailySignRequest(context, handler, ServerInfo.actionUrl("dailySign.findTodayOne"), map);
	}

	/**
	 * type is dailycheck + 1, so with no sign yet (0) it sends "1" and after sign-in (1) it sends
	 * "2". The reply goes to the same handler as loadDailySign's.
	 */
	void updateDailySign() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", FusionField.getCurrentEmploye(context).getId());
		map.put("type", String.valueOf(dailycheck + 1));
		map.put("address", location);
		map.put("longitude", String.valueOf(mlongitude));
		map.put("latitude", String.valueOf(mlatitude));
		new DailySignRequest(context, handler, ServerInfo.actionUrl("dailySign.update"), map);
	}

	/**
	 * Created when the activity is constructed, so it runs on that thread's looper. Each case
	 * starts by closing the progress indicator.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case FusionCode.ERROR_NETWORK:
				closeProgress();
				BaseHelper.showToast(context, message.obj.toString());
				break;
			case FusionCode.GET_SIGNRULE_OK:
				closeProgress();
				siteSignRule = (SiteSignRule) message.obj;
				// The rule's times are millisecond timestamps, and only their hour and minute are
				// shown.
				rule.setText(
						"上班时间：" + DateUtil.formatDate(new Date(siteSignRule.getWorkingTime()), "HH:mm") + " 下班时间："
								+ DateUtil.formatDate(new Date(siteSignRule.getOffWorkingTime()), "HH:mm"));
				// Until this rule arrives (or 100028 says the site has none), the sign dialogs refuse to
				// sign and request it again.
				ruleLoaded = true;
				longitude = siteSignRule.getLongitude();
				latitude = siteSignRule.getLatitude();
				signRange = siteSignRule.getSignRange();
				break;
			case FusionCode.GET_SIGNRULE_FAIL:
				closeProgress();
				// The site has no rule, so signRange stays null and signing has no distance limit.
				ruleLoaded = true;
				BaseHelper.showToast(context, message.obj.toString());
				break;
			case FusionCode.GET_DAILYSIGN_OK:
				closeProgress();
				dailySign = (DailySign) message.obj;
				// Sign-out is checked after sign-in, so a record with both times ends at 2. A
				// record with neither time leaves dailycheck unchanged.
				if (dailySign.getSigninTime() != null && dailySign.getSigninTime() > 0) {
					signIn.setText(DateUtil.formatDate(new Date(dailySign.getSigninTime()), "yyyy-MM-dd HH:mm:ss"));
					dailycheck = 1;
				}
				if (dailySign.getSignoutTime() != null && dailySign.getSignoutTime() > 0) {
					signOut.setText(DateUtil.formatDate(new Date(dailySign.getSignoutTime()), "yyyy-MM-dd HH:mm:ss"));
					dailycheck = 2;
				}
				switch (dailycheck) {
				case 0:
					waveView.setText("工作签到");
					break;
				case 1:
					waveView.setText("签到成功");
					break;
				case 2:
					waveView.setText("签退成功");
					break;
				}
				break;
			// No record for today resets the state to 0, so the next tap asks to sign in.
			case FusionCode.GET_DAILYSIGN_FAIL:
				closeProgress();
				dailycheck = 0;
				break;
			case FusionCode.PARSE_EXCEPTION:
				closeProgress();
				BaseHelper.showToast(context, message.obj.toString());
				break;
			default:
				closeProgress();
				BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deactivate();
	}

	/**
	 * Shares one method for four views, and the generated binder routes their clicks here too.
	 */
	@OnClick({ R.id.top_left, R.id.top_right, R.id.address, R.id.wave_view })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.top_right: // 考勤记录
			Intent signIntent = new Intent(MyAttendanceActivity.this, MyAttendanceHistoryActivity.class);
			startActivity(signIntent);
			break;
		case R.id.address: // 重新定位
			// The client is set for a single fix, so each tap on the address requests one new fix
			// through activate.
			if (CommonUtil.checkSelfPermission(MyAttendanceActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
				address.setText("读取中...");
				activate();
			}
			break;
		case R.id.wave_view:
			final AlertDialog dialog = BaseHelper.createDialog(context);
			// In state 2 no branch shows the dialog, so a tap after sign-out does nothing.
			switch (dailycheck) {
			case 0: // 签到
				BaseHelper.showSelectDialog(context, dialog, "确认签到？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a rule the range can't be checked, so the dialog closes and the
						// rule is requested again under a progress indicator.
						if (!ruleLoaded) {
							BaseHelper.showToast(context, "签到规则未加载，请稍后重试");
							dialog.cancel();
							startProgress();
							loadSignRule();
						} else if (StringUtil.isNotBlank(location) && mlongitude > 0 && mlatitude > 0) {
							// With a range of 200 and a distance of 150 the update is posted; at
							// 250 the out-of-range toast shows instead. The distance is compared
							// in whatever unit getDistance returns.
							if (null == signRange || 0 == signRange) {
								dialog.dismiss();
								startProgress();
								updateDailySign();
							} else if (BaseHelper.getDistance(mlongitude, mlatitude, longitude, latitude) <= signRange) {
								dialog.dismiss();
								startProgress();
								updateDailySign();
							} else {
								BaseHelper.showToast(context, "您当前所在位置不在签到范围！");
								dialog.cancel();
							}
						} else {
							BaseHelper.showToast(context, "定位当前位置失败!");
							dialog.cancel();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				break;

			case 1: // 签退
				BaseHelper.showSelectDialog(context, dialog, "确认签退？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Applies the same checks as sign-in; only the prompt differs, and the
						// accepted dialog is closed with cancel.
						if (!ruleLoaded) {
							BaseHelper.showToast(context, "签到规则未加载，请稍后重试");
							dialog.cancel();
							startProgress();
							loadSignRule();
						} else if (StringUtil.isNotBlank(location) && mlongitude > 0 && mlatitude > 0) {
							if (null == signRange || 0 == signRange) {
								dialog.cancel();
								startProgress();
								updateDailySign();
							} else if (BaseHelper.getDistance(mlongitude, mlatitude, longitude, latitude) <= signRange) {
								dialog.cancel();
								startProgress();
								updateDailySign();
							} else {
								BaseHelper.showToast(context, "您当前所在位置不在签到范围！");
								dialog.cancel();
							}
						} else {
							BaseHelper.showToast(context, "定位当前位置失败!");
							dialog.cancel();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				break;
			case 2:
				break;
			}
			break;
		}
	}

	/**
	 * 激活定位
	 */
	public void activate() {
		// The client is built and configured only once; later calls just restart it.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 只是为了获取当前位置，所以设置为单次定位
			mLocationOption.setOnceLocation(true);
			// 设置定位精度
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();// 启动定位

		} else {
			// Restarting the same one-shot client yields one more location callback.
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	public void deactivate() {
		if (mlocationClient != null) {
			// Stops and destroys the client, then drops it, so a later activate builds a fresh
			// one.
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 定位结果回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (loc != null) {
			// Error code 0 is a successful fix, and only that case stores the address and
			// coordinates used for signing.
			if (loc != null && loc.getErrorCode() == 0) {
				location = loc.getAddress();
				address.setText(location);
				mlongitude = loc.getLongitude();
				mlatitude = loc.getLatitude();
			} else {
				// Clearing these makes any later confirm fail the location check until a fix
				// succeeds.
				location = "";
				mlatitude = 0.00;
				mlongitude = 0.00;
				Log.e("AmapErr", "定位失败," + loc.getErrorCode() + ": " + loc.getErrorInfo());
				// Codes 12 and 13 show the permission hint; any other error shows the generic
				// failure text.
				if (loc.getErrorCode() == 12 || loc.getErrorCode() == 13) {
					address.setText("手机定位启动失败，请尝试在手机应用权限管理中打开权限");
				} else {
					address.setText("定位失败");
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Matches the request code 4 passed to checkSelfPermission. Only the first grant result is
		// read, because one permission is asked for.
		if (requestCode == 4) {
			if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				address.setText("读取中...");
				activate();
			} else {
				address.setText("手机定位启动失败，请尝试在手机应用权限管理中打开权限");
				PermissionUtils.requestLocationDialog(context);
			}
		}
	}
}
