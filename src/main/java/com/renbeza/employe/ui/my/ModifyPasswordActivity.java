/*
 * Lets the signed-in user change their password. save checks that the old, new and repeated
 * passwords are filled in, that both new entries have at least six characters and that they match.
 * It then sends the user id, MD5 hashes of the old and new passwords and a fixed loginType through
 * ModPwdRequest. handler closes progress for each reply and shows msg.obj as a toast for the
 * network, parse, 60000002 and 60000001 codes. It finishes the activity only on 60000001.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.common.util.MD5Util;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.ModPwdRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.util.HashMap;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {
    EditText password;
    EditText newPassword;
    EditText confirmPassword;
    ImageView topLeft;
    TextView topTitle;
    private Context context;

    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case FusionCode.ERROR_NETWORK:
                    closeProgress();
                    BaseHelper.showToast(context,msg.obj.toString());
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    closeProgress();
                    BaseHelper.showToast(context,msg.obj.toString());
                    break;
                case 60000002:
                    closeProgress();
                    BaseHelper.showToast(context,msg.obj.toString());
                    break;

                case 60000001:
                    closeProgress();
                    // On 60000001 the toast text comes from msg.obj, not from a string resource,
                    // before the screen closes.
                    BaseHelper.showToast(context,msg.obj.toString());
                    finish();
                    break;
                default:
                    // Any other code shows the generic server_error string from resources.
                    closeProgress();
                    BaseHelper.showToast(context,CommonUtil.getResouceStr(context,R.string.server_error));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        password = (EditText) findViewById(R.id.password);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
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
        context = this;
        initTopView();
    }

    private void initTopView(){
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("修改密码");
    }

    /**
     * Validation stops at the first failure, so only one toast appears per tap and no request is
     * built until every check passes.
     */
    public void save(){
        String old = password.getText().toString();
        if (!StringUtil.isNotBlank(old)){
            BaseHelper.showToast(context,"请输入原密码");
            return;
        }
        String newPas = newPassword.getText().toString();
        String confirmNewPas = confirmPassword.getText().toString();
        if (!StringUtil.isNotBlank(newPas)){
            BaseHelper.showToast(context,"请输入新密码");
            return;
        }
        if (!StringUtil.isNotBlank(confirmNewPas)){
            BaseHelper.showToast(context,"请再次输入新密码");
            return;
        }
        // Length counts the raw text without trimming: "abc12" (5) fails and "abc123" (6) passes.
        // Both entries are checked, so a short confirmation fails here before the match check.
        if (newPas.length()<6 || confirmNewPas.length() < 6){
            BaseHelper.showToast(context,"密码不小于6位");
            return;
        }
        // The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not match.
        if (!newPas.equals(confirmNewPas)){
            BaseHelper.showToast(context,"两次输入密码不一致");
            return;
        }
        startProgress();
        Uri uri = Uri.parse(ServerInfo.actionUrl("user.modifyPWD"));
        String action = uri.buildUpon().toString();
        // Both passwords are sent as MD5Util hashes of the untrimmed text, so leading or trailing
        // spaces are part of what is hashed.
        String md5Old = MD5Util.getMD5String(old);
        HashMap params = new HashMap<>();
        // The id sent is the employee's getUserId, not the getId used by the employee update
        // screens.
        params.put("id", FusionField.getCurrentEmploye(getApplicationContext()).getUserId());
        params.put("oldPassword",md5Old);
        params.put("newPassword",MD5Util.getMD5String(newPas));
        // loginType is always sent as the string "1".
        params.put("loginType","1");
        startProgress();
        ModPwdRequest request = new ModPwdRequest(context,handler,action,params);
    }

    /**
     * Dispatches by view id: confirm runs save, and the top-left icon closes the screen.
     */
    public void onViewClick(View v){

        switch (v.getId()){
            case R.id.sure:
                save();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }
}
