/*
 * Static screen: onCreate sets the title and shows the back arrow, which is the only control and
 * closes the activity.
 */
package com.renbeza.employe.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.BaseActivity;

/**
 * 扫码下载：显示本应用的下载二维码（R.mipmap.app_download_code），供他人扫码下载。
 */
public class ScanCodeActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_code_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        // Routed through onViewClicked, which checks the view id, so any other view given this
        // listener does nothing.
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);

        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("扫码下载");
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.top_left) {
            finish();
        }
    }

}
