/*
 * Records a TDS water-quality reading and then shows a QR picture for it. Saving is a chain of two
 * requests. A confirmed save runs addTds, and its ADD_TDS_OK reply gives a URL and an id. loadQR
 * then posts to that URL, and the QR picture reply opens a dialog whose button closes the screen.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CommonResponse;
import com.renbeza.employe.request.AddTDSRequest;
import com.renbeza.employe.request.GetYoufuQRpicRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TDSActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    RelativeLayout rlNav;
    ImageView tdsImage;
    EditText etVal;
    Button btnSave;

    private MyHandler myHandler;
    private Context mContext;
    /**
     * Optional extras; each is left out of the save request when it is null or empty.
     */
    private String customerId, cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tds_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        tdsImage = (ImageView) findViewById(R.id.a);
        etVal = (EditText) findViewById(R.id.etVal);
        btnSave = (Button) findViewById(R.id.btn_save);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TDSActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TDSActivity.this.onViewClicked(view);
            }
        });

        mContext = this;

        myHandler = new MyHandler(new WeakReference<>(this));
        customerId = getIntent().getStringExtra("customerId");
        cardId = getIntent().getStringExtra("cardId");
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.water_quality_inspection);

        // Focus goes to the value field so the reading can be typed at once.
        etVal.requestFocus();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;

            case R.id.btn_save:
                // Only emptiness is checked, so any non-empty text is sent as tdsVal, whether or
                // not it is a number.
                if (TextUtils.isEmpty(etVal.getText().toString())) {
                    ToastUtil.showShort("请输入TDS检测值");
                } else {
                    BaseHelper.showCommonDialog(mContext, "确认保存？", dialogView -> {
                        // Progress starts only after the user confirms, and it stays on until the
                        // handler's next reply.
                        startProgress();
                        addTds();
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued replies so none reach the activity after it is destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    static class MyHandler extends Handler {
        private final WeakReference<TDSActivity> reference;

        MyHandler(WeakReference<TDSActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Closing the indicator here and opening it again in loadQR keeps it visible across
            // both requests.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ADD_TDS_OK:
                    CommonResponse commonResponse = (CommonResponse) msg.obj;
                    // The save reply decides where the QR request goes: its URL is used as is,
                    // together with the returned record id.
                    reference.get().loadQR(commonResponse.getUrl(), commonResponse.getId());
                    break;
                case FusionCode.ADD_TDS_FAIL:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.ERROR_NETWORK:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_YOUFU_QR_PIC_OK:
                    HashMap map = (HashMap) msg.obj;

                    // The dialog shows the "pic" value, and pressing its action finishes the
                    // activity, which ends the flow.
                    BaseHelper.showTDSQRDialog(reference.get(), (String) map.get("pic"), v -> {
                        reference.get().finish();
                    });
                    break;
                case FusionCode.GET_YOUFU_QR_PIC_FAIL:
                    ToastUtil.showShort("保存失败");
                    break;
                case FusionCode.GET_YOUFU_QR_PIC_OK_150:
                    // Handled with no action so that this code does not fall through to the
                    // server-error toast.
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * Builds the save request for the current employee. The builder adds nothing, so url is the
     * action URL after one parse and rebuild.
     */
    void addTds() {
        Uri uri = Uri.parse(ServerInfo.actionUrl("1.0", "youfu.addTDS"));
        Uri.Builder builder = uri.buildUpon();

        String url = builder.toString();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        hashMap.put("tdsVal", etVal.getText().toString());
        if (!TextUtils.isEmpty(customerId))
            hashMap.put("customerId", customerId);
        if (!TextUtils.isEmpty(cardId))
            hashMap.put("orderId", cardId);
        new AddTDSRequest(mContext, myHandler, url, hashMap);
    }

    /**
     * Second step of the save, run only after ADD_TDS_OK. It sends the employee, the site and the
     * saved record id, and the type value is fixed.
     */
    private void loadQR(String url, String id) {
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        map.put("siteId", FusionField.getCurrentSite(this).getId());
        map.put("id", id);
        map.put("type", "24");

        new GetYoufuQRpicRequest(this, myHandler, url, map);
    }
}
