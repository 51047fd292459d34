/*
 * Lets the user fill in a list of fitting requests for one order, each with a name, quantity,
 * description and photos, and then submits them one at a time. Commit checks every item and opens
 * a delivery dialog. Saving that dialog stores the delivery details and calls uploadOneByOne,
 * which starts the first item that has not yet succeeded. An item with photos has them
 * base64-encoded in MyAsyncTask and sent through uploadFile; an item without photos is submitted
 * directly. ApplyHandler receives the server replies. Once all of an item's image paths have
 * arrived it sends the apply request, and after each successful apply it starts the next item or
 * finishes with RESULT_OK. uploadPosition, imageUrls, applyMap and fittingImg carry the current
 * item through these steps.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.ApplyFittingRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.dianjiang.adapter.DJApplyFittingAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class DJApplyDialogListActivity extends BaseActivity{

    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.top_right)
    TextView topRight;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.commit)
    Button commit;

    /**
     * Maximum number of photos per item. The picker is asked for this value minus the photos the
     * item already has.
     */
    public static final int CAPACITY_PHOTOS = 3;
    /**
     * Request codes handled in onActivityResult. CODE_PICK adds the picked photos to the item's
     * list, and CODE_REMOVE replaces the list with the returned one.
     */
    public static final int CODE_PICK = 8006;
    public static final int CODE_REMOVE = 8007;
    /**
     * Static index into faList of the item whose photos are being picked or removed. It is read by
     * onActivityResult and onRequestPermissionsResult.
     */
    public static int curPosition;
    private Context context;
    /**
     * Delivery details kept between openings of the dialog. They are added to the request of every
     * item.
     */
    private String curDeliveryName;
    private String curDeliveryMobile;
    private String curDeliveryAddress;
    private ApplyHandler mHandler;
    /**
     * Base64 payloads of the current item's photos, each prefixed with "jpg@". Position i in this
     * list is sent as the upload's "index".
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Request parameters for the item currently being submitted. They are rebuilt for each item
     * and set to null after that item succeeds.
     */
    HashMap<String, String> applyMap;
    /**
     * The current item's uploaded image paths, joined with commas.
     */
    private String fittingImg;
    private DJApplyFittingAdapter adapter;
    private DJOrder order;
    /**
     * Rows shown by the adapter. Only DJFittingApply entries are checked and submitted.
     */
    private ArrayList<Object> faList = new ArrayList<>();
    private int max = 4;
    AlertDialog alertDialog;
    TextView mTitle, mContent;
    /**
     * Index into faList of the item being submitted. The handler uses it to find where returned
     * image paths go.
     */
    private int uploadPosition;
    private AlertDialog deliveryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_fitting_dialog_list);
        //沉浸式
        BaseHelper.setStatusBarDarkMode(true, this);
        ButterKnife.bind(this);
        // The handler must exist before any request is made, because every request reports its
        // result to it.
        mHandler = new ApplyHandler(new WeakReference<>(this));
        context = this;
        initTopView();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // The order is passed in under the key "DJOrder". Its id is sent as orderId with every
        // apply request.
        order = (DJOrder) intent.getSerializableExtra("DJOrder");
        // faList is passed to the adapter, and this activity reads items from that list when it
        // checks and submits them.
        adapter = new DJApplyFittingAdapter(faList, recyclerView, max);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件申请");
    }

    /**
     * Sends one upload request for each encoded image whose index is not yet a key in the current
     * item's uploadImgs. All of these requests are sent together. It returns true if any request
     * was sent. It returns false when imageUrls is empty or every image already has a path, and
     * the caller then submits the item itself. Example: with three images and index 0 already
     * uploaded, only indices 1 and 2 are sent.
     */
    private boolean uploadFile() {
        if (imageUrls.size() > 0) {
            showLoadDialog();
            boolean isUpload = false;
            for (int i = 0; i < imageUrls.size(); i++) {
                if (faList != null && !((DJFittingApply) faList.get(uploadPosition)).getUploadImgs().containsKey(i)) {
                    HashMap<String, String> params = new HashMap<>();
                    // The upload id is the current time, down to milliseconds.
                    params.put("id", DateUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
                    params.put("file", imageUrls.get(i));
                    params.put("index", String.valueOf(i));
                    new CommonUploadFileRequest(context, mHandler, ServerInfo.actionUrl("common.uploadFile"), params);
                    isUpload = true;
                }
            }
            return isUpload;
        }
        return false;
    }

    /**
     * Keeps one progress dialog for the whole submission. The first call inflates it and saves
     * mTitle and mContent; later calls only refresh the title. The title uses the 1-based item
     * number, so uploadPosition 0 is shown as item 1.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            mTitle.setText(String.format(Locale.CHINA,"正在提交配件%s的申请", uploadPosition + 1));
            alertDialog.show();
            return;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
        alertDialog = BaseHelper.createDialog(context);
        // The dialog cannot be cancelled by the user. It is closed only by dismiss calls in the
        // handler.
        alertDialog.setCancelable(false);
        alertDialog.setView(inflate);
        mTitle = (TextView) inflate.findViewById(R.id.title);
        mContent = (TextView) inflate.findViewById(R.id.content);
        mTitle.setText(String.format(Locale.CHINA,"正在提交配件%s的申请", uploadPosition + 1));
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled picker leaves the item unchanged.
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = null;
            switch (requestCode) {
                // New photos are added to the item's list. The item's uploaded paths are then
                // cleared, so every photo is uploaded again on the next submit.
                case CODE_PICK:
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    // If no photo list came back, nothing changes.
                    if (photos == null) return;
                    ArrayList<String> choiceImgs = ((DJFittingApply) faList.get(curPosition)).getChooseImgs();
                    choiceImgs.addAll(photos);
                    uploadImgUrls.clear();
                    ((DJFittingApply) faList.get(curPosition)).getUploadImgs().clear();
                    ((DJFittingApply) faList.get(curPosition)).setChooseImgs(choiceImgs);
                    adapter.notifyDataSetChanged();
                    break;
                // The returned list replaces the item's photos completely. If no list came back,
                // the item is left with no photos.
                case CODE_REMOVE:
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    ((DJFittingApply) faList.get(curPosition)).getUploadImgs().clear();
                    ArrayList<String> newChoiceImgs = new ArrayList<>();
                    if (photos != null) {
                        newChoiceImgs.addAll(photos);
                    }
                    ((DJFittingApply) faList.get(curPosition)).setChooseImgs(newChoiceImgs);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops messages already queued so they are not handled after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, a granted permission opens the photo picker for the item at
        // curPosition, and a refusal shows the storage permission dialog. Only the first grant
        // result is checked.
        if (requestCode == 1) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    // The picker is limited to the free slots. For example, with one photo already
                    // chosen, 3 - 1 = 2 more can be picked.
                    int currentCount = ((DJFittingApply) faList.get(curPosition)).getChooseImgs() == null ? 0 : ((DJFittingApply) faList.get(curPosition)).getChooseImgs().size();
                    intent.setPhotoCount(CAPACITY_PHOTOS - currentCount);
                    intent.setShowCamera(true);
                    intent.setShowGif(false);
                    startActivityForResult(intent, CODE_PICK);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                }
            } else {
                PermissionUtils.requestStoreDialog(context);
            }
        }
    }

    /**
     * The back icon closes the screen. Commit checks the items and then asks for delivery details.
     */
    @OnClick({R.id.top_left, R.id.commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.commit:
                if (faList == null || faList.size() <= 0) {
                    ToastUtil.showShort("请先添加配件信息");
                    return;
                }
                // Checking stops at the first field that fails and names its item by 1-based
                // position. Rows that are not DJFittingApply are skipped.
                for (int i = 0; i < faList.size(); i++) {
                    if (faList.get(i) instanceof DJFittingApply) {
                        DJFittingApply fa = (DJFittingApply) faList.get(i);
                        if (!StringUtil.isNotBlank(fa.getFittingName())) {
                            ToastUtil.showShort(String.format(Locale.CHINA,"请输入配件%s中的配件名称", i + 1));
                            return;
                        }
                        if (!StringUtil.isNotBlank(fa.getNum())) {
                            ToastUtil.showShort(String.format(Locale.CHINA,"请输入配件%s中的申请数量", i + 1));
                            return;
                        }
                        // The quantity is parsed as a double, and text that cannot be parsed
                        // counts as 0. So "abc", "0" and "-2" all fail the > 0 check, while "1.5"
                        // passes.
                        double num;
                        try {
                            num = Double.valueOf(fa.getNum());
                        } catch (NumberFormatException e) {
                            num = 0;
                        }
                        if (num <= 0) {
                            ToastUtil.showShort(String.format(Locale.CHINA,"配件%s中的申请数量需大于0", i + 1));
                            return;
                        }
                        if (!StringUtil.isNotBlank(fa.getApplyMarks())) {
                            ToastUtil.showShort(String.format(Locale.CHINA,"请输入配件%s中的配件描述", i + 1));
                            return;
                        }
                        if (fa.getChooseImgs().size() == 0) {
                            ToastUtil.showShort(String.format(Locale.CHINA,"请添加配件%s中的配件图片", i + 1));
                            return;
                        }
                    }
                }
                // The delivery dialog is built only once. A tap while it is showing does nothing,
                // and later taps show it again with the text last typed.
                if(null!=deliveryDialog){
                    if(deliveryDialog.isShowing()){
                        return;
                    }
                    deliveryDialog.show();
                    return;
                }
                deliveryDialog = new AlertDialog.Builder(DJApplyDialogListActivity.this).create();
                View inflate = LayoutInflater.from(DJApplyDialogListActivity.this).inflate(R.layout.dj_add_delivery_info, null);
                EditText et_delivery_name = (EditText) inflate.findViewById(R.id.delivery_name);
                EditText et_delivery_mobile = (EditText) inflate.findViewById(R.id.delivery_mobile);
                EditText et_delivery_address = (EditText) inflate.findViewById(R.id.delivery_address);
                TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
                TextView save = (TextView) inflate.findViewById(R.id.save);

                // Fills the fields with the saved values, which are null and so show as empty the
                // first time.
                et_delivery_name.setText(curDeliveryName);
                et_delivery_mobile.setText(curDeliveryMobile);
                et_delivery_address.setText(curDeliveryAddress);
                cancel.setOnClickListener(v -> deliveryDialog.dismiss());
                // Save goes ahead only when all three fields are filled in. They are stored on the
                // activity first, because uploadOneByOne copies them into each item's request.
                save.setOnClickListener(v -> {
                    if (TextUtils.isEmpty(et_delivery_name.getText().toString())) {
                        ToastUtil.showShort("请输入收货人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(et_delivery_mobile.getText().toString())) {
                        ToastUtil.showShort("请输入收货人联系方式");
                        return;
                    }
                    if (TextUtils.isEmpty(et_delivery_address.getText().toString())) {
                        ToastUtil.showShort("请输入收货地址");
                        return;
                    }
                    curDeliveryName = et_delivery_name.getText().toString();
                    curDeliveryMobile = et_delivery_mobile.getText().toString();
                    curDeliveryAddress = et_delivery_address.getText().toString();
                    uploadOneByOne();
                    deliveryDialog.dismiss();
                });

                deliveryDialog.setView(inflate);
                deliveryDialog.show();
                break;
        }
    }

    /**
     * Starts submitting the first DJFittingApply in faList that is not yet marked uploadSuccess,
     * and returns true. It returns false when every item has succeeded, and the handler treats
     * that as the end of the submission. Each call starts only one item, and the handler calls it
     * again after each success, so items go in list order. Example: with three items where the
     * first already succeeded, it starts the second with uploadPosition 1.
     */
    private boolean uploadOneByOne() {
        for (int i = 0; i < faList.size(); i++) {
            if (faList.get(i) instanceof DJFittingApply) {
                // This is set before the success check, so after a false return it holds the index
                // of the last DJFittingApply.
                uploadPosition = i;
                DJFittingApply fa = (DJFittingApply) faList.get(i);
                if (fa.isUploadSuccess()) {
                    continue;
                }
                if (mTitle != null) {
                   mTitle.setText(String.format(Locale.CHINA,"正在提交配件%s的申请", uploadPosition + 1));
                }

                // Clears the previous item's images so the handler counts only this item's uploads
                // against imageUrls.
                imageUrls.clear();
                applyMap = new HashMap<>();
                applyMap.put("orderId", order.getId());
                applyMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
                applyMap.put("fittingName", fa.getFittingName());
                // The fitting code is sent only when it is filled in.
                if (StringUtil.isNotBlank(fa.getFittingCode())) {
                    applyMap.put("fittingCode", fa.getFittingCode());
                }
                applyMap.put("applyMarks", fa.getApplyMarks());
                applyMap.put("applyNum", fa.getNum());
                applyMap.put("deliveryName", curDeliveryName);
                applyMap.put("deliveryMobile", curDeliveryMobile);
                applyMap.put("deliveryAddress", curDeliveryAddress);

                // showLoadDialog runs first so that mContent exists before its text is set below.
                showLoadDialog();
                // An item with photos is encoded in the background and then uploaded, and the
                // apply request follows the uploads. An item without photos is submitted at once.
                if (fa.getChooseImgs().size() > 0) {
                    mContent.setText("正在上传图片，请耐心等待...");
                    MyAsyncTask myAsyncTask = new MyAsyncTask(new WeakReference<>(this), fa);
                    myAsyncTask.execute();
                } else {
                    mContent.setText("");
                    new ApplyFittingRequest(context, mHandler, ServerInfo.actionUrl("djFitting.addApply"), applyMap);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Encodes one item's chosen photos to base64 off the main thread and adds them to the
     * activity's imageUrls. It then starts the uploads on the main thread. The weak reference lets
     * it stop once the activity is gone.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<DJApplyDialogListActivity> reference;
        private DJFittingApply djFittingApply;

        MyAsyncTask(WeakReference<DJApplyDialogListActivity> reference, DJFittingApply djFittingApply) {
            this.reference = reference;
            this.djFittingApply = djFittingApply;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (String chooseImg : djFittingApply.getChooseImgs()) {
                // The activity is checked before each photo, so encoding stops partway if the
                // activity has been released.
                DJApplyDialogListActivity activity = reference.get();
                if (activity == null) {
                    return null;
                }
                activity.imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(chooseImg));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (reference.get() == null) {
                return;
            }
            // If uploadFile sent nothing, every image already has a path, so the paths are joined
            // here and the apply request is sent at once. Otherwise the handler does this after
            // the last upload reply.
            boolean uploadFile = reference.get().uploadFile();
            if (!uploadFile) {
                reference.get().fittingImg = null;
                Map<Integer, String> uploadImgs = ((DJFittingApply) reference.get().faList.get(reference.get().uploadPosition)).getUploadImgs();
                // Paths are read by key from 0 to size-1, so they are joined in image order. For
                // example, {0:a, 1:b} gives "a,b".
                for (int i = 0; i < uploadImgs.size(); i++) {
                    if (StringUtil.isNotBlank(reference.get().fittingImg)) {
                        reference.get().fittingImg += "," + uploadImgs.get(i);
                    } else {
                        reference.get().fittingImg = uploadImgs.get(i);
                    }
                }
                reference.get().applyMap.put("fittingImg", reference.get().fittingImg);
                new ApplyFittingRequest(reference.get().context, reference.get().mHandler, ServerInfo.actionUrl("djFitting.addApply"), reference.get().applyMap);
            }
        }
    }

    /**
     * Receives upload and apply results on the main thread. closeProgress is called for every
     * message before the switch, and the activity is looked up through the weak reference each
     * time.
     */
    private static class ApplyHandler extends Handler {
        private WeakReference<DJApplyDialogListActivity> reference;

        private ApplyHandler(WeakReference<DJApplyDialogListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            switch (msg.what) {
                // image upload finished
                case FusionCode.COMMON_UPLOADFILE_OK:
                    // Stores the returned path under msg.arg1 for the current item and shows the
                    // count of stored paths out of the total. When the count reaches
                    // imageUrls.size(), the paths are joined in key order and the apply request is
                    // sent. Example: with three images, the third reply shows (3/3) and sends the
                    // request.
                    String imgPath = ((UploadFileResponse) msg.obj).getPath();
                    int id = msg.arg1;
                    Map<Integer, String> uploadImgs = ((DJFittingApply) reference.get().faList.get(reference.get().uploadPosition)).getUploadImgs();
                    uploadImgs.put(id, imgPath);
                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA,"第(%s/%s)张", uploadImgs.size(), reference.get().imageUrls.size()));
                    }
                    if (uploadImgs.size() >= reference.get().imageUrls.size()) {
                        reference.get().fittingImg = null;
                        for (int i = 0; i < uploadImgs.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().fittingImg)) {
                                reference.get().fittingImg += "," + uploadImgs.get(i);
                            } else {
                                reference.get().fittingImg = uploadImgs.get(i);
                            }
                        }
                        reference.get().applyMap.put("fittingImg", reference.get().fittingImg);
                        new ApplyFittingRequest(reference.get(), this, ServerInfo.actionUrl("djFitting.addApply"), reference.get().applyMap);
                    }
                    break;
                // fitting apply submitted
                case FusionCode.APPLY_FITTING_OK:

                    // Clears this item's request data, marks the item done and starts the next
                    // one. When none is left, it closes the progress dialog, shows the server's
                    // message and finishes with RESULT_OK.
                    reference.get().applyMap = null;
                    reference.get().fittingImg = null;
                    ((DJFittingApply) reference.get().faList.get(reference.get().uploadPosition)).setUploadSuccess(true);

                    boolean uploadOneByOne = reference.get().uploadOneByOne();
                    if (!uploadOneByOne) {
                        if (reference.get().alertDialog != null) {
                            reference.get().alertDialog.dismiss();
                        }
                        reference.get().imageUrls.clear();
                        ToastUtil.showShort(msg.obj.toString());
                        Intent data = new Intent();
                        reference.get().setResult(RESULT_OK, data);
                        reference.get().finish();
                    }
                    break;
                // Any other code means failure. The dialog is closed and the message is shown, or
                // the general server error string when there is none. The item stays unmarked, so
                // a later commit starts it again, and uploadFile skips images whose index is
                // already in uploadImgs.
                default:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj != null ? msg.obj.toString() : reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }
}
