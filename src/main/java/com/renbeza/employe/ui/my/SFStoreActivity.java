/*
 * Shows a store QR code for the current employee. onCreate fills the header with the trader name
 * and requests a QR image URL built from the employee id, and MyHandler loads the returned URL
 * into ivManagerImg with Glide. When the request or the image load fails, llLoadFail is shown and
 * tvTip is hidden; tapping llLoadFail sends the request again. The right header button opens
 * MyExcitationActivity, and onDestroy drops queued handler messages.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetQRofStoreRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;

public class SFStoreActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    ImageView ivHeadImg;
    ImageView ivManagerImg;
    LinearLayout llManager;
    TextView tvTitle;
    TextView tvTip;
    LinearLayout llLoadFail;

    private Context context;
    private MyHandler myHandler;

    /**
     * URL of the last QR image received. Only the handler sets it.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_card_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        ivHeadImg = (ImageView) findViewById(R.id.iv_head_img);
        ivManagerImg = (ImageView) findViewById(R.id.iv_manager_img);
        llManager = (LinearLayout) findViewById(R.id.ll_manager);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        llLoadFail = (LinearLayout) findViewById(R.id.ll_load_fail);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        };
        findViewById(R.id.top_left).setOnClickListener(clickListener);
        findViewById(R.id.top_right).setOnClickListener(clickListener);
        findViewById(R.id.ll_load_fail).setOnClickListener(clickListener);

        this.context = this;
        // Holds the activity weakly, so an in-flight request does not keep a closed screen alive.
        this.myHandler = new MyHandler(new WeakReference<SFStoreActivity>(this));
        initView();
        getQRUrl();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("示例商城");
        tvTitle.setText(FusionField.getCurrentEmploye(this).getTraderName());
        ivHeadImg.setImageResource(R.mipmap.icon_sf);
    }

    private void getQRUrl() {
        // The employee id is appended as the query value of a fixed store QR address. The address
        // goes through ServerInfo.local before the request, and the reply arrives at myHandler.
        String url = "http://store.example/sfmall/qrcode/tmp?str=" + FusionField.getCurrentEmploye(context).getId();
        new GetQRofStoreRequest(context, myHandler, ServerInfo.local(url));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                startActivity(new Intent(context, MyExcitationActivity.class));
                break;
            // Retries the whole QR request, not only the image load.
            case R.id.ll_load_fail:
                getQRUrl();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued replies so none is handled after the screen is destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    static class MyHandler extends Handler {
        WeakReference<SFStoreActivity> reference;

        MyHandler(WeakReference<SFStoreActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns before cancelProgress when the activity is gone.
            if (reference.get() == null)
                return;

            BaseHelper.cancelProgress();
            switch (msg.what) {
                case FusionCode.GET_QR_OF_STORE_OK:
                    // The URL is saved even when Wi-Fi rules then skip the load. In that case the
                    // image, tip and fail row stay as they were.
                    reference.get().url = msg.obj.toString();
                    if (!FusionField.isShowImgUnwifi && !CommonUtil.isWifi(reference.get())) {
                        return;
                    }
                    Glide.with(reference.get())
                            .load(Uri.parse(reference.get().url))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    reference.get().llLoadFail.setVisibility(View.VISIBLE);
                                    reference.get().tvTip.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    reference.get().llLoadFail.setVisibility(View.GONE);
                                    reference.get().tvTip.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .fitCenter()
                            .thumbnail(0.1f)
                            .error(R.mipmap.qr_fail)
                            .into(reference.get().ivManagerImg);
                    break;

                // All three failure codes show the fail row, hide the tip, show qr_fail and toast
                // the message carried in msg.obj.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.GET_QR_OF_STORE_FAIL:
                    reference.get().llLoadFail.setVisibility(View.VISIBLE);
                    reference.get().tvTip.setVisibility(View.GONE);
                    reference.get().ivManagerImg.setImageResource(R.mipmap.qr_fail);
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // Unknown codes get the same fail state but show the generic server-error text
                // instead of msg.obj.
                default:
                    reference.get().llLoadFail.setVisibility(View.VISIBLE);
                    reference.get().tvTip.setVisibility(View.GONE);
                    reference.get().ivManagerImg.setImageResource(R.mipmap.qr_fail);

                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }
}
