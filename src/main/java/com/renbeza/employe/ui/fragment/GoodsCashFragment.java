/*
 * Cash-collection panel: it pre-fills the outstanding amount (order total minus the amount already
 * collected, both read from the host activity's intent), checks the amount and optional collection
 * reason entered, and after a confirmation dialog passes them to the host's addCollections. The
 * confirm path casts getActivity() to both BaseActivity and CodeCollectionImgGoodsActivity, and
 * the reason choices come from that activity's static reasonList. The host can call onRefresh to
 * push a new collected amount; later checks then use that value with the total from the intent.
 * The sp_source preference decides both whether the reason block is shown and whether getReason
 * returns anything.
 */
package com.renbeza.employe.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.order.CodeCollectionImgGoodsActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;

/**
 * <p>
 * 收银台
 * </p>
 *
 */

public class GoodsCashFragment extends Fragment implements RefreshCost {
    Button confirm;
    EditText money;
    TextView t1;
    TextView t3;
    ConstraintLayout cl;
    TextView tvReason;
    EditText etReason;
    LinearLayout llReason;
    LinearLayout ll;
    ConstraintLayout clCostReason;
    /**
     * Amount already collected; the limit on a new entry is total minus this value.
     */
    private double oCost;
    private double total;

    @Override
    public void onRefresh(double oCost, String money) {
        this.oCost = oCost;
        this.money.setText(money);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_cash_fragment, null);
        t1 = view.findViewById(R.id.t1);
        cl = view.findViewById(R.id.cl);
        confirm = view.findViewById(R.id.confirm);
        money = view.findViewById(R.id.money);
        t3 = view.findViewById(R.id.t3);
        tvReason = (TextView) view.findViewById(R.id.tv_reason);
        etReason = (EditText) view.findViewById(R.id.et_reason);
        llReason = (LinearLayout) view.findViewById(R.id.ll_reason);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        clCostReason = (ConstraintLayout) view.findViewById(R.id.clCostReason);

        view.findViewById(R.id.confirm).setOnClickListener(this::onViewClicked);
        view.findViewById(R.id.tv_reason).setOnClickListener(this::onViewClicked);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView() {
        int sp_source = SharePref.getInstance().getInt("sp_source");
        // Source 0 shows the reason block; any other value hides it, and getReason then returns an
        // empty string.
        if (sp_source == 0) {
            clCostReason.setVisibility(View.VISIBLE);
        } else {
            clCostReason.setVisibility(View.GONE);
        }

        double remain;
        try {
            // A missing or non-numeric extra is caught and printed; a field not yet parsed keeps
            // its previous value (0 on first use).
            this.oCost = Double.parseDouble(getActivity().getIntent().getStringExtra("cost"));
            this.total = Double.parseDouble(getActivity().getIntent().getStringExtra("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: total 100 and cost 30 pre-fill 70, formatted by MathUtil.remainDecimal; a cost
        // of 100 or more shows "0".
        if ((total - oCost) <= 0) {
            money.setText("0");
        } else {
            remain = Arith.sub(total, oCost);
            money.setText(MathUtil.remainDecimal(remain));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.confirm) {
            // Checks run in order: not blank, then a positive number, then no more than the
            // outstanding amount. Each failure shows a toast and stops.
            if (!StringUtil.isNotBlank(money.getText().toString())) {
                ToastUtil.showShort("请输入实收金额！");
                return;
            }
            try {
                if (Double.parseDouble(money.getText().toString().trim()) <= 0) {
                    ToastUtil.showShort("实收金额须大于0！");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.showShort("请输入实收金额！");
                return;
            }
            try {
                double d = Double.parseDouble(money.getText().toString());
                // Example: total 100, collected 30 leaves 70, so entering 80 is rejected and
                // entering 70 passes.
                if (Arith.sub(total, oCost) < d) {
                    ToastUtil.showShort("提交失败，您提交的实收总金额已超出订单应收金额。");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            SharedPreferences sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
            // A collectionReasonFlag of 1 in the "base.site_set" preferences makes a reason
            // mandatory, and "其他" also needs typed text.
            int collectionReasonFlag = sharedPreferences.getInt("collectionReasonFlag", 0);
            if (collectionReasonFlag == 1) {
                if (TextUtils.isEmpty(tvReason.getText().toString())) {
                    ToastUtil.showShort("请选择收款原因！");
                    return;
                }
                if ("其他".equals(tvReason.getText().toString()) && TextUtils.isEmpty(etReason.getText().toString())) {
                    ToastUtil.showShort("请输入收款原因！");
                    return;
                }
            }

            // 收款确认
            final AlertDialog alertDialog = BaseHelper.createDialog(getContext());
            // Only the dialog's confirm button starts the progress indicator and submits, with the
            // reason, the constant "2", the trimmed amount and null. Cancel just closes the
            // dialog.
            BaseHelper.showSelectDialog(getContext(), alertDialog, "您确认已收款？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    ((BaseActivity) getActivity()).startProgress();
                    ((CodeCollectionImgGoodsActivity) getActivity()).addCollections(getReason(), "2", money.getText().toString().trim(), null);
                }
            }, v -> alertDialog.dismiss());

        } else if (id == R.id.tv_reason) {
            // Without any loaded reasons, the picker is not shown.
            if (CodeCollectionImgGoodsActivity.reasonList.size() > 0) {
                BaseHelper.showListDialog(getContext(), "请选择收款原因", CodeCollectionImgGoodsActivity.reasonList, (dialog, which) -> {
                    String reason = CodeCollectionImgGoodsActivity.reasonList.get(which);

                    tvReason.setText(reason);
                    // Choosing "其他" reveals the free-text field; any other choice hides it again.
                    if ("其他".equals(reason)) {
                        llReason.setVisibility(View.VISIBLE);
                    } else {
                        llReason.setVisibility(View.GONE);
                    }
                });
            } else {
                ToastUtil.showShort("未获取到收款原因！");
            }
        }
    }

    /**
     * Returns "" unless sp_source is 0; then it returns the chosen reason, or the typed text when
     * "其他" was picked.
     */
    private String getReason() {
        String reason = "";

        int sp_source = SharePref.getInstance().getInt("sp_source");
        if (sp_source == 0) {
            reason = tvReason.getText().toString();
            if ("其他".equals(reason)) {
                reason = etReason.getText().toString();
            }
        }

        return reason;
    }

}
