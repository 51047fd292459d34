/*
 * Runs the app's launch screen: it either sends the user to LoginActivity or signs in again with
 * the credentials saved from the last session. onCreate reads those credentials and, if both are
 * present, starts a version check. Each network request is handed the shared handler, and
 * SplashHandler acts on the outcome by message code. The order is: version check, then login, then
 * site settings and employee lookup. A successful employee lookup then fetches the must-fill
 * lists, saves the account in the local account table in the background and opens MainActivity.
 * The static isNeedUpdate flag decides whether the update dialog can be skipped.
 */
package com.renbeza.employe.ui.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sf.common.util.MD5Util;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.db.AccountDaoOpe;
import com.renbeza.employe.db.entity.Account;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.APK;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.SiteSet;
import com.renbeza.employe.model.User;
import com.renbeza.employe.request.EmployeRequest;
import com.renbeza.employe.request.GetAPKRequest;
import com.renbeza.employe.request.GetFeedbackMustFillListRequest;
import com.renbeza.employe.request.GetOrderMustFillListRequest;
import com.renbeza.employe.request.GetSiteSetRequest;
import com.renbeza.employe.request.LoginRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.UserConfig;
import com.renbeza.employe.view.UpdateDialog;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.UpdateManager;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

public class SplashActivity extends BaseActivity {


    /**
     * Read from the base.login_account preferences in onCreate. The password is kept as stored and
     * only MD5-hashed inside login() when the request is built.
     */
    private String lastLoginName, lastPassword;
    private Context context;
    /**
     * Set to true when the server reports updateFlag 1, and never set back to false in this class.
     * Because it is static, a forced update stays forced for every later instance in the same
     * process, and the cancel button stays hidden.
     */
    private static boolean isNeedUpdate;

    /**
     * Holds a SplashHandler, which keeps only a weak reference to this activity; every request in
     * this class reports back through it.
     */
    private Handler handler;
    TextView tvVersionName;
    RelativeLayout splashContainer;
    UpdateDialog udialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the task already has activities and this launch came from the launcher, finishing
        // here brings the user back to the running task instead of starting a second splash on top
        // of it.
        if (!isTaskRoot()) { //判断当前activity是不是所在任务栈的根
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }

        }
        setContentView(R.layout.introduce_activity);

        tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        splashContainer = (RelativeLayout) findViewById(R.id.splash_container);
        BaseHelper.setStatusBarDarkMode(true, this);

        handler = new SplashHandler(new WeakReference<SplashActivity>(this));

        tvVersionName.setText(String.format("Version:%s", CommonUtil.getVersionName(this)));
        udialog = new UpdateDialog(this);

        // Shared Preference 参数
        context = this;
        // Saved credentials decide the route: if either value is blank, the user goes straight to
        // the login page and no network call is made.
        SharedPreferences account = getSharedPreferences("base.login_account",
                Context.MODE_PRIVATE);
        lastLoginName = account.getString("loginName", "");
        lastPassword = account.getString("password", "");
        if (!StringUtil.isNotBlank(lastLoginName) || !StringUtil.isNotBlank(lastPassword)) {
            jumpToPage(LoginActivity.class, null, true);
            return;
        }
        // The version check comes first; login() only runs after the version outcome is handled,
        // either through the update dialogs or directly on GET_APK_FAIL.
        checkVersion();
    }

    /**
     * 获取必填信息
     **/
    void obtainMustFill() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The site id comes from the stored employee, so this has to run after GET_EMPLOYE_OK has
        // saved it. With no employee it returns quietly and sends nothing.
        if (FusionField.getCurrentEmploye(context) == null) return;
        params.put("id",
                FusionField.getCurrentEmploye(context).getSiteId());
        new GetOrderMustFillListRequest(context, handler, ServerInfo.actionUrl("siteSetting.getOrderMustFill"), params);
    }

    /**
     * 获取回访必填信息
     **/
    void obtainFeedbackMustFill() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (FusionField.getCurrentEmploye(context) == null) return;
        params.put("id",
                FusionField.getCurrentEmploye(context).getSiteId());
        new GetFeedbackMustFillListRequest(context, handler, ServerInfo.actionUrl("siteSetting.getFeedbackMustFill"), params);
    }

    /**
     * Sends the fixed id "0" and the installed version name as "key"; the reply arrives as
     * GET_APK_OK or GET_APK_FAIL.
     */
    void checkVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "0");
        params.put("key", CommonUtil.getVersionName(context));
        new GetAPKRequest(context, handler, ServerInfo.actionUrlERP("common.userApkUpdate"), params);
    }


    /**
     * Logs in with the saved name and the MD5 of the saved password. userType is always sent as
     * "4", which is the same value LOGIN_OK requires before it goes on to fetch the employee.
     */
    void login() {
        String url = Uri.parse(ServerInfo.actionUrlERP("user.logon"))
                .buildUpon().toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("password", MD5Util.getMD5String(lastPassword));
        params.put("loginName", lastLoginName);
        params.put("userType", "4");
        params.put("loginType", "1");
        new LoginRequest(context, handler, url, params);
    }

    /**
     * Called from LOGIN_OK before the employee lookup has answered. It sends a request only if an
     * employee is already stored for the context; otherwise it returns without a request.
     */
    private void getSet() {
        if (FusionField.getCurrentEmploye(context) == null) return;
        String url = Uri.parse(ServerInfo.actionUrl("siteSetting.getInfo"))
                .buildUpon().toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id",
                FusionField.getCurrentEmploye(context).getSiteId());
        new GetSiteSetRequest(context, handler, url, params);
    }

    /**
     * Used when the version reply has no change text. The dialog cannot be dismissed by touch or
     * back. "Cancel" continues with login() and is added only when the update is not forced. "OK"
     * starts the download only if checkAndroidO allows it; otherwise the flow goes on in
     * onRequestPermissionsResult under code 8.
     */
    void showNullContentDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("检测到新版本");
        builder.setMessage("示例维修APP版本有更新，是否现在更新到最新版本？");
        builder.setCancelable(false);

        if (!isNeedUpdate) {
            builder.setNegativeButton("取消", (dialog, which) -> {
                login();
            });
        }

        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (CommonUtil.checkAndroidO(SplashActivity.this, 8)) {
                new UpdateManager(context).showDownloadDialog();
            }
        });
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
        // If the dialog is ever cancelled, the splash closes instead of being left with nothing to
        // continue the flow.
        alertDialog.setOnCancelListener(dialog -> finish());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 未获得安装权限时跳转到未知来源应用设置页
        if (requestCode == 8) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new UpdateManager(context).showDownloadDialog();
            } else {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getPackageName())), 9000);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 应用尚未允许安装权限问题处理
        if (requestCode == 9000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    new UpdateManager(context).showDownloadDialog();
                } else {
                    Toast.makeText(context, "安装失败，请允许安装未知来源应用", Toast.LENGTH_LONG).show();
                    if (context.toString().contains("SplashActivity")) {
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message and callback, so no queued result is
            // handled after the activity is destroyed.
            handler.removeCallbacksAndMessages(null); // 移除所有回调
        }
    }

    private static class SplashHandler extends Handler {

        private final WeakReference<SplashActivity> activity;

        private SplashHandler(WeakReference<SplashActivity> activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() == null) return;
            switch (msg.what) {
                // Network, parse and login failures all end on the login page with the server's
                // text, so msg.obj has to be set for these codes.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.LOGIN_FAIL:
                    if (activity != null) {
                        activity.get().jumpToPage(LoginActivity.class, null, true);
                        BaseHelper.showToast(activity.get(), msg.obj.toString());
                    }
                    break;
                case FusionCode.GET_EMPLOYE_FAIL:
                    if (activity != null) {
                        BaseHelper.showToast(activity.get(), msg.obj.toString());
                        activity.get().jumpToPage(LoginActivity.class, null, true);
                    }
                    break;
                // Failures of the optional lookups are ignored, so login and the move to
                // MainActivity still go ahead without them.
                case FusionCode.GET_SITE_SET_FAIL:
                case FusionCode.GET_MUST_FILL_LIST_FAIL:
                case FusionCode.GET_FEEDBACK_MUST_FILL_FAIL:
                    break;
                // The employee is stored first because the two must-fill requests and the account
                // task read it. Those requests are sent without waiting for them, and the activity
                // finishes right after MainActivity starts.
                case FusionCode.GET_EMPLOYE_OK:
                    FusionField.setCurrentEmploye(activity.get(), (Employe) msg.obj);
                    activity.get().obtainMustFill();
                    activity.get().obtainFeedbackMustFill();
                    SharePref.getInstance().putBoolean("djSwitch", false);

                    // 处理账号历史数据
                    new AccountAsyncTask(new WeakReference<>(activity.get())).execute();

                    Intent mainIntent = new Intent(activity.get(), MainActivity.class);
                    activity.get().startActivity(mainIntent);
                    activity.get().finish();
                    break;
                // Any code not listed here shows the generic server error. Its place in the middle
                // of the switch has no effect, because Java matches cases by label.
                default:
                    BaseHelper
                            .showToast(
                                    activity.get(),
                                    CommonUtil.getResouceStr(activity.get(), R.string.server_error));
                    break;
                // The raw reply string is saved unparsed under base.order_must_fill/orderMustFill;
                // apply() writes it to disk in the background.
                case FusionCode.GET_MUST_FILL_LIST_OK:
                    String contentString = ((String) msg.obj);
                    SharedPreferences account = activity.get().getSharedPreferences("base.order_must_fill",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = account.edit();
                    editor.putString("orderMustFill", contentString);
                    editor.apply();
                    break;
                case FusionCode.GET_SITE_SET_OK:
                    if (SFApplication.sApplication != null) {
                        UserConfig.siteSet((SiteSet) msg.obj);
                    }
                    break;
                case FusionCode.GET_FEEDBACK_MUST_FILL_OK:
                    String contentString1 = ((String) msg.obj);
                    SharedPreferences account2 = activity.get().getSharedPreferences("base.feedback_must_fill",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = account2.edit();
                    editor2.putString("feedbackMustFill", contentString1);
                    editor2.apply();
                    break;
                // Stores the user and its source. Only user type "4" goes on to fetch the site
                // settings and the employee, with type "2" and this same handler. Types "2", "3"
                // and any other type get a message in a dialog whose button only closes it, so the
                // user stays on this screen.
                case FusionCode.LOGIN_OK:
                    User login = (User) msg.obj;
                    FusionField.setCurrentUser(activity.get(), login);
                    SharePref.getInstance().putInt("sp_source", login.getSource());
                    if ("4".equals(FusionField.getCurrentUser(activity.get()).getUserType())) {
                        activity.get().getSet();
                        // 根据用户ID获取关联的工程师信息
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", FusionField.getCurrentUser(activity.get())
                                .getId());
                        params.put("type", "2");
                        new EmployeRequest(activity.get(), this,
                                ServerInfo.actionUrl("employe.getByUserId"),
                                params);
                    } else {
                        AlertDialog dialog = BaseHelper.createDialog(activity.get());
                        BaseHelper.showCheckDialog(dialog, "2".equals(FusionField.getCurrentUser(activity.get()).getUserType()) ?
                                "您使用的是服务商账号，请使用‘示例管理APP’进行登录使用" : "3".equals(FusionField.getCurrentUser(activity.get()).getUserType()) ?
                                "您使用的是信息专员账号，不能登录app" : "您使用的不是服务工程师账号", view -> dialog.dismiss());

                    }
                    break;
                // The download URL and version are saved globally for UpdateManager. If change
                // text exists, the custom update dialog is shown: its first action starts the
                // download when allowed and its second goes on to login(). Without text, the plain
                // dialog is used.
                case FusionCode.GET_APK_OK:
                    APK apk = (APK) msg.obj;
                    FusionField.APK_DOWNLOAD_URL = apk.getUrl();
                    APK versionInfo = (APK) msg.obj;
                    FusionField.APK_DOWNLOAD_VERSION = versionInfo.getVersion();
                    if (apk.getUpdateFlag() == 1) {
                        isNeedUpdate = true;
                    }
                    if (!TextUtils.isEmpty(apk.getContent())) {
                        BaseHelper.showUpdateDialog(activity.get(), apk, view -> {
                            if (CommonUtil.checkAndroidO(activity.get(), 8)) {
                                new UpdateManager(activity.get()).showDownloadDialog();
                            }
                        }, view -> {
                            activity.get().login();
                        });
                    } else {
                        activity.get().showNullContentDailog();
                    }
                    break;
                // A failed version check does not block startup; login goes ahead as if no update
                // exists.
                case FusionCode.GET_APK_FAIL:
                    activity.get().login();
                    break;
            }
        }
    }

    /**
     * 账号历史数据处理
     */
    static class AccountAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * The weak reference is only read in the constructor. The application context is captured
         * there, so the background work never touches the activity. The constructor needs the
         * activity to still be alive, as it is when the handler creates it.
         */
        private final WeakReference<SplashActivity> reference;
        private final Context appContext;

        public AccountAsyncTask(WeakReference<SplashActivity> reference) {
            this.reference = reference;
            this.appContext = reference.get().getApplicationContext();
        }

        /**
         * Mirrors the saved login into the local account table. If no row exists for the login
         * name, a new row is inserted with a null id and the current time. If one exists, its
         * name, image, site and credentials are refreshed, but its date is left unchanged. It
         * reads the current employee, which GET_EMPLOYE_OK saves before starting this task.
         */
        @Override
        protected Void doInBackground(Void... params) {
            SharedPreferences account = appContext.getSharedPreferences("base.login_account",
                    Context.MODE_PRIVATE);
            // 已经登录过
            if (!TextUtils.isEmpty(account.getString("loginName", ""))) {
                Account query = AccountDaoOpe.query(account.getString("loginName", ""));
                if (query == null) {
                    Account account1 = new Account();
                    account1.setId(null);
                    account1.setDate(new Date().getTime());
                    account1.setEmployeName(FusionField.getCurrentEmploye(appContext).getName());
                    account1.setHeadImage(FusionField.getCurrentEmploye(appContext).getImg());
                    account1.setSiteName(FusionField.getCurrentEmploye(appContext).getSiteName());
                    account1.setLoginName(account.getString("loginName", ""));
                    account1.setLoginPassword(account.getString("password", ""));
                    AccountDaoOpe.insert(account1);
                } else {
                    query.setEmployeName(FusionField.getCurrentEmploye(appContext).getName());
                    query.setHeadImage(FusionField.getCurrentEmploye(appContext).getImg());
                    query.setSiteName(FusionField.getCurrentEmploye(appContext).getSiteName());
                    query.setLoginName(account.getString("loginName", ""));
                    query.setLoginPassword(account.getString("password", ""));
                    AccountDaoOpe.update(query);
                }
            }
            return null;
        }
    }
}
