/*
 * Handles an incoming link whose "custom" query parameter holds JSON with an "intent" field in
 * intent-URI form. That intent is relaunched only when it resolves to an activity of this app. The
 * activity then finishes in every case without staying on screen.
 */
package com.renbeza.employe.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renbeza.employe.R;
import com.renbeza.employe.tool.LogUtils;

import java.net.URISyntaxException;

public class HuaweiMiddleWareActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_huawei_middle_ware);

    Intent intent = getIntent();
    LogUtils.d(intent.toURI());

    Uri uri = intent.getData();
    String data = uri.getQueryParameter("custom");
    LogUtils.d(data);
    try {
      JSONObject json = JSON.parseObject(data);
      String intentStr = json == null ? null : json.getString("intent");
      // A missing JSON body or an empty "intent" value launches nothing.
      if (!TextUtils.isEmpty(intentStr)) {
        Intent intent1 = Intent.parseUri(intentStr, Intent.URI_INTENT_SCHEME);
        // Clears the selector and strips the URI grant flags, so the rebuilt intent carries no URI
        // permission grants.
        intent1.setSelector(null);
        intent1.setFlags(intent1.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ComponentName target = intent1.resolveActivity(getPackageManager());
        // Starts only when resolution lands in this package; the component is then pinned to that
        // resolved activity.
        if (target != null && getPackageName().equals(target.getPackageName())) {
          intent1.setComponent(target);
          intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent1);
        }
      }
    } catch (URISyntaxException | JSONException e) {
      e.printStackTrace();
    }



    finish();
  }
}
