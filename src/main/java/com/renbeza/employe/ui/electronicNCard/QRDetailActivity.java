/*
 * Shows a customer's QR card, with customer and appliance details, a QR image encoded from the
 * result string, and a list of linked collection records that can be deleted or added to. onCreate
 * reads the "code" and "result" extras, fills the views, sets up the list, and asks the server for
 * the collections when result is non-empty. The import buttons start other screens with request
 * codes 8000 and 8001, and a RESULT_OK reply with no data reloads the card or the list. Each
 * server request is given the shared QRHandler, which updates mCode, the adapter, refresh and
 * pendingDeletes on the main thread as replies arrive.
 */
package com.renbeza.employe.ui.electronicNCard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.yoojia.qrcode.qrcode.QRCodeEncoder;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Code;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.request.CodeCancelCollectionsRelsRequest;
import com.renbeza.employe.request.GetCollectionsRequest;
import com.renbeza.employe.request.GetInfoByCodeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.QRCollectionsAdapter;
import com.renbeza.employe.ui.fitting.FittingUseOrderListActivity;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QRDetailActivity extends BaseActivity {

    ImageView ivTopLeft;
    TextView tvTopTitle;
    AppCompatImageView imgVCode;
    AppCompatTextView tvCardEmpty;
    AppCompatTextView customerName;
    AppCompatTextView customerMobile;
    AppCompatTextView customerAddress;
    AppCompatTextView applianceName;
    AppCompatTextView applianceOutCode;
    AppCompatTextView applianceInCode;
    AppCompatTextView applianceModel;
    AppCompatTextView applianceBuyTime;
    LinearLayout llCardInfo;
    AppCompatButton importByOrder;
    AppCompatButton importByHand;
    LinearLayout llBuyRecordEmpty;
    RecyclerView recyclerView;
    AppCompatButton importBuyRecord;
    NestedScrollView nestedScrollView;

    private Context mContext;
    private QRHandler mHandler;

    /**
     * Starts false. The first successful collections reply only sets it to true. Every later
     * successful reply, such as a reload after an import, scrolls the page to the bottom.
     */
    private boolean refresh = false;

    /**
     * Card data from the "code" extra. A GET_INFO_BYCODE_OK reply replaces it, and initView then
     * runs again.
     */
    private Code mCode;

    /**
     * Header QR bitmap. onDestroy recycles it.
     */
    private Bitmap qrCodeImage;
    /**
     * Bitmap of the enlarged QR shown in the dialog. The dialog's cancel listener recycles it.
     */
    private Bitmap dialogQrImage;
    /**
     * Rows waiting on a delete reply, keyed by the position string sent with the request. The
     * reply removes the entry.
     */
    private final Map<String, Collection> pendingDeletes = new HashMap<>();
    AlertDialog dialog;
    private QRCollectionsAdapter adapter;
    private AlertDialog alertDialog;
    /**
     * QR content string. It comes from the "result" extra, or from mCode's QR code if that extra
     * is empty. It is what gets encoded, sent as the code id, and passed to the import screens.
     */
    private String result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_detail_activity);
        ivTopLeft = (ImageView) findViewById(R.id.top_left);
        tvTopTitle = (TextView) findViewById(R.id.top_title);
        imgVCode = (AppCompatImageView) findViewById(R.id.imgV_code);
        tvCardEmpty = (AppCompatTextView) findViewById(R.id.tv_card_empty);
        customerName = (AppCompatTextView) findViewById(R.id.customer_name);
        customerMobile = (AppCompatTextView) findViewById(R.id.customer_mobile);
        customerAddress = (AppCompatTextView) findViewById(R.id.customer_address);
        applianceName = (AppCompatTextView) findViewById(R.id.appliance_name);
        applianceOutCode = (AppCompatTextView) findViewById(R.id.appliance_outCode);
        applianceInCode = (AppCompatTextView) findViewById(R.id.appliance_inCode);
        applianceModel = (AppCompatTextView) findViewById(R.id.appliance_model);
        applianceBuyTime = (AppCompatTextView) findViewById(R.id.appliance_buyTime);
        llCardInfo = (LinearLayout) findViewById(R.id.ll_card_info);
        importByOrder = (AppCompatButton) findViewById(R.id.import_byOrder);
        importByHand = (AppCompatButton) findViewById(R.id.import_byHand);
        llBuyRecordEmpty = (LinearLayout) findViewById(R.id.ll_buyRecord_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        importBuyRecord = (AppCompatButton) findViewById(R.id.import_buyRecord);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        // Each id must exist in qr_detail_activity, because the findViewById result is used
        // without a null check.
        int[] clickIds = {R.id.import_buyRecord, R.id.import_byHand, R.id.import_byOrder, R.id.top_left, R.id.imgV_phone, R.id.customer_mobile, R.id.imgV_code};
        for (int clickId : clickIds) {
            findViewById(clickId).setOnClickListener(clickListener);
        }
        // mContext and mHandler must be set before initView and the requests below, which use
        // both.
        mContext = this;
        mHandler = new QRHandler(this);
        mCode = (Code) getIntent().getSerializableExtra("code");
        result= getIntent().getStringExtra("result");
        // initView runs before the result check on purpose. If the extra was empty but mCode has a
        // QR code, initView fills result first, so the collection list is still fetched.
        initTopView();
        initView();
        initRecycler();
        if (!TextUtils.isEmpty(result)) {
            BaseHelper.showProgress(mContext, "", true);
            getCollectionByCode(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the header bitmap is released here. The dialog bitmap is released when the dialog
        // is cancelled.
        if (qrCodeImage != null) {
            qrCodeImage.recycle();
            qrCodeImage = null;
        }
    }

    private void initTopView() {
        ivTopLeft.setVisibility(View.VISIBLE);
        tvTopTitle.setText(R.string.electronic_name_card);
    }

    private void initView() {
        // With no Code, every label keeps its layout text and no QR image is encoded.
        if (mCode != null) {
            // The card section is swapped in only when a customer name is present. The labels
            // below are filled either way.
            if (StringUtil.isNotBlank(mCode.getCustomerName())) {
                tvCardEmpty.setVisibility(View.GONE);
                llCardInfo.setVisibility(View.VISIBLE);
            }

            customerName.setText(CommonUtil.getString(mCode.getCustomerName()));
            customerMobile.setText(CommonUtil.getString(mCode.getCustomerMobile()));
            customerAddress.setText(CommonUtil.getString(mCode.getCustomerAddress()));
            // Brand and category are joined by one space into a single label.
            applianceName.setText(CommonUtil.getStringN(mCode.getApplianceBrand()) + " " + CommonUtil.getStringN(mCode.getApplianceCategory()));
            applianceOutCode.setText(CommonUtil.getString(mCode.getApplianceMachineCode()));
            applianceInCode.setText(CommonUtil.getString(mCode.getApplianceBarcode()));
            applianceModel.setText(CommonUtil.getString(mCode.getApplianceModel()));
            applianceBuyTime.setText(CommonUtil.getString(mCode.getApplianceBuyTime()));

            // A result from the intent or an earlier call wins. So when initView reruns after a
            // GET_INFO_BYCODE_OK reply, the existing result is kept.
            if (TextUtils.isEmpty(result))
                result = CommonUtil.getStringN(mCode.getQrCode());
            showQRImg(imgVCode);
        }
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list. Rows arrive through setNewData in QRHandler.
        adapter = new QRCollectionsAdapter(R.layout.qr_collections_item, new ArrayList<Collection>());
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The dialog is kept in a field so both button listeners can dismiss it.
                alertDialog = BaseHelper.createDialog(mContext);
                BaseHelper.showSelectDialog(mContext, alertDialog, "确认删除？", new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The row is read again when deletion is confirmed, using the position
                        // captured at click time. mCode is required because
                        // codeCancelCollectionsRels reads its id.
                        Collection item = (Collection) adapter.getItem(position);
                        if (item != null && mCode != null) {
                            // The adapter position is sent as a string and returned in the delete
                            // reply. The item is kept under that string, and the reply removes it
                            // wherever it now sits in the list.
                            pendingDeletes.put(String.valueOf(position), item);
                            codeCancelCollectionsRels(item.getRelId(), String.valueOf(position));
                        }
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        // Lets the outer NestedScrollView do the scrolling, so the fullScroll call in QRHandler
        // reaches the bottom of the list.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 获取二维码图片
     */
    private void showQRImg(final ImageView imageView) {
        // A blank result disables the header image, which also turns off its tap-to-enlarge. This
        // happens whichever view was passed.
        if (!StringUtil.isNotBlank(result))
            imgVCode.setEnabled(false);
        else
            new AsyncTask<String, Integer, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    // Encoding runs off the main thread. Each call builds its own bitmap; the
                    // header's is kept in qrCodeImage and the dialog's in dialogQrImage.
                    return new QRCodeEncoder.Builder()
                            .width(500)
                            .height(500)
                            .paddingPx(0)
                            .marginPt(3)
                            .build()
                            .encode(result);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if (bitmap != null && imageView != null) {
                        imageView.setImageBitmap(bitmap);
                        // Tells apart the header call and the dialog call, so each bitmap lands in
                        // the field that frees it.
                        if (imageView == imgVCode)
                            qrCodeImage = bitmap;
                        else
                            dialogQrImage = bitmap;
                    }
                }
            }.execute("");
    }

    /**
     * Asks for the card data of the given code for the current employee. The reply comes back to
     * QRHandler as GET_INFO_BYCODE_OK or GET_INFO_BYCODE_FAIL.
     */
    private void getInfoByCode(String result) {
        String url = ServerInfo.actionUrl("code.getInfoByCode");
        Uri.Builder uriBuilder = Uri.parse(url)
                .buildUpon();
        Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("code", result);
        new GetInfoByCodeRequest(mContext, mHandler, uriBuilder.toString(), params);
    }

    /**
     * 码对应的记录列表
     */
    private void getCollectionByCode(final String id) {
        String url = ServerInfo.actionUrl("code.getCollectionsListByCode");
        Uri.Builder uriBuilder = Uri.parse(url)
                .buildUpon();
        Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("codeId", id);
        new GetCollectionsRequest(mContext, mHandler, uriBuilder.toString(), params);
    }

    /**
     * Needs a non-null mCode, whose id is sent as codeId. id is the row's relation id. position is
     * sent with the request so the delete reply can name the row.
     */
    private void codeCancelCollectionsRels(String id, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("codeId", mCode.getId());
        params.put("id", id);
        params.put("position", position);
        new CodeCancelCollectionsRelsRequest(mContext, mHandler, ServerInfo.actionUrl("code.cancelCodeCollectionsRels"), params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens unless the child screen returned RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Both "import by order" and "import by hand" use 8000. A return with no data
                // intent re-fetches the card info for result.
                case 8000://录入客户信息并获取id
                    if (data == null) {
                        BaseHelper.showProgress(mContext, "", true);
                        getInfoByCode(result);
                    }
                    break;
                // A return from the record picker with no data intent reloads the whole list.
                // Because refresh is already true by then, the page scrolls to the bottom.
                case 8001://导入已有记录ids
                    if (data == null) {
                        BaseHelper.showProgress(mContext, "", true);
                        getCollectionByCode(result);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            // Passes the current QR result so the order list can link an order to this code.
            case R.id.import_byOrder:
                intent = new Intent(this, FittingUseOrderListActivity.class);
                intent.putExtra("Tag", "Electronic");
                intent.putExtra("disappear", true);
                intent.putExtra("result",result);
                startActivityForResult(intent, 8000);
                break;
            case R.id.import_byHand:
                // The existing Code is passed only when present, so the form can start from it.
                intent = new Intent(this, QRImportByHandActivity.class);
                if (mCode != null) intent.putExtra("code", mCode);
                intent.putExtra("result",result);
                startActivityForResult(intent, 8000);
                break;
            case R.id.import_buyRecord:
                intent = new Intent(this, CodeCollectionListAllActivity.class);
                intent.putExtra("code", 6);
                if (mCode != null) intent.putExtra("codeId", mCode.getId());
                // Collects the id of every row now listed and sends them to the record picker.
                ArrayList<String> ids = new ArrayList<>();
                for (Collection collection : adapter.getData()) {
                    ids.add(collection.getId());
                }
                intent.putExtra("ids", ids);
                startActivityForResult(intent, 8001);
                break;
            case R.id.imgV_phone:
            case R.id.customer_mobile:
                // Dials the number shown in the label, trimmed of spaces. A blank label does
                // nothing.
                if (!TextUtils.isEmpty(customerMobile.getText().toString().trim()))
                    CommonUtil.call((Activity) mContext, customerMobile.getText().toString().trim());
                break;
            case R.id.imgV_code:
                // The dialog is shown before its window content is set. getWindow is used only
                // after show.
                dialog = BaseHelper.createDialog(mContext);
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.qr_code_dialog);
                // With outside taps turned off, the dialog closes only through the cancel button
                // or Back. Both go through cancel, so the listener below runs.
                dialog.setCanceledOnTouchOutside(false);
                final ImageView image = (ImageView) window.findViewById(R.id.image);
                Button cancel = (Button) window.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // cancel is used, not dismiss, so the OnCancelListener fires and frees
                        // dialogQrImage.
                        dialog.cancel();
                    }
                });
                // The enlarged image is encoded again from result into a new bitmap, kept in
                // dialogQrImage.
                showQRImg(image);
                // The listener is set after showQRImg starts. This is safe because encoding
                // finishes only on a later main-thread turn.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (dialogQrImage != null) {
                            dialogQrImage.recycle();
                            dialogQrImage = null;
                        }
                    }
                });

        }
    }

    /**
     * Static handler holding only a weak reference, so a request still in flight does not keep a
     * finished activity alive; a reply that arrives after the activity is gone is dropped.
     */
    private static class QRHandler extends Handler {
        WeakReference<QRDetailActivity> reference;

        private QRHandler(QRDetailActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress indicator is cleared for every reply, before checking whether the
            // activity still exists.
            BaseHelper.cancelProgress();
            if (reference.get() == null) return;
            switch (msg.what) {
                // These failures show the message text carried in msg.obj.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.GET_ORDER_COLLECTIONS_FAIL:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_INFO_BYCODE_OK:
                    reference.get().mCode = (Code) msg.obj;
                    reference.get().initView();
                    break;
                // A failed info lookup is silent and leaves the card as it was.
                case FusionCode.GET_INFO_BYCODE_FAIL:
                    break;
                // The first successful reply only sets refresh. For example, the load started in
                // onCreate fills the list without scrolling. A later reload, such as after code
                // 8001, also scrolls to the bottom 100 ms after the new rows are set.
                case FusionCode.GET_ORDER_COLLECTIONS_OK:
                    reference.get().llBuyRecordEmpty.setVisibility(View.GONE);
                    reference.get().adapter.setNewData((ArrayList<Collection>) msg.obj);
                    if (reference.get().refresh) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have finished during the delay, so the weak
                                // reference is checked again.
                                if (reference.get() == null) return;
                                reference.get().nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                            }
                        }, 100);
                    } else {
                        reference.get().refresh = true;
                    }
                    break;
                // The server found no records: the empty view is shown and any listed rows are
                // cleared.
                case FusionCode.GET_ORDER_COLLECTIONS_NULL:
                    reference.get().llBuyRecordEmpty.setVisibility(View.VISIBLE);
                    reference.get().adapter.setNewData(new ArrayList<Collection>());
                    break;
                case FusionCode.CODE_CANCEL_COLLECTIONS_RELS_OK:
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.delete_success));
                    // This holds the position string passed by codeCancelCollectionsRels.
                    // It is the key of the item stored when the deletion was confirmed.
                    String positon = msg.obj.toString();
                    if (StringUtil.isNotBlank(positon)) {
                        // Looks the stored row up in the current data rather than trusting the old
                        // position. For example, rows at 1 and 3 are confirmed for deletion as
                        // keys "1" and "3". Once "1" is removed, the row stored under "3" sits at
                        // index 2, and indexOf finds it there.
                        int i = reference.get().adapter.getData().indexOf(reference.get().pendingDeletes.remove(positon));
                        if (i >= 0)
                            reference.get().adapter.remove(i);
                    }
                    // The empty view is shown once the last row is gone.
                    if (reference.get().adapter.getItemCount() <= 0)
                        reference.get().llBuyRecordEmpty.setVisibility(View.VISIBLE);
                    break;
                case FusionCode.CODE_CANCEL_COLLECTIONS_RELS_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // Any message code not handled above shows the generic server error text.
                default:
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }
}
