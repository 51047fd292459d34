/*
 * Lets the current employee change their name. The input is prefilled from FusionField's current
 * employee. onViewClick checks that it is non-blank, at most four characters after trimming, and
 * passes StringUtil.isChineseString; only then does it show progress and send the trimmed name
 * through UpdateEmployeRequest. handler closes progress for every reply. On the 60000001 code it
 * stores the input's trimmed text into the current employee and finishes; other codes show a
 * toast.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.request.UpdateEmployeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ClearEditText;

import java.util.HashMap;

/**
 * 修改员工姓名
 */
public class ModifyNameActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    ClearEditText name;
    Button sure;
    private Context context;

    /**
     * As an anonymous inner Handler it can read this activity's name field directly when the reply
     * arrives.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                case 60000002:
                    closeProgress();
                    BaseHelper.showToast(context, (String) msg.obj);
                    break;
                case 60000001:
                    closeProgress();
                    // ModifyNameActivity.this.name is needed here because the local variable name
                    // hides the field.
                    String name  = ModifyNameActivity.this.name.getText().toString().trim();
                    // The employee is both loaded and saved with the application context, so the
                    // update does not depend on this activity's context.
                    Employe employe = FusionField.getCurrentEmploye(getApplicationContext());
                    employe.setName(name);
                    FusionField.setCurrentEmploye(getApplicationContext(), employe);
                    BaseHelper.showToast(context, getString(R.string.modify_success));
                    finish();
                    break;
                default:
                    closeProgress();
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_name);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        name = (ClearEditText) findViewById(R.id.name);
        sure = (Button) findViewById(R.id.sure);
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

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("修改姓名");
        name.setText(FusionField.getCurrentEmploye(context).getName());
        // Places the cursor at the end of the prefilled name.
        name.setSelection(name.getText().toString().length());
    }

    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.sure:
                // The checks run in order: blank, then length, then Chinese-only. Each failure
                // shows its own toast and returns before any progress is shown.
                if (!StringUtil.isNotBlank(name.getText().toString())){
                    BaseHelper.showToast(context, "请输入姓名");
                    return;
                }
                // Length is measured after trimming. "  张三  " counts as 2 and passes, while a
                // five-character name fails. The Chinese-only check below gets the untrimmed text.
                if (name.getText().toString().trim().length() > 4) {
                    BaseHelper.showToast(context, "姓名不超过四个字");
                    return;
                }
                if (!StringUtil.isChineseString(name.getText().toString())){
                    BaseHelper.showToast(context,"姓名只能为汉字");
                    return;
                }
                startProgress();
                modifyName();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }
    private void modifyName(){
        HashMap params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        // Only the id and the trimmed name are sent; handler later reads the same field again to
        // update the stored employee.
        params.put("name",name.getText().toString().trim());
        UpdateEmployeRequest request = new UpdateEmployeRequest(context,handler, ServerInfo.actionUrl("employe.update"),params);
    }
}
