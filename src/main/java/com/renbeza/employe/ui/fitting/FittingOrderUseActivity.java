/*
 * Lets an employee record the use of a fitting against a work order. initView reads a FittingUse
 * from the intent, shows its details and caps the quantity at its warning count (maxNum). Every
 * change to the quantity goes through setSellPrice, which fills the collection amount with
 * customer price times quantity. The user must pick an order through FittingUseOrderListActivity;
 * onActivityResult stores it in curOrder and type. Commit validates the input, asks for
 * confirmation, disables the button and sends a request whose result reaches MyHandler, which
 * finishes on success and re-enables the button otherwise.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.RefundFittingRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.Listener.OnEditChangeListener;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.MyNumberEditText;
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 配件使用
 */
public class FittingOrderUseActivity extends BaseActivity implements OnPreviewListener, OnEditChangeListener {
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    TextView code;
    TextView name;
    TextView model;
    TextView price;
    TextView add;
    TextView reduce;
    EditText number;
    TextView unit;
    TextView lackNumber;
    Button commit;
    EditText sellPrice;
    RadioButton yesBtn;
    RadioButton noBtn;
    RadioGroup radioGroup;
    LinearLayout layoutCollection;
    TextView orderNo,customerName,customerMobile,customerAddress;
    LinearLayout customerInfo;
    /**
     * 配件最大使用数量
     */
    Double maxNum = 0d;
    TextView suitPrinter;
    private Context context;
    private MyHandler myHandler;
    /**
     * Read once in initView; when it or its fitting is missing, the add, reduce and commit
     * controls are disabled.
     */
    private FittingUse fittingUse;
    /**
     * Stays null until the order picker returns an order, and commit refuses to proceed while it
     * is null.
     */
    private Order curOrder;
    /**
     * Request code passed to startActivityForResult for the order picker and checked again in
     * onActivityResult.
     */
    final int SELECT_CODE=1002;
    /**
     * Set from the picker's "type" extra; 0 selects the useFittingByOrder endpoint and any other
     * value selects useFittingBy400Order.
     */
    int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_use_dialog);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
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
        sellPrice = (EditText) findViewById(R.id.sell_price);
        orderNo = (TextView) findViewById(R.id.order_no);
        customerName = (TextView) findViewById(R.id.customer_name);
        customerMobile = (TextView) findViewById(R.id.customer_mobile);
        customerAddress = (TextView) findViewById(R.id.customer_address);
        customerInfo = (LinearLayout) findViewById(R.id.customer_info);
        yesBtn = (RadioButton) findViewById(R.id.yes_btn);
        noBtn = (RadioButton) findViewById(R.id.no_btn);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        layoutCollection = (LinearLayout) findViewById(R.id.layout_collection);
        suitPrinter = (TextView) findViewById(R.id.suit_printer);
        // All five listeners route into the single onViewClicked switch, keyed on view ID.
        findViewById(R.id.order_no).setOnClickListener(this::onViewClicked);
        findViewById(R.id.reduce).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        findViewById(R.id.commit).setOnClickListener(this::onViewClicked);
        findViewById(R.id.add).setOnClickListener(this::onViewClicked);
        context = this;
        // The handler holds this activity only weakly, so a response that arrives after the
        // activity is collected is dropped in handleMessage.
        myHandler = new MyHandler(new WeakReference<>(this));
        initTopView();
        initView();
    }

    private void initView() {
        // Only toggles visibility; whether collectionMoney is sent depends on yesBtn being checked
        // in useFitting, not on this layout.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.no_btn:
                    layoutCollection.setVisibility(View.GONE);
                    break;
                case R.id.yes_btn:
                    layoutCollection.setVisibility(View.VISIBLE);
                    break;
            }
        });

        fittingUse = (FittingUse) getIntent().getExtras().get("fittingUse");
        if (fittingUse != null&&fittingUse.getFitting()!= null) {
            // A null warning count becomes 0, so the add button can never raise the quantity above
            // 0 in that case.
            maxNum = fittingUse.getWarning() != null ? fittingUse.getWarning() : 0d;
            name.setText(fittingUse.getFitting().getName());
            code.setText(fittingUse.getFitting().getCode());
            model.setText(fittingUse.getFitting().getVersion());

            suitPrinter.setText(CommonUtil.getString(fittingUse.getFitting().getSuitPrinter()));
            if (fittingUse.getFitting().getCustomerPrice() != null && fittingUse.getFitting().getCustomerPrice() >= 0) {
                price.setText(String.format("%s 元", fittingUse.getFitting().getCustomerPrice()));
            } else {
                price.setText("0 元");
            }
            lackNumber.setText(UnitUtil.getStocksInfo(fittingUse.getWarning(), fittingUse.getFitting().getUnit(),fittingUse.getFitting().getUnitType()));
            // The unit label is shown only when it is non-blank and passes
            // StringUtil.isChineseString; otherwise it is cleared.
            if (StringUtil.isNotBlank(fittingUse.getFitting().getUnit())&&StringUtil.isChineseString(fittingUse.getFitting().getUnit())) {
                unit.setText(fittingUse.getFitting().getUnit());
            } else {
                unit.setText("");
            }
            // Starts at 1 when at least one unit is available, otherwise at maxNum itself, e.g.
            // 0.5 shows "0.5" and 0 shows "0.0".
            if(maxNum>=1){
                setText("1");
            }else {
                setText(String.valueOf(maxNum));
            }
            double cnt = fittingUse.getWarning() != null ? fittingUse.getWarning() : 0;
            String unitType = fittingUse.getFitting() == null ? null : fittingUse.getFitting().getUnitType();
            // The helper is given the unit type and available count, and reports edits back
            // through dataChanged, which recomputes the amount.
            new MyNumberEditText(this, number, unitType, cnt).setListener(this);
        }else{
            commit.setEnabled(false);
            add.setEnabled(false);
            reduce.setEnabled(false);
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单使用");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the order picker is handled; other request codes and
        // cancelled picks are ignored.
        if( resultCode == RESULT_OK && requestCode == SELECT_CODE ) {
            try {
                Order order = (Order) data.getSerializableExtra("Order");
                // type is updated even when no order came back.
                type = data.getIntExtra("type",0);
                if (order != null) {
                    customerInfo.setVisibility(View.VISIBLE);
                    orderNo.setText(order.getNumber());
                    // The address is built from province, city, area, township and street joined
                    // with no separator, each part passed through CommonUtil.getStringN.
                    customerAddress.setText(String.format(Locale.CHINA, "%s%s%s%s%s",
                            CommonUtil.getStringN(order.getCustomerProvince()),
                            CommonUtil.getStringN(order.getCustomerCity()),
                            CommonUtil.getStringN(order.getCustomerArea()),
                            CommonUtil.getStringN(order.getTownship()),
                            CommonUtil.getStringN(order.getCustomerAddress())));
                    customerMobile.setText(order.getCustomerMobile());
                    customerName.setText(order.getCustomerName());
                    curOrder = order;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onViewClicked(View view) {
        // Step used by both the add and the reduce buttons.
        Double cnt = 1d;
        switch (view.getId()) {
            case R.id.reduce:
                // An empty field is reset to "0" rather than stepped.
                if (number.getText() == null || !StringUtil.isNotBlank(number.getText().toString())) {
                    setText("0");
                    break;
                }
                double count;
                try {
                    // Example: 2.5 becomes 1.5, while 0.5 would become -0.5 and is rejected below,
                    // leaving the field as it was. Unparsable text also leaves the field
                    // untouched.
                    count = Arith.sub(Double.valueOf(number.getText().toString()), cnt);
                } catch (NumberFormatException e) {
                    return;
                }
                if (count < 0) {
                    return;
                }
                setText(String.valueOf(count));
                break;
            case R.id.add:
                if (number.getText() == null || !StringUtil.isNotBlank(number.getText().toString())) {
                    setText("0");
                    break;
                }
                try {
                    count = Arith.add(Double.valueOf(number.getText().toString()), cnt);
                } catch (NumberFormatException e) {
                    return;
                }
                // Upper bound is maxNum. Example: with maxNum 3 and a field of 2.5, 3.5 is
                // rejected and 2.5 stays.
                if (count > maxNum) {
                    return;
                }
                setText(String.valueOf(count));
                break;
            case R.id.commit:
                // Checks run in order: quantity present and above 0, order chosen, amount present
                // and not negative. The first one that fails shows a toast and stops.
                if (number.getText() == null || !StringUtil.isNotBlank(number.getText().toString())) {
                    BaseHelper.showToast(context, "请输入使用数量，且数量必须大于0");
                    return;
                }
                try {
                    double val = Double.parseDouble(number.getText().toString());
                    if (val <= 0) {
                        BaseHelper.showToast(context, "使用数量必须大于0！");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseHelper.showToast(context, "请输入正确的使用数量，且数量必须大于0");
                    return;
                }
                if (curOrder == null) {
                    BaseHelper.showToast(context, "请先选择工单");
                    return;
                }
                if (sellPrice.getText() == null || !StringUtil.isNotBlank(sellPrice.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请输入收款金额");
                    return;
                }
                try {
                    double val = Double.parseDouble(sellPrice.getText().toString());
                    if (val < 0) {
                        BaseHelper.showToast(context, "收款金额不能小于0！");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseHelper.showToast(context, "收款金额有误");
                    return;
                }
                AlertDialog dialog = BaseHelper.createDialog(context);
                // On confirm, progress is shown and commit is disabled before the request, so
                // repeated taps cannot send twice. MyHandler re-enables the button on every
                // outcome other than success.
                BaseHelper.showSelectDialog(context, dialog, "确认提交？", v -> {
                    dialog.dismiss();
                    startProgress();
                    commit.setEnabled(false);
                    // Sends the quantity text exactly as typed, not the parsed value.
                    useFitting(number.getText().toString());
                }, v -> dialog.dismiss());
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.order_no:
                // Opens the order picker with checkCompleteOrder set to "1"; the chosen order
                // comes back through onActivityResult.
                Intent intent = new Intent(context,FittingUseOrderListActivity.class);
                intent.putExtra("checkCompleteOrder","1");
                startActivityForResult(intent,SELECT_CODE);
                break;
        }
    }

    /**
     * 使用配件
     */
    private void useFitting(String usedNum) {
        // Without a logged-in employee the activity finishes and no request is sent.
        if(checkLoginMsg())
            return;
        String url = type == 0? Uri.parse(ServerInfo.actionUrl("fitting.useFittingByOrder")).buildUpon().toString()
                : Uri.parse(ServerInfo.actionUrl("fitting.useFittingBy400Order")).buildUpon().toString();

        // collectionMoney is added only when yesBtn is checked, and it carries the raw amount
        // text.
        HashMap params = new HashMap<>();
        params.put("fittingId", fittingUse.getFitting().getId());
        if (yesBtn.isChecked()){
            params.put("collectionMoney", sellPrice.getText().toString());
        }
        params.put("employeId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        params.put("orderId",curOrder.getId());
        params.put("usedNum",usedNum);
        // Constructed with myHandler, which receives the result codes handled in
        // MyHandler.handleMessage.
        new RefundFittingRequest(this, myHandler, url, params);
    }

    private boolean checkLoginMsg(){
        if(FusionField.getCurrentEmploye(this) == null) {
            finish();
            return true;
        }
        return false;
    }
    @Override
    public void onPick() {

    }

    @Override
    public void onPreview(int state, boolean isValid) {

    }

    /**
     * Turns request results into UI feedback on the main thread, reaching the activity through a
     * weak reference.
     */
    static class MyHandler extends Handler {
        WeakReference<FittingOrderUseActivity> reference;

        public MyHandler(WeakReference<FittingOrderUseActivity> app) {
            this.reference = app;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) return;
            // The progress indicator is closed for every result, whatever its code.
            reference.get().closeProgress();
            String content;
            Map map;
            switch (msg.what) {
                // Success shows a toast and closes the screen; the returned map is not used
                // further.
                case FusionCode.REFUND_FITTING_OK:
                    map = (Map) msg.obj;
                    BaseHelper.showToast(reference.get(), "提交成功");
                    reference.get().finish();
                    break;
                // For each failure code, the message text carried in msg.obj is shown and commit
                // becomes usable again.
                case FusionCode.REFUND_FITTING_FAIL:
                    content = msg.obj.toString();
                    BaseHelper.showToast(reference.get(), content);
                    reference.get().commit.setEnabled(true);
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    content = msg.obj.toString();
                    BaseHelper.showToast(reference.get(), content);
                    reference.get().commit.setEnabled(true);
                    break;
                case FusionCode.ERROR_NETWORK:
                    content = msg.obj.toString();
                    BaseHelper.showToast(reference.get(), content);
                    reference.get().commit.setEnabled(true);
                    break;
                // An unrecognised code shows the generic server_error string and also re-enables
                // commit.
                default:
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    reference.get().commit.setEnabled(true);
                    break;
            }
        }
    }

    @Override
    public void dataChanged(String value) {
        // Called by MyNumberEditText after an edit, so typed quantities also refresh the
        // collection amount.
        setSellPrice(Double.valueOf(value));
    }

    /**
     * Writes the quantity, moves the cursor to the end, then recomputes the amount. Text that does
     * not parse yields an amount based on 0.
     */
    void setText(String text){
        number.setText(text);
        number.setSelection(number.getText().toString().length());
        try {
            setSellPrice(Double.parseDouble(text));
        } catch (Exception e) {
            setSellPrice(0d);
        }
    }
    void setSellPrice(Double number) {
        if (number == null) {
            number = 0d;
        }
        // Amount is customer price times quantity via Arith.mul, formatted by
        // MathUtil.remainDecimal. Example: price 12.5 and quantity 2 give 25 before formatting.
        // With no customer price the field is left as it was.
        if (fittingUse.getFitting() != null && fittingUse.getFitting().getCustomerPrice() != null) {
            double val = Arith.mul(fittingUse.getFitting().getCustomerPrice(), number);
            sellPrice.setText(MathUtil.remainDecimal(val));
            sellPrice.setSelection(sellPrice.getText().toString().length());
        }
    }
}
