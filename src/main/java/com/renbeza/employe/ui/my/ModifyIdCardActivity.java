/*
 * Lets the current employee edit their ID-card number. onCreate binds the input, prefills it from
 * FusionField's current employee and wires the confirm and back buttons to onViewClick. Confirming
 * a non-blank value shows progress and sends the trimmed number through UpdateEmployeRequest.
 * MyHandler handles the reply: it cancels progress, and on the 60000001 code it reads the input
 * again, saves it into the stored current employee and closes the screen; the other codes only
 * show a toast.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 修改身份证
 */
public class ModifyIdCardActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    ClearEditText name;
    private Context context;

    /**
     * Created in onCreate and passed to the update request in modifyIdCard.
     */
    private MyHandler myHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_id_card);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        name = (ClearEditText) findViewById(R.id.name);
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
        // The handler gets the activity only through a WeakReference, so a pending message does
        // not by itself keep the activity reachable.
        myHandler = new MyHandler(new WeakReference<>(this));
        initTopView();
    }
    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.id_card_modify);
        name.setText(FusionField.getCurrentEmploye(context).getIdCard());
        // Places the cursor after the prefilled number; a value of length 18 puts it at position
        // 18.
        name.setSelection(name.getText().toString().length());
    }

    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.sure:
                // Rejects empty or whitespace-only input before any progress is shown.
                if (!StringUtil.isNotBlank(name.getText().toString())){
                    BaseHelper.showToast(context, getString(R.string.id_card_hint));
                    return;
                }
        // BaseHelper's progress is used here instead of startProgress, and MyHandler pairs it with
        // BaseHelper.cancelProgress.
        BaseHelper.showProgress(context);
                modifyIdCard();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }
    private void  modifyIdCard(){
        HashMap params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        // Only the id and the trimmed ID card are sent; no other employee fields are part of this
        // request.
        params.put("idCard",name.getText().toString().trim());
        UpdateEmployeRequest request = new UpdateEmployeRequest(context,myHandler, ServerInfo.actionUrl("employe.update"),params);
    }

    /**
     * Being a static nested class, it holds no implicit reference to the activity, only the weak
     * one passed in.
     */
    private  static class MyHandler extends Handler{
        WeakReference<ModifyIdCardActivity> reference;

        MyHandler(WeakReference<ModifyIdCardActivity> reference) {
            this.reference = reference;
        }
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress is cancelled before the switch for every code, so no branch below has to do
            // it.
            BaseHelper.cancelProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case 60000002:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case 60000001:
                    // The saved value is read from the input at reply time and trimmed the same
                    // way as in modifyIdCard, rather than taken from the reply.
                    String idCard  = reference.get().name.getText().toString().trim();
                    Employe employe = FusionField.getCurrentEmploye(reference.get());
                    employe.setIdCard(idCard);
                    FusionField.setCurrentEmploye(reference.get(), employe);
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.modify_success));
                    reference.get().finish();
                    break;
                default:
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(),R.string.server_error));
                    break;
            }
        }
    }
}
