/*
 * Shows one fitting usage record passed in the intent and lets the employee edit or delete it.
 * onCreate binds the views, sends every click to onViewClicked and fills the fields through
 * initView. The top-right button switches between a read-only view and an edit mode through
 * pageDisplay, and its canModify flag decides whether the next tap starts editing or submits.
 * Submitting and deleting build a parameter map and hand it, with myHandler, to a request object;
 * MyHandler then closes the progress indicator and acts on the returned message code. The scan
 * icon gets camera permission, opens the barcode scanner and writes its result into the fitting
 * code field.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.request.DeleteFittingofSelfRequest;
import com.renbeza.employe.request.UseFittingofSelfRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 自用配件详情页面
 */
public class FittingUsedDetailSelfActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    EditText fittingName;
    EditText fittingCode;
    EditText fittingModel;
    TextView useNumber;
    TextView reduce;
    /**
     * Editable quantity used while editing. It backs both the +/- stepper and the usedNum sent to
     * the server, while useNumber is the read-only label shown outside edit mode.
     */
    EditText number;
    TextView add;
    LinearLayout llChooseNumber;
    EditText selfPrice;
    EditText sellPrice;
    TextView orderNumber;
    TextView customerName;
    TextView customerMobile;
    TextView customerAddress;
    TextView orderUseTime;
    Button delete;
    ImageView ivScan;
    TextView yuanSign;
    TextView yuanSign2;

    /**
     * Receives the request outcomes. It holds the activity only weakly, and its pending messages
     * are cleared in onDestroy.
     */
    private MyHandler myHandler;
    /**
     * Record read from the "FittingUsed" intent extra; when it is absent, initView leaves every
     * field unfilled.
     */
    private FittingUsed fittingUsed;
    /**
     * False means read-only. pageDisplay flips it, so each tap of the top-right button alternates
     * between entering edit mode and submitting.
     */
    private boolean canModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_used_detail_self);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        this.fittingName = (EditText) findViewById(R.id.fitting_name);
        this.fittingCode = (EditText) findViewById(R.id.fitting_code);
        this.fittingModel = (EditText) findViewById(R.id.fitting_model);
        this.useNumber = (TextView) findViewById(R.id.use_number);
        this.reduce = (TextView) findViewById(R.id.reduce);
        this.number = (EditText) findViewById(R.id.tvRealAmount);
        this.add = (TextView) findViewById(R.id.add);
        this.llChooseNumber = (LinearLayout) findViewById(R.id.ll_choose_number);
        this.selfPrice = (EditText) findViewById(R.id.self_price);
        this.sellPrice = (EditText) findViewById(R.id.sell_price);
        this.orderNumber = (TextView) findViewById(R.id.order_number);
        this.customerName = (TextView) findViewById(R.id.customer_name);
        this.customerMobile = (TextView) findViewById(R.id.customer_mobile);
        this.customerAddress = (TextView) findViewById(R.id.customer_address);
        this.orderUseTime = (TextView) findViewById(R.id.order_use_time);
        this.delete = (Button) findViewById(R.id.delete);
        this.ivScan = (ImageView) findViewById(R.id.iv_scan);
        this.yuanSign = (TextView) findViewById(R.id.yuan_sign);
        this.yuanSign2 = (TextView) findViewById(R.id.yuan_sign2);
        // All six clickable views share onViewClicked, which dispatches on the view id.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FittingUsedDetailSelfActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FittingUsedDetailSelfActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FittingUsedDetailSelfActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FittingUsedDetailSelfActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FittingUsedDetailSelfActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FittingUsedDetailSelfActivity.this.onViewClicked(view);
            }
        });
        // The handler must exist before any request is sent, because modifyFitting and
        // deleteFitting pass it to the request objects.
        myHandler = new MyHandler(new WeakReference<>(this));
        fittingUsed = (FittingUsed) getIntent().getSerializableExtra("FittingUsed");
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topRight.setText("修改");
        topTitle.setText("保内使用");
        if (fittingUsed != null) {

            // Records with status "2" get neither the modify button nor the delete button, so they
            // stay read-only.
            if ("2".equals(fittingUsed.getStatus())) {
                topRight.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            } else {
                topRight.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
            }

            fittingName.setText(CommonUtil.getString(fittingUsed.getFittingName()));
            fittingCode.setText(CommonUtil.getString(fittingUsed.getFittingCode()));
            fittingModel.setText(CommonUtil.getString(fittingUsed.getFittingVersion()));
            // The read-only label shows the R.string.noting text when the quantity is unknown, but
            // the editable copy falls back to "0" so the stepper always has a number to start
            // from.
            useNumber.setText(fittingUsed.getUsedNum() != null ? MathUtil.remainDecimal(fittingUsed.getUsedNum()) : getString(R.string.noting));
            number.setText(fittingUsed.getUsedNum() != null ? MathUtil.remainDecimal(fittingUsed.getUsedNum()) : "0");
            // A missing price is shown as the R.string.noting text. The submit check rejects that
            // exact text, so the user must replace it before saving.
            selfPrice.setText(fittingUsed.getFittingCost() != null ? MathUtil.remainDecimal(fittingUsed.getFittingCost()) : getString(R.string.noting));
            sellPrice.setText(fittingUsed.getCollectionMoney() != null ? MathUtil.remainDecimal(fittingUsed.getCollectionMoney()) : getString(R.string.noting));
            orderNumber.setText(CommonUtil.getString(fittingUsed.getOrderNumber()));
            customerName.setText(CommonUtil.getString(fittingUsed.getCustomerName()));
            customerMobile.setText(CommonUtil.getString(fittingUsed.getCustomerMobile()));
            customerAddress.setText(CommonUtil.getString(fittingUsed.getCustomerAddress()));
            orderUseTime.setText(fittingUsed.getUsedTime() == null ? getString(R.string.noting) : DateUtil.getFormatTime(fittingUsed.getUsedTime(), getString(R.string.date_format_common)));
        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep a finished activity alive.
     */
    static class MyHandler extends Handler {
        WeakReference<FittingUsedDetailSelfActivity> reference;

        MyHandler(WeakReference<FittingUsedDetailSelfActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Every outcome, success or failure, first hides the progress indicator that was
            // started before the request.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // For network and parse errors, msg.obj carries the message text to show.
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.USE_FITTING_SELF_OK:
                    // The caller receives RESULT_OK. The page stays open in read-only mode, which
                    // was already restored when the request was sent.
                    reference.get().setResult(RESULT_OK, new Intent());
                    BaseHelper.showToast(reference.get(), "修改成功");
                    HashMap updateInfo = (HashMap) msg.obj;
                    // Only the usedNum entry of the returned map is put on screen, updating the
                    // read-only quantity label; the other edited fields already show the typed
                    // values.
                    if (updateInfo.containsKey("usedNum")) {
                        reference.get().useNumber.setText((CharSequence) updateInfo.get("usedNum"));
                    }
                    break;
                case FusionCode.USE_FITTING_SELF_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.DELETE_FITTING_SELF_OK:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    // After a successful delete the page reports RESULT_OK and closes.
                    reference.get().setResult(RESULT_OK, new Intent());
                    reference.get().finish();
                    break;
                case FusionCode.DELETE_FITTING_SELF_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                default:
                    // Any unrecognised code shows the generic server error text.
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }

    /**
     * Replaces the quantity text and moves the cursor to its end, so further typing is appended
     * after the new value.
     */
    void setText(String str) {
        number.setText(str);
        Editable etext = number.getText();
        int position = etext.toString().length();
        number.setSelection(position);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                // Deletion runs only after the user confirms; cancel just closes the dialog.
                final AlertDialog dDialog = BaseHelper.createDialog(this);
                BaseHelper.showSelectDialog(this, dDialog, "确认删除？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dDialog.dismiss();
                                startProgress();
                                deleteFitting();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dDialog.dismiss();
                            }
                        });
                break;
            case R.id.add:
                // Adds 1 to the current quantity. For example, "2" parses to 2.0, Arith.add
                // returns 3.0, and MathUtil.remainDecimal formats it back into the field. Blank
                // text resets the field to "0", and text that is not a number throws inside the
                // try, leaving the field unchanged.
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    try {
                        Double value = Arith.add(Double.valueOf(number.getText().toString()), 1d);
                        setText(MathUtil.remainDecimal(value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setText("0");
                }
                break;
            case R.id.iv_scan:
                scan();
                break;
            case R.id.reduce:
                // Subtracts 1 but never lets the quantity go negative. "1.5" becomes 0.5, while
                // "0" or "0.5" would give a negative value, so the click is ignored. Blank text
                // resets the field to "0".
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    try {
                        Double value = Arith.sub(Double.valueOf(number.getText().toString()), 1d);
                        if (value < 0) {
                            return;
                        } else {
                            setText(MathUtil.remainDecimal(value));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setText("0");
                    return;
                }
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                // In edit mode this tap validates and submits; otherwise it switches into edit
                // mode.
                if (canModify) {
                    if (!StringUtil.isNotBlank(fittingName.getText().toString())) {
                        BaseHelper.showToast(mContext, "请输入配件名称");
                        return;
                    }
                    if (!StringUtil.isNotBlank(number.getText().toString())) {
                        BaseHelper.showToast(mContext, "请输入使用数量");
                        return;
                    }
                    double usedNum;
                    // Text that cannot be parsed is treated as 0 so that it fails the
                    // positive-quantity check below; for example, "abc" shows the same toast as
                    // "0".
                    try {
                        usedNum = Double.valueOf(number.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        usedNum = 0;
                    }
                    if (usedNum <= 0) {
                        BaseHelper.showToast(mContext, "使用数量需大于0");
                        return;
                    }
                    // A price counts as missing when it is blank or still equal to the placeholder
                    // text that initView shows for a null value.
                    if (!StringUtil.isNotBlank(selfPrice.getText().toString()) || getString(R.string.noting).equals(selfPrice.getText().toString())) {
                        BaseHelper.showToast(mContext, "请输入自购金额");
                        return;
                    }
                    if (!StringUtil.isNotBlank(sellPrice.getText().toString()) || getString(R.string.noting).equals(sellPrice.getText().toString())) {
                        BaseHelper.showToast(mContext, "请输入零售价格");
                        return;
                    }
                    final AlertDialog aDialog = BaseHelper.createDialog(this);
                    BaseHelper.showSelectDialog(this, aDialog, "确认提交？", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    aDialog.dismiss();
                                    startProgress();
                                    // The request runs asynchronously. The label reset and
                                    // pageDisplay happen right away, so the page leaves edit mode
                                    // before MyHandler gets the result.
                                    modifyFitting();
                                    topRight.setText("修改");
                                    pageDisplay();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    aDialog.dismiss();
                                }
                            });
                } else {
                    // Entering edit mode: the button now reads as the finish action, and focus
                    // moves to the name field.
                    topRight.setText("完成");
                    fittingName.requestFocus();
                    pageDisplay();
                }
                break;
        }
    }

    private void pageDisplay() {
        // Every control's state follows the new flag. The edit fields are enabled, the quantity
        // label is swapped for the +/- stepper, and the currency signs and scan icon appear only
        // while editing.
        canModify = !canModify;
        fittingName.setEnabled(canModify);
        fittingCode.setEnabled(canModify);
        fittingModel.setEnabled(canModify);
        selfPrice.setEnabled(canModify);
        sellPrice.setEnabled(canModify);
        useNumber.setVisibility(canModify ? View.GONE : View.VISIBLE);
        llChooseNumber.setVisibility(canModify ? View.VISIBLE : View.GONE);
        yuanSign.setVisibility(canModify ? View.VISIBLE : View.GONE);
        yuanSign2.setVisibility(canModify ? View.VISIBLE : View.GONE);
        ivScan.setVisibility(canModify ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (myHandler != null) {
            // Drops queued messages so that none is delivered to handleMessage after the activity
            // is gone.
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void modifyFitting() {
        startProgress();
        // ServerInfo.actionUrl resolves the action name to a full URL. The params are handed to
        // UseFittingofSelfRequest, which reports back through myHandler.
        String action = "fitting.updateUsedSelfRecord";
        Uri.Builder builder = Uri.parse(ServerInfo.actionUrl(action)).buildUpon();
        HashMap params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        params.put("id", this.fittingUsed.getId());
        params.put("orderId", this.fittingUsed.getOrderId());
        // fittingSource is always "1" here. The quantity and both prices are sent as trimmed text,
        // not as parsed numbers.
        params.put("fittingSource", "1");
        params.put("usedNum", number.getText().toString().trim());
        params.put("fittingName", fittingName.getText().toString().trim());
        // Code and model are optional; they are left out of the map entirely when they are empty
        // after trimming.
        if (!TextUtils.isEmpty(fittingCode.getText().toString().trim())) {
            params.put("fittingCode", fittingCode.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(fittingModel.getText().toString().trim())) {
            params.put("fittingVersion", fittingModel.getText().toString().trim());
        }
        params.put("fittingCost", selfPrice.getText().toString().trim());
        params.put("collectionMoney", sellPrice.getText().toString().trim());
        new UseFittingofSelfRequest(this, myHandler, builder.toString(), params);
    }

    private void deleteFitting() {
        startProgress();
        String action = "fitting.delectSelFitting";
        Uri.Builder builder = Uri.parse(ServerInfo.actionUrl(action)).buildUpon();
        HashMap params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        // Only the employee id and the record id go into the delete request; its outcome comes
        // back to myHandler as a DELETE_FITTING_SELF code.
        params.put("id", this.fittingUsed.getId());
        new DeleteFittingofSelfRequest(this, myHandler, builder.toString(), params);
    }

    void scan() {
        // Request code 2 must match the one checked in onRequestPermissionsResult, which starts
        // the same scanner once camera permission is granted.
        if (CommonUtil.checkSelfPermission(this, "android.permission.CAMERA", 2)) {
            Intent intent = new Intent();
            intent.setClass(this, CaptureNewActivity.class);
            startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return that carries data is read. A blank
        // "result_data" extra shows a toast instead of clearing the code field.
        if (requestCode == FusionCode.SCANNING_REQUEST_CODE && data != null) {
            String result = data.getStringExtra("result_data");
            if (!StringUtil.isNotBlank(result)) {
                BaseHelper.showToast(this, "未扫描到任何信息!");
            } else {
                fittingCode.setText(result);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // A grant starts the scanner exactly as scan() does. A denial, or an empty permissions
            // array, goes to PermissionUtils.requestCameraDialog.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(this, CaptureNewActivity.class);
                startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
            } else {
                PermissionUtils.requestCameraDialog(this);
            }
        }
    }

}
