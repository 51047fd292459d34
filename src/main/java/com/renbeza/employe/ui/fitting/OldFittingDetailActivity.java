/*
 * Shows one old-part record received as the "OldFitting" and "type" intent extras, and lets the
 * user open the edit screen or delete the record after confirming. The edit and delete buttons are
 * hidden depending on the type, the linked order's status and two flags in the "base.site_set"
 * preferences. A delete sends a request whose reply comes back to the anonymous handler. On
 * success it returns RESULT_OK and finishes. A RESULT_OK from the edit screen is passed back the
 * same way, so the opening screen learns of either change. Image names are turned into full URLs
 * in urls, which feed both the thumbnail layout and the full-screen pager.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.request.DeleteOldFittingRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;

public class OldFittingDetailActivity extends BaseActivity implements OnShowListener {
    private Context context;
    private OldFitting oldFitting;
    private int type;
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    TextView code;
    TextView name;
    /**
     * Full image URLs, filled once in initView and also handed to the photo pager in onPreview.
     */
    ArrayList<String> urls = new ArrayList<>();
    ShowPicLayout showPicLayout;
    TextView number;
    Button commit;
    TextView unitPrice;
    TextView orderNo;
    TextView customerName;
    TextView customerMobile;
    TextView customerAddress;
    LinearLayout orderInfo;
    TextView time;
    TextView yrpzFlag;
    TextView brand;
    TextView model;

    /**
     * Runs on the main thread. It closes the progress dialog at the start of every message, so any
     * reply ends the progress shown before deleteOldFitting.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeProgress();
            switch (msg.what) {
                // A successful delete shows the server's text, reports RESULT_OK to the caller and
                // closes this screen.
                case FusionCode.DELETE_OLDFITTING_OK:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    Intent intent1 = new Intent();
                    OldFittingDetailActivity.this.setResult(RESULT_OK, intent1);
                    OldFittingDetailActivity.this.finish();
                    break;
                case FusionCode.DELETE_OLDFITTING_FAIL:
                    BaseHelper.showToast(context, msg.obj.toString());
                    closeProgress();
                    break;
                // Codes 10000076 and 10000077 only show the server's text, the same as a failed
                // delete.
                case 10000076:
                    BaseHelper.showToast(context, msg.obj.toString());
                    closeProgress();
                    break;
                case 10000077:
                    BaseHelper.showToast(context, msg.obj.toString());
                    closeProgress();
                    break;
                case FusionCode.ERROR_NETWORK:
                    BaseHelper.showToast(context, msg.obj.toString());
                    closeProgress();
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(context, msg.obj.toString());
                    closeProgress();
                    break;
                // Unknown codes show the generic server-error message instead of the reply text.
                default:
                    closeProgress();
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_fitting_detail);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        code = (TextView) findViewById(R.id.code);
        model = (TextView) findViewById(R.id.model);
        name = (TextView) findViewById(R.id.name);
        brand = (TextView) findViewById(R.id.brand);
        number = (TextView) findViewById(R.id.tvRealAmount);
        orderNo = (TextView) findViewById(R.id.order_no);
        customerName = (TextView) findViewById(R.id.customer_name);
        customerMobile = (TextView) findViewById(R.id.customer_mobile);
        customerAddress = (TextView) findViewById(R.id.customer_address);
        orderInfo = (LinearLayout) findViewById(R.id.order_info);
        time = (TextView) findViewById(R.id.time);
        yrpzFlag = (TextView) findViewById(R.id.yrpz_flag);
        showPicLayout = (ShowPicLayout) findViewById(R.id.showPicLayout);
        commit = (Button) findViewById(R.id.commit);
        unitPrice = (TextView) findViewById(R.id.unit_price);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        };
        findViewById(R.id.commit).setOnClickListener(clickListener);
        findViewById(R.id.top_right).setOnClickListener(clickListener);
        findViewById(R.id.top_left).setOnClickListener(clickListener);
        BaseHelper.setStatusBarDarkMode(true, this);
        // Site-setting flags read below decide which action buttons are shown.
        SharedPreferences preferences = SFApplication.sApplication
                .getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();
        // Both extras are required. A missing "type" extra fails when the Integer is unboxed into
        // the int field.
        oldFitting = (OldFitting) bundle.get("OldFitting");
        type = (Integer) bundle.get("type");
        // Any type other than 0 hides edit and delete. For type 0, the order is read only at this
        // point. Order status "3", "4" or "5" together with a nonzero completeOrderOldFittingFlag
        // also hides both. For example, type 0 with status "4" and flag 1 hides both, while status
        // "2" keeps both.
        if (type != 0 || (("3".equals(oldFitting.getOrder().getStatus()) || "4".equals(oldFitting.getOrder().getStatus()) || "5".equals(oldFitting.getOrder().getStatus())) && preferences.getInt("completeOrderOldFittingFlag", 0) != 0)) {
            topRight.setVisibility(View.GONE);
            commit.setVisibility(View.GONE);
        }
        // This flag hides only the delete button; the edit button keeps the visibility chosen
        // above.
        if (preferences.getInt("deleteOldFittingFlag", 0) != 0) {
            commit.setVisibility(View.GONE);
        }
        // Set before any click or handler reply can use it for toasts, dialogs and intents.
        context = this;
        initTopView();
        initView();

    }

    private void initView() {
        if (oldFitting != null) {
            unitPrice.setText(oldFitting.getUnitPrice() != null ? oldFitting.getUnitPrice() + " 元" : "0 元");
            number.setText(UnitUtil.getStocksInfo(oldFitting.getNum(), oldFitting.getUnit(), oldFitting.getUnitType()));
            // Only a positive timestamp is formatted. A null or 0 value shows "无".
            time.setText(oldFitting.getCreateTime() != null && oldFitting.getCreateTime() > 0 ? DateUtil.getFormatTime(oldFitting.getCreateTime(), "yyyy-MM-dd HH:mm:ss") : "无");
            code.setText(StringUtil.isNotBlank(oldFitting.getCode()) ? oldFitting.getCode() : "无");
            name.setText(StringUtil.isNotBlank(oldFitting.getName()) ? oldFitting.getName() : "无");
            model.setText(StringUtil.isNotBlank(oldFitting.getVersion()) ? oldFitting.getVersion()  : " 无");
            // Only the string "1" shows 是; null or any other value shows 否.
            yrpzFlag.setText("1".equals(oldFitting.getYrpzFlag()) ? "是" : "否");
            brand.setText(StringUtil.isNotBlank(oldFitting.getBrand()) ? oldFitting.getBrand() : "无");
            showPicLayout.setOnShowListener(this);
            // A comma-separated value becomes one URL per name. For example, "a.jpg,b.jpg" becomes
            // two entries, each prefixed with ServerInfo.imageServer.
            if (StringUtil.isNotBlank(oldFitting.getImg())) {
                if (oldFitting.getImg().contains(",")) {
                    String[] temp = oldFitting.getImg().split(",");
                    for (String str : temp) {
                        urls.add(ServerInfo.imageServer + str);
                    }
                } else {
                    urls.add(ServerInfo.imageServer + oldFitting.getImg());
                }
                showPicLayout.setPaths(urls);
            }
            // The order section is always shown for a loaded record, with "无" standing in for each
            // blank field.
            orderInfo.setVisibility(View.VISIBLE);
            customerAddress.setText(StringUtil.isNotBlank(oldFitting.getCustomerAddress()) ? oldFitting.getCustomerAddress() : "无");
            customerMobile.setText(StringUtil.isNotBlank(oldFitting.getCustomerMobile()) ? oldFitting.getCustomerMobile() : "无");
            customerName.setText(StringUtil.isNotBlank(oldFitting.getCustomerName()) ? oldFitting.getCustomerName() : "无");
            orderNo.setText(StringUtil.isNotBlank(oldFitting.getOrderNumber()) ? oldFitting.getOrderNumber() : "无");
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);

        topTitle.setText("旧件详情");
        topRight.setText("修改");
    }

    private void deleteOldFitting() {
        Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        // The server is sent both the acting employee's id and the record id.
        params.put("id", oldFitting.getId());
        new DeleteOldFittingRequest(context, handler, ServerInfo.actionUrl("fitting.deletOldFiting"), params);
    }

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
        // Closes any progress dialog still open when the activity is destroyed.
        closeProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6001 is the request code for the edit screen. After a successful edit, RESULT_OK is
        // passed on to whichever screen opened this one, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 6001) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.top_right:
                Intent intent = new Intent(context, UpdateOldFittingActivity.class);
                intent.putExtra("OldFitting", oldFitting);
                startActivityForResult(intent, 6001);
                break;
            case R.id.commit:
                // Confirming dismisses the dialog, starts progress and sends the delete.
                // Cancelling only dismisses the dialog.
                final AlertDialog dlg = BaseHelper.createDialog(context);
                BaseHelper.showSelectDialog(
                        context,
                        dlg,
                        "确定删除？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                                startProgress();
                                deleteOldFitting();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });
                break;
        }
    }

    @Override
    public void onPreview(int current, boolean showDelete, ArrayList<String> paths) {//点击图片，预览
        // Off Wi-Fi, a preview opens only when FusionField.isShowImgUnwifi is true.
        if (!FusionField.isShowImgUnwifi && !CommonUtil.isWifi(context)) {//没有权限查看非wifi环境下的图片
            return;
        }

        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putExtra("current_item", current);
        intent.putExtra("show_delete", showDelete);
        // The pager gets the urls list built in initView; the paths argument is not read.
        intent.putExtra("photos", urls);
        startActivity(intent);
    }

    /**
     * Returns true after closing the screen when no employee is logged in, and false otherwise.
     */
    private boolean checkLoginMsg() {
        if (FusionField.getCurrentEmploye(context) == null) {// 未登录时关闭页面
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPick() {

    }
}
