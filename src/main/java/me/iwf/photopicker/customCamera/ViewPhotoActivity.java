/*
 * Previews the photo at picPath with date, time, name and address texts taken from the launching
 * Intent. Confirming snapshots the rl_layout view into a bitmap and saves it over picPath through
 * FileUtils.saveBitmap. The saved path is then returned as the path extra with RESULT_OK.
 * Cancelling or going back deletes the file at picPath before leaving.
 */
package me.iwf.photopicker.customCamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

import me.iwf.photopicker.R;

public class ViewPhotoActivity extends AppCompatActivity {
    private ImageView imgvPhoto;
    private TextView tvTime, tvDate, tvName, tvAddress;
    private RelativeLayout rlLayout;
    private ImageView ibCancel, ibEnsure;
    private String picPath = "";
    private String curDate = "";
    private String curTime = "";
    private String curAddress = "";
    private String userName = "";
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. initData must follow initViews
        // because it writes into the views that initViews looks up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.viewphoto_layout);
        initViews();
        initData();
    }

    private void initViews() {
        imgvPhoto = (ImageView) findViewById(R.id.imgv_photo);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        rlLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        ibCancel = (ImageView) findViewById(R.id.ib_cancel);
        ibEnsure = (ImageView) findViewById(R.id.ib_ensure);
        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ibEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap bitmap = ViewPhotoActivity.this.getScreenPhoto(rlLayout);
                try {
                    // If picPath is null, saveBitmap creates a new file in the Pictures folder
                    // instead of overwriting the source; the snapshot bitmap is recycled there.
                    String outPath = FileUtils.saveBitmap(picPath, bitmap, 100);
                    Intent intent = new Intent();
                    intent.putExtra("path", outPath);
                    setResult(RESULT_OK, intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // finish runs even when saving throws; no result was set in that case, so the
                // caller receives the default RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // isEmpty covers both a null path from a missing extra and the empty default.
        if (!TextUtils.isEmpty(picPath)) {
            File file = new File(picPath);
            if (file.exists()) file.delete();
        }
        super.onBackPressed();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for absent keys, so these fields can end up null rather
            // than empty.
            picPath = intent.getStringExtra(StaticParam.PIC_PATH);
            curDate = intent.getStringExtra(StaticParam.CUR_DATE);
            curTime = intent.getStringExtra(StaticParam.CUR_TIME);
            userName = intent.getStringExtra(StaticParam.USER_NAME);
            curAddress = intent.getStringExtra(StaticParam.CUR_ADDRESS);
            tvTime.setText(curTime);
            tvDate.setText(curDate);
            tvName.setText(userName);
            tvAddress.setText(curAddress);
            if (picPath != null) {
                // thumbnail(0.1f) shows a tenth-size version while the full image loads.
                Glide.with(this).load(new File(picPath)).thumbnail(0.1f).into(imgvPhoto);
            }
        }
    }

    /**
     * 获取View所显示图片加水印的效果
     */
    public Bitmap getScreenPhoto(RelativeLayout view) {
        // The drawing cache renders the view as it is now displayed. The region from the origin to
        // the view's width and height is taken, and the cache is then destroyed and its bitmap
        // recycled, so only the returned bitmap is left.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Bitmap obmp = Bitmap.createBitmap(bitmap, 0, 0, view.getWidth(),
                view.getHeight());
        view.destroyDrawingCache();
        if (bitmap != null) {
            bitmap.recycle();
        }
        return obmp;
    }
}
