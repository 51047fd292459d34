/*
 * Records the use of a fitting against either a regular order or a 400 order. It reads a
 * FittingUse, the order objects and a type from the launching Intent, seeds the quantity, and
 * keeps the price at customer price times quantity. Quantity changes from add, reduce or
 * MyNumberEditText all pass through setText or setPrice. Commit checks the name, the quantity and,
 * when yes is checked, the amount collected; after confirmation it disables itself and calls
 * useFitting, which picks the endpoint by type. handler re-enables commit on failure codes and
 * finishes with RESULT_OK on success, while onActivityResult can swap in another FittingUse or
 * clear it.
 */
package com.renbeza.employe.ui.fitting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.renbeza.employe.model.Order400;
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

//配件使用
public class OrderFittingUseActivity extends BaseActivity implements OnEditChangeListener {
    private Context context;

    TextView reduce;
    EditText number;
    TextView add;
    EditText price;

    Button commit;
    TextView name;
    /**
     * The selected fitting; its warning value is the quantity cap, and onActivityResult can
     * replace it or set it to null.
     */
    private FittingUse fittingUse;
    /**
     * useFitting takes the order id from order when it is present, otherwise from order400; when
     * neither is set, no orderId is sent.
     */
    private Order order;
    private Order400 order400;
    LinearLayout layout;
    private MyNumberEditText myNumberEditText;
    private int type = 0; // 0 为普通，其他为400
    boolean xiaoshu = false;

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    RadioButton yesBtn;
    RadioButton noBtn;
    RadioGroup radioGroup;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread creating the
     * activity; outcomes arrive as a FusionCode value in msg.what, and the failure branches show
     * msg.obj as text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case FusionCode.ERROR_NETWORK:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    // Commit was disabled when the request was sent; turning it back on here lets
                    // the user retry after a network error.
                    commit.setEnabled(true);
                    break;

                case FusionCode.PARSE_EXCEPTION:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    commit.setEnabled(true);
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

                // A rejected request also re-enables commit so the form can be corrected and sent
                // again.
                case FusionCode.REFUND_FITTING_FAIL:
                    closeProgress();

                    BaseHelper.showToast(context, msg.obj.toString());
                    commit.setEnabled(true);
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_fitting_use);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        name = findViewById(R.id.name);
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
        // Must be set before initView, because setText, MyNumberEditText and the handler's toasts
        // use it.
        context = this;

        initTopView();

        initView();

    }

    private void initView() {
        // Intent extras are "Order", "fittingUse", "Order400" and "type", and type falls back to 0
        // when absent.
        order = (Order) getIntent().getSerializableExtra("Order");
        fittingUse = (FittingUse) getIntent().getSerializableExtra("fittingUse");
        order400 = (Order400) getIntent().getSerializableExtra("Order400");
        type = getIntent().getIntExtra("type", 0);

        name.setText(fittingUse.getFitting().getName());

        // The fitting's warning value is the quantity cap, and it is 0 when null.
        double max = fittingUse.getWarning() == null ? 0 : fittingUse.getWarning();
        String unitType = fittingUse.getFitting() == null ? null : fittingUse.getFitting().getUnitType();

        // Unit type "i" seeds a whole number and any other type a decimal, capped at max. A max of
        // 5 gives "1" or "1.0". A max of 0.6 gives "0" for "i", since the cast truncates, and
        // "0.6" otherwise.
        if (unitType != null && unitType.equals("i")) {
            if (max >= 1) {
                setText("1");
            } else {
                setText(String.valueOf((int) max));
            }
        } else {
            if (max >= 1) {
                setText("1.0");
            } else {
                setText(String.valueOf(max));
            }
        }
        // Built after the seed value is written, with the same cap and unit type.
        myNumberEditText = new MyNumberEditText(context, number, unitType, max);
        myNumberEditText.setListener(this);

        // Yes shows layout and no hides it; both the commit check and useFitting look at yesBtn.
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
                    if (fittingUse == null) {
                        setText(String.valueOf(result));
                    } else {
                        // The cap is the warning value (0 when null): with a warning of 2 and a
                        // current value of 2 the sum is 3, so 2 is written instead. When
                        // fittingUse is null there is no cap.
                        double warning = fittingUse.getWarning() == null ? 0 : fittingUse.getWarning();
                        if (result > warning) {
                            setText(String.valueOf(warning));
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
                // The name is checked first because onActivityResult clears it when the selection
                // is dropped; then the quantity must be non-blank and greater than 0.
                if (!StringUtil.isNotBlank(name.getText().toString())) {
                    BaseHelper.showToast(context, "请选择配件名称");
                    return;
                } else if (!StringUtil.isNotBlank(number.getText().toString())) {
                    BaseHelper.showToast(context, "请输入使用数量");
                    return;
                } else if (Double.valueOf(number.getText().toString().trim()) <= 0) {
                    BaseHelper.showToast(context, "使用数量需大于0");
                    return;
                }
                // With yes checked the amount must be present, must parse and must not be
                // negative. It is checked here so that useFitting can send the text unchanged.
                if (yesBtn.isChecked()){
                    if(price.getText() == null || !StringUtil.isNotBlank(price.getText().toString())) {
                        BaseHelper.showToast(context, "请输入收款金额");
                        return;
                    } else {
                        try {
                            if(Double.parseDouble(price.getText().toString()) < 0) {
                                BaseHelper.showToast(context, "收款金额不能小于0！");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseHelper.showToast(context, "收款金额有误！");
                            return;
                        }
                    }
                }

                final AlertDialog aDialog = BaseHelper.createDialog(context);
                BaseHelper.showSelectDialog(context, aDialog, "确认提交？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        aDialog.dismiss();
                        startProgress();
                        useFitting();
                        // Commit is disabled once the request is under way so it cannot be sent
                        // twice; handler turns it back on after a failure.
                        commit.setEnabled(false);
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
     * Chooses the endpoint by type: 0 uses fitting.useFittingByOrder and any other value uses
     * fitting.useFittingBy400Order. The form carries the fitting id, collectionMoney only when yes
     * is checked, the employee id, the order id, and usedNum as the raw quantity text.
     */
    private void useFitting() {
        String url = "";
        if (type == 0) {
            url = Uri.parse(ServerInfo.actionUrl("fitting.useFittingByOrder")).buildUpon().toString();
        } else {
            url = Uri.parse(ServerInfo.actionUrl("fitting.useFittingBy400Order")).buildUpon().toString();
        }
        Map data = new HashMap<>();
        data.put("fittingId", fittingUse.getFitting().getId());
        if (yesBtn.isChecked()){
            data.put("collectionMoney", price.getText().toString());
        }
        data.put("employeId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        if (order != null) {
            data.put("orderId", order.getId());
        } else if (order400 != null) {
            data.put("orderId", order400.getId());
        }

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
     * price field keeps what the user typed. Example: a customer price of 8 and a quantity of 1.5
     * give 12.0, which is then formatted by MathUtil.remainDecimal.
     */
    void setPrice(Double doubles) {
        if (doubles == null) {
            doubles = 0.0;
        }
        if (this.fittingUse != null && this.fittingUse.getFitting() != null && this.fittingUse.getFitting().getCustomerPrice()!=null && this.fittingUse.getFitting().getCustomerPrice() >= 0) {

            //应收=客户价 * 件数
            double realPrice = Arith.mul(this.fittingUse.getFitting().getCustomerPrice(), doubles);
            this.price.setText(MathUtil.remainDecimal(realPrice));
            this.price.setSelection(this.price.getText().toString().length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 8000 is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 8000) {
            if (data.getExtras().get("fittingUse") != null) {
                // A returned fittingUse replaces the current one, re-enables stepping and passes
                // its cap and unit type to MyNumberEditText; the quantity already typed is kept.
                this.fittingUse = (FittingUse) data.getExtras().get("fittingUse");
                reduce.setEnabled(true);
                add.setEnabled(true);
                this.name.setText(fittingUse.getFitting().getName());

                double max = fittingUse.getWarning() == null ? 0 : fittingUse.getWarning();
                String unitType = fittingUse.getFitting() == null ? null : fittingUse.getFitting().getUnitType();

                myNumberEditText.setMax(max);
                myNumberEditText.setUnitType(unitType);

            } else {
                // Without a fittingUse the selection is dropped. The quantity is set to "1"
                // directly rather than through setText, so no price is computed. The name is
                // cleared, so commit refuses to submit, and stepping is disabled.
                number.setInputType(InputType.TYPE_CLASS_NUMBER);
                number.setText("1");
                this.name.setText("");
                this.fittingUse = null;
                reduce.setEnabled(false);
                add.setEnabled(false);
            }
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
