/*
 * Collects parts requests as a list of FittingApply entries, either single entries typed or
 * searched by the user or entries filled from a chosen package, then submits them to the server
 * one entry at a time. For each pending entry, uploadOneByOne builds applyMap and encodes the
 * chosen images to base64 on a background task. uploadFile then sends one upload per image.
 * ApplyHandler receives every network result on the main thread and drives the chain: finished
 * uploads trigger the apply request, and a successful apply marks the entry done and moves on to
 * the next. When no entry is pending, the activity finishes with RESULT_OK. The steps share
 * uploadPosition, imageUrls, applyMap, fittingImg and the progress dialog, and getCList picks the
 * list from the checked radio button.
 */
package com.renbeza.employe.ui.fitting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Category;
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.FittingPackage;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.ApplyFittingRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.FittingAlertCheckRequest;
import com.renbeza.employe.request.GetCategoryRequest;
import com.renbeza.employe.request.GetEmployeFittingInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ApplyFittingAdapter;
import com.renbeza.employe.ui.adapter.ApplyFittingPackageAdapter;
import com.renbeza.employe.widget.Arith;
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

public class ApplyDialogListActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    RecyclerView recyclerView;
    Button commit;
    AlertDialog alertDialog;
    /**
     * mTitle and mContent stay null until showLoadDialog first inflates the progress dialog, so
     * code that writes to them before that must check for null.
     */
    TextView mTitle;
    TextView mContent;
    RadioButton rbSingle;
    RadioButton rbPackage;
    LinearLayout llTab;
    RadioGroup radioGroup;
    TextView tvPackage;
    LinearLayout llPackage;

    private ApplyFittingAdapter adapter;
    private ApplyFittingPackageAdapter packageAdapter;
    /**
     * Index into getCList() of the entry whose photos are being picked or removed;
     * onActivityResult and onRequestPermissionsResult read it to find that entry.
     */
    public static int curPosition;
    /**
     * Request codes for the photo picker results handled in onActivityResult; CODE_PICK is started
     * from onRequestPermissionsResult.
     */
    public static final int CODE_PICK = 0x1F46;
    public static final int CODE_REMOVE = 0x1F47;
    /**
     * Passed as the row limit to both adapters.
     */
    private final int max = 20;//最多20行
    /**
     * The picker is opened for this count minus the photos already chosen, so an entry with 1
     * photo can pick 3 more.
     */
    public static final int CAPACITY_PHOTOS = 4; //默认最多选择四张图片
    /**
     * Request parameters for the entry being submitted; rebuilt for each entry in uploadOneByOne
     * and set to null after a successful apply.
     */
    HashMap<String, String> applyMap;
    /**
     * Holds "jpg@"-prefixed base64 payloads for the current entry only; its size is the number of
     * upload paths the handler waits for before sending the apply.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    private String mSuitModel;//适用机型
    /**
     * Chooses the endpoint: 0 posts to fitting.addApply, any other value to fitting.addApplyBy400.
     */
    private int type = 0;//0:配件申请；1:配件申请(400)
    private Context context;
    private Order order;
    private Order400 order400;
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Comma-joined server paths of the current entry's uploaded images, sent as the fittingImg
     * parameter.
     */
    private String fittingImg;
    /**
     * Index into getCList() of the entry being submitted; set by uploadOneByOne and read by the
     * handler and the dialog title.
     */
    private int uploadPosition;
    /**
     * Entries for the single tab; loops check instanceof, so only FittingApply elements are
     * validated and submitted.
     */
    private final ArrayList<Object> faList = new ArrayList<>();//FittingApply
    /**
     * Filled from a package with FittingApply entries followed by one trailing String that holds
     * the remark; the commit branch reads that last element as employeFeedback.
     */
    private final ArrayList<Object> fpList = new ArrayList<>();//FittingApply，末项为备注字符串
    private ApplyHandler mHandler;

    /**
     * Static and holding the activity through a WeakReference, so queued request results don't
     * keep a finished activity reachable; each message returns early once the reference is
     * cleared.
     */
    private static class ApplyHandler extends Handler {
        private final WeakReference<ApplyDialogListActivity> reference;

        private ApplyHandler(WeakReference<ApplyDialogListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) return;
            switch (msg.what) {
                // Shows a long, centred toast only when the warning quantity is positive; the
                // quantity is formatted by MathUtil.remainDecimal and followed by the fitting's
                // unit, or by nothing when the fitting is null.
                case FusionCode.GET_EMPLOYE_FITTINGINFO_OK://库存预警检查
                    FittingUse fittingUseCheck = (FittingUse) msg.obj;
                    if (fittingUseCheck.getWarning() != null
                            && fittingUseCheck.getWarning() > 0) {
                        Toast toast = Toast.makeText(reference.get(),
                                String.format(Locale.CHINA,"我的配件库存中有此配件(%s%s),请确定是否继续申请!",
                                        MathUtil.remainDecimal(fittingUseCheck.getWarning().doubleValue()),
                                        fittingUseCheck.getFitting() != null ?
                                                fittingUseCheck.getFitting().getUnit() : ""), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                // Ignored on purpose, so a failed stock lookup does not fall into the default
                // branch and close the dialog or show an error.
                case FusionCode.GET_EMPLOYE_FITTINGINFO_FAIL:
                    break;
                // msg.arg1 is taken as the image index, matching the "index" parameter uploadFile
                // sends, so each path lands under its own key whatever order the responses arrive
                // in.
                case FusionCode.COMMON_UPLOADFILE_OK://图片上传完成
                    String imagePath = ((UploadFileResponse) msg.obj).getPath();
                    // Reads the entry through getCList(), so it finds the same entry only while
                    // the same tab is checked as when uploadOneByOne set uploadPosition.
                    Map<Integer, String> uploadImgs = ((FittingApply)reference.get().getCList().get(reference.get().uploadPosition))
                            .getUploadImgs();
                    uploadImgs.put(msg.arg1, imagePath);
                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA,
                                "第(%s/%s)张", uploadImgs.size(),
                                reference.get().imageUrls.size()));
                    }
                    //判断图片是否全部上传完毕
                    if (uploadImgs.size() >= reference.get().imageUrls.size()) {
                        reference.get().fittingImg = null;
                        // Joins by key 0 to size-1, so the order of paths follows the image index,
                        // not arrival: {0:"a",1:"b",2:"c"} gives "a,b,c".
                        for (int i = 0; i < uploadImgs.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().fittingImg)) {
                                reference.get().fittingImg += "," + uploadImgs.get(i);
                            } else {
                                reference.get().fittingImg = uploadImgs.get(i);
                            }
                        }
                        reference.get().applyMap.put("fittingImg", reference.get().fittingImg);
                        if (reference.get().type == 0) {
                            new ApplyFittingRequest(reference.get(), this,
                                    ServerInfo.actionUrl("fitting.addApply"), reference.get().applyMap);
                        } else {
                            new ApplyFittingRequest(reference.get(), this,
                                    ServerInfo.actionUrl("fitting.addApplyBy400"), reference.get().applyMap);
                        }
                    }
                    break;
                // The entry is marked successful before uploadOneByOne runs; otherwise the scan
                // would find the same entry again and resubmit it. If uploadOneByOne returns
                // false, no entry is pending, so the dialog closes, the server message is shown
                // and the activity ends with RESULT_OK and extra type "0".
                case FusionCode.APPLY_FITTING_OK://申请提交成功
                    reference.get().applyMap = null;
                    reference.get().fittingImg = null;
                    ((FittingApply)reference.get().getCList().get(reference.get().uploadPosition)).setUploadSuccess(true);
                    if (!reference.get().uploadOneByOne()) {
                        if (reference.get().alertDialog != null) {
                            reference.get().alertDialog.dismiss();
                        }
                        reference.get().imageUrls.clear();
                        BaseHelper.showToast(reference.get(), msg.obj.toString());
                        Intent intent = new Intent();
                        intent.putExtra("type", "0");
                        reference.get().setResult(Activity.RESULT_OK, intent);
                        reference.get().finish();
                    }
                    break;
                // Only refreshes the shared name and id lists, kept at matching indexes; no
                // chooser opens here, so the category dialog appears on the next tap, when
                // categoryList is no longer empty.
                case FusionCode.GET_CATEGORY_OK://品类列表
                    BaseHelper.cancelProgress();
                    FusionField.categoryList.clear();
                    FusionField.categoryIdList.clear();
                    ArrayList<Category> categoryList = (ArrayList<Category>) msg.obj;
                    for (Category category : categoryList) {
                        FusionField.categoryList.add(category.getName());
                        FusionField.categoryIdList.add(String.valueOf(category.getId()));
                    }
                    break;
                // Shows the message as a short toast and, unlike the default branch, leaves the
                // progress dialog open.
                case 100216:
                    ToastUtil.showShort(String.valueOf(msg.obj));
                    break;
                // Any other code is handled as a failure: the dialogs close and the server text,
                // or server_error, is shown. The current entry stays not successful, so the next
                // commit resumes from it. Its stored upload paths remain, so uploadFile skips
                // images that were already uploaded.
                default:
                    BaseHelper.cancelProgress();
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    BaseHelper.showToast(reference.get(), msg.obj != null ? msg.obj.toString() : reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_fitting_dialog_list);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        recyclerView = findViewById(R.id.recycler_view);
        commit = findViewById(R.id.commit);
        rbSingle = findViewById(R.id.rb_single);
        rbPackage = findViewById(R.id.rb_package);
        radioGroup = findViewById(R.id.radio_group);
        tvPackage = findViewById(R.id.tv_package);
        llTab = findViewById(R.id.ll_tab);
        llPackage = findViewById(R.id.ll_package);
        // The three clickable views share onViewClicked, which switches on the view id.
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.tv_package).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, this);
        // Must exist before initView, which issues a request that posts its result to mHandler.
        mHandler = new ApplyHandler(new WeakReference<>(this));
        context = this;
        initTopView();
        initView();
    }

    private void initView() {
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("id", FusionField.getCurrentEmploye(this).getId());
        // Asks the server for the employee's fitting alert check as soon as the screen opens.
        new FittingAlertCheckRequest(ApplyDialogListActivity.this, mHandler,
                ServerInfo.actionUrl("employe.fittingAlertCheck"), map1);

        // The single/package tabs show only when FusionField.fittingPackageFlag is set; otherwise
        // the package list cannot be reached from here.
        llTab.setVisibility(FusionField.fittingPackageFlag ? View.VISIBLE : View.GONE);
        // Switching tabs swaps the adapter; getCList and refreshAdapter follow the same
        // rbSingle.isChecked() test, so list and adapter stay paired.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_single:
                    llPackage.setVisibility(View.GONE);
                    recyclerView.setAdapter(adapter);
                    break;
                case R.id.rb_package:
                    llPackage.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(packageAdapter);
                    break;
            }
        });
        order = (Order) getIntent().getSerializableExtra("Order");
        order400 = (Order400) getIntent().getSerializableExtra("Order400");
        type = getIntent().getIntExtra("type", 0);
        // When both orders are passed, order wins for the suitable model here and for orderId in
        // uploadOneByOne.
        if (order != null) {
            mSuitModel = CommonUtil.getStringN(order.getApplianceModel());
        } else if (order400 != null) {
            mSuitModel = CommonUtil.getStringN(order400.getApplianceModel());
        }
        adapter = new ApplyFittingAdapter(faList, mSuitModel, recyclerView, max);
        adapter.setOnClickListener((view, position) -> {
            // A row view's tag chooses the action: "name" opens the search screen, and
            // "suitCategory" opens the category chooser or loads categories first.
            switch ((String) view.getTag()) {
                case "name":
                    //选择配件名称
                    Intent intent = new Intent(context, FittingNameSearchActivity.class);
                    // The position goes out with the request and comes back in the result, so
                    // onActivityResult knows which faList entry to fill.
                    intent.putExtra("position", position);
                    FittingApply fittingApply = (FittingApply) faList.get(position);
                    // The entry's suitable model is passed to the search only while the entry
                    // still needs parameters; onActivityResult clears that flag after a choice.
                    if (fittingApply.isNeedParams()) {
                        intent.putExtra("suitModel", CommonUtil.getStringN(fittingApply.getSuitMode()));
                    }
                    startActivityForResult(intent, 8000);
                    break;
                case "suitCategory":
                    if (FusionField.categoryList.size() > 0) {
                        BaseHelper.showListDialog(context, "请选择品类", FusionField.categoryList, (dialog, which) -> {
                            ((FittingApply)getCList().get(position)).setSuitCategory(FusionField.categoryList.get(which));
                            refreshAdapter();
                        });
                    } else {
                        BaseHelper.showProgress(context, "", true);
                        HashMap<String, String> params = new HashMap<>();
                        // Categories are fetched per site id; the handler caches them globally, so
                        // later taps on any row reuse them.
                        params.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                        params.put("position", String.valueOf(position));
                        new GetCategoryRequest(context, mHandler,
                                ServerInfo.actionUrl("category.getList"), params);
                    }
                    break;
            }
        });
        packageAdapter = new ApplyFittingPackageAdapter(fpList, mSuitModel, recyclerView, max);
        // Package rows support only the category chooser; their fittings come from the package.
        packageAdapter.setOnClickListener((view, position) -> {
            switch ((String) view.getTag()) {
                case "suitCategory":
                    if (FusionField.categoryList.size() > 0) {
                        BaseHelper.showListDialog(context, "请选择品类", FusionField.categoryList, (dialog, which) -> {
                            ((FittingApply)fpList.get(position)).setSuitCategory(FusionField.categoryList.get(which));
                            packageAdapter.notifyDataSetChanged();
                        });
                    } else {
                        BaseHelper.showProgress(context, "", true);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                        params.put("position", String.valueOf(position));
                        new GetCategoryRequest(context, mHandler,
                                ServerInfo.actionUrl("category.getList"), params);
                    }
                    break;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts on the single-entry adapter, which matches getCList() while rbSingle is checked.
        recyclerView.setAdapter(adapter);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件申请");
    }

    //上传图片
    private boolean uploadFile() {
        // Sends one upload request for each image index the entry does not yet have a path for,
        // tagged with that index. Returns true if any request went out. Returns false when
        // imageUrls is empty or every index already has a path, and the caller must then send the
        // apply itself. With 3 images and index 1 already stored, only indexes 0 and 2 are sent.
        if (imageUrls.size() > 0) {
            showLoadDialog();
            boolean hasUpload = false;
            for (int i = 0; i < imageUrls.size(); i++) {
                if (getCList() != null && !((FittingApply)getCList().get(uploadPosition)).getUploadImgs().containsKey(i)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", DateUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
                    map.put("file", imageUrls.get(i));
                    map.put("index", String.valueOf(i));
                    new CommonUploadFileRequest(context, mHandler,
                            ServerInfo.actionUrl("common.uploadFile"), map);
                    hasUpload = true;
                }
            }
            return hasUpload;
        }
        return false;
    }

    /**
     * Inflates the non-cancelable progress dialog once and reuses it, resetting only the title;
     * the title numbers entries from 1, so uploadPosition 0 shows entry 1.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            mTitle.setText(String.format(Locale.CHINA,"正在提交配件%s的申请",uploadPosition + 1));
            alertDialog.show();
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(context);
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            mTitle = view.findViewById(R.id.title);
            mContent = view.findViewById(R.id.content);
            mTitle.setText(String.format(Locale.CHINA,"正在提交配件%s的申请",uploadPosition + 1));
            alertDialog.show();
        }
    }

    /**
     * Looks up the current employee's stock of the chosen fitting; a positive warning in the reply
     * triggers the centred toast in the handler.
     */
    private void getFittingInfo(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("id", id);
        new GetEmployeFittingInfoRequest(context, mHandler,
                ServerInfo.actionUrl("fitting.getEmployeFittingInfo"), map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker leaves the entry as it
        // was.
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos;
            switch (requestCode) {
                case 8000:// 录配件选择 配件名
                    // A "fitting" extra means a catalogue item was chosen; without it only a typed
                    // name came back.
                    if (data.getExtras().get("fitting") != null) {
                        Fitting fitting = (Fitting) data.getExtras().get("fitting");
                        // The position sent with request 8000 selects which faList entry is
                        // overwritten.
                        int position = data.getExtras().getInt("position", 0);
                        FittingApply fittingApply = (FittingApply) faList.get(position);
                        if (fitting != null) {
                            // Starts the stock-warning check for the chosen fitting.
                            getFittingInfo(fitting.getId());
                            // setXiaoshu is true only when the fitting's unit type equals "d".
                            fittingApply.setXiaoshu("d".equals(fitting.getUnitType()));
                            fittingApply.setOpen(true);
                            fittingApply.setFitting(fitting);
                            fittingApply.setFittingId(fitting.getId());
                            fittingApply.setFittingName(fitting.getName());
                            fittingApply.setFittingVersion(fitting.getVersion());
                            fittingApply.setFittingCode(fitting.getCode());
                            fittingApply.setSuitCategory(fitting.getSuitCategory());
                            if (!TextUtils.isEmpty(fitting.getSuitPrinter())) {
                                fittingApply.setSuitMode(fitting.getSuitPrinter());
                            }
                            fittingApply.setNeedParams(false);
                            // The stock flag is true when warning minus auditedSum is above zero:
                            // 5 and 3 give 2, so true; 3 and 3 give 0, so false.
                            fittingApply.setStock((Arith.sub(fitting.getWarning(),
                                    fitting.getAuditedSum()) > 0d));
                        }
                    } else {
                        // For a typed name, id, version and code are cleared so uploadOneByOne
                        // leaves them out of the request, and the stock flag is reset.
                        String name = data.getStringExtra("name");
                        int position = data.getIntExtra("position", 0);
                        FittingApply fittingApply = (FittingApply) faList.get(position);
                        fittingApply.setXiaoshu(false);
                        fittingApply.setOpen(true);
                        fittingApply.setFittingId(null);
                        fittingApply.setFittingName(name);
                        fittingApply.setFittingVersion(null);
                        fittingApply.setFittingCode(null);
                        fittingApply.setNeedParams(false);
                        fittingApply.setStock(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // The package's name is shown even when its fitting list is empty; in that case
                // fpList and the package list keep their old contents.
                case 8001:// 选择材料包
                    if (data.getExtras().get("FittingPackage") == null) return;
                    FittingPackage fp = (FittingPackage) data.getExtras().get("FittingPackage");
                    tvPackage.setText(CommonUtil.getStringN(fp.getName()));
                    if (fp.getFittingList() != null && fp.getFittingList().size() > 0) {
                        // The old package entries are replaced, not merged, so choosing a second
                        // package discards the first.
                        fpList.clear();
                        for (Fitting fitting : fp.getFittingList()) {
                            FittingApply fittingApply = new FittingApply();
                            fittingApply.setPackageId(fp.getId());
                            fittingApply.setPackageName(fp.getName());
                            // Each entry starts with the package's own quantity for that fitting,
                            // formatted by MathUtil.remainDecimal.
                            fittingApply.setNum(MathUtil.remainDecimal(fitting.getPackageNum()));
                            fittingApply.setXiaoshu("d".equals(fitting.getUnitType()));
                            fittingApply.setOpen(false);
                            fittingApply.setFitting(fitting);
                            fittingApply.setFittingId(fitting.getId());
                            fittingApply.setFittingName(fitting.getName());
                            fittingApply.setFittingVersion(fitting.getVersion());
                            fittingApply.setFittingCode(fitting.getCode());
                            fittingApply.setSuitCategory(fitting.getSuitCategory());
                            if (!TextUtils.isEmpty(fitting.getSuitPrinter())) {
                                fittingApply.setSuitMode(fitting.getSuitPrinter());
                            }
                            fittingApply.setNeedParams(false);
                            fittingApply.setStock((Arith.sub(fitting.getWarning(),
                                    fitting.getAuditedSum()) > 0d));
                            fpList.add(fittingApply);
                        }
                        // The commit branch casts the last element to String as the remark, so
                        // this slot must stay last.
                        fpList.add("");//注意在最后一项增加空字符
                        packageAdapter.notifyDataSetChanged();
                    }
                    break;
                case CODE_PICK:
                    photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (photos == null) {
                        return;
                    }
                    // New picks are appended to the photos already chosen, and stored upload paths
                    // are cleared so every image of the entry is uploaded again.
                    ArrayList<String> mSelectedPhotos = ((FittingApply)getCList().get(curPosition)).getChooseImgs();
                    mSelectedPhotos.addAll(photos);
                    uploadImgUrls.clear();
                    ((FittingApply)getCList().get(curPosition)).getUploadImgs().clear();
                    ((FittingApply)getCList().get(curPosition)).setChooseImgs(mSelectedPhotos);
                    refreshAdapter();
                    break;
                case CODE_REMOVE:
                    photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    ((FittingApply)getCList().get(curPosition)).getUploadImgs().clear();
                    ArrayList<String> chooseImgs = new ArrayList<>();
                    if (photos != null) {
                        chooseImgs.addAll(photos);
                    }
                    ((FittingApply)getCList().get(curPosition)).setChooseImgs(chooseImgs);
                    refreshAdapter();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued results so the handler does not act on a destroyed screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // On a grant, the picker opens with room for 4 minus the photos already chosen;
            // otherwise the storage-permission dialog is shown. Only the first grant result is
            // checked.
            case 1:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PhotoPickerIntent intent = new PhotoPickerIntent(context);
                        intent.setPhotoCount(CAPACITY_PHOTOS - (((FittingApply)getCList().get(curPosition)).getChooseImgs() == null ?
                                0 : ((FittingApply)getCList().get(curPosition)).getChooseImgs().size()));
                        intent.setShowCamera(true);
                        intent.setShowGif(false);
                        startActivityForResult(intent, CODE_PICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                } else {
                    PermissionUtils.requestStoreDialog(context);
                }
                break;
            default:
                break;
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.tv_package:
                // Package selection returns through request code 8001.
                startActivityForResult(new Intent(this, FittingPackageSelectActivity.class), 8001);
                break;
            case R.id.commit:
                // Single entries are checked in order for name, category, quantity and a quantity
                // above zero; the first failure shows a toast with the 1-based index and stops.
                if (rbSingle.isChecked()) {
                    for (int i = 0; i < faList.size(); i++) {
                        if (faList.get(i) instanceof FittingApply) {
                            FittingApply fittingApply = (FittingApply) faList.get(i);
                            if (!StringUtil.isNotBlank(fittingApply.getFittingName())) {
                                BaseHelper.showToast(context, String.format(Locale.CHINA,"请选择配件%s中的配件名称", i + 1));
                                return;
                            }
                            if (!StringUtil.isNotBlank(fittingApply.getSuitCategory())) {
                                BaseHelper.showToast(context, String.format(Locale.CHINA,"请选择配件%s中的适用产品品类", i + 1));
                                return;
                            }
                            if (!StringUtil.isNotBlank(fittingApply.getNum())) {
                                BaseHelper.showToast(context, String.format(Locale.CHINA,"请输入配件%s中的申请数量", i + 1));
                                return;
                            }
                            if (Double.valueOf(fittingApply.getNum()) <= 0) {
                                BaseHelper.showToast(context, String.format(Locale.CHINA,"配件%s中的申请数量需大于0", i + 1));
                                return;
                            }
                        }
                    }
                    // The confirmation and submission run only when faList has more than one
                    // element.
                    if (faList.size() > 1) {
                        AlertDialog dialog = BaseHelper.createDialog(context);
                        BaseHelper.showSelectDialog(context, dialog, "确认提交？", v -> {
                            dialog.dismiss();
                            uploadOneByOne();
                        }, v -> dialog.dismiss());
                    }
                } else {
                    // The package branch needs a chosen package, that is entries plus the remark
                    // slot.
                    if (fpList.size() <= 0) {
                        ToastUtil.showShort("请先选择材料包");
                        return;
                    }
                    String employeFeedback;
                    try {
                        // The last element should be the remark String; if the cast fails the
                        // remark is empty.
                        employeFeedback = (String) fpList.get(fpList.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        employeFeedback = "";
                    }
                    double totalNum = 0;
                    for (int i = 0; i < fpList.size(); i++) {
                        if (fpList.get(i) instanceof FittingApply) {
                            FittingApply fittingApply = (FittingApply) fpList.get(i);
                            // Every package entry gets the same remark before validation, so a
                            // failed validation still leaves the remark on the earlier entries.
                            fittingApply.setEmployeFeedback(employeFeedback);
                            if (!StringUtil.isNotBlank(fittingApply.getSuitCategory())) {
                                BaseHelper.showToast(context, String.format(Locale.CHINA,"请选择配件%s中的适用产品品类", i + 1));
                                return;
                            }
                            // With sp_source 0 every entry needs a quantity above zero. With
                            // sp_source 1 only the total must be above zero, so quantities 0 and 2
                            // pass, and uploadOneByOne then marks the 0 entry done without sending
                            // it.
                            if (SharePref.getInstance().getInt("sp_source") == 0) {
                                if (!StringUtil.isNotBlank(fittingApply.getNum())) {
                                    BaseHelper.showToast(context, String.format(Locale.CHINA,"请输入配件%s中的申请数量", i + 1));
                                    return;
                                }
                                if (Double.valueOf(fittingApply.getNum()) <= 0) {
                                    BaseHelper.showToast(context, String.format(Locale.CHINA,"配件%s中的申请数量需大于0", i + 1));
                                    return;
                                }
                            }
                            double num = StringUtil.isNotBlank(fittingApply.getNum()) ? Double.valueOf(fittingApply.getNum()) : 0;
                            totalNum += num;
                        }
                    }
                    // More than one element means at least one entry besides the remark.
                    if (fpList.size() > 1) {
                        if (SharePref.getInstance().getInt("sp_source") == 1) {
                            if (totalNum <= 0d) {
                                ToastUtil.showLong("至少有一条配件的申请数量需大于0");
                                return;
                            }
                        }
                        AlertDialog dialog = BaseHelper.createDialog(context);
                        BaseHelper.showSelectDialog(context, dialog, "确认提交？", v -> {
                            dialog.dismiss();
                            uploadOneByOne();
                        }, v -> dialog.dismiss());
                    }
                }
                break;
        }
    }

    //当前选中的集合
    private ArrayList<Object> getCList () {
        // Every index such as curPosition and uploadPosition refers to whichever list this
        // returns, so the result depends on the checked tab at the moment of the call.
        return rbSingle.isChecked() ? faList : fpList;
    }

    //刷新列表
    private void refreshAdapter() {
        // Notifies only the adapter currently shown, which matches getCList().
        if (rbSingle.isChecked()) {
            adapter.notifyDataSetChanged();
        } else {
            packageAdapter.notifyDataSetChanged();
        }
    }

    //逐条提交申请：先上传该条的图片，再提交申请
    private boolean uploadOneByOne() {
        // Scans entries in order and submits the first FittingApply not yet successful; a blank or
        // zero quantity is marked successful and skipped. Returns true after starting a submission
        // and false when nothing is pending. For [A done, B qty 0, C qty 1], B is marked done and
        // C is submitted.
        ArrayList<Object> mList = getCList();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) instanceof FittingApply) {
                // Set before the success test, so when nothing is pending it is left at the last
                // FittingApply index.
                uploadPosition = i;
                FittingApply fittingApply = (FittingApply) (mList.get(i));
                double num = StringUtil.isNotBlank(fittingApply.getNum()) ?
                        Double.valueOf(fittingApply.getNum()) : 0;
                if (num <= 0d) fittingApply.setUploadSuccess(true);
                if (!fittingApply.isUploadSuccess()) {
                    if (mTitle != null) {
                        mTitle.setText(String.format(Locale.CHINA,"正在提交配件%s的申请",uploadPosition + 1));
                    }
                    // Payloads from the previous entry are cleared, so the handler's completion
                    // count covers only this entry.
                    imageUrls.clear();
                    applyMap = new HashMap<>();
                    // Package id and name are present only for entries filled from a package.
                    if (!TextUtils.isEmpty(fittingApply.getPackageId())) {
                        applyMap.put("packageId", fittingApply.getPackageId());
                    }
                    if (!TextUtils.isEmpty(fittingApply.getPackageName())) {
                        applyMap.put("packageName", fittingApply.getPackageName());
                    }
                    applyMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
                    applyMap.put("fittingApplyNum", fittingApply.getNum());
                    applyMap.put("fittingName", fittingApply.getFittingName());
                    if (StringUtil.isNotBlank(fittingApply.getFittingId())) {
                        applyMap.put("fittingId", fittingApply.getFittingId());
                    }
                    if (StringUtil.isNotBlank(fittingApply.getFittingCode())) {
                        applyMap.put("fittingCode", fittingApply.getFittingCode());
                    }
                    if (StringUtil.isNotBlank(fittingApply.getFittingVersion())) {
                        applyMap.put("fittingVersion", fittingApply.getFittingVersion());
                    }
                    if (StringUtil.isNotBlank(fittingApply.getSuitCategory())) {
                        applyMap.put("suitCategory", fittingApply.getSuitCategory());
                    }
                    if (StringUtil.isNotBlank(fittingApply.getEmployeFeedback())) {
                        applyMap.put("employeFeedback", fittingApply.getEmployeFeedback());
                    }
                    if (StringUtil.isNotBlank(fittingApply.getSuitMode())) {
                        applyMap.put("suitMode", fittingApply.getSuitMode());
                    }
                    // Attaches the order id when an order was passed in, order taking precedence
                    // over order400.
                    if (order != null) {
                        applyMap.put("orderId", order.getId());
                    } else if (order400 != null) {
                        applyMap.put("orderId", order400.getId());
                    }
                    // The dialog is shown before mContent is used below, because showLoadDialog is
                    // what first assigns it.
                    showLoadDialog();
                    // Base64 encoding runs on a background thread; onPostExecute then runs
                    // uploadFile on the main thread. If uploadFile sends nothing, as on a retry
                    // where every image already has a path, the stored paths are joined and the
                    // apply goes out at once.
                    if (fittingApply.getChooseImgs().size() > 0) {
                        mContent.setText("正在上传图片，请耐心等待...");
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {

                                for (String choose : fittingApply.getChooseImgs()) {
                                    // Each payload is the base64 of one chosen image prefixed with
                                    // "jpg@"; index i in imageUrls matches index i of the chosen
                                    // photos.
                                    imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(choose));
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void s) {
                                super.onPostExecute(s);
                                if (!uploadFile()) {
                                    fittingImg = null;
                                    Map<Integer, String> uploadImgs = ((FittingApply)mList.get(uploadPosition)).getUploadImgs();
                                    for (int i = 0; i < uploadImgs.size(); i++) {
                                        if (StringUtil.isNotBlank(fittingImg)) {
                                            fittingImg += "," + uploadImgs.get(i);
                                        } else {
                                            fittingImg = uploadImgs.get(i);
                                        }
                                    }
                                    applyMap.put("fittingImg", fittingImg);
                                    if (type == 0) {
                                        new ApplyFittingRequest(context, mHandler,
                                                ServerInfo.actionUrl("fitting.addApply"), applyMap);
                                    } else {
                                        new ApplyFittingRequest(context, mHandler,
                                                ServerInfo.actionUrl("fitting.addApplyBy400"), applyMap);
                                    }
                                }
                            }
                        }.execute();
                    } else {
                        // Without images the apply is sent at once and carries no fittingImg
                        // parameter.
                        mContent.setText("");
                        if (type == 0) {
                            new ApplyFittingRequest(context, mHandler,
                                    ServerInfo.actionUrl("fitting.addApply"), applyMap);
                        } else {
                            new ApplyFittingRequest(context, mHandler,
                                    ServerInfo.actionUrl("fitting.addApplyBy400"), applyMap);
                        }
                    }
                    // Only one entry is in flight at a time; APPLY_FITTING_OK calls this method
                    // again for the next one.
                    return true;
                }
            }
        }
        return false;
    }
}
