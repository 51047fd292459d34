/*
 * Drives a password-reset screen where the user enters a phone number, requests an SMS code, then
 * types a new password twice and submits. Tapping get-code first sends a mobile check; its reply
 * reaches MyHandler on the main thread and triggers the SMS request, whose reply stores the
 * expected code and starts a one-second Timer. Each Timer tick posts to handler2, which counts
 * down the resend button and, after 300 seconds, marks the stored code as expired. getReady
 * validates the form locally against the stored code, then submits an MD5 hash of the new password
 * for the checked number.
 */
package com.renbeza.employe.ui.register;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.common.util.MD5Util;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.User;
import com.renbeza.employe.request.CheckMobileRequest;
import com.renbeza.employe.request.CheckSMSRequest;
import com.renbeza.employe.request.FindPasswordRequest;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class FindPasswordActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance;
     * requests and toasts are built with it.
     */
    public static Context context;
    EditText phone;
    EditText code;
    TextView getCode;
    EditText password;
    EditText confirmPassword;
    Button confirm;
    ImageView topLeft;
    TextView topTitle;
    private MyHandler myHandler;
    /**
     * Null before any code arrives, the server's text after GET_SMS_OK, or "0" once handler2 finds
     * the five-minute window has passed.
     */
    private String SMS_code = null;//发送验证码的返回结果

    /**
     * Captured when CHECK_MOBILE_OK arrives; getReady submits this number, not whatever the phone
     * field holds at submit time.
     */
    private String phone_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        getCode = findViewById(R.id.get_code);
        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirm_password);
        confirm = findViewById(R.id.confirm);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.get_code).setOnClickListener(new View.OnClickListener() {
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
        // The weak reference keeps pending replies from holding a finished activity, and
        // handleMessage returns early once it is cleared.
        myHandler = new MyHandler(new WeakReference<FindPasswordActivity>(this));
        context = FindPasswordActivity.this;

        initView();
    }
    Pattern numberPattern = Pattern.compile("[0-9]*");
    Pattern letterPattern = Pattern.compile("[a-zA-Z]");
    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("找回密码");

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 手机号变化后作废已发送的验证码并恢复获取按钮
                if (!codeFlag) {
                    if (SMS_code != null) {
                        timerTask.cancel();
                        codeFlag = true;
                        SMS_code = null;
                        getCode.setEnabled(true);
                        getCode.setText("获取验证码");
                        getCode.setTextColor(getResources().getColor(R.color.login_blue_bt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 点击事件
     *
     * @param v
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.top_left://返回
                finish();
                break;
            case R.id.confirm:
                getReady();
                break;
            case R.id.get_code:
                // Only an empty field is rejected here; the number's format is checked only later,
                // in getReady.
                if (phone.getText().toString() != null && !phone.getText().toString().equals("")) {
                    startProgress();
                    Map<String, String> getCheck = new HashMap<String, String>();
                    getCheck.put("id", phone.getText().toString());
                    // "4" is the same user type that CHECK_MOBILE_OK requires and that getReady
                    // sends as userType.
                    getCheck.put("key", "4");
                    new CheckMobileRequest(context, myHandler, ServerInfo.actionUrlERP("user.check"), getCheck);
                } else {
                    BaseHelper.showToast(FindPasswordActivity.this, "请输入手机号");
                }
                break;
        }
    }

    public void getReady() {
        // Checks run in order and the first failure shows its toast and returns, so only one
        // message appears per tap.
        if (phone == null || phone.getText().toString().trim().equals("") || !StringUtil.isMobileNO(phone.getText().toString())) {
            BaseHelper.showToast(context, "请输入有效的手机号");
            return;
        }
        if (code == null || code.getText().toString().equals("")) {
            BaseHelper.showToast(context, "请输入验证码");
            return;
        }
        if (password == null || password.getText().toString().equals("")) {
            BaseHelper.showToast(context, "请输入新密码");
            return;
        }
        if (confirmPassword == null || confirmPassword.getText().toString().equals("")) {
            BaseHelper.showToast(context, "请输入确认密码");
            return;
        }
        // Counts characters, so for example a five-character password such as "abc12" is rejected
        // even if both fields match.
        if (password.length() < 6 || confirmPassword.length() < 6) {
            BaseHelper.showToast(context, "密码不小于6位");
            return;
        }
        if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            BaseHelper.showToast(context, "两次输入密码不一致");
            return;
        }
        // Tested before the equality check so that an expired code gets the expiry message rather
        // than the mismatch one.
        if ("0".equals(SMS_code)) {
            BaseHelper.showToast(context, "验证码已失效，请重新获取");
            return;
        }
        // Also catches SMS_code still null, either because no code was received or because a phone
        // edit discarded it.
        if (!code.getText().toString().equals(SMS_code)) {
            BaseHelper.showToast(context, "验证码有误");
            return;
        }
        startProgress();
        Map<String, String> findPassword = new HashMap<String, String>();
        // Only the password field is hashed; the previous check already guarantees the confirm
        // field holds the same text.
        String confirmPwd = MD5Util.getMD5String(password.getText().toString());
        findPassword.put("mobile", phone_code);
        findPassword.put("userType", "4");
        findPassword.put("newPassword", confirmPwd);
        findPassword.put("loginType", "1");
        new FindPasswordRequest(context, myHandler, ServerInfo.actionUrlERP("user.findPWD"), findPassword);
    }

    static class MyHandler extends Handler {
        WeakReference<FindPasswordActivity> reference;

        public MyHandler(WeakReference<FindPasswordActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the activity is gone; stopping here avoids dereferencing a
            // cleared reference.
            if (reference.get() == null) return;
            // Every reply closes the progress indicator first, pairing with startProgress before
            // the check and reset requests.
            reference.get().closeProgress();
            switch (msg.what) {
                case 1:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.FIND_PASSWORD_OK://修改密码
                    ToastUtil.showShort("修改密码成功!");
                    reference.get().finish();
                    break;
                case FusionCode.CHECK_MOBILE_OK://检查手机号
                    // The cast assumes a CHECK_MOBILE_OK message always carries a User; only type
                    // "4" goes on to request an SMS code.
                    if ("4".equals(((User) msg.obj).getUserType())) {
                        reference.get().phone_code = reference.get().phone.getText().toString();
                        Map<String, String> getSms = new HashMap<String, String>();
                        getSms.put("phone", reference.get().phone_code);
                        new CheckSMSRequest(reference.get(), reference.get().myHandler, ServerInfo.actionUrlERP("common.sendCheckCode"), getSms);
                    } else {
                        ToastUtil.showShort("请使用思傅帮注册的手机号");
                    }
                    break;
                case FusionCode.CHECK_MOBILE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.FIND_PASSWORD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_SMS_OK://发送验证码返回正确
                    // The button stays disabled until handler2 sees 60 seconds pass since
                    // startTime.
                    reference.get().SMS_code = msg.obj.toString();
                    reference.get().getCode.setEnabled(false);
                    reference.get().startTime = new Date().getTime();
                    // Cancelling the previous task keeps a second code request from running two
                    // countdowns on the same Timer.
                    if (reference.get().timerTask != null) {
                        reference.get().timerTask.cancel();
                    }
                    // The task runs on the Timer's own thread, so it only posts a message and
                    // handler2 updates the views on the main thread. The first tick comes after
                    // 100 ms, then every 1000 ms.
                    reference.get().timer.schedule(reference.get().timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            reference.get().handler2.sendEmptyMessage(1);
                        }
                    }, 100, 1000);
                    break;
                case FusionCode.GET_SMS_FAIL://发送验证码返回错误
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * Milliseconds since the epoch at the last GET_SMS_OK; both countdowns in handler2 are
     * measured from it.
     */
    long startTime = 0;
    /**
     * True means no countdown tick has run since the last reset, so phone edits do not discard the
     * code.
     */
    boolean codeFlag = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages and cancelling the Timer stops replies and ticks from touching
        // this activity after it is destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (context == this) {
            context = null;
        }
    }


    /**
     * One Timer per activity instance; after onDestroy cancels it, no further task can be
     * scheduled on it.
     */
    Timer timer = new Timer();
    TimerTask timerTask;
    // 每秒刷新倒计时：60秒后可重新获取，5分钟后验证码失效
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, 75 s after startTime, addTime is 75. codeTime is then -15, so the
            // button is re-enabled, while thisTime is 225 and the code stays valid. At 20 s, the
            // label reads the countdown with 40.
            int SMS_5MIN = 300;
            long NowTime = new Date().getTime();
            long addTime = (NowTime - startTime) / 1000;
            long thisTime = SMS_5MIN - addTime;
            long codeTime = 60 - addTime;
            if (codeTime <= 0) {
                getCode.setEnabled(true);
                codeFlag = false;
                getCode.setText("重新获取");
                getCode.setTextColor(getResources().getColor(R.color.assist_blue));
            } else {
                getCode.setText("重新获取(" + codeTime + ")");
                codeFlag = false;
                getCode.setTextColor(getResources().getColor(R.color.assist_yellow));
            }
            // At 300 s the ticking stops and SMS_code becomes the "0" sentinel that getReady
            // reports as expired. The resend button stays enabled from the 60-second branch.
            if (thisTime <= 0) {
                timerTask.cancel();
                SMS_code = "0";
            }
        }
    };
}
