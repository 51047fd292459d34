/*
 * Shows one restitution record passed in through the launching Intent and lets the user change its
 * count. onCreate binds the title bar and detail views, reads the record, fills the fields and
 * creates a DetailHandler. The right title button opens a dialog whose minus and plus buttons step
 * the count; confirming stores the text in newCount and sends an update request whose outcome
 * comes back to the handler. On success the handler writes newCount into the count view, shows the
 * returned message and sends a local refresh broadcast, and going back sets RESULT_OK for the
 * caller.
 */
package com.renbeza.employe.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.RestitutionRecord;
import com.renbeza.employe.request.RestitutionUpdateRequest;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.MyNumberEditText;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RestitutionRecordDetailActivity extends BaseActivity {

    TextView topTitle;
    ImageView topLeft;
    TextView topRight;
    TextView tvId;
    TextView tvName;
    TextView tvModel;
    TextView tvRestitutionCount;
    private Handler handler;
    /**
     * Written by the dialog's confirm button and read both by updateRestitutionRecord and by
     * DetailHandler on success; it is never cleared, so the handler shows the last confirmed
     * value.
     */
    private String newCount;
    /**
     * Null when the launching Intent lacks the "RestitutionRecord" extra; initView then leaves the
     * detail views as laid out.
     */
    private RestitutionRecord record;
    /**
     * Built on the first tap of the right title button and reused afterwards, so reopening keeps
     * whatever etNew held when it was last closed.
     */
    private AlertDialog modifyDialog;
    // Unit type of the goods; "i" means integer quantities
    String mUnitType;
    // Unit name of the goods
    String mUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restitution_record_detail);
        // Reset before initView so both stay null when the record or its good is missing; a null
        // mUnitType makes the plus and minus buttons use decimal formatting, since
        // "i".equals(null) is false.
        mUnitType = null;
        mUnit = null;

        topTitle = (TextView) findViewById(R.id.top_title);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topRight = (TextView) findViewById(R.id.top_right);
        tvId = (TextView) findViewById(R.id.tvId);
        tvName = (TextView) findViewById(R.id.tvName);
        tvModel = (TextView) findViewById(R.id.tvModel);
        tvRestitutionCount = (TextView) findViewById(R.id.tvRestitutionCount);

        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestitutionRecordDetailActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestitutionRecordDetailActivity.this.onViewClicked(v);
            }
        });
        record = getIntent().getParcelableExtra("RestitutionRecord");
        initView();

        // Created after the views are filled; requests only start from the dialog, so the handler
        // exists before any result can arrive. The weak reference lets the activity be collected
        // while a message is pending.
        handler = new DetailHandler(new WeakReference<>(this));
    }

    private void initView() {
        changeTitle();
        if (record != null) {
            if (record.getGood() != null) {
                this.mUnit = record.getGood().getUnit();
                this.mUnitType = record.getGood().getUnitType();
            }
            // TextUtils.isEmpty is true for both null and "", so either case shows the fixed
            // placeholder string instead of a blank field; the same rule applies to name and
            // model.
            tvId.setText(TextUtils.isEmpty(record.getGoodNumber()) ? "\u65e0" : record.getGoodNumber());
            tvName.setText(TextUtils.isEmpty(record.getGoodName()) ? "\u65e0" : record.getGoodName());
            tvModel.setText(TextUtils.isEmpty(record.getGoodModel()) ? "\u65e0" : record.getGoodModel());
            // The used count is formatted by UnitUtil.getStocksInfo with the good's unit type,
            // which is null when the record has no good.
            tvRestitutionCount.setText(UnitUtil.getStocksInfo(record.getUsedNum(), this.mUnitType));
        }
    }

    /**
     * Static so that it holds no implicit reference to the activity; it reaches the activity only
     * through the weak reference and drops messages once that is gone.
     */
    private static class DetailHandler extends Handler {
        private final WeakReference<RestitutionRecordDetailActivity> activity;

        private DetailHandler(WeakReference<RestitutionRecordDetailActivity> weak) {
            this.activity = weak;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get() == null) {
                return;
            }
            switch (msg.what) {
                case FusionCode.RESTITUTION_UPDATE_OK:
                    // A success arriving with no confirmed count does nothing: no view update, no
                    // toast and no broadcast.
                    if (TextUtils.isEmpty(activity.get().newCount)) {
                        return;
                    }
                    activity.get().tvRestitutionCount.setText(activity.get().newCount);
                    BaseHelper.showToast(activity.get(), (String) msg.obj);
                    // Receivers registered with LocalBroadcastManager for this action string get
                    // the refresh signal inside this process only.
                    LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(new Intent("com.sierp.employe.action.ACTION_REFRESH_COMMIDITY"));
                    break;
                // Every other code, failures included, only shows msg.obj, which is cast to
                // String.
                default:
                    BaseHelper.showToast(activity.get(), (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Sets the fixed title and right-button texts and makes both title buttons visible, since the
     * shared layout may hide them.
     */
    private void changeTitle() {
        topTitle.setText("\u8fd4\u8fd8\u8be6\u60c5");
        topRight.setText("\u4fee\u6539");
        topLeft.setVisibility(View.VISIBLE);
        topRight.setVisibility(View.VISIBLE);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.top_right:
                showModifyDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the modified restitution count to the server.
     */
    private void updateRestitutionRecord() {
        // The confirm button already rejects empty input; this check repeats the rule for any
        // other caller.
        if (TextUtils.isEmpty(newCount)) {
            BaseHelper.showToast(this, "\u4e0d\u662f\u6709\u6548\u7684\u6570\u91cf");
            return;
        }
        String employeId = FusionField.getCurrentEmploye(this).getId();
        String id = record.getId();
        Map<String, String> request = new HashMap<>();
        request.put("employeId", employeId);
        request.put("id", id);
        request.put("usedNum", newCount);
        // The "%s" format returns the action URL unchanged.
        String url = String.format(Locale.CHINA, "%s", ServerInfo.actionUrl("goods.updateUsedRecord"));
        // No reference to the request is kept; its outcome is expected back through handler as a
        // message whose what code DetailHandler switches on.
        new RestitutionUpdateRequest(this, handler, url, request);
    }

    /**
     * Shows the dialog for changing the restitution count.
     */
    private void showModifyDialog() {
        // Showing the existing dialog skips reading the old count again, so the old-count label
        // keeps the value from the first opening.
        if (modifyDialog != null) {
            modifyDialog.show();
        } else {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.ad_modify_restitution_count, null);
            final EditText etNew = (EditText) view.findViewById(R.id.etNew);
            // The start value is the count view's current text, which is either the formatted used
            // count or a value written by a previous successful update, not record.getUsedNum().
            String oldCount = tvRestitutionCount.getText().toString().trim();
            etNew.setText(oldCount);
            new MyNumberEditText(this, etNew, mUnitType, 0.0D);
            // Puts the cursor after the pre-filled text so typing appends to it.
            etNew.setSelection(oldCount.length());
            ((TextView) view.findViewById(R.id.unit_name)).setText(mUnit);
            ((TextView) view.findViewById(R.id.tvOld)).setText(oldCount);
            view.findViewById(R.id.tvMinus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = etNew.getText().toString().trim();
                    // A blank field becomes "0" rather than being decremented.
                    if (!StringUtil.isNotBlank(number)) {
                        etNew.setText("0");
                    } else {
                        try {
                            Double update = Double.valueOf(number);
                            // Values below 1 are left as they are, so the count never goes
                            // negative; for example 0.5 stays 0.5 while 2.5 becomes 1.5.
                            if (update >= 1.0d) {
                                update = Arith.sub(update, 1.0);
                            }
                            // Integer units are truncated by intValue, so 3 becomes "2" rather
                            // than "2.0", and 2.7 becomes 1.7 and then "1".
                            if ("i".equals(mUnitType)) {
                                etNew.setText(String.valueOf(update.intValue()));
                            } else {
                                etNew.setText(String.valueOf(update));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Keep the cursor at the end of the text
                    etNew.setSelection(etNew.getText().toString().length());
                }
            });
            view.findViewById(R.id.tvPlus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = etNew.getText().toString().trim();
                    if (!StringUtil.isNotBlank(number)) {
                        etNew.setText("0");
                    } else {
                        try {
                            // Same parsing as minus but with no upper bound; for example 2.5
                            // becomes "3.5", and 4 becomes "5" for integer units or "5.0"
                            // otherwise.
                            Double update = Double.valueOf(number);
                            update = Arith.add(update, 1.0);
                            if ("i".equals(mUnitType)) {
                                etNew.setText(String.valueOf(update.intValue()));
                            } else {
                                etNew.setText(String.valueOf(update));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Keep the cursor at the end of the text
                    etNew.setSelection(etNew.getText().toString().length());
                }
            });
            view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing keeps etNew's text, so the next opening shows the last edited
                    // value.
                    if (modifyDialog != null && modifyDialog.isShowing()) {
                        modifyDialog.dismiss();
                    }
                }
            });
            view.findViewById(R.id.tvEnsure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before validation, so an empty entry still replaces the previous
                    // newCount with "".
                    newCount = etNew.getText().toString().trim();
                    if (TextUtils.isEmpty(newCount)) {
                        BaseHelper.showToast(RestitutionRecordDetailActivity.this, "\u8bf7\u8f93\u5165\u8fd4\u8fd8\u6570\u91cf");
                        return;
                    }
                    // The dialog closes before the request is sent and stays closed whatever the
                    // result.
                    if (modifyDialog != null && modifyDialog.isShowing()) {
                        modifyDialog.dismiss();
                    }
                    updateRestitutionRecord();
                }
            });
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setView(view);
            modifyDialog = dialog.create();
            // Only taps outside are blocked; the cancel and confirm buttons close it.
            modifyDialog.setCanceledOnTouchOutside(false);
            modifyDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set whether or not an update was made, so the caller cannot tell from the
        // result code if anything changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
