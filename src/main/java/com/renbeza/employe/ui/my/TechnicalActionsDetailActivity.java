/*
 * Opens one push item's image in a full-screen preview. start() puts the AppPushSetting into the
 * intent as an extra under "AppPushSetting", and onCreate reads it back and launches ImagePreview.
 * The image path is prefixed with imageServer, and its backslashes are replaced with forward
 * slashes.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.shinichi.library.ImagePreview;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.AppPushSetting;
import com.renbeza.employe.ui.BaseActivity;

import me.iwf.photopicker.widget.TouchImageView;

public class TechnicalActionsDetailActivity extends BaseActivity {

    TouchImageView image;

    /**
     * 启动 TechnicalActionsDetail activity
     * @param context Context
     */
    public static void start(Context context, AppPushSetting model){
        Intent intent = new Intent(context,TechnicalActionsDetailActivity.class);
        // The same key is read back with getSerializableExtra, so the model must travel as a
        // Serializable.
        intent.putExtra("AppPushSetting",model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.technical_actions_detail_activity);
        image = (TouchImageView) findViewById(R.id.image);

        AppPushSetting model= (AppPushSetting) getIntent().getSerializableExtra("AppPushSetting");
        // Without a model, no preview starts and only the layout is shown.
        if(model!=null)
        {
            ImagePreview.getInstance()
                    .setContext(mContext)
                    .setIndex(0)
                    .setImage(ServerInfo.imageServer+model.getImg().replaceAll("\\\\","/"))
                    .start();
        }
    }
}
