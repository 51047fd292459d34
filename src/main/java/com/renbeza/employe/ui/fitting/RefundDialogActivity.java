/*
 * Shows one part from a FittingUse record and lets the user return a chosen quantity of it to the
 * server. onCreate binds the views and routes clicks to onViewClicked, then initView reads the
 * FittingUse extra, fills the labels and sets the upper limit for the + button; without a usable
 * extra, the commit and +/- buttons are disabled. On commit the quantity is validated and
 * confirmed in a dialog, then useFitting checks the login, builds the parameter map and passes it,
 * with handler, to RefundFittingRequest. The outcome arrives as a Message in handler, which closes
 * the progress indicator and then either finishes the screen or shows the error text.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.request.RefundFittingRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.MyNumberEditText;
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 返还配件
 *
 */
public class RefundDialogActivity extends BaseActivity implements OnPreviewListener {
    TextView code;
    TextView model;
    TextView name;
    TextView price;
    TextView lackNumber;
    Button commit;
    ImageView topLeft;
    TextView topTitle;
    TextView reduce;
    EditText number;
    TextView add;
    TextView unit;
    LinearLayout lyRemarks;
    EditText editTextRemarks;
    /**
     * Set once in initView; useFitting reads the fitting id from it, which is reachable only when
     * initView left commit enabled.
     */
    private FittingUse fittingUse;

    private Context context;
    /**
     * Upper bound for the + button, taken from getWarning(); it can be null, in which case the +
     * check treats it as 0.
     */
    Double maxNum = 0.0;

     /**
      * Every message first closes the progress indicator opened by the confirm dialog, whatever
      * the outcome.
      */
     Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeProgress();
            switch (msg.what) {
                // On success the screen finishes without setting a result.
                case FusionCode.REFUND_FITTING_OK:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    BaseHelper.showToast(context, "提交成功");
                    finish();
                    break;
                // Failure, network and parse cases show msg.obj as text and keep the screen open,
                // so commit can be tapped again.
                case FusionCode.REFUND_FITTING_FAIL:
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                // Any other code shows the generic server_error string.
                default:
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_refund_dialog);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        code = (TextView) findViewById(R.id.code);
        model = (TextView) findViewById(R.id.model);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.count);
        lackNumber = (TextView) findViewById(R.id.lackNumber);
        commit = (Button) findViewById(R.id.commit);
        number = (EditText) findViewById(R.id.tvRealAmount);
        reduce = (TextView) findViewById(R.id.reduce);
        add = (TextView) findViewById(R.id.add);
        unit = (TextView) findViewById(R.id.unit);
        lyRemarks = (LinearLayout) findViewById(R.id.ly_remarks);
        editTextRemarks = (EditText) findViewById(R.id.et_remarks);

        // Clicks on reduce, top_left, commit and add all funnel into onViewClicked's switch on the
        // view id.
        findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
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
        context = this;
        initTopView();
        initView();
    }


    private void initView() {
        // The extra is read under the key "fittingUse" and cast to FittingUse.
        fittingUse = (FittingUse) getIntent().getExtras().get("fittingUse");
        // Both the record and its fitting are needed; otherwise commit, + and - are disabled so
        // that useFitting can never run without a fitting id.
        if (fittingUse != null && fittingUse.getFitting() != null) {
            maxNum = fittingUse.getWarning();
            name.setText(fittingUse.getFitting().getName());
            code.setText(fittingUse.getFitting().getCode());
            model.setText(fittingUse.getFitting().getVersion());
            // A null or negative customer price is shown as "0 元"; 12.5 is shown as "12.5 元".
            if (fittingUse.getFitting().getCustomerPrice() != null && fittingUse.getFitting().getCustomerPrice() >= 0) {
                price.setText(fittingUse.getFitting().getCustomerPrice() + " 元");
            } else {
                price.setText("0 元");
            }
            // The stock line is formatted by UnitUtil from the warning quantity, the unit and the
            // unit type.
            lackNumber.setText(UnitUtil.getStocksInfo(fittingUse.getWarning(), fittingUse.getFitting().getUnit(), fittingUse.getFitting().getUnitType()));
            // The unit label is shown only when it is non-blank and StringUtil.isChineseString
            // accepts it; otherwise it is cleared.
            if (StringUtil.isNotBlank(fittingUse.getFitting().getUnit()) && StringUtil.isChineseString(fittingUse.getFitting().getUnit())) {
                unit.setText(fittingUse.getFitting().getUnit());
            } else {
                unit.setText("");
            }
            // The quantity starts at "0", which commit rejects until the user raises it.
            setText("0");

            // This local shadows the field: it turns a null warning into 0 for MyNumberEditText,
            // while the field keeps getWarning()'s own value.
            double maxNum = 0;
            if (fittingUse.getWarning() != null) {
                maxNum = fittingUse.getWarning();
            }

            String unitType = fittingUse.getFitting() == null ? null : fittingUse.getFitting().getUnitType();
            // Built with the quantity field, the unit type and the same limit that the + button
            // uses.
            MyNumberEditText tool = new MyNumberEditText(context, number, unitType, maxNum);
            // The remarks row is shown only when the stored "sp_source" is 0; useFitting sends
            // whatever the remarks field holds either way.
            if (SharePref.getInstance().getInt("sp_source") == 0) {
                lyRemarks.setVisibility(View.VISIBLE);
            } else {
                lyRemarks.setVisibility(View.GONE);
            }
        } else {
            commit.setEnabled(false);
            add.setEnabled(false);
            reduce.setEnabled(false);
        }

    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("返还配件");
    }


    /**
     * These lifecycle overrides only call through to super.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commit:
                // A blank quantity shows a prompt, unparseable text such as "1,5" shows the
                // correct-quantity message, and zero or negative values are rejected.
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    try {
                        if (Double.parseDouble(number.getText().toString()) <= 0) {
                            BaseHelper.showToast(context, "返还数量必须大于0！");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showToast(context, "请输入正确的返还数量，且数量必须大于0");
                        return;
                    }

                    // Confirming dismisses the dialog, shows progress and sends the untrimmed
                    // quantity text.
                    final AlertDialog aDialog = BaseHelper.createDialog(context);
                    BaseHelper.showSelectDialog(context, aDialog, "确认返还？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    aDialog.dismiss();
                                    startProgress();
                                    useFitting(number.getText().toString());
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    aDialog.dismiss();
                                }
                            }
                    );
                } else {
                    BaseHelper.showToast(context, "请输入返还数量，且数量必须大于0");
                }

                break;
            case R.id.add:
                // With maxNum 3, "2" becomes "3.0", while "2.5" would become 3.5, which exceeds
                // the limit, so the tap is ignored; a blank field is set to "0".
                double nu = 1.0;
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    try {
                        nu = Arith.add(Double.valueOf(number.getText().toString()), nu);
                    } catch (NumberFormatException e) {
                        BaseHelper.showToast(context, "请输入正确的返还数量，且数量必须大于0");
                        return;
                    }
                    // 没有库存数量时按 0 处理
                    if (nu > (maxNum == null ? 0 : maxNum)) {
                        return;
                    }
                    setText(String.valueOf(nu));
                } else {
                    setText("0");
                }
                break;
            case R.id.reduce:
                // Subtracts 1.0 and ignores results below zero, e.g. "0.5" stays "0.5"; a blank
                // field is set to "0".
                nu = 1.0;
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    try {
                        nu = Arith.sub(Double.valueOf(number.getText().toString()), nu);
                    } catch (NumberFormatException e) {
                        BaseHelper.showToast(context, "请输入正确的返还数量，且数量必须大于0");
                        return;
                    }
                    if (nu < 0.0d) {
                        return;
                    }
                    setText(String.valueOf(nu));
                } else {
                    setText("0");
                    return;
                }
                break;
            case R.id.top_left:
                finish();
                break;

        }
    }


    /**
     * 返还配件
     */
    private void useFitting(String usedNum) {
        // If no employee is logged in, the screen finishes and nothing is sent.
        if (checkLoginMsg()) return;

        String url = Uri.parse(ServerInfo.actionUrl("fitting.refundFitting"))
                .buildUpon().toString();
        HashMap mParameters = new HashMap<>();
        mParameters.put("fittingId", fittingUse.getFitting().getId());
        mParameters.put("employeId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        // The quantity goes to the server as typed, e.g. "2" or "2.0".
        mParameters.put("usedNum", usedNum);
        // The trimmed remarks are sent; this is an empty string when the field was left blank.
        mParameters.put("remarks", editTextRemarks.getText().toString().trim());
        new RefundFittingRequest(context, handler, url, mParameters);
    }


    /**
     * 检查登陆信息
     *
     * @return true 信息过期，false 信息正常
     */
    private boolean checkLoginMsg() {
        // true means the stored employee is missing, and the screen has already been asked to
        // finish.
        if (FusionField.getCurrentEmploye(context) == null) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Moves the cursor to the end so that typing continues after the new value.
     */
    void setText(String text) {
        number.setText(text);
        number.setSelection(number.getText().toString().length());
    }


    /**
     * Required by OnPreviewListener; the body is empty, so this screen takes no action on pick or
     * preview.
     */
    @Override
    public void onPick() {

    }

    @Override
    public void onPreview(int tag, boolean empty) {

    }

}
