/*
 * Lets an employee record the use of a fitting that was applied for and received against an order.
 * It reads a FittingApply from the launching Intent and lets the user step or type a quantity. The
 * price field is kept at customer price times quantity, because the add and reduce buttons and the
 * MyNumberEditText callback all go through setText or setPrice. Commit checks the quantity and
 * asks for confirmation. useFitting then sends the form through RefundFittingRequest, and handler
 * returns RESULT_OK and finishes on success. The yes/no radio pair decides whether the price is
 * sent as collectionMoney.
 */
package com.renbeza.employe.ui.fitting;

import android.app.Activity;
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
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.RefundFittingRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.Listener.OnEditChangeListener;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.MyNumberEditText;

import java.util.HashMap;
import java.util.Map;

//配件申领后收货，并使用
public class OrderFittingReceiverUseActivity extends BaseActivity implements OnEditChangeListener {
    private Context context;

    TextView reduce;
    EditText number;
    TextView add;
    EditText price;

    Button commit;
    TextView name;
    TextView name2;
    /**
     * Read from the "fittingApply" Intent extra; it supplies the fitting id, order id, audited
     * quantity cap and customer price, and when it or its fitting is missing add, reduce and
     * commit stay disabled.
     */
    private FittingApply fittingApply;
    private Order order;
    LinearLayout layout;
    /**
     * Wraps the quantity field with the unit type and audited maximum; it is created only when
     * fittingApply and its fitting exist, and edits come back through dataChanged.
     */
    private MyNumberEditText myNumberEditText;

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    RadioButton yesBtn;
    RadioButton noBtn;
    RadioGroup radioGroup;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread creating the
     * activity, the main thread here; outcomes arrive as a FusionCode value in msg.what, and the
     * failure branches show msg.obj as text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case FusionCode.ERROR_NETWORK:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());


                    break;

                case FusionCode.PARSE_EXCEPTION:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());


                    break;

                // On success an empty Intent is returned with RESULT_OK to the caller and this
                // screen closes.
                case FusionCode.REFUND_FITTING_OK:
                    closeProgress();
                    BaseHelper.showToast(context, "提交成功");
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;

                case FusionCode.REFUND_FITTING_FAIL:
                    closeProgress();

                    BaseHelper.showToast(context, msg.obj.toString());

                    break;

                // Any other code closes the progress indicator and shows the generic server error
                // string.
                default:          //表示server异常
                    closeProgress();
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));

                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views and routes commit, add, reduce and back to onViewClicked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_fitting_use);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        name = findViewById(R.id.name);

        name2 = findViewById(R.id.name2);

        reduce = findViewById(R.id.reduce);
        number = findViewById(R.id.tvRealAmount);

        add = findViewById(R.id.add);
        price = findViewById(R.id.count);

        commit = findViewById(R.id.commit);

        yesBtn = findViewById(R.id.yes_btn);
        noBtn = findViewById(R.id.no_btn);
        radioGroup = findViewById(R.id.radio_group);
        layout = findViewById(R.id.layout);
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        // Must be set before initView, because MyNumberEditText is built with it and the handler's
        // toasts use it.
        context = this;

        initTopView();

        initView();

    }

    private void initView() {
        name.setVisibility(View.GONE);
        name2.setVisibility(View.VISIBLE);
        fittingApply = (FittingApply) getIntent().getSerializableExtra("fittingApply");

        // With no record there is no cap, price or id to send, so all actions are switched off and
        // the quantity field is left as laid out.
        if (fittingApply == null || fittingApply.getFitting() == null) {  //出错了，不能点击

            reduce.setEnabled(false);
            add.setEnabled(false);
            commit.setEnabled(false);
        } else {

            name2.setText(fittingApply.getFitting().getName());
            // A null audited number gives a cap of 0.
            double max = fittingApply.getFittingAuditNum() == null ? 0 : fittingApply.getFittingAuditNum();
            String unitType = fittingApply.getFitting() == null ? null : fittingApply.getFitting().getUnitType();

            myNumberEditText = new MyNumberEditText(context, number, unitType, max);
            myNumberEditText.setListener(this);
        }

        // Yes shows layout and no hides it; useFitting reads the price only while yes is checked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.yes_btn:
                        layout.setVisibility(View.VISIBLE);
                        break;

                    case R.id.no_btn:

                        layout.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件使用");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the four bound buttons; add and reduce step the quantity by count (1) and write it
     * through setText, so the price is recomputed on every step.
     */
    public void onViewClicked(View view) {
        Double count = 1d;
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.add:
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    double result = Arith.add(Double.valueOf(number.getText().toString()), count);
                    if (fittingApply == null) {
                        setText(String.valueOf(result));
                    } else {
                        // Stepping past the audited number pins the field to that number: with a
                        // cap of 3 and a current value of 3 the sum is 4, so the cap is written
                        // instead. With no audited number there is no cap.
                        if (fittingApply.getFittingAuditNum() != null && result > fittingApply.getFittingAuditNum()) {
                            setText(String.valueOf(fittingApply.getFittingAuditNum()));
                        } else {
                            setText(String.valueOf(result));
                        }
                    }
                } else {
                    // A blank field is reset to 0 rather than stepped.
                    setText("0");
                }
                break;
            case R.id.reduce:
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    double result = Arith.sub(Double.valueOf(number.getText().toString()), count);
                    // Going below zero leaves the field as it is: 0.5 minus 1 is -0.5, so nothing
                    // is written.
                    if (result < 0) {
                        return;
                    } else {
                        setText(String.valueOf(result));
                    }
                } else {
                    setText("0");
                }
                break;
            case R.id.commit:
                // Only the quantity is checked before the dialog (non-blank, then greater than 0);
                // the price is checked later, inside useFitting.
                if (!StringUtil.isNotBlank(number.getText().toString())) {
                    BaseHelper.showToast(context, "请输入使用数量");
                    return;
                } else if (Double.valueOf(number.getText().toString().trim()) <= 0) {
                    BaseHelper.showToast(context, "使用数量需大于0");
                    return;
                }

                final AlertDialog aDialog = BaseHelper.createDialog(context);
                BaseHelper.showSelectDialog(context, aDialog, "确认提交？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request starts only after confirmation; the progress indicator
                        // opened here is closed by handler, or by useFitting when it rejects the
                        // price.
                        aDialog.dismiss();
                        startProgress();
                        useFitting();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        aDialog.dismiss();
                    }
                });
                break;

        }
    }

    /**
     * Builds the form for fitting.useFittingByOrder: fitting id, an optional collectionMoney, the
     * current employee id, the order id from fittingApply, and usedNum as the raw quantity text.
     */
    private void useFitting() {

        String url = Uri.parse(ServerInfo.actionUrl("fitting.useFittingByOrder")).buildUpon().toString();
        Map data = new HashMap<>();
        data.put("fittingId", fittingApply.getFitting().getId());

        if (yesBtn.isChecked()) {
            // With yes checked, a blank price is accepted and collectionMoney is simply left out.
            if (price.getText() != null && StringUtil.isNotBlank(price.getText().toString().trim())) {
                try {
                    // A negative or unparsable price closes the progress indicator opened on
                    // confirm and returns before any request is sent.
                    if (Double.parseDouble(price.getText().toString()) < 0) {
                        closeProgress();
                        BaseHelper.showToast(context, "零售价格不能小于0！");
                        return;
                    }
                    data.put("collectionMoney", price.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgress();
                    BaseHelper.showToast(context, "请输入正确的零售价格！");
                    return;
                }
            }

        }
        data.put("employeId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        data.put("orderId", fittingApply.getOrderId());

        data.put("usedNum", number.getText().toString());

        new RefundFittingRequest(context, handler, url, data);
    }


    /**
     * Writes the quantity, moves the cursor to the end, then recomputes the price; text that does
     * not parse is priced as quantity 0.
     */
    void setText(String text) {
        this.number.setText(text);
        number.setSelection(number.getText().toString().length());
        try {
            setPrice(Double.parseDouble(text));
        } catch (Exception e) {
            //不是数字，则设置成0
            setPrice(Double.valueOf(0.0));
        }
    }


    /**
     * The price is written only when the customer price is present and not negative; otherwise the
     * price field keeps what the user typed. Example: a customer price of 12.5 and a quantity of 2
     * give 25.0, which is then formatted by MathUtil.remainDecimal.
     */
    void setPrice(Double doubles) {
        if (doubles == null) {
            doubles = 0.0;
        }
        if (this.fittingApply != null && this.fittingApply.getFitting() != null && this.fittingApply.getFitting().getCustomerPrice()!=null && this.fittingApply.getFitting().getCustomerPrice() >= 0) {
            //应收=客户价 * 件数
            double realPrice = Arith.mul(this.fittingApply.getFitting().getCustomerPrice(), doubles);
            this.price.setText(MathUtil.remainDecimal(realPrice));

            this.price.setSelection(this.price.getText().toString().length());
        }
    }


    /**
     * Called by MyNumberEditText when the quantity is edited; it recomputes the price without
     * rewriting the quantity field.
     */
    @Override
    public void dataChanged(String newValue) {
        setPrice(Double.valueOf(newValue));
    }


}
