/*
 * Lists the locally stored accounts and lets the user switch to one, delete one, add one through
 * LoginActivity, or log out. Switching runs a chain of requests whose replies reach MyHandler:
 * login, employee lookup (only for user type "4"), site settings, order must-fill list, then
 * feedback must-fill list. Each success case stores its reply in a field and starts the next
 * request, so user, employe, siteSet, orderMustFill and feedbackMustFill are shared between the
 * handler and the request methods and must be filled in that order. The last step replaces the
 * saved session and restarts MainActivity, while database reads and deletes run on AsyncTasks that
 * refresh the adapter.
 */
package com.renbeza.employe.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.common.util.MD5Util;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.db.AccountDaoOpe;
import com.renbeza.employe.db.entity.Account;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.SiteSet;
import com.renbeza.employe.model.User;
import com.renbeza.employe.request.EmployeRequest;
import com.renbeza.employe.request.GetFeedbackMustFillListRequest;
import com.renbeza.employe.request.GetOrderMustFillListRequest;
import com.renbeza.employe.request.GetSiteSetRequest;
import com.renbeza.employe.request.LoginRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.UserConfig;
import com.renbeza.employe.ui.adapter.AccountAdapter;
import com.renbeza.employe.ui.register.LoginActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class AccountActivity extends BaseActivity
{
    ImageView topLeft;

    TextView topTitle;

    TextView topRight;

    CheckBox checkbox;

    RelativeLayout rlNav;

    RecyclerView recyclerView;

    TextView add;

    Button exit;

    private AccountAdapter accountAdapter;

    /**
     * Toggled by the top-right button and mirrored into the adapter; while true, item clicks do
     * not switch accounts.
     */
    private boolean deleteFlag = false;

    /**
     * Overwritten on every item-child click, so the delete dialog and saveAccount use the last
     * account clicked.
     */
    Account curAccount;

    /**
     * Receives every request reply; request methods pass it to their request objects.
     */
    private MyHandler myHandler;
    private Employe employe;
    private User user;
    private String orderMustFill;
    private String feedbackMustFill;
    private SiteSet siteSet;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        checkbox = findViewById(R.id.checkbox);
        rlNav = findViewById(R.id.rlNav);
        recyclerView = findViewById(R.id.recycler_view);
        add = findViewById(R.id.add);
        exit = findViewById(R.id.exit);

        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        // Set before initView so item clicks and requests started later can use it as their
        // context.
        mContext = this;
        // Holds the activity weakly so pending messages do not keep a finished activity alive;
        // handleMessage returns early once it has been collected.
        myHandler = new MyHandler(new WeakReference<>(this));
        initView();
    }

    private void initView()
    {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("账号管理");
        topRight.setText("编辑");

        accountAdapter = new AccountAdapter(this);

        accountAdapter.setOnItemChildClickListener((adapter, view, position) ->
        {
            curAccount = (Account) adapter.getItem(position);
            switch (view.getId())
            {
                case R.id.item:
                    //账号选中
                    if (!accountAdapter.isShowDelete() && curAccount != null)
                    {
                        login(curAccount);
                    }
                    break;
                case R.id.iv_delete:
                    //删除账号
                    BaseHelper.showCommonDialog(mContext, String.format("确认删除%s%s的账号？", curAccount.getSiteName(),
                            curAccount.getEmployeName()), view1 -> {
                        if (curAccount != null)
                        {
                            // The id is deleted on a background thread, which then reloads the
                            // whole list into the adapter.
                            new AccountDeleteAsyncTask(new WeakReference<>(this)).execute(curAccount.getId());
                        }
                    });
                    break;
                default:
                    break;
            }
        });
        recyclerView.setAdapter(accountAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        new AccountAsyncTask(new WeakReference<>(this)).execute();
    }

    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                //编辑
                deleteFlag = !deleteFlag;
                topRight.setText(deleteFlag ? "取消" : "编辑");
                accountAdapter.setShowDelete(deleteFlag);
                accountAdapter.notifyDataSetChanged();
                break;
            case R.id.add:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                // LoginActivity is opened with the "addAccount" extra set to true.
                loginIntent.putExtra("addAccount", true);
                startActivity(loginIntent);
                break;
            case R.id.exit:
                exitDialog();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (myHandler != null)
        {
            // A null token removes every pending message and callback, so no reply is handled
            // after destruction.
            myHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Writes the credentials of curAccount into "base.login_account", the same file deleteAccount
     * clears, so on a switch deleteAccount has to run first or the new values would be wiped.
     */
    private void saveAccount()
    {
        SharedPreferences sp = getSharedPreferences("base.login_account", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginName", curAccount.getLoginName());
        editor.putString("password", curAccount.getLoginPassword());
        editor.apply();
    }

    private void exitDialog()
    {
        AlertDialog mDialog = BaseHelper.createDialog(mContext);
        BaseHelper.showSelectDialog(mContext, mDialog, "退出当前账号?", view -> {

            mDialog.dismiss();
            // The session is cleared before the close broadcast and before killSFProcess sends the
            // user back to LoginActivity.
            deleteAccount();
            Intent exitIntent = new Intent("com.renbeza.employee.action.ACTION_CLOSE_LOCATE");
            sendBroadcast(exitIntent);
            killSFProcess();

        }, view -> mDialog.dismiss());
    }

    /**
     * Clears the saved login and the static FusionField lists and order extension, and blanks
     * three SharePref keys; the stored account rows in the database are left as they are.
     */
    private void deleteAccount()
    {
        FusionField.fittingPackageFlag = false;
        FusionField.setOrderExtend(this, null);
        SharedPreferences sp = getSharedPreferences("base.login_account", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();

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

    public void killSFProcess() {

        ((Activity) MainActivity.context).finish();
        MainActivity.context = null;
        jumpToPage(LoginActivity.class);
        finish();
    }

    static class MyHandler extends Handler
    {
        private final WeakReference<AccountActivity> reference;

        MyHandler(WeakReference<AccountActivity> reference)
        {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Every case below dereferences the activity, so nothing runs once it is gone.
            if (reference.get() == null) return;

            switch (msg.what)
            {
                // For these failures msg.obj carries the text to show, and the progress started in
                // login is closed.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.LOGIN_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().closeProgress();
                    break;


                // Third step of the switch: the site settings are kept for the final step and the
                // order must-fill request is sent.
                case FusionCode.GET_SITE_SET_OK:  //读取网点配置

                    reference.get().siteSet = (SiteSet) msg.obj;
                    reference.get().obtainMustFill();
                    break;

                // Fourth step: the order must-fill text is kept and the feedback must-fill request
                // is sent.
                case FusionCode.GET_MUST_FILL_LIST_OK:

                    reference.get().orderMustFill = (String) msg.obj;
                    reference.get().obtainFeedbackMustFill();
                    break;

                case FusionCode.GET_MUST_FILL_LIST_FAIL:
                case FusionCode.GET_FEEDBACK_MUST_FILL_FAIL:
                    reference.get().closeProgress();
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // Final step, reached only after every earlier step succeeded, so user, employe,
                // siteSet and orderMustFill are all set here.
                case FusionCode.GET_FEEDBACK_MUST_FILL_OK:

                    reference.get().feedbackMustFill = (String) msg.obj;

                   SharePref.getInstance().putBoolean("djSwitch", false);
                   reference.get().closeProgress();
                   // Clears the old session first; saveAccount below then writes the new
                   // credentials into the file this just emptied.
                   reference.get().deleteAccount();
                   Intent exitIntent = new Intent("com.renbeza.employee.action.ACTION_CLOSE_LOCATE");
                   reference.get().sendBroadcast(exitIntent);
                   reference.get().saveAccount();
                   FusionField.setCurrentUser(reference.get(), reference.get().user);
                   FusionField.setCurrentEmploye(reference.get(), reference.get().employe);
                   UserConfig.siteSet(reference.get().siteSet);

                   SharedPreferences sharedPreferences = reference.get().getSharedPreferences("base.order_must_fill",
                           Context.MODE_PRIVATE);
                   SharedPreferences.Editor edit = sharedPreferences.edit();
                   edit.putString("orderMustFill", reference.get().orderMustFill);
                   edit.apply();

                   SharedPreferences sharedPreferences1 = reference.get().getSharedPreferences("base.feedback_must_fill",
                           Context.MODE_PRIVATE);
                   SharedPreferences.Editor edit1 = sharedPreferences1.edit();
                   edit1.putString("feedbackMustFill", reference.get().feedbackMustFill);
                   edit1.apply();

                    //存储当前的user 中的source
                    SharePref.getInstance().putInt("sp_source", reference.get().user.getSource());

                   ToastUtil.showShort("切换成功");
                   ((Activity) MainActivity.context).finish();
                   MainActivity.context = null;
                   Intent intent = new Intent(reference.get(), MainActivity.class);
                   reference.get().startActivity(intent);
                   new Handler().postDelayed(() -> {
                       reference.get().finish();
                   },200);
                   break;

                // Second step: the employee supplies the site id that getSet and both must-fill
                // requests send.
                case FusionCode.GET_EMPLOYE_OK:
                    reference.get().employe = (Employe) msg.obj;
                    reference.get().getSet();
                    break;

                case FusionCode.GET_EMPLOYE_FAIL:

                    reference.get().closeProgress();
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // First step: only user type "4" goes on to the employee lookup; for "2", "3" or
                // any other type the chain stops with a message explaining why this account cannot
                // log in here.
                case FusionCode.LOGIN_OK:
                    reference.get().user = (User) msg.obj;
                    if ("4".equals(reference.get().user.getUserType()))
                    {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("id", reference.get().user.getId());
                        // The user id is sent with type "2" to an URL chosen by the user's source.
                        params.put("type", "2");
                        new EmployeRequest(reference.get(), this,
                                ServerInfo.actionUrl("employe.getByUserId", reference.get().user.getSource()), params);
                    }
                    else
                    {
                        reference.get().closeProgress();
                        AlertDialog mDialog = BaseHelper.createDialog(reference.get());
                        BaseHelper.showCheckDialog(mDialog, "2".equals(reference.get().user.getUserType()) ? "您使用的是服务商账号，请使用‘思方经理人APP’进行登录使用"
                                : ("3".equals(reference.get().user.getUserType()) ? "您使用的是信息专员账号，不能登录app" : "您使用的不是服务工程师账号"), view -> mDialog.dismiss());
                    }
                    break;
                default:
                    // Any unhandled code, including a success not listed above, ends the switch
                    // with the server error text.
                    ToastUtil.showShort(R.string.server_error);
                    reference.get().closeProgress();
            }

        }
    }

    /**
     * Loads all accounts off the main thread and hands them to the adapter on the main thread,
     * unless the activity is already gone.
     */
    static class AccountAsyncTask extends AsyncTask<Void, Void, List<Account>>
    {
        private final WeakReference<AccountActivity> reference;

        public AccountAsyncTask(WeakReference<AccountActivity> reference)
        {
            this.reference = reference;
        }

        @Override
        protected List<Account> doInBackground(Void... voids)
        {
            return AccountDaoOpe.queryAll();
        }

        @Override
        protected void onPostExecute(List<Account> list)
        {
            super.onPostExecute(list);
            if (reference.get() == null) return;
            reference.get().accountAdapter.setNewData(list);
        }
    }

    /**
     * Takes a single account id in longs[0], deletes it, then re-queries so the adapter shows the
     * list without the deleted row.
     */
    static class AccountDeleteAsyncTask extends AsyncTask<Long, Void, List<Account>>
    {
        private final WeakReference<AccountActivity> reference;

        public AccountDeleteAsyncTask(WeakReference<AccountActivity> reference)
        {
            this.reference = reference;
        }

        @Override
        protected List<Account> doInBackground(Long... longs)
        {
            AccountDaoOpe.delete(longs[0]);
            return AccountDaoOpe.queryAll();
        }

        @Override
        protected void onPostExecute(List<Account> accounts)
        {
            super.onPostExecute(accounts);
            if (reference.get() == null) return;
            reference.get().accountAdapter.setNewData(accounts);
        }
    }

    /**
     * Starts the switch chain; the progress shown here is closed by MyHandler on any failure or at
     * the end of a successful switch.
     */
    void login(final Account account)
    {

        startProgress();
        Uri uri = Uri.parse(ServerInfo.actionUrlERP("user.logon"));
        String url = uri.buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        // The stored password is sent as its MD5 hash, while saveAccount later stores the unhashed
        // value.
        params.put("password", MD5Util.getMD5String(account.getLoginPassword()));
        params.put("loginName", account.getLoginName());
        // Asks for type "4" users, the same type MyHandler requires before continuing.
        params.put("userType", "4");
        params.put("loginType", "1");

        // The request object is not kept; its reply reaches myHandler as LOGIN_OK or an error
        // code.
        LoginRequest loginRequest = new LoginRequest(mContext, myHandler, url, params);
    }

    /**
     * Relies on user and employe set by the two earlier handler steps; a null employe here would
     * throw.
     */
    private void getSet()
    {
        Uri uri = Uri.parse(ServerInfo.actionUrl("siteSetting.getInfo", user.getSource()));
        String url = uri.buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", employe.getSiteId());

        GetSiteSetRequest getSiteSetRequest = new GetSiteSetRequest(mContext, myHandler, url, params);
    }

    void obtainMustFill()
    {
        // Sends the same site id as getSet; the reply arrives as GET_MUST_FILL_LIST_OK or
        // GET_MUST_FILL_LIST_FAIL.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", employe.getSiteId());
        GetOrderMustFillListRequest mustFillRequest = new GetOrderMustFillListRequest(mContext, myHandler,
                ServerInfo.actionUrl("siteSetting.getOrderMustFill", user.getSource()), params);
    }

    void obtainFeedbackMustFill()
    {
        // Same site id again; the reply ends the chain as GET_FEEDBACK_MUST_FILL_OK or
        // GET_FEEDBACK_MUST_FILL_FAIL.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", employe.getSiteId());
        GetFeedbackMustFillListRequest mustFillRequest = new GetFeedbackMustFillListRequest(mContext, myHandler,
                ServerInfo.actionUrl("siteSetting.getFeedbackMustFill", user.getSource()), params);
    }
}
