/*
 * Settings screen for the employee app. onCreate binds the views and sends every clickable row
 * through onViewClick, which opens other screens, shows confirm dialogs for clearing the cache and
 * logging out, or starts a version check. The no-Wi-Fi image switch is mirrored in the static
 * FusionField.isShowImgUnwifi and saved to the "base.lastImgShowStatus" preferences. checkVersion
 * sends a GetAPKRequest whose replies arrive in handler. An update offer then reaches
 * UpdateManager's download dialog, either directly or through a permission result (code 8) or the
 * unknown-sources settings screen (code 9000). Logout clears stored login data and FusionField
 * caches before finishing MainActivity and opening LoginActivity.
 */
package com.renbeza.employe.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.APK;
import com.renbeza.employe.request.GetAPKRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.register.LoginActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DataCleanManager;
import com.renbeza.employe.widget.UpdateManager;
import com.renbeza.webview.WebViewActivity;

import java.util.Calendar;
import java.util.HashMap;

public class ApplicationSetActivity extends BaseActivity {
	ImageView topLeft;
	TextView topTitle;
	TextView data;
	TextView version;
	LinearLayout cleanData;
	Button sure;
	CheckBox showBtn;
	TextView textView;

	/**
	 * Reassigned by saveLastSwitchStatus and deleteAccount, each pointing it at a different
	 * preferences file; nothing else here reads it.
	 */
	private SharedPreferences sharedPreferences;
	private Context context;
	/**
	 * Set to true when the server reply has updateFlag 1; showNullContentDailog then leaves out
	 * the cancel button.
	 */
	private boolean isNeedUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_set);
		topLeft = findViewById(R.id.top_left);
		topTitle = findViewById(R.id.top_title);
		data = findViewById(R.id.data);
		version = findViewById(R.id.version);
		cleanData = findViewById(R.id.clean_data);
		sure = findViewById(R.id.sure);
		showBtn = findViewById(R.id.show_btn);
		textView=findViewById(R.id.text_version);
		// Each listener below forwards to onViewClick, which switches on the view id, so a new row
		// needs both a listener here and a case there.
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		findViewById(R.id.clean_data).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		findViewById(R.id.scan_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		findViewById(R.id.check_version).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		findViewById(R.id.apk_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		findViewById(R.id.suggest_feed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		findViewById(R.id.modify_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		findViewById(R.id.user_protocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
		// Assigned before initView, which passes context to CommonUtil.getVersionName.
		context = this;
		initTopView();
		initView();
		obtainShowImgStatus();
		setTheVersion();
	}

	/**
	 * Loads the saved switch state into the shared static flag, defaulting to true when nothing
	 * has been saved yet.
	 */
	public void obtainShowImgStatus() {
		SharedPreferences sp = getSharedPreferences(
				"base.lastImgShowStatus", 0);
		FusionField.isShowImgUnwifi = sp.getBoolean("showImgFlag", true);
	}

	private void initView() {
		try {
			// If the version lookup or the cache-size computation throws, the remaining text stays
			// unset, but the switch setup below still runs because it sits outside the try.
			version.setText("v " + CommonUtil.getVersionName(context));

			String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
			data.setText(totalCacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The initial state is applied before the listener is attached, so this setChecked does
		// not trigger a save.
		showBtn.setChecked(FusionField.isShowImgUnwifi);
		showBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				FusionField.isShowImgUnwifi = isChecked;
				saveLastSwitchStatus();
			}
		});

	}

	/**
	 * Created once when the class loads, so the year shown is the one current at that moment; it
	 * is not re-read each time the screen opens.
	 */
	private static final Calendar calendar = Calendar.getInstance();

	private void setTheVersion() {
		int i=calendar.get(Calendar.YEAR);
		// The start year is fixed text and only the end year comes from calendar.
		StringBuilder stringBuilder= new StringBuilder("Copyright ©2014 - " + i+ "示范信息服务集团");
		textView.setText(stringBuilder);
	}

	private void initTopView() {
		topLeft.setVisibility(View.VISIBLE);
		topTitle.setText("应用设置");
	}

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
	}

	/**
	 * Central dispatcher for every click listener registered in onCreate; ids without a case fall
	 * to default and do nothing.
	 */
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.sure:
			exitDialog();
			break;
		case R.id.top_left:
			finish();
			break;
		case R.id.clean_data:
			cleanDialog();
			break;
		case R.id.scan_download:
			Intent intent = new Intent(this, ScanCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.check_version:
			checkVersion();
			break;
		case R.id.apk_info:
			jumpToPage(ApkInfoActivity.class);
			break;
		case R.id.suggest_feed:
			startActivity(new Intent(context, SuggestFeedActivity.class));
			break;
		case R.id.modify_password:
			startActivity(new Intent(context, ModifyPasswordActivity.class));
			break;
		// Both policy rows open a fixed page in WebViewActivity with a title string.
		case R.id.protocol:
			WebViewActivity.loadUrl(context,"https://www.policy.example/policy/employeePrivacyPolicy.html","隐私政策");
			break;
			case R.id.user_protocol:
				WebViewActivity.loadUrl(context,"https://www.policy.example/policy/employeeAppPolicy.html","用户使用协议");
				break;
		default:
			break;
		}
	}

	/**
	 * 保存开关状态信息
	 */
	private void saveLastSwitchStatus() {
		// Writes the static flag rather than the checkbox state, so the listener must update
		// FusionField before calling this; apply() commits in the background without blocking the
		// click.
		sharedPreferences = getSharedPreferences("base.lastImgShowStatus", 0);
		// 存入数据
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("showImgFlag", FusionField.isShowImgUnwifi);
		editor.apply();

	}

	/**
	 * For logout, the positive action dismisses the dialog, runs deleteAccount, broadcasts the
	 * close-locate action, and only then calls killSFProcess, so the stored login data is cleared
	 * before LoginActivity starts.
	 */
	private void exitDialog() {
		final AlertDialog exitDialog = BaseHelper.createDialog(context);
		BaseHelper.showSelectDialog(context, exitDialog, "退出当前账号?", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				deleteAccount();
				sendBroadcast(new Intent("com.renbeza.employee.action.ACTION_CLOSE_LOCATE"));
				killSFProcess();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
	}

	/**
	 * Resets per-account state: the login preferences file is cleared entirely, each FusionField
	 * list is emptied, orderExtend is nulled, and three SharePref keys are overwritten with empty
	 * strings.
	 */
	private void deleteAccount() {
		FusionField.fittingPackageFlag = false;
		FusionField.setOrderExtend(this,null);
		sharedPreferences = getSharedPreferences("base.login_account", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.apply();
		FusionField.categoryList.clear();
		FusionField.categoryIdList.clear();
		FusionField.siteOrderOriginList.clear();
		FusionField.mallNameList.clear();
		FusionField.customerTypeList.clear();
		FusionField.serviceModeList.clear();
		FusionField.serviceTypeList.clear();
		FusionField.orderExtend=null;
		SharePref.getInstance().putString("processPicClassify", "");
		SharePref.getInstance().putString("siteTransferFeedback", "");
		SharePref.getInstance().putString("serviceMeausres", "");
	}

	public void killSFProcess() {
		((Activity) MainActivity.context).finish();
		MainActivity.context=null;
		jumpToPage(LoginActivity.class);
		finish();
	}

	/**
	 * Shows progress, then sends the current version name as key with id "0". Every branch of
	 * handler calls closeProgress, so the spinner ends whatever the reply is.
	 */
	void checkVersion() {
		startProgress();
		// 查询最新版本接口
		String url = ServerInfo.actionUrlERP("common.userApkUpdate");
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "0");
		params.put("key", CommonUtil.getVersionName(context));

		new GetAPKRequest(context, handler, builder.toString(), params);
	}

	/**
	 * Uses the same select-dialog helper as logout. After clearing, the size is computed again so
	 * the label shows whatever cache is left.
	 */
	private void cleanDialog() {
		final AlertDialog exitDialog = new AlertDialog.Builder(context).create();
		BaseHelper.showSelectDialog(context, exitDialog, "确定清除缓存?", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				DataCleanManager.clearAllCache(context);
				try {
					String totalCacheSize = DataCleanManager
							.getTotalCacheSize(context);
					data.setText(totalCacheSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Only request code 8 is handled, the same code the update dialogs pass to
			// CommonUtil.checkAndroidO. An empty grantResults also falls to the else branch and
			// opens the settings screen.
			if(requestCode == 8){
				if(grantResults.length>0 && grantResults[0] ==
					PackageManager.PERMISSION_GRANTED){
					// 允许安装
					new UpdateManager(context).showDownloadDialog();
				}else {
					// 不允许安装
					Uri packageUri =Uri.parse("package:"+getPackageName());
					// Opens the per-app unknown-sources setting for this package; the outcome
					// returns to onActivityResult under code 9000.
					Intent uninstallIntent =new
						Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageUri);
					startActivityForResult(uninstallIntent,9000);
				}
			}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8.0 跳转设置页面回调
		if(requestCode == 9000 && Build.VERSION.SDK_INT >= 26){
			if(!getPackageManager().canRequestPackageInstalls()){
				BaseHelper.showToast(context,"安装失败，请允许安装位置来源应用");
				return;
			}
			new UpdateManager(context).showDownloadDialog();
		}
	}

	/**
	 * Receives GetAPKRequest results on the main thread; each case closes the progress started in
	 * checkVersion.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 60000001:

				closeProgress();
				break;

			case FusionCode.ERROR_NETWORK:
			case FusionCode.PARSE_EXCEPTION:
				closeProgress();
				BaseHelper.showToast(context, msg.obj.toString());
				break;

			case FusionCode.GET_APK_FAIL:
			case 60000002:
				closeProgress();
				BaseHelper.showToast(context, (String) msg.obj);
				break;

			case FusionCode.GET_APK_OK:

				closeProgress();

				APK apk = (APK) msg.obj;
				// The download URL and version are stored globally before any dialog shows, since
				// the dialogs below only build an UpdateManager from context.
				FusionField.APK_DOWNLOAD_URL = apk.getUrl();
				FusionField.APK_DOWNLOAD_VERSION = apk.getVersion();
				if (apk.getUpdateFlag()==1) {
					isNeedUpdate=true;
				}
				// Non-empty release notes go to BaseHelper.showUpdateDialog with an empty cancel
				// callback; empty content falls back to the generic prompt in
				// showNullContentDailog.
				if(!TextUtils.isEmpty(apk.getContent())){
					BaseHelper.showUpdateDialog(ApplicationSetActivity.this,
							apk, new BaseHelper.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The download dialog opens here only when checkAndroidO
									// returns true; otherwise the flow resumes from the permission
									// result for code 8 or the settings return.
									if (CommonUtil.checkAndroidO(ApplicationSetActivity.this, 8)) {
										new UpdateManager(context).showDownloadDialog();
									}
								}
							}, new BaseHelper.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}else {
						showNullContentDailog();
				}
				break;
			default:
				closeProgress();
				BaseHelper.showToast(context,CommonUtil.getResouceStr(context,R.string.server_error));
				break;
			}
		}
	};

	/**
	 * Cannot be dismissed by back or an outside touch. For example, updateFlag 1 leaves only the
	 * confirm button, while any other value also adds a cancel button.
	 */
	void showNullContentDailog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("检测到新版本");
		builder.setMessage("示范助手APP版本有更新，是否现在更新到最新版本？");
		builder.setCancelable(false);
		if(!isNeedUpdate){
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (CommonUtil.checkAndroidO(ApplicationSetActivity.this, 8)) {
					new UpdateManager(context).showDownloadDialog();
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
