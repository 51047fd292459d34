/*
 * Shows the current employee's recommendation-code card. It sets the titles and uses Glide to load
 * two images: the card image, loaded from getWjCardBc exactly as given, and the head photo, built
 * from imageServer plus getImg. Each load runs only when images are allowed on non-Wi-Fi networks
 * or the device is on Wi-Fi. Otherwise the views keep whatever the layout gives them.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.GlideCircleTransform;

public class WeijingRecommendActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    ImageView ivHeadImg;
    ImageView ivManagerImg;
    LinearLayout llManager;
    TextView tvTitle;

    private Bitmap qrBitmap;

    /**
     * Set in onCreate before initView, which passes it to Glide and to getCurrentEmploye.
     */
    private Context context;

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
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);

        context = this;

        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("微晶推荐码");
        tvTitle.setText("微晶优惠卡推荐码");

        // The FusionField flag lets images load on mobile data. Without it, a Wi-Fi connection is
        // required.
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(this)) {
            Glide.with(context)
                    .load(Uri.parse(FusionField.getCurrentEmploye(context).getWjCardBc()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .thumbnail(0.1f)
                    .error(R.mipmap.default_image)
                    .into(ivManagerImg);
        }

        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(this)) {
            Glide.with(context)
                    .load(Uri.parse(ServerInfo.imageServer + FusionField.getCurrentEmploye(context).getImg()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .thumbnail(0.1f)
                    .error(R.mipmap.default_person_img)
                    .into(ivHeadImg);
        }

    }

    /**
     * Only the back arrow is handled, and it finishes the screen.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.top_left) {
            finish();
        }
    }

}
