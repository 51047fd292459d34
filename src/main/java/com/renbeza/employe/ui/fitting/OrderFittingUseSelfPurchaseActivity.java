/*
 * Lets an employee record a part they bought themselves as used on an order, and submits that
 * record to the server. onCreate binds the views, routes every click to onViewClicked, creates the
 * weak-referenced MyHandler and reads orderId and orderType from the launching Intent. On commit
 * the form is validated and confirmed in a dialog; useFitting then builds the parameter map and
 * hands it, with myHandler, to UseFittingofSelfRequest. That request's outcome comes back as a
 * Message to MyHandler, which either finishes the screen with RESULT_OK or shows the error and
 * re-enables commit. The scan button fills the part code from the barcode screen, going through
 * onRequestPermissionsResult when camera permission must be asked for.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.UseFittingofSelfRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.MyEditText;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 使用自购配件
 */
public class OrderFittingUseSelfPurchaseActivity extends BaseActivity {


    /**
     * Part name; must be non-blank to submit and is sent trimmed as fittingName.
     */
    EditText etName;
    /**
     * Part code, typed or filled from a scan result; optional, and sent as fittingCode only when
     * it is non-empty after trimming.
     */
    EditText etCode;
    /**
     * Part model; optional, and sent as fittingVersion only when it is non-empty after trimming.
     */
    EditText etModel;
    TextView reduce;
    /**
     * Quantity shared by the +/- buttons and the submit check; it is parsed as a double, so values
     * such as "1.5" are accepted.
     */
    MyEditText number;
    TextView add;
    /**
     * Self-paid amount, sent as fittingCost; the submit check only requires it to be non-blank.
     */
    MyEditText etSelfPrice;
    /**
     * Retail price, sent as collectionMoney; the submit check only requires it to be non-blank.
     */
    MyEditText etSellPrice;
    /**
     * Disabled once a submission is sent, and re-enabled by MyHandler's failure cases so the user
     * can retry.
     */
    Button commit;
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    private Context context;
    /**
     * Receives the request result; created in onCreate before any request can be sent, and cleared
     * in onDestroy.
     */
    private MyHandler myHandler;

    /**
     * Order the part is used on, passed through unchanged to the server as orderId.
     */
    private String orderId;
    private String orderType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_fitting_self_purchase);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        etName = (EditText) findViewById(R.id.et_name);
        etCode = (EditText) findViewById(R.id.et_code);
        etModel = (EditText) findViewById(R.id.et_model);
        reduce = (TextView) findViewById(R.id.reduce);
        number = (MyEditText) findViewById(R.id.tvRealAmount);
        add = (TextView) findViewById(R.id.add);
        etSelfPrice = (MyEditText) findViewById(R.id.et_self_price);
        etSellPrice = (MyEditText) findViewById(R.id.et_sell_price);
        commit = (Button) findViewById(R.id.commit);

        // Every listener forwards to onViewClicked, which switches on the view id, so a new button
        // needs both a listener here and a case there.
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
        findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        context = this;
        // The weak reference lets the activity be collected even while a response message is still
        // queued.
        myHandler = new MyHandler(new WeakReference<OrderFittingUseSelfPurchaseActivity>(OrderFittingUseSelfPurchaseActivity.this));
        initTopView();
        initView();
    }


    private void initView() {
        orderId = getIntent().getStringExtra("orderId");
        // This overwrites the "0" default; getStringExtra returns null when the extra is absent,
        // so orderType is then sent as null.
        orderType = getIntent().getStringExtra("orderType");
    }


    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("自购配件使用");
    }


    void scan() {
        // Request code 2 must match case 2 in onRequestPermissionsResult, which opens the same
        // scanner once permission is granted.
        if (CommonUtil.checkSelfPermission(this, android.Manifest.permission.CAMERA, 2)) {
            Intent openCameraIntent = new Intent();
            openCameraIntent.setClass(context, CaptureNewActivity.class);
            startActivityForResult(openCameraIntent, FusionCode.SCANNING_REQUEST_CODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FusionCode.SCANNING_REQUEST_CODE:
                // A cancelled scan that returns no Intent leaves the code field unchanged.
                if (data != null) {
                    // The scanner returns the decoded text under "result_data"; a blank value only
                    // shows a toast.
                    String result = data.getStringExtra("result_data");
                    if (StringUtil.isNotBlank(result)) {
                        etCode.setText(result);
                    } else {
                        BaseHelper.showToast(context, "未扫描到任何信息!");
                    }
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Only the first grant result is checked; a denial opens the camera-permission
                // dialog instead of the scanner.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent openCameraIntent = new Intent();
                    openCameraIntent.setClass(context, CaptureNewActivity.class);
                    startActivityForResult(openCameraIntent, FusionCode.SCANNING_REQUEST_CODE);
                } else {
                    PermissionUtils.requestCameraDialog(context);
                }
                break;
        }
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commit:
                // Checks run in order name, quantity, self price, retail price, and the first
                // failure toasts and returns, so only one message is shown per tap.
                if (!StringUtil.isNotBlank(etName.getText().toString())) {
                    BaseHelper.showToast(context, "请输入配件名称");
                    return;
                }

                if (!StringUtil.isNotBlank(number.getText().toString())) {
                    BaseHelper.showToast(context, "请输入使用数量");
                    return;
                }

                try {
                    // Trimmed text is parsed: " 2 " passes, "0" or "-1" shows the
                    // greater-than-zero message, and "abc" throws and shows the same prompt as an
                    // empty field.
                    if (Double.valueOf(number.getText().toString().trim()) <= 0) {
                        BaseHelper.showToast(context, "使用数量需大于0");
                        return;
                    }
                } catch (NumberFormatException e) {
                    BaseHelper.showToast(context, "请输入使用数量");
                    return;
                }

                if (!StringUtil.isNotBlank(etSelfPrice.getText().toString())) {
                    BaseHelper.showToast(context, "请输入自购金额");
                    return;
                }
                if (!StringUtil.isNotBlank(etSellPrice.getText().toString())) {
                    BaseHelper.showToast(context, "请输入零售价格");
                    return;
                }

                final AlertDialog aDialog = BaseHelper.createDialog(context);
                BaseHelper.showSelectDialog(context, aDialog, "确认提交？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Commit is disabled right after the request is sent so a second
                                // tap cannot submit twice while the progress indicator is up.
                                aDialog.dismiss();
                                startProgress();
                                useFitting();
                                commit.setEnabled(false);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                aDialog.dismiss();
                            }
                        }
                );
                break;
            case R.id.add:
                // Each tap adds 1.0, but a blank field is reset to "0" rather than set to 1; for
                // example "2.5" becomes "3.5".
                double nu = 1.0;
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    nu = Arith.add(Double.valueOf(number.getText().toString()), nu);
                    setText(String.valueOf(nu));
                } else {
                    setText("0");
                }
                break;
            case R.id.reduce:
                // A result below zero is ignored, so "0.5" stays "0.5" while "1" becomes "0.0"; a
                // blank field is set to "0".
                nu = 1.0;
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    nu = Arith.sub(Double.valueOf(number.getText().toString()), nu);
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
            case R.id.iv_scan:
                scan();
                break;

        }
    }


    /**
     * 使用配件
     */
    private void useFitting() {


        // The parameters travel in the map, not in the URL; the Uri round trip adds no query.
        String url = Uri.parse(ServerInfo.actionUrl("fitting.useSelfFittingByOrder"))
                .buildUpon().toString();
        HashMap mParameters = new HashMap<>();
        mParameters.put("employeId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        mParameters.put("orderId", orderId);
        mParameters.put("orderType", orderType);
        mParameters.put("fittingSource", "1"); // 1 为自购
        // The quantity is sent as the trimmed text, e.g. "3.0" after using the + button.
        mParameters.put("usedNum", number.getText().toString().trim());
        mParameters.put("fittingName", etName.getText().toString().trim());
        if (!TextUtils.isEmpty(etCode.getText().toString().trim())) {
            mParameters.put("fittingCode", etCode.getText().toString().trim()); // 配件编码
        }
        if (!TextUtils.isEmpty(etModel.getText().toString().trim())) {
            mParameters.put("fittingVersion", etModel.getText().toString().trim()); // 配件型号
        }
        mParameters.put("fittingCost", etSelfPrice.getText().toString().trim()); // 自购金额
        mParameters.put("collectionMoney", etSellPrice.getText().toString().trim()); // 零售金额

        // Constructing the request starts it; its result is delivered to myHandler rather than
        // returned here.
        new UseFittingofSelfRequest(context, myHandler, url, mParameters);
    }


    /**
     * Moves the cursor to the end so that further typing appends to the new value.
     */
    void setText(String text) {
        number.setText(text);
        number.setSelection(number.getText().toString().length());
    }


    @Override
    protected void onDestroy() {
        // Drops queued messages so that a response arriving after destroy is not handled against a
        // finished screen.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Static, so it holds no implicit reference to the activity; access goes only through the weak
     * reference.
     */
    static class MyHandler extends Handler {

        WeakReference<OrderFittingUseSelfPurchaseActivity> reference;


        public MyHandler(WeakReference<OrderFittingUseSelfPurchaseActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, the message is ignored.
            if (reference.get() == null) {
                return;
            }
            switch (msg.what) {
                // RESULT_OK with an empty Intent tells the launching screen that the part was
                // recorded before this screen closes.
                case FusionCode.USE_FITTING_SELF_OK: // 提交成功
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), "提交成功");
                    Intent data = new Intent();
                    reference.get().setResult(RESULT_OK, data);
                    reference.get().finish();
                    break;
                // Failure, network and parse cases all show msg.obj as text and re-enable commit.
                case FusionCode.USE_FITTING_SELF_FAIL: // 发生错误
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    reference.get().commit.setEnabled(true);
                    break;
                case FusionCode.ERROR_NETWORK:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    reference.get().commit.setEnabled(true);
                    break;
                case FusionCode.PARSE_EXCEPTION: // 发生错误
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    reference.get().commit.setEnabled(true);
                    break;
                // Any other code shows the generic server_error string.
                default:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }

        }
    }
}
