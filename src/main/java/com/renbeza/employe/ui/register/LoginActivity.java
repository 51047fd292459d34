/*
 * Signs a service engineer in, then loads the employee record and site settings before opening the
 * main screen. Startup first asks the server for an app-update check. Its reply, like the login,
 * employee and must-fill replies, reaches LoginHandler, which starts the next request in the
 * chain: login, then the employee lookup, then site settings and the two must-fill lists. The
 * site-settings reply goes to SiteSetHandler instead, which stores the settings, records the
 * account in the local database on a background thread and starts MainActivity. Credentials live
 * in the base.login_account preferences, written after an accepted login and read back into the
 * fields on resume.
 */
package com.renbeza.employe.ui.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sf.common.util.MD5Util;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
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
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ClearEditText;
import com.renbeza.employe.widget.UpdateManager;
import com.fenralio.pushsdk.FenraLio;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {

    ClearEditText loginName;
    ClearEditText password;
    TextView findPassword;
    Button login;
    TextView register;
    /**
     * Shows "v " followed by the installed version name, set in onCreate.
     */
    TextView vesion;

    /**
     * Static, so it outlives one instance of the screen within the process; it turns true when the
     * server flags a mandatory update, and nothing in this class sets it back to false. While
     * true, the login button re-runs the version check instead of logging in, and the generic
     * update dialog offers no cancel button.
     */
    private static boolean isNeedUpdate = false;
    private Context context;
    /**
     * Taken from the "addAccount" intent extra. When true, saved credentials are not prefilled,
     * and after login the cached data of the previous account is cleared and MainActivity starts
     * in a fresh task.
     */
    private boolean addAccount = false;

    /**
     * Receives the replies of the update check, login, employee lookup and both must-fill
     * requests.
     */
    private Handler handler;
    /**
     * Receives only the site-settings reply, which is the last step before leaving this screen.
     */
    private SiteSetHandler siteSetHandler;
    /**
     * Points at base.login_account; assigned in onResume and saveAccount and read by
     * AccountAsyncTask, which runs only after a login that began from a resumed screen.
     */
    private SharedPreferences preferences;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        loginName = (ClearEditText) findViewById(R.id.login_name);
        password = (ClearEditText) findViewById(R.id.password);
        findPassword = (TextView) findViewById(R.id.find_password);
        login = (Button) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        vesion = (TextView) findViewById(R.id.vesion);
        // The three clickable views share onViewClick, which dispatches on the view id.
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.find_password).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        BaseHelper.setStatusBarDarkMode(true, this);
        addAccount = getIntent().getBooleanExtra("addAccount", false);
        // Both handlers hold the activity weakly, so a reply that arrives late does not keep a
        // closed screen in memory; onDestroy also drops their queued messages.
        handler = new LoginHandler(new WeakReference<LoginActivity>(this));
        siteSetHandler = new SiteSetHandler(new WeakReference<LoginActivity>(this));
        context = this;
        vesion.setText(String.format("v %s", CommonUtil.getVersionName(LoginActivity.this)));
        // The update check starts at once and shows progress; its reply decides whether an update
        // dialog appears or, on failure, an automatic login follows.
        checkVersion();

        sharedPreferences = context.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);

        // First-run consent: until "firstShow" is stored as true a prompt is shown. Declining
        // finishes the activity; accepting initialises the mini-program SDK and the push SDK, then
        // sets the flag so this happens only once.
        if (!SharePref.getInstance().getBoolean("firstShow", false)) {
            BaseHelper.showWarmPromptDialog(this, v -> {
                finish();
            }, v -> {

                Log.i("unimp", "onCreate----");
                // 初始化小程序SDK
                DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                        .setCapsule(false)
                        .setMenuDefFontSize("16px")
                        .setMenuDefFontColor("#ff00ff")
                        .setMenuDefFontWeight("normal")
                        .setEnableBackground(false)
                        .build();
                // The init callback only logs whether initialisation succeeded; nothing here waits
                // for it.
                DCUniMPSDK.getInstance().initialize(
                        this,
                        config,
                        new IDCUniMPPreInitCallback() {
                            @Override
                            public void onInitFinished(boolean b) {
                                Log.d("unimp", "onInitFinished----" + b);
                            }
                        });

                FenraLio.init(getApplication());
                SharePref.getInstance().putBoolean("firstShow", true);
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        preferences = getSharedPreferences("base.login_account", Context.MODE_PRIVATE);
        String la = preferences.getString("loginName", "");
        String pw = preferences.getString("password", "");
        // Saved credentials fill the fields only when not adding an account and both saved strings
        // are non-empty; a saved name with an empty password leaves the fields as they are.
        if (!addAccount) {
            if (!TextUtils.isEmpty(la) && !TextUtils.isEmpty(pw)) {
                this.loginName.setText(la);
                this.password.setText(pw);
            }
        }

        // Places the caret after the existing text so typing continues at the end.
        if (loginName.getText() != null && StringUtil.isNotBlank(loginName.getText().toString())) {
            loginName.setSelection(loginName.getText().toString().length());
        }
        if (password.getText() != null && StringUtil.isNotBlank(password.getText().toString())) {
            password.setSelection(password.getText().toString().length());
        }
        // The focus listeners repeat the caret move each time a field gains focus, but only when
        // it holds non-blank text.
        loginName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                if (loginName.getText() != null && StringUtil.isNotBlank(loginName.getText().toString())) {
                    loginName.setSelection(loginName.getText().toString().length());
                }
            }
        });
        password.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                if (password.getText() != null && StringUtil.isNotBlank(password.getText().toString())) {
                    password.setSelection(password.getText().toString().length());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued replies are removed so none is handled after the screen is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (siteSetHandler != null) {
            siteSetHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.find_password:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.login:
                CommonUtil.hideInputSoft(loginName);
                CommonUtil.hideInputSoft(password);
                // Checks run in this order and the first failure stops with a toast: pending
                // mandatory update, empty name, name under 4 characters, empty password, password
                // under 6. For example, name "abc" with any password shows the 4-character
                // message.
                if (isNeedUpdate) {
                    checkVersion();
                } else if (loginName == null || loginName.getText().toString().equals("")) {
                    ToastUtil.showShort("请输入登录账号/手机号");
                } else if (loginName.length() < 4) {
                    ToastUtil.showShort("登录账号不少于4位");
                } else if (password == null || password.getText().toString().equals("")) {
                    ToastUtil.showShort("请输入登录密码");
                } else if (password.length() < 6) {
                    ToastUtil.showShort("密码不少于6位");
                } else {
                    // If consent was never given, the consent prompt appears again and accepting
                    // it only initialises the SDKs; the user must tap login once more to actually
                    // sign in.
                    if (!SharePref.getInstance().getBoolean("firstShow", false)) {
                        BaseHelper.showWarmPromptDialog(this, v -> {
                            finish();
                        }, v -> {

                            Log.i("unimp", "onCreate----");
                            // 初始化小程序SDK
                            DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                                    .setCapsule(false)
                                    .setMenuDefFontSize("16px")
                                    .setMenuDefFontColor("#ff00ff")
                                    .setMenuDefFontWeight("normal")
                                    .setEnableBackground(false)
                                    .build();
                            DCUniMPSDK.getInstance().initialize(
                                    this,
                                    config,
                                    new IDCUniMPPreInitCallback() {
                                        @Override
                                        public void onInitFinished(boolean b) {
                                            Log.d("unimp", "onInitFinished----" + b);
                                        }
                                    });

                            FenraLio.init(getApplication());
                            SharePref.getInstance().putBoolean("firstShow", true);
                        });
                    } else {
                        login();
                    }
                }
                break;
            case R.id.register:
                jumpToPage(RegisterActivity.class);
                break;
        }
    }

    /**
     * Reads the site id of the current employee, so it is meant to run after GET_EMPLOYE_OK has
     * stored that employee; the reply is saved under base.order_must_fill.
     */
    void obtainMustFill() {
        Map<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetOrderMustFillListRequest(context, handler, ServerInfo.actionUrl("siteSetting.getOrderMustFill"), params);
    }

    /**
     * Sends nothing when no employee is stored yet; the reply is saved under
     * base.feedback_must_fill.
     */
    void obtainFeedbackMustFill() {
        Map<String, String> params = new HashMap<>();
        if (FusionField.getCurrentEmploye(context) == null) {
            return;
        }
        params.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetFeedbackMustFillListRequest(context, handler, ServerInfo.actionUrl("siteSetting.getFeedbackMustFill"), params);
    }

    //获取网点配置
    private void getSet() {
        if (FusionField.getCurrentEmploye(context) == null) {
            return;
        }
        // Parsing and rebuilding the URI yields the same address as a string.
        String url = Uri.parse(ServerInfo.actionUrl("siteSetting.getInfo")).buildUpon().toString();
        Map<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        // Uses siteSetHandler, so this reply, not the must-fill replies, is what ends the login
        // screen.
        new GetSiteSetRequest(context, siteSetHandler, url, params);
    }

    /**
     * Final step of login: whatever the site-settings reply was, it closes progress, saves the
     * account, opens the main screen and finishes this one.
     */
    private static class SiteSetHandler extends Handler {

        private final WeakReference<LoginActivity> reference;

        private SiteSetHandler(WeakReference<LoginActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (reference.get() == null) {
                return;
            }

            reference.get().closeProgress();

            // Only a success stores the settings; any other code still falls through to the same
            // navigation, so login completes without new settings.
            switch (msg.what) {
                case FusionCode.GET_SITE_SET_OK:
                    UserConfig.siteSet((SiteSet) msg.obj);
                    break;
                default:

                    break;
            }
            // The "djSwitch" preference is reset to false on every completed login.
            SharePref.getInstance().putBoolean("djSwitch", false);
            // The account record is written on a background thread while this screen is being
            // finished; the task holds the activity weakly and skips its work if the activity has
            // already been collected.
            new AccountAsyncTask(new WeakReference<LoginActivity>(reference.get())).execute();
            Intent intent = new Intent(reference.get(), MainActivity.class);
            // When adding an account, the previous account's cached lists and preferences are
            // cleared, and the task flags drop the existing back stack so only the new session's
            // main screen remains.
            if (reference.get().addAccount) {
                reference.get().deleteAccount();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            reference.get().startActivity(intent);
            reference.get().finish();
        }
    }

    /**
     * Stores the password exactly as typed, not the hashed form sent to the server; it is called
     * only when the server accepts the account type.
     */
    private void saveAccount() {

        preferences = getSharedPreferences("base.login_account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("loginName", loginName.getText().toString());
        editor.putString("password", password.getText().toString());
        editor.apply();
    }

    /**
     * Sends id "0" and the installed version name as "key"; the reply comes back as GET_APK_OK or
     * GET_APK_FAIL, and the progress started here is closed by those cases or by the login that
     * follows.
     */
    void checkVersion() {
        startProgress();
        Map<String, String> apk = new HashMap<>();
        apk.put("id", "0");
        apk.put("key", CommonUtil.getVersionName(context));
        new GetAPKRequest(context, handler, ServerInfo.actionUrlERP("common.userApkUpdate"), apk);
    }

    void login() {
        startProgress();
        String url = Uri.parse(ServerInfo.actionUrlERP("user.logon")).buildUpon().toString();
        Map<String, String> parms = new HashMap<>();
        // The password is trimmed and then MD5-hashed, while the name is sent untrimmed; typing "
        // abc123 " hashes "abc123". The length checks in onViewClick count the untrimmed text.
        parms.put("password", MD5Util.getMD5String(password.getText().toString().trim()));
        parms.put("loginName", loginName.getText().toString());
        // The user type and login type are fixed; the reply is later checked for user type "4".
        parms.put("userType", "4");
        parms.put("loginType", "1");
        new LoginRequest(context, handler, url, parms);
    }

    /**
     * Resets the shared order extension, the cached category, origin, mall, customer, service-mode
     * and service-type lists, and three stored strings, so the next account does not inherit them.
     */
    private void deleteAccount() {
        FusionField.setOrderExtend(this, null);
        FusionField.categoryList.clear();
        FusionField.categoryIdList.clear();
        FusionField.siteOrderOriginList.clear();
        FusionField.mallNameList.clear();
        FusionField.customerTypeList.clear();
        FusionField.serviceModeList.clear();
        FusionField.serviceTypeList.clear();
        FusionField.orderExtend = null;
        SharePref.getInstance().putString("processPicClassify", "");
        SharePref.getInstance().putString("siteTransferFeedback", "");
        SharePref.getInstance().putString("serviceMeausres", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 8 matches the code passed to CommonUtil.checkAndroidO. If it is granted,
        // the download dialog opens; if not, the system screen for installing unknown apps opens
        // with code 9000, handled in onActivityResult.
        if (requestCode == 8) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new UpdateManager(context).showDownloadDialog();
            } else {
                //用户从设置界面返回后的回调在onActivityResult方法中
                startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())),
                        9000);
            }
        }
    }

    /**
     * 用户从设置界面返回后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否获取到了新权限
        if (requestCode == 9000) {
            //判断当前版本是否是大于或等于Android 8.0的版本
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On Android 8.0 and above, this reads whether installs are now allowed: it shows
                // a toast if not and opens the download dialog if so. On older versions it does
                // nothing.
                if (!getPackageManager().canRequestPackageInstalls()) {
                    ToastUtil.showShort("安装失败，请允许安装未知来源应用");
                } else {
                    new UpdateManager(context).showDownloadDialog();
                }
            }
        }
    }

    /**
     * Drives the request chain on the main thread, and each case either starts the next request or
     * closes progress and reports.
     */
    private static class LoginHandler extends Handler {

        private final WeakReference<LoginActivity> activity;

        private LoginHandler(WeakReference<LoginActivity> activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() == null) {
                return;
            }
            switch (msg.what) {
                //登录
                case FusionCode.LOGIN_OK:
                    User user = (User) msg.obj;
                    // The user and its source are stored before the type check, so they stay set
                    // even when the account type is refused.
                    FusionField.setCurrentUser(activity.get(), user);
                    SharePref.getInstance().putInt("sp_source", user.getSource());
                    // Only user type "4" continues to the employee lookup. Types "2" and "3" get
                    // their own refusal message, any other type a general one, and progress is
                    // closed.
                    if ("4".equals(FusionField.getCurrentUser(activity.get()).getUserType())) {
                        activity.get().saveAccount();
                        Map<String, String> pi = new HashMap<>();
                        pi.put("id", FusionField.getCurrentUser(activity.get()).getId());
                        pi.put("type", "2");
                        // The lookup posts back to this same handler, so its result arrives as
                        // GET_EMPLOYE_OK or GET_EMPLOYE_FAIL below.
                        new EmployeRequest(activity.get(), this, ServerInfo.actionUrl("employe.getByUserId"), pi);
                    } else {
                        activity.get().closeProgress();
                        AlertDialog dialog = BaseHelper.createDialog(activity.get());
                        BaseHelper.showCheckDialog(dialog, "2".equals(FusionField.getCurrentUser(activity.get()).getUserType()) ?
                                "您使用的是服务商账号，请使用‘思方经理人APP’进行登录使用" :
                                "3".equals(FusionField.getCurrentUser(activity.get()).getUserType()) ?
                                        "您使用的是信息专员账号，不能登录app" :
                                        "您使用的不是服务工程师账号", v -> {
                            dialog.dismiss();
                        });
                    }
                    break;
                case FusionCode.GET_EMPLOYE_OK:
                    FusionField.setCurrentEmploye(activity.get(), (Employe) msg.obj);
                    // Three requests start together. The site-settings reply goes to
                    // SiteSetHandler and finishes the screen, so the must-fill replies may arrive
                    // afterwards; onDestroy removes them if they are still queued.
                    activity.get().getSet();
                    activity.get().obtainMustFill();
                    activity.get().obtainFeedbackMustFill();
                    break;
                case FusionCode.GET_EMPLOYE_FAIL:
                    activity.get().closeProgress();
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Network, parse and login failures are handled alike: progress closes and the
                // message carried in msg.obj is shown.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.LOGIN_FAIL:
                    activity.get().closeProgress();
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // When the update check fails, a login starts automatically if both fields hold
                // non-blank text, for example after saved credentials were filled; progress then
                // stays up for the login.
                case FusionCode.GET_APK_FAIL:
                    if (StringUtil.isNotBlank(activity.get().loginName.getText().toString().trim())
                            && StringUtil.isNotBlank(activity.get().password.getText().toString().trim())) {
                        activity.get().login();
                    } else {
                        activity.get().closeProgress();
                    }
                    break;
                case FusionCode.GET_APK_OK:
                    activity.get().closeProgress();
                    APK apk = (APK) msg.obj;
                    // Keeps the download address and version for the update download.
                    FusionField.APK_DOWNLOAD_URL = apk.getUrl();
                    FusionField.APK_DOWNLOAD_VERSION = apk.getVersion();
                    // A flag of 1 makes the update mandatory; any other value leaves isNeedUpdate
                    // as it was.
                    if (apk.getUpdateFlag() == 1) {
                        isNeedUpdate = true;
                    }
                    // A non-empty change description uses the detailed update dialog; an empty one
                    // falls back to the generic dialog.
                    if (!TextUtils.isEmpty(apk.getContent())) {
                        BaseHelper.showUpdateDialog(activity.get(), apk, v -> {
                            // The download starts directly only when checkAndroidO returns true;
                            // otherwise the result for request code 8 continues in
                            // onRequestPermissionsResult.
                            if (CommonUtil.checkAndroidO(activity.get(), 8)) {
                                new UpdateManager(activity.get()).showDownloadDialog();
                            }
                        }, v -> {
                        });
                    } else {
                        activity.get().showNullContentDialog();
                    }
                    break;
                case FusionCode.GET_MUST_FILL_LIST_OK:
                    String orderMustFill = (String) msg.obj;
                    SharedPreferences.Editor editor = activity.get().getSharedPreferences("base.order_must_fill", Context.MODE_PRIVATE).edit();
                    editor.putString("orderMustFill", orderMustFill);
                    editor.apply();
                    break;
                // Failures of the must-fill lists are ignored; the site-settings reply still
                // completes the login.
                case FusionCode.GET_MUST_FILL_LIST_FAIL:
                case FusionCode.GET_FEEDBACK_MUST_FILL_FAIL:
                    break;
                case FusionCode.GET_FEEDBACK_MUST_FILL_OK:
                    String feedbackMustFill = (String) msg.obj;
                    SharedPreferences.Editor et = activity.get().getSharedPreferences("base.feedback_must_fill", Context.MODE_PRIVATE).edit();
                    et.putString("feedbackMustFill", feedbackMustFill);
                    et.apply();
                    break;
                // Any unhandled code closes progress and shows the generic server-error text.
                default:
                    activity.get().closeProgress();
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * The dialog is not cancelable. The cancel button exists only when the update is optional, and
     * confirming starts the download when checkAndroidO allows it.
     */
    void showNullContentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("检测到新版本");
        builder.setCancelable(false);
        builder.setMessage("思傅帮APP版本有更新，是否现在更新到最新版本？");
        if (!isNeedUpdate) {
            builder.setNegativeButton("取消", (dialog, which) -> {
            });
        }
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            if (CommonUtil.checkAndroidO(this, 8)) {
                new UpdateManager(context).showDownloadDialog();
            }
        });
        AlertDialog alertDialog1 = builder.create();
        //显示弹出窗
        alertDialog1.show();
        alertDialog1.setOnCancelListener(dialog -> {
            finish();
        });
    }

    /**
     * Inserts or updates the local account record whose key is the saved login name, using the
     * current employee's name, image and site.
     */
    static class AccountAsyncTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<LoginActivity> reference;

        public AccountAsyncTask(WeakReference<LoginActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LoginActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            // Does nothing when no login name has been saved.
            if (!TextUtils.isEmpty(activity.preferences.getString("loginName", ""))) {
                Account account = AccountDaoOpe.query(activity.preferences.getString("loginName", ""));
                // A new record gets a null id for the insert and the current time as its date; an
                // existing one keeps its date and has its other fields refreshed.
                if (account == null) {
                    account = new Account();
                    account.setId(null);
                    account.setDate(new Date().getTime());
                    account.setEmployeName(FusionField.getCurrentEmploye(activity).getName());
                    account.setHeadImage(FusionField.getCurrentEmploye(activity).getImg());
                    account.setSiteName(FusionField.getCurrentEmploye(activity).getSiteName());
                    account.setLoginName(activity.preferences.getString("loginName", ""));
                    account.setLoginPassword(activity.preferences.getString("password", ""));
                    AccountDaoOpe.insert(account);
                } else {
                    account.setEmployeName(FusionField.getCurrentEmploye(activity).getName());
                    account.setHeadImage(FusionField.getCurrentEmploye(activity).getImg());
                    account.setSiteName(FusionField.getCurrentEmploye(activity).getSiteName());
                    account.setLoginName(activity.preferences.getString("loginName", ""));
                    account.setLoginPassword(activity.preferences.getString("password", ""));
                    AccountDaoOpe.update(account);
                }
            }
            return null;
        }
    }

}
