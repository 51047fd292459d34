/*
 * Shows the app's version notes fetched from the server. onCreate wires the back button and
 * creates MyHandler before initView sets the title and sends the request, because the request
 * needs the handler to report back. MyHandler then cancels the progress and puts either the notes
 * or a placeholder into the info view, or shows a toast on failure.
 */
package com.renbeza.employe.ui.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.APK;
import com.renbeza.employe.request.GetAPKRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ApkInfoActivity extends BaseActivity {

    ImageView topLeft;

    TextView topTitle;

    TextView info;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_info_activity);
        info = findViewById(R.id.info);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
        mHandler = new MyHandler(new WeakReference<>(this));
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("版本说明");
        checkVersion();
    }

    void checkVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The query always uses id "0" and key "1.0".
        params.put("id", "0");
        params.put("key", "1.0");
        GetAPKRequest apkRequest = new GetAPKRequest(this, mHandler,
                ServerInfo.actionUrlERP("common.userApkUpdate"), params);
    }

    public void onViewClicked() {
        finish();
    }


    private static class MyHandler extends Handler {

        WeakReference<ApkInfoActivity> activity;

        public MyHandler(WeakReference<ApkInfoActivity> activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case FusionCode.ERROR_NETWORK:
                case FusionCode.GET_APK_FAIL:
                case FusionCode.PARSE_EXCEPTION:
                // These codes, including the literal one, share one path that shows the text
                // carried in msg.obj.
                case 10000006:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;

                case FusionCode.GET_APK_OK:

                    BaseHelper.cancelProgress();
                    APK regInfo = (APK) msg.obj;
                    // A missing reply or blank notes both show the "暂无获取到历史版本信息" placeholder
                    // rather than empty text.
                    if (null == regInfo || !StringUtil.isNotBlank(regInfo.getInfo())) {

                        activity.get().info.setText("暂无获取到历史版本信息");
                    } else {

                        activity.get().info.setText(regInfo.getInfo());
                    }
                    return;

                default:
                    // Any other code shows the generic server error string.
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity.get(),
                            CommonUtil.getResouceStr(activity.get(), R.string.server_error));
            }
        }
    }

}
