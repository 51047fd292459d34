/*
 * Shows a site's Alipay or WeChat payment QR code for an appliance card order, lets the user
 * attach a payment-proof photo, and then submits the order. On start it reads cached codes from
 * the "base.site_vip" preferences and asks the server for fresh site data through SiteSetHandler;
 * the controls stay disabled until that reply calls showQR. Confirming encodes the selected photos
 * to base64 in a background task and uploads each one through CollectionHandler. It then joins the
 * returned paths into the "img" parameter and posts the order with the chosen payType. The order
 * parameters arrive as a serialized map in the launching intent and become the request body that
 * addCardOrder sends.
 */
package com.renbeza.employe.ui.youfuShare;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.MASCardItemsOrder;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.ApplianceAddCardOrderRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.Utils;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 电器收款码详情
 */
public class ApplianceCollectionImgActivity extends BaseActivity implements OnPreviewListener {
    /**
     * Views bound by id in onCreate; each clickable one is routed to onViewClicked.
     */
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    ImageView aIcon;
    LinearLayout aLayout;
    ImageView wIcon;
    LinearLayout wLayout;
    EditText money;
    LinearLayout layoutShishou;
    ImageView ermCode;
    TextView addImage;
    AddPicLayout addPicLayout;
    Button confirm;
    private int paymentType = 1;//0为微信，1为支付宝,默认优先支付宝
    /**
     * 上传返回的图片路径
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Upload payloads, each "jpg@" plus base64, filled by MyAsyncTask in the same order as
     * selectedPhotos. Index i here is the key uploadFile checks in uploadImgUrls and the "index"
     * it sends.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    private String aliCode; //支付宝图片地址
    private String wxCode; //微信图片地址
    /**
     * Reset to empty in onActivityResult, so a new selection starts a fresh comma-joined list.
     */
    private String pzImage; //本地上传证明图片地址
    private Context context;
    /**
     * Receives the replies for orders and uploads.
     */
    private CollectionHandler handler;
    /**
     * Receives the reply for the site lookup.
     */
    private SiteSetHandler handler2;
    /**
     * Order request body taken from the launching intent; the upload flow adds "img" and
     * addCardOrder adds "payType" before sending.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Shared by the photo picker and the preview pager, so both results land in the same branch of
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 8002;//拍照回调
    /**
     * Local paths chosen in the picker; the picker allows one photo, but the upload loop handles
     * any count.
     */
    ArrayList<String> selectedPhotos = new ArrayList<String>();
    /**
     * Upload progress dialog, created lazily by showLoadDialog and reused; mContent is its counter
     * text.
     */
    AlertDialog alertDialog;
    TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appliance_collection_code_detail);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        aIcon = (ImageView) findViewById(R.id.a_icon);
        aLayout = (LinearLayout) findViewById(R.id.a_layout);
        wIcon = (ImageView) findViewById(R.id.w_icon);
        wLayout = (LinearLayout) findViewById(R.id.w_layout);
        money = (EditText) findViewById(R.id.money);
        layoutShishou = (LinearLayout) findViewById(R.id.layout_shishou);
        ermCode = (ImageView) findViewById(R.id.erm_code);
        addImage = (TextView) findViewById(R.id.add_image);
        addPicLayout = (AddPicLayout) findViewById(R.id.addPicLayout);
        confirm = (Button) findViewById(R.id.confirm);
        findViewById(R.id.erm_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.w_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.a_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, this);
        params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        context = this;
        // Both handlers hold the activity weakly, so a reply that arrives after the activity has
        // been collected is dropped.
        handler = new CollectionHandler(new WeakReference<>(this));
        handler2 = new SiteSetHandler(new WeakReference<>(this));
        // loadSiteData only sends the request. Its reply is handled later on the main thread,
        // after initView has loaded the cached codes and disabled the controls.
        startProgress();
        loadSiteData();
        initTopView();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps replies that were already posted from running after the
        // screen is gone.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != handler2) {
            handler2.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handles the order-submit and file-upload replies. Upload successes are counted until every
     * image has a path, and then the order is sent.
     */
    private static class CollectionHandler extends Handler {
        private final WeakReference<ApplianceCollectionImgActivity> reference;

        private CollectionHandler(WeakReference<ApplianceCollectionImgActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is checked before each use; every message closes the progress spinner
            // first.
            if (reference.get() == null) return;
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    reference.get().closeProgress();
                    if (null != reference.get().alertDialog) {
                        reference.get().alertDialog.dismiss();
                    }
                    // Network and parse errors close both progress indicators and show the message
                    // text carried in msg.obj.
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.ADD_CARD_ORDER_OK: //开单成功
                    // On success the detail screen opens with the returned order. The local
                    // broadcast then lets any screen registered for this action close, and this
                    // screen finishes.
                    MASCardItemsOrder order = (MASCardItemsOrder) msg.obj;
                    Intent intent1 = new Intent(reference.get(), ApplianceHistoryOrderDetailActivity.class);
                    intent1.putExtra("Order", order);
                    reference.get().startActivity(intent1);
                    /**发送广播关闭页面**/
                    Intent intent = new Intent("com.renbeza.employe.ui.youfuShare_collection_finish");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(intent);
                    reference.get().finish(); //关闭当前页面
                    break;
                case FusionCode.ADD_CARD_ORDER_FAIL: //开单失败
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.COMMON_UPLOADFILE_OK: //图片上传成功
                    UploadFileResponse response = (UploadFileResponse) msg.obj;
                    String path = response.getPath();
                    // Keyed by msg.arg1. uploadFile compares these keys with image indexes to skip
                    // images already uploaded, so the two must match.
                    reference.get().uploadImgUrls.put(msg.arg1, path);
                    if (null != reference.get().mContent) {
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().uploadImgUrls.size(), reference.get().imageUrls.size()));
                    }
                    // Once as many paths are stored as there are images (for example 3 of 3), the
                    // paths for keys 0..n-1 are joined into pzImage, giving "a,b,c" for paths a, b
                    // and c. The order is then sent.
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            // A comma is added only when pzImage already has text, so the first
                            // path has no leading comma.
                            if (StringUtil.isNotBlank(reference.get().pzImage)) {
                                reference.get().pzImage = reference.get().pzImage + "," + reference.get().uploadImgUrls.get(i);
                            } else {
                                reference.get().pzImage = reference.get().uploadImgUrls.get(i);
                            }
                        }
                        reference.get().params.put("img", reference.get().pzImage); //支付证明
                        reference.get().addCardOrder();
                    }
                    break;
                case FusionCode.COMMON_UPLOADFILE_FAIL: //图片上传失败
                    // A failed image leaves its slot empty, so a later confirm re-sends only the
                    // missing indexes.
                    reference.get().closeProgress();
                    if (null != reference.get().alertDialog) {
                        reference.get().alertDialog.dismiss();
                    }
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                default:
                    reference.get().closeProgress();
                    if (null != reference.get().alertDialog) {
                        reference.get().alertDialog.dismiss();
                    }
                    // Any code without its own case, including unknown ones, is reported as a
                    // generic server error.
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }

    /**
     * Handles the site lookup reply, updates the in-memory codes and the preference cache, and
     * then lets showQR enable the screen.
     */
    private static class SiteSetHandler extends Handler {
        private final WeakReference<ApplianceCollectionImgActivity> reference;

        private SiteSetHandler(WeakReference<ApplianceCollectionImgActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) return;
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.GET_INFO_OK: //网点信息获取成功
                    Site site = (Site) msg.obj;
                    // sp_source 0 selects the plain codes; any other value selects the Group
                    // variants. Only non-blank server values overwrite the codes loaded from
                    // cache, so an empty server field keeps the cached one.
                    int siteType = SharePref.getInstance().getInt("sp_source");
                    if (siteType == 0) {
                        if (StringUtil.isNotBlank(site.getAliCode())) { //支付宝
                            reference.get().aliCode = site.getAliCode();
                        }
                        if (StringUtil.isNotBlank(site.getWxCode())) { //微信
                            reference.get().wxCode = site.getWxCode();
                        }
                    } else {
                        if (StringUtil.isNotBlank(site.getAliCodeGroup())) { //支付宝
                            reference.get().aliCode = site.getAliCodeGroup();
                        }
                        if (StringUtil.isNotBlank(site.getWxCodeGroup())) { //微信
                            reference.get().wxCode = site.getWxCodeGroup();
                        }
                    }
                    // All four raw values are cached whatever the current sp_source is. A null
                    // value passed to putString removes that key, so the next initView reads null
                    // for it.
                    SharedPreferences site_vip = reference.get().getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = site_vip.edit();
                    editor.putString("aliCode", site.getAliCode());
                    editor.putString("wxCode", site.getWxCode());
                    editor.putString("wxCodeGroup", site.getWxCodeGroup());
                    editor.putString("aliCodeGroup", site.getAliCodeGroup());
                    editor.apply();
                    break;
            }
            // Runs for every message, success or not, so the screen becomes usable with the cached
            // codes even when the lookup fails.
            reference.get().showQR();
        }
    }

    //展示收款信息
    private void initView() {
        // Prefills the amount from the intent parameters and attaches this activity as the picture
        // layout's preview and pick listener.
        if (params.containsKey("cost")) {
            money.setText(params.get("cost"));
        }
        //选图
        addPicLayout.setOnPreviewListener(this);
        //获取缓存网点收款码
        SharedPreferences site_vip = getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
        int siteType = SharePref.getInstance().getInt("sp_source");
        if (siteType == 0) {
            wxCode = site_vip.getString("wxCode", null);
            aliCode = site_vip.getString("aliCode", null);
        } else {
            wxCode = site_vip.getString("wxCodeGroup", null);
            aliCode = site_vip.getString("aliCodeGroup", null);
        }
        // Controls stay disabled until showQR runs on the site reply, so neither a tab choice nor
        // a confirm can happen before the codes are final.
        ermCode.setEnabled(false);
        aLayout.setEnabled(false);
        wLayout.setEnabled(false);
        confirm.setEnabled(false);
    }

    /**
     * Enables the controls and picks the default code: Alipay when present, otherwise WeChat with
     * the icons swapped, otherwise it hides the amount row and the confirm button and shows a
     * toast. paymentType is set to match whichever code is displayed.
     */
    private void showQR() {
        ermCode.setEnabled(true);
        aLayout.setEnabled(true);
        wLayout.setEnabled(true);
        confirm.setEnabled(true);
        if (StringUtil.isNotBlank(aliCode)) { //默认支付宝
            paymentType = 1;
            // The image URL is ServerInfo.imageServer plus the stored path. thumbnail(0.1f) shows
            // a 10% preview while loading, and a failed load shows the default image.
            Glide.with(context).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter().
                    thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
        } else if (StringUtil.isNotBlank(wxCode)) {
            paymentType = 0;
            aIcon.setVisibility(View.INVISIBLE);
            wIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter().
                    thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
        } else {
            aIcon.setVisibility(View.INVISIBLE);
            wIcon.setVisibility(View.INVISIBLE);
            layoutShishou.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
            BaseHelper.showToast(context, "尚未维护收款二维码！");
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("二维码收款");
    }

    //保存卡单数据
    void addCardOrder() {
        // payType is written at send time, so it follows the tab shown when the order goes out;
        // the reply goes to CollectionHandler.
        startProgress();
        params.put("payType", String.valueOf(paymentType));
        new ApplianceAddCardOrderRequest(context, handler, ServerInfo.actionUrl("applianceCard.addCardOrder"), params);
    }

    //获取网点
    void loadSiteData() {
        HashMap<String, String> param = new HashMap<>();
        // Looks up the site of the current employee.
        param.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetSiteInfoRequest(context, handler2, ServerInfo.actionUrl("site.getById"), param);
    }

    //上传文件，返回是否发起了上传请求
    private boolean uploadFile() {
        // Returns true only if at least one request was sent. It returns false when there are no
        // images or every index already has a path, and the caller then submits the order itself.
        boolean isFirst = false;
        if (imageUrls.size() > 0) { //有图片再显示
            showLoadDialog(); //显示加载框
            // The counter shows stored/total, for example "共1/3张" when one of three images was
            // stored by an earlier attempt.
            mContent.setText(String.format(Locale.CHINA, "共%d/%d张", uploadImgUrls.size(), imageUrls.size()));
            for (int i = 0; i < imageUrls.size(); i++) {
                // Skipping stored indexes means a retry resends only the images that failed.
                if (!uploadImgUrls.containsKey(i)) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("id", FusionField.getCurrentUser(context).getId());
                    param.put("file", imageUrls.get(i)); //图片的base64
                    param.put("index", String.valueOf(i)); //图片的顺序
                    // Requests are not awaited here; CollectionHandler counts the replies as they
                    // arrive.
                    new CommonUploadFileRequest(context, handler, ServerInfo.actionUrl("common.uploadFile"), param);
                    isFirst = true;
                }
            }
        }
        return isFirst;
    }

    private void showLoadDialog() {
        // Reuses the existing dialog. The waiting text is set only when the dialog is first
        // created, and uploadFile then overwrites it with the counter.
        if (null != alertDialog) {
            alertDialog.show();
        } else {
            View childView = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(context);
            alertDialog.setCancelable(false);
            alertDialog.setView(childView);
            mContent = childView.findViewById(R.id.content);
            alertDialog.show();
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    /**
     * Handles clicks on the bound views. Tab clicks change paymentType, which addCardOrder sends
     * and the enlarged view uses.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left: //返回
                finish();
                break;
            case R.id.top_right:
                break;
            // Switches to the Alipay code only if one exists; otherwise the current selection
            // stays and a toast explains why.
            case R.id.a_layout: //支付宝收款码
                if (StringUtil.isNotBlank(aliCode)) {
                    paymentType = 1;
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter().
                            thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
                    aIcon.setVisibility(View.VISIBLE);
                    wIcon.setVisibility(View.INVISIBLE);
                } else {
                    BaseHelper.showToast(context, "尚未维护支付宝收款二维码！");
                }
                break;
            case R.id.w_layout:
                // Same as the Alipay branch, but for WeChat with paymentType 0.
                if (StringUtil.isNotBlank(wxCode)) {
                    paymentType = 0;
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter().
                            thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
                    aIcon.setVisibility(View.INVISIBLE);
                    wIcon.setVisibility(View.VISIBLE);
                } else {
                    BaseHelper.showToast(context, "尚未维护微信收款二维码！");
                }
                break;
            case R.id.erm_code:
                // Shows the current code full size in a dialog; thumbnail(1.0f) makes the preview
                // the full image.
                if (StringUtil.isNotBlank(aliCode) || StringUtil.isNotBlank(wxCode)) {
                    // This local dialog shadows the upload dialog field, so the upload dialog is
                    // left untouched.
                    AlertDialog alertDialog = BaseHelper.createDialog(context);
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    if (null == window) return;
                    window.setContentView(R.layout.show_img_dialog);
                    ImageView img = window.findViewById(R.id.img);
                    switch (paymentType) {
                        case 0: //微信
                            Glide.with(context).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter()
                                    .thumbnail(1.0f).error(R.mipmap.default_image).into(img);
                            break;
                        case 1: //支付宝
                            Glide.with(context).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter()
                                    .thumbnail(1.0f).error(R.mipmap.default_image).into(img);
                            break;
                    }
                    // Tapping the enlarged image closes its dialog.
                    img.setOnClickListener(v -> alertDialog.cancel());
                }
                break;
            case R.id.confirm: //确认收款
                // Proceeds only when Utils.isFastClick returns true, which filters repeated taps.
                if (Utils.isFastClick()) {
                    // collectionUpdateImageFlag defaults to 1, which requires a proof photo; any
                    // other stored value lets the order go without one.
                    int value = SFApplication.sApplication.getSharedPreferences("base.site_set", MODE_PRIVATE).getInt("collectionUpdateImageFlag", 1);
                    if (value == 1) {
                        if (null == selectedPhotos || selectedPhotos.size() == 0) {
                            ToastUtil.showShort("请上传支付凭证！");
                            return;
                        }
                    }
                    // The confirm dialog's first action encodes and uploads the photos, or sends
                    // the order directly when there are none; the second action only closes the
                    // dialog.
                    final AlertDialog dialog = BaseHelper.createDialog(context);
                    BaseHelper.showSelectDialog(context, dialog, "确认收款？",
                            v -> {
                                dialog.dismiss();
                                // imageUrls is emptied before the background conversion, so
                                // uploadFile sees only the freshly encoded images. When there are
                                // no selected photos, no conversion is started and the order is
                                // submitted directly.
                                imageUrls.clear();
                                if (selectedPhotos.size() > 0) {
                                    MyAsyncTask myAsyncTask = new MyAsyncTask(new WeakReference<>(this));
                                    myAsyncTask.execute();
                                } else {
                                    addCardOrder();
                                }
                            },
                            v -> dialog.dismiss());
                }
                break;
        }
    }

    /**
     * Encodes the photos to base64 off the main thread; onPostExecute then starts the uploads back
     * on the main thread.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        WeakReference<ApplianceCollectionImgActivity> reference;

        MyAsyncTask(WeakReference<ApplianceCollectionImgActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ApplianceCollectionImgActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            // Rebuilds imageUrls from selectedPhotos, so entry i always matches photo i.
            activity.imageUrls.clear();
            for (String key : activity.selectedPhotos) {
                String base64 = ReadImgToBinary.imgToBase64(key);
                // The "jpg@" prefix is part of each payload sent as the upload's "file" field.
                activity.imageUrls.add("jpg@" + base64);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (reference.get() == null) {
                return;
            }
            boolean higher = reference.get().uploadFile();
            // No request was sent, for example because every image was uploaded on an earlier try,
            // so the order goes out with the img value already in params.
            if (!higher) { //没有文件需要上传
                if (null != reference.get().alertDialog) {
                    reference.get().alertDialog.dismiss();
                }
                reference.get().addCardOrder();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker and pager results arrive here; other request codes and cancelled results are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // Any new result, including one from the pager after a delete, replaces the selection
            // and discards earlier upload paths, so the next confirm re-uploads everything.
            selectedPhotos.clear();
            uploadImgUrls.clear();
            pzImage = "";
            // A missing or null photo list leaves the selection empty.
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            // Refreshes the thumbnails shown in the picture layout.
            addPicLayout.setPaths(selectedPhotos);
        }
    }

    @Override
    public void onPreview(int position, boolean isDelete) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        // 是否显示删除按钮
        intent.putExtra("show_delete", isDelete);
        // 当前预览的图片位置
        intent.putExtra("current_item", position);
        intent.putExtra("photos", selectedPhotos);
        startActivityForResult(intent, REQUEST_CODE);
    }

    //拍照
    @Override
    public void onPick() {
        // Request code 1 matches the branch in onRequestPermissionsResult, which opens the picker
        // once the permission is granted.
        if (CommonUtil.checkSelfPermission(ApplianceCollectionImgActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
            try {
                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                intent.setPhotoCount(1); //设置最大选择数
                // The picker offers the camera and hides GIFs.
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception ex) {
                ex.printStackTrace();
                BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the storage request from onPick, is handled here.
        if (requestCode == 1) {
            // 判断权限申请结果
            if (permissions.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    intent.setPhotoCount(1); //设置最大选择数
                    intent.setShowCamera(true);
                    intent.setShowGif(false);
                    startActivityForResult(intent, REQUEST_CODE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                }
            } else {
                PermissionUtils.requestStoreDialog(context);
            }
        }
    }

}
