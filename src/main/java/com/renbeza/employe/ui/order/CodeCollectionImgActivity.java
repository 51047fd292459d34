/*
 * Runs the QR-code payment collection screen: it shows the site's stored payment QR images or
 * creates an online payment order, takes the collected amount and optional proof photos, and posts
 * a collection record to the server. The intent extra "code" picks the source record (goods
 * self-op order, order, collection form, 400 order or fitting sale), and with it the endpoint used
 * to submit. Server replies come back as messages to two handlers that hold only a weak reference
 * to the activity. SiteSetHandler loads the site's QR paths and then calls showQR.
 * CollectionHandler drives photo upload, submission, the refresh of the total collected and
 * online-payment polling. Submission waits until every selected photo has an uploaded path, and
 * those paths are joined into pzImage.
 */
package com.renbeza.employe.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.model.WxOrder;
import com.renbeza.employe.request.ChargingTotalCollectionsRequest;
import com.renbeza.employe.request.CheckWxPayCompleteRequest;
import com.renbeza.employe.request.CollectionsRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.request.WxPayCreateOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.zbar.QRUtils;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 二维码收款界面
 */

public class CodeCollectionImgActivity extends BaseActivity implements OnPreviewListener {
    /**
     * Request code shared by the photo picker and the photo pager, so both results land in the
     * same branch of onActivityResult, which replaces the selected photo list.
     */
    public final static int REQUEST_CODE = 8002;

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    /**
     * aIcon, wIcon, sIcon and mIcon mark which payment option is selected; ermCode shows the
     * static QR image of the selected option.
     */
    ImageView aIcon, wIcon, ermCode, sIcon, mIcon;
    /**
     * Tappable rows for the payment options; mLayout and sLayout start hidden and initView shows
     * them only when the site settings allow.
     */
    LinearLayout aLayout, wLayout, mLayout, sLayout;
    EditText money;
    TextView modify;
    TextView tvModifyTip;
    LinearLayout layoutShishou;
    TextView addImage;
    AddPicLayout addPicLayout;
    Button confirm;
    /**
     * Relative QR image paths, appended to ServerInfo.imageServer to form the load URI. They are
     * first read from the base.site_vip preferences, then replaced by non-blank values from the
     * site reply. A blank value means that option has no static QR.
     */
    private String wxCode, aliCode;
    private int paymentType = 0;//0.支付宝，1.微信，4.自用美的付，5.自用苏宁付
    /**
     * Used only for code 1: confirm refuses an amount above total minus oCost, and the
     * total-collections reply fills money with that difference.
     */
    private double total;
    /**
     * Amount already collected on the order, parsed from the CHARGING_TOTAL_COLLECTIONS_OK reply.
     */
    private double oCost;
    private Order order;
    /**
     * Online payment order from WX_PAY_CREATE_ORDER_OK. Its URL is drawn as the QR in ivQrCoupon
     * and its order id is polled by curTimer. Any edit to the amount sets it back to null.
     */
    WxOrder wxOrder;
    private Order400 order400;
    private GoodsSiteselfOrder goodsSiteselfOrder;
    /**
     * Selects the source record and the submit path: 0 goods self-op order, 1 order, 2 collection
     * form, 3 order400, 5 fitting sale. For 4 and 6 every switch in this class does nothing.
     */
    private int code = 0;
    /**
     * Upload progress dialog, built lazily by showLoadDialog and then reused; mContent is its
     * counter text and stays null until the dialog is first built.
     */
    AlertDialog alertDialog;
    TextView mContent;
    /**
     * Server paths of the uploaded proof photos joined with commas, sent as "imgs" when not blank;
     * reset to empty when a new photo selection comes back.
     */
    private String pzImage;
    /**
     * Server path of each uploaded photo, keyed by its index in imageUrls. A key being present
     * marks that photo as done, so a retry skips it.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Base64 payloads, each prefixed with "jpg@", rebuilt from selectedPhotos in the same order on
     * every confirm.
     */
    ArrayList<String> imageUrls = new ArrayList<>();

    private Collection collection;
    private FittingUsed fittingUsed;
    private Context context;
    private CollectionHandler handler;
    private SiteSetHandler handler2;
    ImageView ivWxIcon;
    TextView tvWxTitle;
    LinearLayout llWxPay;
    LinearLayout llImage;
    /**
     * True shows the static wx QR image. False, set when the "openWxPay" preference is true,
     * switches the wx option to the online order panel llWxPay.
     */
    private boolean showWxPay = true;
    /**
     * Amount passed in by the caller for codes 0 and 3; stays 0 when the extra is missing or is
     * not a number.
     */
    private double cost = 0;
    /**
     * Set by the first paid reply, so poll replies already in flight cannot open the detail screen
     * or finish the activity a second time.
     */
    private boolean haveCheck = false;


    /**
     * Local paths of the chosen proof photos. The picker allows one photo per pick, and
     * onActivityResult replaces the whole list.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Local broadcast that MyReceiver answers by calling chargingTotalCollections, which refreshes
     * the remaining amount.
     */
    public static final String CHARGING_TOTAL_COLLECTIONS_ACTION = "com.renbeza.employe.ui.order.CHARGING_TOTAL_COLLECTIONS";

    private MyReceiver myReceiver;
    /**
     * Poll timer for the online payment status; replaced for each new order and cancelled on
     * payment or in onDestroy.
     */
    private Timer curTimer;
    ImageView ivQrCoupon;
    TextView tvCreateQr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_code_detail);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        aIcon = (ImageView) findViewById(R.id.a_icon);
        aLayout = (LinearLayout) findViewById(R.id.a_layout);
        wIcon = (ImageView) findViewById(R.id.w_icon);
        wLayout = (LinearLayout) findViewById(R.id.w_layout);
        money = (EditText) findViewById(R.id.money);
        modify = (TextView) findViewById(R.id.modify);
        layoutShishou = (LinearLayout) findViewById(R.id.layout_shishou);
        ermCode = (ImageView) findViewById(R.id.erm_code);
        addImage = (TextView) findViewById(R.id.add_image);
        addPicLayout = (AddPicLayout) findViewById(R.id.addPicLayout);
        confirm = (Button) findViewById(R.id.confirm);
        tvModifyTip = (TextView) findViewById(R.id.tvModifyTip);
        sIcon = (ImageView) findViewById(R.id.s_icon);
        sLayout = (LinearLayout) findViewById(R.id.s_layout);
        mIcon = (ImageView) findViewById(R.id.m_icon);
        mLayout = (LinearLayout) findViewById(R.id.m_layout);
        llWxPay = (LinearLayout) findViewById(R.id.ll_wx_pay);
        llImage = (LinearLayout) findViewById(R.id.ll_image);
        ivWxIcon = (ImageView) findViewById(R.id.iv_wx_icon);
        tvWxTitle = (TextView) findViewById(R.id.tv_wx_title);
        ivQrCoupon = (ImageView) findViewById(R.id.iv_qr_coupon);
        tvCreateQr = (TextView) findViewById(R.id.tv_create_qr);

        // Every clickable view sends its click to onViewClicked, which switches on the view id.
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
        findViewById(R.id.modify).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.m_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.s_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.tv_create_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.iv_qr_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        BaseHelper.setStatusBarDarkMode(true, this);
        context = this;
        // The handlers keep only a weak reference, so a reply that arrives after the activity is
        // gone is dropped instead of touching its views.
        handler = new CollectionHandler(new WeakReference<>(this));
        handler2 = new SiteSetHandler(new WeakReference<>(this));
        // The site request goes out before initView runs. handler2 dispatches on the main thread's
        // message queue, so the reply is handled after onCreate returns. By then initView has
        // loaded the cached QR paths, which SiteSetHandler then overrides before it calls showQR.
        startProgress();
        loadSiteData();
        initTopView();
        initView();
        //注册广播
        IntentFilter intentFilter = new IntentFilter(CHARGING_TOTAL_COLLECTIONS_ACTION);
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        // Cancelling the timer stops payment polling once the screen is gone; otherwise its task
        // would keep sending check requests.
        if (curTimer != null) {
            curTimer.cancel();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The two self-use payment options stay hidden unless the site flag collectionFlag is 1.
        // The options are then chosen either from a JSON list of labels (sp_source 1) or from two
        // separate integer flags.
        SharedPreferences sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Activity.MODE_PRIVATE);
        // Inverted: a stored "openWxPay" of true means the online order panel replaces the static
        // wx QR.
        showWxPay = !SharePref.getInstance().getBoolean("openWxPay", false);
        if (sharedPreferences != null) {
            int collectionMDFlag = sharedPreferences.getInt("collectionFlag", 0);
            if (collectionMDFlag == 1) {
                int iSource = SharePref.getInstance().getInt("sp_source");
                if (iSource == 1) {
                    String collectionTypes = getSharedPreferences("base.site_set", Activity.MODE_PRIVATE).getString("collectionTypes", "");
                    // collectionTypes holds a JSON array of labels. Gson returns null for the
                    // empty default, and both options then stay hidden.
                    ArrayList<String> mList = new Gson().fromJson(collectionTypes, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (mList != null) {
                        if (mList.contains("美的付")) { // 自用美的付收款开关
                            mLayout.setVisibility(View.VISIBLE);
                        }
                        if (mList.contains("苏宁付")) { // 自用苏宁付收款开关
                            sLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    int collectionMDFlag2 = sharedPreferences.getInt("collectionMDFlag", 0);
                    if (collectionMDFlag2 == 1) { // 自用美的付收款开关
                        mLayout.setVisibility(View.VISIBLE);
                    }
                    int collectionSNFlag = sharedPreferences.getInt("collectionSNFlag", 0);
                    if (collectionSNFlag == 1) { // 自用苏宁付收款开关
                        sLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        // The default of 0 selects the goods self-op order branch below.
        code = getIntent().getIntExtra("code", 0);
        if (code != 0) {
            switch (code) {
                case 1:
                    // For code 1 the amount is not filled here; only the
                    // CHARGING_TOTAL_COLLECTIONS_OK reply writes it.
                    order = (Order) getIntent().getSerializableExtra("order");
                    break;
                case 2:
                    ivWxIcon.setImageResource(showWxPay ? R.mipmap.wechat_icon : R.mipmap.wx_pay_icon);
                    tvWxTitle.setText(showWxPay ? "微信" : "微信线上");
                    collection = (Collection) getIntent().getSerializableExtra("collection"); //收款单
                    // Shows the form's amount, and the modify button lets the user clear and
                    // retype it; a missing amount shows "0".
                    if (collection != null && collection.getPaymentAmount() != null) {
                        money.setText(MathUtil.remainDecimal(collection.getPaymentAmount()));
                    } else {
                        money.setText("0");
                    }
                    modify.setVisibility(View.VISIBLE);
                    tvModifyTip.setVisibility(View.GONE);
                    break;
                case 3:
                    order400 = (Order400) getIntent().getSerializableExtra("order400");
                    // A missing or non-numeric "cost" extra is caught and leaves cost at 0, so the
                    // field shows "0".
                    try {
                        cost = Double.parseDouble(getIntent().getStringExtra("cost"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cost == 0) {
                        money.setText("0");
                    } else {
                        money.setText(MathUtil.remainDecimal(cost));
                    }
                    modify.setVisibility(View.INVISIBLE);
                    tvModifyTip.setVisibility(View.GONE);
                    money.setEnabled(true);
                    money.requestFocus();
                    break;
                case 5:
                    ivWxIcon.setImageResource(showWxPay ? R.mipmap.wechat_icon : R.mipmap.wx_pay_icon);
                    tvWxTitle.setText(showWxPay ? "微信" : "微信线上");
                    // The amount comes from the fitting sale's collection money. Without a
                    // FittingUsed the field is not set, and sellFittingCollections later returns
                    // without sending.
                    fittingUsed = (FittingUsed) getIntent().getSerializableExtra("FittingUsed");
                    modify.setVisibility(View.INVISIBLE);
                    tvModifyTip.setVisibility(View.GONE);
                    if (fittingUsed != null) {
                        money.setText(CommonUtil.doubleToStr(fittingUsed.getCollectionMoney()));
                    }

                    money.setEnabled(true);
                    money.requestFocus();
                    break;
            }
        } else {
            // Code 0: the amount is taken from the passed cost, and the modify button stays
            // invisible.
            goodsSiteselfOrder = (GoodsSiteselfOrder) getIntent().getSerializableExtra("goodsSiteselfOrder"); //商品自营单
            try {
                cost = Double.parseDouble(getIntent().getStringExtra("cost"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cost == 0) {
                money.setText("0");
            } else {
                money.setText(MathUtil.remainDecimal(cost));
            }
            modify.setVisibility(View.INVISIBLE);
            tvModifyTip.setVisibility(View.GONE);
        }
        // Preview and pick taps in the photo strip call back into onPreview and onPick.
        addPicLayout.setOnPreviewListener(this);
        // Cached QR paths from the last site reply. They are used unless the new reply supplies
        // non-blank values.
        SharedPreferences sp = getSharedPreferences("base.site_vip", Activity.MODE_PRIVATE);
        wxCode = sp.getString("wxCode", null);
        aliCode = sp.getString("aliCode", null);
        // The payment options and confirm stay disabled until showQR runs after the site reply.
        ermCode.setEnabled(false);
        aLayout.setEnabled(false);
        wLayout.setEnabled(false);
        confirm.setEnabled(false);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit voids the generated online order. The create button reappears, and
                // wxOrder is cleared, so the poll task finds no order id and sends no checks, and
                // iv_qr_coupon no longer zooms the old URL.
                tvCreateQr.setVisibility(View.VISIBLE);
                wxOrder = null;

            }
        });
    }

    /**
     * Chooses the first payment option in a fixed order. Ali QR comes first (type 0), then wx: the
     * static QR as type 1, or the online panel when showWxPay is false. Next comes the type 5
     * option if it is visible, then type 4. With none available it hides the amount row and
     * confirm and shows a toast that no QR has been set up. It also enables the controls that
     * initView disabled.
     */
    private void showQR() {
        ermCode.setEnabled(true);
        aLayout.setEnabled(true);
        wLayout.setEnabled(true);
        confirm.setEnabled(true);
        if (StringUtil.isNotBlank(aliCode)) {
            paymentType = 0;
            Glide.with(context)
                    .load(Uri.parse(ServerInfo.imageServer + aliCode))
                    .fitCenter()
                    .thumbnail(0.1f)
                    .error(R.mipmap.default_image)
                    .into(ermCode);
        } else if (StringUtil.isNotBlank(wxCode) || !showWxPay) {
            if (showWxPay) {
                paymentType = 1;
                aIcon.setVisibility(View.GONE);
                wIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(Uri.parse(ServerInfo.imageServer + wxCode))
                        .fitCenter()
                        .thumbnail(0.1f)
                        .error(R.mipmap.default_image)
                        .into(ermCode);
                confirm.setVisibility(View.VISIBLE);
            } else {
                // Online mode hides confirm because this payment completes by polling the
                // generated order, not by manual confirmation.
                llWxPay.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.GONE);
                aIcon.setVisibility(View.GONE);
                wIcon.setVisibility(View.VISIBLE);
                llImage.setVisibility(View.GONE);
            }
        } else {
            // Type 5 is checked before type 4, so when both rows are visible type 5 is
            // preselected.
            if (sLayout.getVisibility() == View.VISIBLE) {
                paymentType = 5;
                aIcon.setVisibility(View.INVISIBLE);
                sIcon.setVisibility(View.VISIBLE);
                ermCode.setVisibility(View.GONE);
            } else if (mLayout.getVisibility() == View.VISIBLE) {
                paymentType = 4;
                aIcon.setVisibility(View.INVISIBLE);
                mIcon.setVisibility(View.VISIBLE);
                ermCode.setVisibility(View.GONE);
            } else {
                aIcon.setVisibility(View.INVISIBLE);
                wIcon.setVisibility(View.INVISIBLE);
                layoutShishou.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                BaseHelper.showToast(context, "尚未维护收款二维码！");
            }
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("二维码收款");
        topRight.setText("收款记录");
    }

    /**
     * Asks the server for the amount already collected on the order; the reply sets oCost and
     * fills money with total minus oCost. It reads order, which is set only for code 1.
     */
    void chargingTotalCollections() {
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", order.getNumber());
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        final ChargingTotalCollectionsRequest request = new ChargingTotalCollectionsRequest(context, handler, ServerInfo.actionUrl("charging.totalCollections"), params);
    }

    /**
     * Fetches the employee's site. SiteSetHandler stores its QR paths, then calls showQR whatever
     * kind of reply came back.
     */
    void loadSiteData() {
        Map<String, String> params1 = new HashMap<>();
        params1.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        GetSiteInfoRequest request = new GetSiteInfoRequest(context, handler2, ServerInfo.actionUrl("site.getById"), params1);
    }

    /**
     * Submits an order collection (code 1). With sp_source 1, paymentType is sent as a text label;
     * otherwise it is sent as its number, so type 4 becomes "4". The reply reaches
     * CollectionHandler as ORDER_COLLECTIONS_OK or one of the failure cases.
     */
    private void addCollections() {
        Map<String, String> params = new HashMap<>();
        params.put("apiV", "2.0");
        String paymentTypean = "";
        int iSources = SharePref.getInstance().getInt("sp_source");
        if (iSources == 1) {
            // Any type other than 0, 1, 4 or 5 maps to an empty label.
            paymentTypean = paymentType == 0 ? "支付宝" : paymentType == 1 ? "微信" : paymentType == 4 ? "美的付" : paymentType == 5 ? "苏宁付" : "";
        } else {
            paymentTypean = paymentType + "";
        }
        params.put("paymentType", paymentTypean);// 0.支付宝 1.微信 4.美的付 5.苏宁付
        // The amount is sent as typed after trimming; validation happened earlier, in the confirm
        // branch.
        params.put("paymentAmount", money.getText().toString().trim());// 金额
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("dispatchId", order.getDispatchId());
        params.put("orderId", order.getId());
        // imgs holds the uploaded paths joined with commas and is left out when no photo was
        // uploaded.
        if (StringUtil.isNotBlank(pzImage)) {
            params.put("imgs", pzImage);
        }
        CollectionsRequest request = new CollectionsRequest(context, handler, ServerInfo.actionUrl("order.collections"), params);
    }

    /**
     * Same as addCollections but for a 400 order (code 3), with no apiV or dispatchId sent.
     */
    private void addCollections400() {
        Map<String, String> params = new HashMap<>();
        String paymentTypean = "";
        int iSources = SharePref.getInstance().getInt("sp_source");
        if (iSources == 1) {
            paymentTypean = paymentType == 0 ? "支付宝" : paymentType == 1 ? "微信" : paymentType == 4 ? "美的付" : paymentType == 5 ? "苏宁付" : "";
        } else {
            paymentTypean = paymentType + "";
        }
        params.put("paymentType", paymentTypean);// 0.支付宝 1.微信
        params.put("paymentAmount", money.getText().toString().trim());// 金额
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("orderId", order400.getId());
        if (StringUtil.isNotBlank(pzImage)) {
            params.put("imgs", pzImage);
        }
        CollectionsRequest request = new CollectionsRequest(context, handler, ServerInfo.actionUrl("order.collections400"), params);
    }

    /**
     * Code 0: posts the collection for the goods self-op order to goods.collections.
     */
    private void goodsCollections() {
        Map<String, String> params = new HashMap<>();
        String paymentTypean = "";
        int iSources = SharePref.getInstance().getInt("sp_source");
        if (iSources == 1) {
            paymentTypean = paymentType == 0 ? "支付宝" : paymentType == 1 ? "微信" : paymentType == 4 ? "美的付" : paymentType == 5 ? "苏宁付" : "";
        } else {
            paymentTypean = paymentType + "";
        }
        params.put("paymentType", paymentTypean);// 0.支付宝 1.微信
        params.put("paymentAmount", money.getText().toString().trim());// 金额
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("orderId", goodsSiteselfOrder.getId());
        if (StringUtil.isNotBlank(pzImage)) {
            params.put("imgs", pzImage);
        }
        CollectionsRequest request = new CollectionsRequest(context, handler, ServerInfo.actionUrl("goods.collections"), params);
    }

    /**
     * Code 2: posts a standalone collection form with source "2". The customer fields come from
     * the passed Collection; the appliance fields are added only when not blank.
     */
    private void chargingCollections() {
        Map<String, String> params = new HashMap<>();
        String paymentTypean = "";
        int iSources = SharePref.getInstance().getInt("sp_source");
        if (iSources == 1) {
            paymentTypean = paymentType == 0 ? "支付宝" : paymentType == 1 ? "微信" : paymentType == 4 ? "美的付" : paymentType == 5 ? "苏宁付" : "";
        } else {
            paymentTypean = paymentType + "";
        }
        params.put("paymentType", paymentTypean);// 0.支付宝 1.微信
        // Without a Collection it shows a toast asking the user to go back and check the form, and
        // sends nothing.
        if (collection == null) {
            BaseHelper.showToast(context, "请返回上一页面，检查收款信息是否填写正确");
            return;
        }
        params.put("paymentAmount", money.getText().toString().trim());// 金额
        params.put("paymentCategory", collection.getPaymentCategory());
        params.put("customerName", collection.getCustomerName());
        params.put("customerMobile", collection.getCustomerMobile());
        params.put("customerAddress", collection.getCustomerAddress());
        if (StringUtil.isNotBlank(collection.getApplianceCategory())) {
            params.put("applianceCategory", collection.getApplianceCategory());
        }
        if (StringUtil.isNotBlank(collection.getApplianceModel())) {
            params.put("applianceModel", collection.getApplianceModel());
        }
        if (StringUtil.isNotBlank(collection.getApplianceBuytime())) {
            params.put("applianceBuytime", collection.getApplianceBuytime());
        }
        if (StringUtil.isNotBlank(pzImage)) {
            params.put("imgs", pzImage);
        }
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("source", "2");
        CollectionsRequest request = new CollectionsRequest(context, handler, ServerInfo.actionUrl("charging.collections"), params);
    }

    /**
     * Code 5: same endpoint as chargingCollections, but with source "3" and the fitting id as
     * orderId; returns silently when there is no FittingUsed.
     */
    private void sellFittingCollections() {
        if (fittingUsed == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        String paymentTypean = "";
        int iSources = SharePref.getInstance().getInt("sp_source");
        if (iSources == 1) {
            paymentTypean = paymentType == 0 ? "支付宝" : paymentType == 1 ? "微信" : paymentType == 4 ? "美的付" : paymentType == 5 ? "苏宁付" : "";
        } else {
            paymentTypean = paymentType + "";
        }
        params.put("paymentType", paymentTypean);// 0.支付宝 1.微信
        params.put("paymentAmount", money.getText().toString().trim());// 金额
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("orderId", fittingUsed.getId());
        if (StringUtil.isNotBlank(pzImage)) {
            params.put("imgs", pzImage);
        }
        params.put("source", "3");
        CollectionsRequest request = new CollectionsRequest(context, handler, ServerInfo.actionUrl("charging.collections"), params);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.w_layout:
                // In online mode the wx option swaps the static image area for the online panel
                // and hides confirm; paymentType is left as it was.
                if (!showWxPay) {
                    llImage.setVisibility(View.GONE);
                    llWxPay.setVisibility(View.VISIBLE);
                    aIcon.setVisibility(View.INVISIBLE);
                    wIcon.setVisibility(View.VISIBLE);
                    sIcon.setVisibility(View.INVISIBLE);
                    mIcon.setVisibility(View.INVISIBLE);
                    confirm.setVisibility(View.GONE);
                    return;
                }
                llImage.setVisibility(View.VISIBLE);
                llWxPay.setVisibility(View.GONE);
                // Without a wx path the option is not selected: paymentType and the icons keep
                // their previous state, and only a toast is shown.
                if (StringUtil.isNotBlank(wxCode)) {
                    paymentType = 1;
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(Uri.parse(ServerInfo.imageServer + wxCode))
                            .fitCenter()
                            .thumbnail(0.1f)
                            .error(R.mipmap.default_image)
                            .into(ermCode);
                    aIcon.setVisibility(View.INVISIBLE);
                    wIcon.setVisibility(View.VISIBLE);
                    sIcon.setVisibility(View.INVISIBLE);
                    mIcon.setVisibility(View.INVISIBLE);
                    confirm.setVisibility(View.VISIBLE);
                } else {
                    BaseHelper.showToast(context, "尚未维护微信收款二维码！");
                }
                break;
            case R.id.a_layout:
                llImage.setVisibility(View.VISIBLE);
                llWxPay.setVisibility(View.GONE);
                if (StringUtil.isNotBlank(aliCode)) {
                    paymentType = 0;
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(Uri.parse(ServerInfo.imageServer + aliCode))
                            .fitCenter()
                            .thumbnail(0.1f)
                            .error(R.mipmap.default_image)
                            .into(ermCode);
                    aIcon.setVisibility(View.VISIBLE);
                    wIcon.setVisibility(View.INVISIBLE);
                    sIcon.setVisibility(View.INVISIBLE);
                    mIcon.setVisibility(View.INVISIBLE);
                    confirm.setVisibility(View.VISIBLE);
                } else {
                    BaseHelper.showToast(context, "尚未维护支付宝收款二维码！");
                }
                break;
            // Types 4 and 5 have no QR image, so the image view is hidden and only the proof photo
            // and confirm are used.
            case R.id.m_layout:
                llImage.setVisibility(View.VISIBLE);
                llWxPay.setVisibility(View.GONE);
                paymentType = 4;
                ermCode.setVisibility(View.GONE);
                aIcon.setVisibility(View.INVISIBLE);
                wIcon.setVisibility(View.INVISIBLE);
                sIcon.setVisibility(View.INVISIBLE);
                mIcon.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.VISIBLE);
                break;
            case R.id.s_layout:
                llImage.setVisibility(View.VISIBLE);
                llWxPay.setVisibility(View.GONE);
                paymentType = 5;
                ermCode.setVisibility(View.GONE);
                aIcon.setVisibility(View.INVISIBLE);
                wIcon.setVisibility(View.INVISIBLE);
                sIcon.setVisibility(View.VISIBLE);
                mIcon.setVisibility(View.INVISIBLE);
                confirm.setVisibility(View.VISIBLE);
                break;
            // Opens an enlarged QR in a dialog. Only types 0 and 1 load an image; tapping the
            // image closes the dialog.
            case R.id.erm_code:
                if (StringUtil.isNotBlank(aliCode) || StringUtil.isNotBlank(wxCode)) {
                    final AlertDialog dlg = BaseHelper.createDialog(context);
                    dlg.show();
                    Window window = dlg.getWindow();
                    if (window == null)
                        return;
                    window.setContentView(R.layout.show_img_dialog);
                    ImageView img = (ImageView) window.findViewById(R.id.img);
                    switch (paymentType) {
                        case 0:// 支付宝
                            Glide.with(context)
                                    .load(Uri.parse(ServerInfo.imageServer + aliCode))
                                    .fitCenter()
                                    .thumbnail(1.0f)
                                    .error(R.mipmap.default_image)
                                    .into(img);
                            break;
                        case 1:// 微信
                            Glide.with(context)
                                    .load(Uri.parse(ServerInfo.imageServer + wxCode))
                                    .fitCenter()
                                    .thumbnail(1.0f)
                                    .error(R.mipmap.default_image)
                                    .into(img);
                            break;
                    }
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.cancel();
                        }
                    });
                }
                break;
            // Clears the amount and toggles the soft keyboard open for retyping; the button is
            // visible only for code 2.
            case R.id.modify:
                money.setEnabled(true);
                money.setText("");
                money.setFocusable(true);
                money.setFocusableInTouchMode(true);
                money.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.confirm:
                // A blank amount is refused, and a parsed amount of zero or less is refused with
                // its own toast.
                if (!StringUtil.isNotBlank(money.getText().toString())) {
                    BaseHelper.showToast(context, "请输入实收金额！");
                    return;
                }
                try {
                    if (Double.parseDouble(money.getText().toString().trim()) <= 0) {
                        BaseHelper.showToast(context, "实收金额须大于0！");
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // For code 1 the amount may not exceed what is still owed. With total 100 and
                // oCost 30 the limit is 70, so 80 is refused and 70 passes.
                if (code == 1) {
                    try {
                        double cost = Double.parseDouble(money.getText().toString());
                        if (Arith.sub(total, oCost) < cost) {
                            BaseHelper.showToast(context, "提交失败，您提交的实收总金额已超出工单应收金额。");
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // 判断站点配置
                SharedPreferences sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Activity.MODE_PRIVATE);
                // A proof photo is required while the site flag collectionUpdateImageFlag is 1,
                // and a missing flag also counts as 1.
                if (sharedPreferences.getInt("collectionUpdateImageFlag", 1) == 1) {
                    if (selectedPhotos == null || selectedPhotos.size() == 0) {
                        ToastUtil.showShort("请上传支付凭证！");
                        return;
                    }
                }

                final AlertDialog alertDialog = BaseHelper.createDialog(context);
                String message = "您确认已收款？";
                // Code 0 asks whether to sync the goods order's amount, and code 2 asks to confirm
                // the typed amount, for example "100.5". Every other code uses the plain
                // confirmation.
                switch (code) {
                    case 0:
                        message = "是否同步修改商品订单的实收金额？";
                        break;
                    case 1:
                        break;
                    case 2:
                        String money = this.money.getText().toString().trim();
                        message = String.format(Locale.CHINA, "确认实收金额为%s元吗？", money);
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                }
                BaseHelper.showSelectDialog(context, alertDialog, message,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // imageUrls is rebuilt from selectedPhotos on each confirm.
                                // uploadImgUrls keeps earlier successes by index, so after a
                                // partial upload failure a retry resends only the missing indices.
                                imageUrls.clear();
                                if (selectedPhotos.size() > 0) {
                                    showLoadDialog();
                                    // Base64 encoding runs off the main thread; onPostExecute then
                                    // runs on the main thread to start the uploads.
                                    new AsyncTask<String, Integer, String>() {
                                        @Override
                                        protected String doInBackground(String... params) {
                                            for (String path : selectedPhotos) {
                                                imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(path));
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            super.onPostExecute(s);
                                            // uploadFile returns false when every index is already
                                            // uploaded, and the collection is then submitted at
                                            // once. Otherwise the last COMMON_UPLOADFILE_OK reply
                                            // starts the submission in CollectionHandler.
                                            if (!uploadFile()) {
                                                startProgress();
                                                switch (code) {
                                                    case 0:
                                                        goodsCollections();
                                                        break;
                                                    case 1:
                                                        addCollections();
                                                        break;
                                                    case 2:
                                                        chargingCollections();
                                                        break;
                                                    case 3:
                                                        addCollections400();
                                                        break;
                                                    case 4:
                                                        break;
                                                    case 5:
                                                        sellFittingCollections();
                                                        break;
                                                    case 6:
                                                        break;
                                                }
                                            }
                                        }
                                    }.execute("");
                                } else {
                                    // No photos are selected, so the collection is submitted at
                                    // once without an upload round.
                                    startProgress();
                                    switch (code) {
                                        case 0:
                                            goodsCollections();
                                            break;
                                        case 1:
                                            addCollections();
                                            break;
                                        case 2:
                                            chargingCollections();
                                            break;
                                        case 3:
                                            addCollections400();
                                            break;
                                        case 4:
                                            break;
                                        case 5:
                                            sellFittingCollections();
                                            break;
                                        case 6:
                                            break;
                                    }
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                break;
            case R.id.top_left:
                // Back finishes with RESULT_OK and no data; the caller can tell this apart from a
                // completed collection only by the missing "Money" extra.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_qr_coupon:
                // Zooms the generated online order URL; does nothing before an order exists or
                // after the amount has been edited.
                if (wxOrder != null && !TextUtils.isEmpty(wxOrder.getUrl())) {
                    BaseHelper.showZoomInSpdbPayUrl(this, wxOrder.getUrl());
                }
                break;
            case R.id.tv_create_qr:
                // Creating an online order needs a positive amount with at most two decimals.
                // "12.345" has its dot at index 2 and length 6, and 6 - 2 = 4 > 3, so it is
                // refused. "12.34" gives 5 - 2 = 3 and is accepted.
                if (!StringUtil.isNotBlank(money.getText().toString())) {
                    ToastUtil.showShort("请输入实收金额！");
                    return;
                }
                try {
                    if (Double.parseDouble(money.getText().toString().trim()) <= 0) {
                        ToastUtil.showShort("实收金额须大于0！");
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.showLong("实收金额输入有误，请重新输入！");
                    return;
                }
                try {
                    String cost2 = money.getText().toString();
                    int indexOf = cost2.lastIndexOf(".");
                    boolean flag = indexOf > -1;
                    if (flag && (cost2.length() - indexOf) > 3) {
                        ToastUtil.showShort("实收金额最多2位小数!");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showLong("实收金额输入有误，请重新输入！");
                    e.printStackTrace();
                }
                // The WX_PAY_CREATE_ORDER_OK reply draws the QR and starts polling.
                wxPayCreateOrder(money.getText().toString().trim());
                break;
            case R.id.top_right:
                // Opens the collection record list for whichever source record this screen holds,
                // passing the same code.
                Intent intent = new Intent(context, CodeCollectionListAllActivity.class);
                if (order != null) {
                    intent.putExtra("order", order);
                }
                if (order400 != null) {
                    intent.putExtra("order400", order400);
                }
                if (goodsSiteselfOrder != null) {
                    intent.putExtra("goodsSiteselfOrder", goodsSiteselfOrder);
                }
                if (fittingUsed != null) {
                    intent.putExtra("FittingUsed", fittingUsed);
                }
                intent.putExtra("code", code);
                startActivity(intent);
                break;
        }
    }

    /**
     * 加载收款二维码数据
     */
    private static class SiteSetHandler extends Handler {
        private final WeakReference<CodeCollectionImgActivity> reference;

        private SiteSetHandler(WeakReference<CodeCollectionImgActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Closes the progress started in onCreate.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.GET_INFO_OK:
                    Site site = (Site) msg.obj;
                    if (StringUtil.isNotBlank(site.getAliCode())) {
                        reference.get().aliCode = site.getAliCode();
                    }
                    if (StringUtil.isNotBlank(site.getWxCode())) {
                        reference.get().wxCode = site.getWxCode();
                    }
                    // apply writes in the background; the in-memory fields are already updated, so
                    // showQR does not need to wait for the write.
                    SharedPreferences.Editor editor = reference.get().getSharedPreferences("base.site_vip", Activity.MODE_PRIVATE).edit();
                    editor.putString("aliCode", site.getAliCode());
                    editor.putString("wxCode", site.getWxCode());
                    editor.apply();
                    break;
            }
            reference.get().showQR();

        }
    }

    /**
     * Receives every reply except the site one: per-photo uploads, collection submissions, the
     * total collected, online order creation and its payment checks.
     */
    private static class CollectionHandler extends Handler {
        private final WeakReference<CodeCollectionImgActivity> reference;

        private CollectionHandler(WeakReference<CodeCollectionImgActivity> reference) {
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
                case FusionCode.COMMON_UPLOADFILE_OK://上传图片成功
                    UploadFileResponse response = (UploadFileResponse) msg.obj;
                    String uploadFilePath = response.getPath();
                    // arg1 carries the index sent as "index" by uploadFile, so each path goes to
                    // the right slot whatever order the replies arrive in.
                    reference.get().uploadImgUrls.put(msg.arg1, uploadFilePath);
                    if (reference.get().mContent != null)
                        reference.get().mContent.setText("共" + reference.get().uploadImgUrls.size() + "/" + reference.get().imageUrls.size() + "张");
                    // Once every index has a path, the paths are joined in index order into
                    // pzImage, so paths p0 and p1 give "p0,p1". Submission for the current code
                    // then starts.
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        // get(i) over 0..size-1 relies on the keys being exactly 0..n-1, which
                        // holds because uploadFile only sends those indices.
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().pzImage))
                                reference.get().pzImage += "," + reference.get().uploadImgUrls.get(i);
                            else
                                reference.get().pzImage = reference.get().uploadImgUrls.get(i);
                        }

                        reference.get().startProgress();
                        switch (reference.get().code) {
                            case 0:
                                reference.get().goodsCollections();
                                break;
                            case 1:
                                reference.get().addCollections();
                                break;
                            case 2:
                                reference.get().chargingCollections();
                                break;
                            case 3:
                                reference.get().addCollections400();
                                break;
                            case 4:
                                break;
                            case 5:
                                reference.get().sellFittingCollections();
                                break;
                            case 6:
                                break;
                        }
                    }
                    break;
                // A failed upload leaves the successful indices in uploadImgUrls, so the next
                // confirm retries only the rest.
                case FusionCode.COMMON_UPLOADFILE_FAIL: //上传图片失败
                    reference.get().closeProgress();
                    if (reference.get().alertDialog != null)
                        reference.get().alertDialog.dismiss();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.ORDER_COLLECTIONS_FAIL:
                case FusionCode.PARSE_EXCEPTION:
                    reference.get().closeProgress();
                    if (reference.get().alertDialog != null)
                        reference.get().alertDialog.dismiss();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // On success the trimmed amount is returned as "Money", plus the goods order id
                // for code 0. An order-refresh action is broadcast and the screen closes.
                case FusionCode.ORDER_COLLECTIONS_OK:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    Intent data = new Intent();
                    data.putExtra("Money", reference.get().money.getText().toString().trim());
                    if (reference.get().goodsSiteselfOrder != null) {
                        data.putExtra("id", reference.get().goodsSiteselfOrder.getId());
                    }
                    reference.get().setResult(RESULT_OK, data);
                    Intent intent = new Intent("com.renbeza.employe.action.ACTION_REFRESH_ORDER");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(intent);
                    reference.get().finish();
                    break;
                case FusionCode.CHARGING_TOTAL_COLLECTIONS_OK:
                    reference.get().closeProgress();
                    try {
                        // Remaining amount: total 100 and oCost 30 fill money with 70; when oCost
                        // is at or above total the field shows "0". A non-numeric reply is only
                        // logged.
                        reference.get().oCost = Double.parseDouble(msg.obj.toString());
                        if (reference.get().total - reference.get().oCost > 0) {
                            reference.get().money.setText(MathUtil.remainDecimal(Arith.sub(Double.valueOf(reference.get().total), Double.valueOf(reference.get().oCost))));
                        } else {
                            reference.get().money.setText("0");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case FusionCode.CHARGING_TOTAL_COLLECTIONS_FAIL:
                    reference.get().closeProgress();
                    break;
                // Draws the order URL as a QR bitmap (size argument 400), hides the create button
                // and replaces any earlier poll timer. The task first runs after 1 s and then
                // every 2 s, sending a check only while wxOrder has an order id.
                case FusionCode.WX_PAY_CREATE_ORDER_OK:
                    //将 msg.obj 转换为 支付的信息
                    reference.get().wxOrder = (WxOrder) msg.obj;
                    reference.get().tvCreateQr.setVisibility(View.GONE);
                    reference.get().ivQrCoupon.setImageBitmap(QRUtils.getInstance().createQRCode(reference.get().wxOrder.getUrl(), 400));
                    if (reference.get().curTimer != null) {
                        reference.get().curTimer.cancel();
                    }
                    reference.get().curTimer = new Timer();
                    reference.get().curTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the timer's own thread and reads the current
                            // wxOrder on each run, so an amount edit that clears it stops the
                            // checks.
                            WxOrder pollOrder = reference.get().wxOrder;
                            if (pollOrder != null && !TextUtils.isEmpty(pollOrder.getOrderId())) {
                                reference.get().checkPayComplete(pollOrder.getOrderId());
                            }
                        }
                    }, 1000, 2000);

                    break;
                case FusionCode.WX_PAY_CREATE_ORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Payment received: polling stops at once, and haveCheck makes later paid replies
                // from checks already in flight return early. The device therefore vibrates for 1
                // s and opens the detail screen only once.
                case FusionCode.WX_PAY_CHECK_ORDER_OK: {

                    if (reference.get().curTimer != null) {
                        reference.get().curTimer.cancel();
                        reference.get().curTimer = null;
                    }


                    if (reference.get().haveCheck) {
                        return;
                    }
                    reference.get().haveCheck = true;

                    //将 msg.obj 转换为 收款单
                    Serializable collection = (Serializable) msg.obj;
                    Vibrator vibrator = (Vibrator) reference.get().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                    Intent detailIntent = new Intent(reference.get(), CollectionDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("Collection", collection);
                    detailIntent.putExtras(mBundle);
                    reference.get().startActivity(detailIntent);

                    // Sends back the same result and refresh broadcast as a manual submission.
                    Intent data2 = new Intent();
                    data2.putExtra("Money", reference.get().money.getText().toString().trim());
                    if (reference.get().goodsSiteselfOrder != null) {
                        data2.putExtra("id", reference.get().goodsSiteselfOrder.getId());
                    }
                    reference.get().setResult(RESULT_OK, data2);
                    Intent intent1 = new Intent("com.renbeza.employe.action.ACTION_REFRESH_ORDER");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(intent1);
                    reference.get().finish();
                }
                break;
                // An unpaid check reply is ignored, so the timer keeps polling.
                case FusionCode.WX_PAY_CHECK_ORDER_FAIL:

                    break;
                // Any other reply is treated as a server error; it closes the progress and the
                // upload dialog.
                default:
                    reference.get().closeProgress();
                    if (reference.get().alertDialog != null)
                        reference.get().alertDialog.dismiss();
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }

    /**
     * Sends one request for each photo index not yet in uploadImgUrls, passing the index so the
     * reply can be matched. Returns true when at least one request was sent. With two photos and
     * index 0 already done, only index 1 is sent and the counter reads "1/2".
     */
    private boolean uploadFile() {
        if (imageUrls.size() > 0) {

            // showLoadDialog has to run first because it is what creates mContent.
            showLoadDialog();
            mContent.setText("共" + uploadImgUrls.size() + "/" + imageUrls.size() + "张");
            boolean isRequest = false;
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!uploadImgUrls.containsKey(i)) { // 说明没有上传
                    Map<String, String> params = new HashMap<>();
                    // This uses the current user's id, while the collection requests use the
                    // employee's id.
                    params.put("id", FusionField.getCurrentUser(context).getId());
                    params.put("file", imageUrls.get(i));
                    params.put("index", String.valueOf(i));
                    CommonUploadFileRequest request = new CommonUploadFileRequest(context, handler, ServerInfo.actionUrl("common.uploadFile"), params);
                    isRequest = true;
                }
            }
            return isRequest;
        }
        return false;
    }

    /**
     * Builds the non-cancelable progress dialog once and reuses it; later calls only show it again
     * and keep the current counter text.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);

            alertDialog = BaseHelper.createDialog(context);
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            mContent = view.findViewById(R.id.content);
            alertDialog.show();
            mContent.setText("正在上传图片，请耐心等待...");

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker and pager results both replace the selection; earlier upload progress and pzImage
        // are discarded because they belong to the old photos.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();
            uploadImgUrls.clear();
            pzImage = "";

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            addPicLayout.setPaths(selectedPhotos);
        }
    }

    @Override
    public void onPreview(int pos, boolean isPre) {
        // Opens the pager at pos with the current photos, passes isPre as show_delete, and gets
        // the edited list back through REQUEST_CODE.
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", pos);
        intent.putExtra("show_delete", isPre);
        intent.putExtra("photos", selectedPhotos);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onPick() {

        // Request code 1 matches onRequestPermissionsResult, which opens the same picker after the
        // permission is granted. The picker allows one photo, shows the camera and hides GIFs.
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
            try {
                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: //写内存卡
                // If the result is empty or the permission is denied, the storage permission
                // dialog helper is shown instead.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PhotoPickerIntent intent = new PhotoPickerIntent(context);
                        intent.setPhotoCount(1);
                        intent.setShowCamera(true);
                        intent.setShowGif(false);
                        startActivityForResult(intent, REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                } else {
                    PermissionUtils.requestStoreDialog(context);
                }
                break;
        }
    }

    /**
     * Requests an online payment order. Code 2 sends type "2" with the collection form fields, and
     * code 5 sends type "4" with the fitting id. Every other code sends only the employee, the
     * version and the amount.
     */
    private void wxPayCreateOrder(String money) {
        startProgress();
        Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("version", "1");
        params.put("cost", money);
        switch (code) {
            case 1:

                break;
            case 2:
                // Without a collection form the progress is closed and no order is created.
                if (collection == null) {
                    closeProgress();
                    BaseHelper.showToast(context, "请返回上一页面，检查收款信息是否填写正确");
                    return;
                }
                params.put("type", "2");
                params.put("paymentCategory", CommonUtil.getStringN(collection.getPaymentCategory()));
                params.put("customerName", CommonUtil.getStringN(collection.getCustomerName()));
                params.put("customerMobile", CommonUtil.getStringN(collection.getCustomerMobile()));
                params.put("customerAddress", CommonUtil.getStringN(collection.getCustomerAddress()));
                if (StringUtil.isNotBlank(collection.getApplianceCategory())) {
                    params.put("applianceCategory", collection.getApplianceCategory());
                }
                if (StringUtil.isNotBlank(collection.getApplianceModel())) {
                    params.put("applianceModel", collection.getApplianceModel());
                }
                if (StringUtil.isNotBlank(collection.getApplianceBuytime())) {
                    params.put("applianceBuytime", collection.getApplianceBuytime());
                }
                break;
            case 3:

                break;
            case 4:

                break;
            case 5:
                params.put("type", "4");
                if (fittingUsed != null) {
                    params.put("orderId", fittingUsed.getId());
                }
                break;
            case 0:
            case 6:

                break;
        }
        final WxPayCreateOrderRequest request = new WxPayCreateOrderRequest(this, handler, ServerInfo.actionUrl("wxPay.unifiedOrder"), params);

    }

    /**
     * One status check per timer tick, called from the timer thread; the reply is handled by the
     * WX_PAY_CHECK_ORDER cases of CollectionHandler.
     */
    private void checkPayComplete(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("orderId", orderId);
        final CheckWxPayCompleteRequest request = new CheckWxPayCompleteRequest(this, handler, ServerInfo.actionUrl("wxPay.checkOrderPay"), params);
    }

    /**
     * An inner class, so it can call chargingTotalCollections on this activity directly;
     * registered in onCreate and unregistered in onDestroy.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            chargingTotalCollections();
        }
    }
}
