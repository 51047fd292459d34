/*
 * Lets an employee scan a QR code and look up what it refers to. The scan button asks for camera
 * permission, then starts CaptureNewActivity for a result. onActivityResult keeps the scanned text
 * in result, shows a progress dialog and sends the code with the current employee id to the
 * server. ScanHandler receives the reply, closes the dialog, and either opens QRDetailActivity
 * with the raw text and the returned Code or shows a toast. The back arrow in the top bar finishes
 * the screen.
 */
package com.renbeza.employe.ui.electronicNCard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Code;
import com.renbeza.employe.request.GetInfoByCodeRequest;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

public class QRPreviewActivity extends BaseActivity {

    private Context mContext;
    /**
     * Receives the replies of the code lookup sent by getInfoByCode; it holds the activity only
     * weakly, so a pending reply does not keep a closed screen alive.
     */
    private ScanHandler mHandler;
    private static final int REQUEST_CODE = 2;
    /**
     * Request code for the scanner screen; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int ZBARSCANREQUCECODE = 13;
    /**
     * Scanned text, set in onActivityResult and read later in ScanHandler's success case, where it
     * is forwarded unchanged to the detail screen.
     */
    private String result;
    ImageView topLeft;
    TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_preview_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);

        findViewById(R.id.bt_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });


        mContext = this;
        mHandler = new ScanHandler(this);

        initTopView();
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.electronic_name_card);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_scan:
                scan();
                break;

            case R.id.top_left:
                finish();
                break;
        }
    }

    /**
     * Asks for the camera permission through XXPermissions, with the project's interceptor and
     * description. The callback opens the scanner only when the denied list is empty; if anything
     * is denied it just returns, and nothing else happens here.
     */
    void scan() {
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        if (!denied.isEmpty()) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, CaptureNewActivity.class);
                        startActivityForResult(intent, ZBARSCANREQUCECODE);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles results for request code 2: if the first grant result is granted, the scanner
        // opens the same way as in scan(); otherwise PermissionUtils shows its camera dialog.
        if (requestCode == REQUEST_CODE) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(mContext, CaptureNewActivity.class);
                startActivityForResult(intent, ZBARSCANREQUCECODE);
            } else {
                PermissionUtils.requestCameraDialog(mContext);
            }
        }
    }

    private static class ScanHandler extends Handler {
        WeakReference<QRPreviewActivity> reference;

        private ScanHandler(QRPreviewActivity activity) {
            reference = new WeakReference<QRPreviewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog opened in onActivityResult is closed first, for every message
            // and even when the activity is already gone.
            BaseHelper.cancelProgress();
            if (reference.get() == null) {
                return;
            }
            switch (msg.what) {
                case FusionCode.GET_INFO_BYCODE_OK:
                    // On success msg.obj is the Code returned by the server, and it is passed on
                    // as the code extra next to the raw scanned text.
                    Code code = (Code) msg.obj;
                    Intent intent = new Intent(reference.get(), QRDetailActivity.class);
                    intent.putExtra("result", reference.get().result);
                    intent.putExtra("code", code);
                    reference.get().startActivity(intent);
                    break;

                // These three cases show msg.obj's text as the toast; any other message code falls
                // to the generic server error string.
                case FusionCode.GET_INFO_BYCODE_FAIL:
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                default:
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }

    /**
     * Builds the URL for the code.getInfoByCode action and sends the current employee id plus the
     * scanned code; the reply comes back as a message to mHandler.
     */
    private void getInfoByCode(String code) {
        String u = ServerInfo.actionUrl("code.getInfoByCode");
        Uri.Builder builder = Uri.parse(u).buildUpon();
        u = builder.toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("code", code);
        new GetInfoByCodeRequest(mContext, mHandler, u, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == ZBARSCANREQUCECODE) {

            result = data.getStringExtra("result_data");

            // A blank scan sends no request and shows the scan error toast, so the progress dialog
            // is never opened in that case.
            if (StringUtil.isNotBlank(result)) {
                BaseHelper.showProgress(mContext, "", true);
                getInfoByCode(result);
            } else {
                BaseHelper.showToast(mContext, getString(R.string.scan_error));
            }
        }
    }

}
