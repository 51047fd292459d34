/*
 * Shows one item an employee holds and lets them return part of it. onCreate reads the held item
 * from the launching intent and fills the labels, with the count box defaulting to the full
 * remaining stock. The minus and plus buttons step the count by 1, and the submit button checks it
 * before asking for confirmation. On confirmation, restitution() sends the employee id, count and
 * goods id with a handler. The handler answers a success code by broadcasting a refresh action and
 * closing the screen, and shows the message for any other code.
 */
package com.renbeza.employe.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.request.RestitutionRequest;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.Listener.OnEditChangeListener;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.MyNumberEditText;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 功能: 商品返还
 */
public class RestitutionActivity extends BaseActivity {

    TextView topTitle;
    ImageView topLeft;

    TextView tvId, tvName, tvModel, tvSalePrice, tvRemainCount;
    EditText etRestitutionCount;
    TextView tvTip;
    private GoodsEmployeOwn goodsEmployeOwn;
    private Handler handler;
    /**
     * Filled from goodsEmployeOwn in initView; stays 0.0 if no item was passed.
     */
    double mStocks = 0.0;//剩余库存
    String mUnitType = null; //为"i"时数量按整数处理
    String mUnit = null;//单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restitution);
        topTitle = findViewById(R.id.top_title);
        topLeft=findViewById(R.id.top_left);
        tvId = findViewById(R.id.tvId);
        tvName = findViewById(R.id.tvName);
        tvModel = findViewById(R.id.tvModel);
        tvSalePrice = findViewById(R.id.tvSalePrice);
        tvRemainCount = findViewById(R.id.tvRemainCount);
        etRestitutionCount = findViewById(R.id.etRestitutionCount);
        tvTip = findViewById(R.id.tvTip);
        findViewById(R.id.tvRestitution).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.tvPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.tvMinus).setOnClickListener(new View.OnClickListener() {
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
        // Must be read before initView, which takes the stock, unit and labels from it.
        goodsEmployeOwn = (GoodsEmployeOwn) getIntent().getSerializableExtra("GoodsEmployeOwn");

        initView();

        // Created after initView; it is first needed only when the user confirms a return.
        handler = new RestitutionHandler(new WeakReference<>(this));
    }

    /**
     * Static with a weak reference so a pending reply does not hold the Activity in memory;
     * replies arriving after the Activity is collected are dropped.
     */
    private static class RestitutionHandler extends Handler {

        private final WeakReference<RestitutionActivity> activity;

        private RestitutionHandler(WeakReference<RestitutionActivity> activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get() == null) {
                return;
            }
            // msg.obj is cast to String in both branches, so every reply is expected to carry a
            // text message.
            switch (msg.what) {
                case FusionCode.RESTITUTION_OK:
                    //提交返还成功
                    BaseHelper.showToast(activity.get(), (String) msg.obj);
                    // Tells other screens listening for this action to reload their goods data
                    // before this one closes.
                    LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(new Intent("com.sierp.employe.action.ACTION_REFRESH_COMMIDITY"));
                    activity.get().finish();
                    break;
                default:
                    BaseHelper.showToast(activity.get(), (String) msg.obj);
                    break;
            }
        }
    }

    private void initView() {
        changeTitle();
        if (goodsEmployeOwn != null) {
            // The unit fields must be set before MyNumberEditText is built below, because it
            // receives mUnitType and mStocks as constructor values.
            mStocks = goodsEmployeOwn.getStocks();
            if(goodsEmployeOwn.getGood()!=null){
                mUnitType = goodsEmployeOwn.getGood().getUnitType();
                mUnit     = goodsEmployeOwn.getGood().getUnit();
            }
        }

        new MyNumberEditText(this, etRestitutionCount, mUnitType, mStocks).setListener(new OnEditChangeListener() {
            @Override
            public void dataChanged(String msg) {
                // The red span is sized from the unit length, so a missing unit is treated as an
                // empty string rather than null.
                String unit = StringUtil.isNotBlank(mUnit) ? mUnit : "";
                String tipText = String.format(Locale.CHINA, "您此次返还数量为%s%s", etRestitutionCount.getText().toString(), unit);
                SpannableString spannableString = new SpannableString(tipText);
                //数量部分标红
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(RestitutionActivity.this, R.color.assist_red))
                        , 8, tipText.length() - unit.length()
                        , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvTip.setText(spannableString);
            }
        });

        if (goodsEmployeOwn != null && goodsEmployeOwn.getGood() != null) {
            GoodsSiteself good = goodsEmployeOwn.getGood();
            tvId.setText(TextUtils.isEmpty(good.getNumber()) ? "无" : good.getNumber());
            tvName.setText(TextUtils.isEmpty(good.getName()) ? "无" : good.getName());
            tvModel.setText(TextUtils.isEmpty(good.getModel()) ? "无" : good.getModel());
            tvRemainCount.setText(UnitUtil.getStocksInfo(goodsEmployeOwn.getStocks(),mUnit,mUnitType));
            String price = String.format(Locale.CHINA, "%.2f元", good.getEmployePrice());
            tvSalePrice.setText(price);
            // Starts the return count at the full remaining stock, formatted with the unit type
            // only.
            etRestitutionCount.setText(UnitUtil.getStocksInfo(goodsEmployeOwn.getStocks(),mUnitType));
        }

    }

    private void changeTitle() {
        topTitle.setText("返还详情");
        topLeft.setVisibility(View.VISIBLE);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.tvRestitution:
                // Validation runs in three steps: blank input shows a prompt, text that cannot be
                // parsed returns silently after logging, and zero or negative values show a
                // prompt.
                if(!StringUtil.isNotBlank(etRestitutionCount.getText().toString())){
                    BaseHelper.showToast(this,"请输入返还数量");
                    return;
                }
                //只允许大于0的数
                try {
                    if (Double.parseDouble(etRestitutionCount.getText().toString()) <= 0) {
                        BaseHelper.showToast(this, "返还数量需大于0");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                AlertDialog dialog = BaseHelper.createDialog(this);
                BaseHelper.showSelectDialog(this,dialog, "确认返还？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling before the request closes the dialog whether or not the
                        // request succeeds.
                        dialog.cancel();
                        restitution();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                break;
            case R.id.tvMinus:
                String count = etRestitutionCount.getText().toString().trim();
                if (!StringUtil.isNotBlank(count)) {
                    etRestitutionCount.setText("0");
                } else {
                    try {
                        // Both buttons read a parse failure as "leave the text unchanged"; the
                        // cursor is still moved to the end afterward.
                        double dcount = Double.valueOf(count);
                        // Values below 1 are not stepped, so the count never goes negative here.
                        // For example, 0.5 stays 0.5 and 1 becomes 0.
                        if (dcount >= 1) {
                            dcount = Arith.sub(dcount, 1); //减少
                        }

                        // With unit type "i" the value is truncated to an integer. 2.7 minus 1
                        // shows "1", while other types show "1.7"; a whole value such as 2.0 shows
                        // "2.0".
                        if("i".equals(mUnitType)){
                            etRestitutionCount.setText(String.valueOf((int)dcount));
                        } else {
                            etRestitutionCount.setText(String.valueOf(dcount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                etRestitutionCount.setSelection(etRestitutionCount.getText().toString().length());
                break;
            case R.id.tvPlus:
                String count2 = etRestitutionCount.getText().toString().trim();
                if (!StringUtil.isNotBlank(count2)) {
                    etRestitutionCount.setText("0");
                } else {
                    try {
                        double dcount = Double.valueOf(count2);
                        // No upper bound against mStocks is checked in this branch.
                        dcount = Arith.add(dcount, 1); //增加
                        if("i".equals(mUnitType)){
                            etRestitutionCount.setText(String.valueOf((int)dcount));
                        } else {
                            etRestitutionCount.setText(String.valueOf(dcount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                etRestitutionCount.setSelection(etRestitutionCount.getText().toString().length());
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求方法
     */
    private void restitution() {
        Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        //返还数量
        params.put("usedNum",etRestitutionCount.getText().toString().trim());
        //商品ID
        params.put("goodId", goodsEmployeOwn.getGood().getId());
        new RestitutionRequest(this,handler, ServerInfo.actionUrl("goods.refundGoods"), params);

    }
}
