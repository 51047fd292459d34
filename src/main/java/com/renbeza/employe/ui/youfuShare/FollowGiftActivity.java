/*
 * Shows the current employee's QR code and name, fetched once when the screen opens. getQrUrl
 * shows the progress indicator and sends the request, and MyHandler fills the name text and loads
 * the code image with Glide, or shows a toast on failure.
 */
package com.renbeza.employe.ui.youfuShare;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.SceneQr;
import com.renbeza.employe.request.GetYoufuSceneQrRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FollowGiftActivity extends BaseActivity {
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before getQrUrl runs, because the request delivers its result through this
        // handler.
        myHandler = new MyHandler(new WeakReference<FollowGiftActivity>(this));
        setContentView(R.layout.follow_gift_activity);

        topTitle = findViewById(R.id.top_title);
        tvName = findViewById(R.id.tv_name);
        ivQr = findViewById(R.id.iv_qr);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });

        // mContext is not declared in this class, so this assigns the field it inherits from
        // BaseActivity.
        mContext = this;
        BaseHelper.setStatusBarDarkMode(true, this);
        initView();
        getQrUrl();
    }

    TextView topTitle, tvName;
    ImageView ivQr;

    //初始化view
    private void initView() {
        topTitle.setText(R.string.follow_gift);
    }

    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Queued replies are dropped before teardown, so none reaches the views after the screen
        // closes.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * The weak reference keeps a pending reply from holding on to a closed activity.
     */
    static class MyHandler extends Handler {
        WeakReference<FollowGiftActivity> reference;

        public MyHandler(WeakReference<FollowGiftActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }

            // Balances the startProgress call in getQrUrl, whatever the reply.
            reference.get().closeProgress();

            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.GET_YOUFU_SCENEQR_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_YOUFU_SCENEQR_OK:
                    // The reply's name fills tvName. Its code is used as an image source for
                    // Glide, with the default image shown while loading and on error.
                    SceneQr qr = (SceneQr) msg.obj;
                    reference.get().tvName.setText(CommonUtil.getStringN(qr.getName()));
                    Glide.with(reference.get())
                            .load(qr.getCode())
                            .fitCenter()
                            .error(R.mipmap.default_image)
                            .placeholder(R.mipmap.default_image)
                            .into(reference.get().ivQr);
                    break;
                default:
                    ToastUtil.showShort(reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }

    //获取二维码
    private void getQrUrl() {
        // Shows the progress indicator, which MyHandler closes when the reply arrives.
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        // The code is requested with the current employee's id as "id".
        new GetYoufuSceneQrRequest(this, myHandler, ServerInfo.actionUrl("youfu.getMyYoufuCode"), params);
    }
}
