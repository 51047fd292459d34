/*
 * Shows the current employee's round head image and a second image fetched by the employee's site
 * code. initView requests that image's address through GetPicUrlRequest. MyHandler stores the
 * address and loads the image, or shows a blocking dialog that closes the screen. If the site code
 * is empty, no request is sent and the dialog shows at once. Both images load only when images are
 * allowed off wifi or the device is on wifi.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetPicUrlRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.GlideCircleTransform;

import java.lang.ref.WeakReference;

public class MyCardActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;

    ImageView ivHeadImg;
    ImageView ivManagerImg;
    LinearLayout llManager;

    private Context context;

    private Bitmap qrBitmap;

    private MyHandler myHandler;

    /**
     * Image address taken from msg.obj on GET_PIC_URL_OK.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_card_activity);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);

        ivHeadImg = findViewById(R.id.iv_head_img);
        ivManagerImg = findViewById(R.id.iv_manager_img);
        llManager = findViewById(R.id.ll_manager);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCardActivity.this.onViewClicked(v);
            }
        });

        context = this;
        myHandler = new MyHandler(new WeakReference<MyCardActivity>(this));
        initView();
    }


    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("诚信服务二维码");
        topRight.setVisibility(View.GONE);

        // A non-empty site code starts the request. An empty one leaves only the closing dialog.
        String siteCode = FusionField.getCurrentEmploye(this).getSiteCode();
        if(!TextUtils.isEmpty(siteCode)){
            loadPicUrl(siteCode);
        }else {
            showCloseDialog();
        }
        // The braceless if governs the whole Glide chain. The address is imageServer joined with
        // the employee's img path, and default_person_img is shown on error.
        if(FusionField.isShowImgUnwifi||CommonUtil.isWifi(this))
        Glide.with(this).load(Uri.parse(ServerInfo.imageServer+FusionField.getCurrentEmploye(this).getImg())).
                diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .transform(new GlideCircleTransform(this))
                .thumbnail(0.1f)
                .error(R.mipmap.default_person_img)
                .into(ivHeadImg);
    }


    /**
     * Not cancelable, so the dialog's button is the only way out; it dismisses the dialog and
     * finishes the activity.
     */
    private void showCloseDialog() {
        final AlertDialog closeDialog = BaseHelper.createDialog(this);
        closeDialog.setCancelable(false);
        BaseHelper.showCheckDialog(closeDialog, "请先申请诚信服务二维码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Only top_left is handled; clicks on other ids do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left: {
                finish();
                break;
            }
        }
    }


    /**
     * The progress shown here is cancelled by MyHandler when the reply arrives.
     */
    private void loadPicUrl(String siteCode) {
        BaseHelper.showProgress(this);
        new GetPicUrlRequest(this, myHandler, siteCode);
    }


    static class MyHandler extends Handler {
        WeakReference<MyCardActivity> reference;

        MyHandler(WeakReference<MyCardActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancels the progress before the guard, so the dialog closes even when the activity
            // is already gone.
            BaseHelper.cancelProgress();
            MyCardActivity activity = reference.get();
            // Skips all UI work once the activity is collected, finishing or destroyed.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case FusionCode.GET_PIC_URL_OK: {
                    // The address is stored regardless of network. The image itself is drawn only
                    // under the same wifi rule as the head image, scaled with fitCenter.
                    reference.get().ivManagerImg.setEnabled(true);
                    reference.get().url = msg.obj.toString();
                    if(FusionField.isShowImgUnwifi||CommonUtil.isWifi(reference.get())) {
                        Glide.with(reference.get()).load(Uri.parse(reference.get().url))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fitCenter()
                                .thumbnail(0.1f)
                                .error(R.mipmap.default_person_img)
                                .into(reference.get().ivManagerImg);
                    }
                    break;
                }
                // Failure and any unknown code both show the closing dialog, so the screen never
                // stays open without an image address.
                case FusionCode.GET_PIC_URL_FAIL:
                    reference.get().showCloseDialog();
                    break;
                default:
                    reference.get().showCloseDialog();
                    break;
            }

        }
    }
}
