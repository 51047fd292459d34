package com.renbeza.employe.ui.my;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.APK;
import com.renbeza.employe.request.GetAPKRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.zbar.QRUtils;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 扫码下载：显示安装包下载地址的二维码，供他人扫码下载本应用。
 * The address is the one the last version check stored in FusionField; without one, it is asked
 * for with the same version check.
 */
public class ScanCodeActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    ImageView ivQr;
    TextView tvTip;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView());
        mHandler = new MyHandler(new WeakReference<>(this));
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("扫码下载");
        topLeft.setOnClickListener(v -> finish());

        if (!TextUtils.isEmpty(FusionField.APK_DOWNLOAD_URL)) {
            showQRCode(FusionField.APK_DOWNLOAD_URL);
        } else {
            loadDownloadUrl();
        }
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));
        View top = LayoutInflater.from(this).inflate(R.layout.top, root, false);
        root.addView(top);
        topLeft = top.findViewById(R.id.top_left);
        topTitle = top.findViewById(R.id.top_title);

        ivQr = new ImageView(this);
        ivQr.setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dip2px(this, 10);
        ivQr.setPadding(padding, padding, padding, padding);
        ivQr.setContentDescription("下载二维码");
        int size = DensityUtil.dip2px(this, 240);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(size, size);
        qrParams.gravity = Gravity.CENTER_HORIZONTAL;
        qrParams.topMargin = DensityUtil.dip2px(this, 60);
        root.addView(ivQr, qrParams);

        tvTip = new TextView(this);
        tvTip.setTextColor(Color.parseColor("#333333"));
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTip.setGravity(Gravity.CENTER);
        tvTip.setText("正在获取下载地址...");
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = DensityUtil.dip2px(this, 20);
        root.addView(tvTip, tipParams);
        return root;
    }

    /**
     * 查询最新版本，结果中带下载地址
     */
    private void loadDownloadUrl() {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "0");
        params.put("key", CommonUtil.getVersionName(this));
        new GetAPKRequest(this, mHandler, ServerInfo.actionUrlERP("common.userApkUpdate"), params);
    }

    private void showQRCode(String url) {
        Bitmap bitmap = QRUtils.getInstance().createQRCode(url, DensityUtil.dip2px(this, 220));
        if (bitmap == null) {
            tvTip.setText("暂无下载地址");
            return;
        }
        ivQr.setImageBitmap(bitmap);
        String version = FusionField.APK_DOWNLOAD_VERSION;
        tvTip.setText(TextUtils.isEmpty(version) ? "扫描二维码下载安装"
                : "扫描二维码下载安装\n最新版本：" + version);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private static class MyHandler extends Handler {

        WeakReference<ScanCodeActivity> activity;

        MyHandler(WeakReference<ScanCodeActivity> activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ScanCodeActivity a = activity.get();
            if (a == null) {
                return;
            }
            a.closeProgress();
            switch (msg.what) {
                case 10000001:
                    APK apk = (APK) msg.obj;
                    if (apk == null || TextUtils.isEmpty(apk.getUrl())) {
                        a.tvTip.setText("暂无下载地址");
                        return;
                    }
                    FusionField.APK_DOWNLOAD_URL = apk.getUrl();
                    FusionField.APK_DOWNLOAD_VERSION = apk.getVersion();
                    a.showQRCode(apk.getUrl());
                    break;
                case 1:
                case 10000002:
                case 999999:
                    a.tvTip.setText("暂无下载地址");
                    BaseHelper.showToast(a, msg.obj.toString());
                    break;
                default:
                    a.tvTip.setText("暂无下载地址");
                    BaseHelper.showToast(a, CommonUtil.getResouceStr(a, R.string.server_error));
                    break;
            }
        }
    }
}
