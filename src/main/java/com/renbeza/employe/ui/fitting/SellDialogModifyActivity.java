/*
 * Lets an employee edit an existing retail sale of a fitting: quantity, retail price, amount
 * collected, payment method and a payment-proof photo, and then submits the change to the server.
 * onCreate reads the FittingUsed record and an optional Collection from the intent, fills the form
 * and requests the site info. SiteSetHandler stores the QR-code paths from that reply and calls
 * showQR, which enables the payment options and preselects one. On commit the input is validated,
 * and the record is either submitted straight away through modifyRecord, or the chosen photos are
 * first Base64-encoded in MyAsyncTask and uploaded one request per image, with MyHandler joining
 * the returned paths into pzImage before it calls modifyRecord. Both handlers hold the activity
 * weakly and change its fields on the main thread.
 */
package com.renbeza.employe.ui.fitting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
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
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.request.UpdateUsedRecordFittingSellRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.Listener.OnEditChangeListener;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.MyNumberEditText;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.wheel.CityPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Implements OnPreviewListener for the picture grid (onPreview, onPick) and OnEditChangeListener
 * so that a typed quantity reprices through dataChanged.
 */
public class SellDialogModifyActivity extends BaseActivity implements OnPreviewListener, OnEditChangeListener {

    ImageView topLeft;
    TextView topTitle;
    TextView code, model, name, reduce;
    Button commit;
    EditText number;
    EditText sellPrice;
    TextView unit;
    TextView add;
    TextView customerName, suitPrinter, customerMobile, address;
    ImageView aIcon;
    LinearLayout aLayout;
    ImageView wIcon;
    LinearLayout wLayout;
    ImageView sIcon;
    LinearLayout sLayout;
    ImageView mIcon;
    LinearLayout mLayout;
    ImageView xIcon;
    LinearLayout xLayout;
    EditText money;
    LinearLayout layoutShishou;
    ImageView ermCode;
    TextView addImage;
    AddPicLayout addPicLayout;
    /**
     * Selected payment method code: 0 and 1 are the two QR-code options (a_layout and w_layout), 2
     * is cash, 4 is m_layout and 5 is s_layout. The default 0 may be replaced by showQR or by a
     * click.
     */
    private int paymentType = 0;
    /**
     * alertDialog is the non-cancelable upload progress dialog built in showLoadDialog; dialog is
     * only dismissed by the city-picker messages in MyHandler.
     */
    AlertDialog alertDialog, dialog;
    TextView mContent;
    /**
     * One "jpg@"-prefixed Base64 string per selected photo, filled by MyAsyncTask; a string's
     * position is its upload index.
     */
    ArrayList<String> imageUrls;
    /**
     * Comma-joined server paths of the payment proof. A non-blank value means the proof is already
     * on the server, so commit skips the upload.
     */
    private String pzImage;
    /**
     * Maps an upload index to the server path returned for it; comparing its size with imageUrls
     * shows when every upload has finished.
     */
    Map<Integer, String> uploadImgUrls;
    private ListDataSave dataSave;
    private MyHandler myHandler;
    private SiteSetHandler siteHandler;
    private Context context;
    /**
     * QR-code image paths, appended to ServerInfo.imageServer when loaded or zoomed. They are
     * first read from preferences, then replaced by non-blank values from the site reply.
     */
    private String wxCode, aliCode;
    /**
     * True when the openWxPay preference is false; it decides whether showQR may preselect type 1.
     */
    private boolean showWxPay;
    /**
     * Paths shown in addPicLayout: local files from the picker, or the existing proof as a full
     * server URL.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private FittingUsed fittingUsed;
    private List<PCDInfo> pcdList;
    /**
     * Used by both the photo picker and PhotoPagerActivity, so both results arrive in the same
     * onActivityResult branch.
     */
    public static final int REQUEST_CODE = 8002;
    /**
     * Existing payment record passed by the caller; when present, showQR restores its type, amount
     * and image.
     */
    private Collection collection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_sell_dialog_modify);
        uploadImgUrls = new HashMap<>();
        imageUrls = new ArrayList<>();
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        code = findViewById(R.id.code);
        model = findViewById(R.id.model);
        name = findViewById(R.id.name);
        commit = findViewById(R.id.commit);
        number = findViewById(R.id.tvRealAmount);
        reduce = findViewById(R.id.reduce);
        add = findViewById(R.id.add);
        sellPrice = findViewById(R.id.sell_price);
        unit = findViewById(R.id.unit);
        customerName = findViewById(R.id.customer_name);
        customerMobile = findViewById(R.id.customer_mobile);
        address = findViewById(R.id.address);
        suitPrinter = findViewById(R.id.suit_printer);
        aIcon = findViewById(R.id.a_icon);
        aLayout = findViewById(R.id.a_layout);
        wIcon = findViewById(R.id.w_icon);
        wLayout = findViewById(R.id.w_layout);
        sIcon = findViewById(R.id.s_icon);
        sLayout = findViewById(R.id.s_layout);
        mIcon = findViewById(R.id.m_icon);
        mLayout = findViewById(R.id.m_layout);
        xIcon = findViewById(R.id.x_icon);
        xLayout = findViewById(R.id.x_layout);
        money = findViewById(R.id.money);
        layoutShishou = findViewById(R.id.layout_shishou);
        ermCode = findViewById(R.id.erm_code);
        addImage = findViewById(R.id.add_image);
        addPicLayout = findViewById(R.id.addPicLayout);
        // Every clickable control calls onViewClicked, which switches on the view id.
        findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.x_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.m_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.s_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.w_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.a_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.erm_code).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        context = this;
        collection = (Collection) getIntent().getSerializableExtra("collection");
        myHandler = new MyHandler(new WeakReference<>(this));
        siteHandler = new SiteSetHandler(new WeakReference<>(this));
        // The province/city/district list is cached under "pcd"; only an empty cache triggers a
        // server load, whose reply is handled as GET_PCD_OK in MyHandler.
        dataSave = new ListDataSave(this, "base.pcd_info");
        pcdList = dataSave.getDataList("pcd", new TypeToken<List<PCDInfo>>() {
        }.getType());
        if (pcdList.size() == 0) {
            loadPCD();
        }
        // Setting openWxPay to true hides the w_layout option and stops showQR from defaulting to
        // type 1.
        boolean openWxPay = SharePref.getInstance().getBoolean("openWxPay", false);
        showWxPay = !openWxPay;
        wLayout.setVisibility(openWxPay ? View.GONE : View.VISIBLE);
        // The reply reaches SiteSetHandler, whose call to showQR re-enables the QR controls that
        // initCollection disables below.
        loadSiteData();
        initTopView();
        initView();
        initCollection();
    }

    /**
     * Shows the extra payment options the site settings allow, picks the QR-code paths for the
     * configured source and disables the QR controls until showQR runs.
     */
    private void initCollection() {
        SharedPreferences sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Only when collectionFlag is 1 can the m_layout and s_layout options be made visible
            // here; otherwise they keep their layout visibility.
            if (sharedPreferences.getInt("collectionFlag", 0) == 1) {

                // With sp_source 1 the allowed methods come as a JSON array of names in
                // collectionTypes. A missing or empty string makes Gson return null, which the
                // null check skips.
                if (SharePref.getInstance().getInt("sp_source") == 1) {
                    String collectionTypes = getSharedPreferences("base.site_set", MODE_PRIVATE).getString("collectionTypes", "");
                    Gson gson = new Gson();
                    ArrayList<String> arrayList = gson.fromJson(collectionTypes, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (arrayList != null) {
                        if (arrayList.contains("美的付")) {
                            mLayout.setVisibility(View.VISIBLE);
                        }
                        if (arrayList.contains("苏宁付")) {
                            sLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    //美的付
                    if (sharedPreferences.getInt("collectionMDFlag", 0) == 1) {
                        // For any other source each option has its own flag, and the option is
                        // shown only when that flag is 1.
                        mLayout.setVisibility(View.VISIBLE);
                    }
                    //苏宁付
                    if (sharedPreferences.getInt("collectionSNFlag", 0) == 1) {
                        sLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        money.setEnabled(true);
        addPicLayout.setOnPreviewListener(this);
        SharedPreferences vip = getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
        // sp_source 0 reads the site keys and any other value reads the keys ending in Group;
        // SiteSetHandler makes the same split.
        if (SharePref.getInstance().getInt("sp_source") == 0) {//使用网点收款参数
            wxCode = vip.getString("wxCode", null);
            aliCode = vip.getString("aliCode", null);
        } else {//使用集团收款参数
            wxCode = vip.getString("wxCodeGroup", null);
            aliCode = vip.getString("aliCodeGroup", null);
        }
        // These stay disabled until showQR, so a tap before the site reply can neither zoom a QR
        // code nor switch to a QR option.
        ermCode.setEnabled(false);
        aLayout.setEnabled(false);
        wLayout.setEnabled(false);
    }

    /**
     * Copies the edited record into the form; the quantity field is wrapped by MyNumberEditText,
     * which reports typed changes back through dataChanged.
     */
    private void initView() {
        fittingUsed = (FittingUsed) getIntent().getSerializableExtra("fittingUsed");
        // setSellPrice and modifyRecord read fittingUsed and its fitting, so the controls that
        // lead there are disabled when either is missing.
        if (fittingUsed == null || fittingUsed.getFitting() == null) {
            commit.setEnabled(false);
            add.setEnabled(false);
            reduce.setEnabled(false);
        } else {
            customerName.setText(CommonUtil.getString(fittingUsed.getCustomerName()));
            customerMobile.setText(CommonUtil.getString(fittingUsed.getCustomerMobile()));
            address.setText(CommonUtil.getString(fittingUsed.getCustomerAddress()));
            if (fittingUsed.getUsedNum() != null) {
                // Amounts are formatted by MathUtil.remainDecimal. The collected amount is not
                // filled here; showQR fills it from the collection.
                number.setText(MathUtil.remainDecimal(fittingUsed.getUsedNum().doubleValue()));
            }
            if (fittingUsed.getCollectionMoney() != null) {
                sellPrice.setText(MathUtil.remainDecimal(fittingUsed.getCollectionMoney().doubleValue()));
            }
            name.setText(fittingUsed.getFittingName());
            code.setText(fittingUsed.getFittingCode());
            model.setText(fittingUsed.getFittingVersion());
            suitPrinter.setText(CommonUtil.getString(fittingUsed.getSuitPrinter()));
            // The unit is shown only when it is non-blank and StringUtil.isChineseString accepts
            // it; anything else clears the label.
            if (StringUtil.isNotBlank(fittingUsed.getFitting().getUnit()) && StringUtil.isChineseString(fittingUsed.getFitting().getUnit())) {
                unit.setText(fittingUsed.getFitting().getUnit());
            } else {
                unit.setText("");
            }
            String unitType = fittingUsed.getFitting() == null ? null : fittingUsed.getFitting().getUnitType();
            // The unit type and a 0.0 value go to MyNumberEditText, and later edits reach
            // dataChanged through the listener.
            new MyNumberEditText(context, number, unitType, 0.0).setListener(this);
        }
    }

    /**
     * 设置零售价格
     */
    void setSellPrice(Double num) {
        // A null quantity is priced as 0, giving a price of 0.
        if (num == null) {
            num = 0.0;
        }
        // The price is the fitting's customerPrice times the quantity via Arith.mul. For example,
        // customerPrice 12.5 and quantity 3 give 37.5, which is written to both sellPrice and
        // money, so any collected amount typed earlier is overwritten. Each cursor is moved to the
        // end of its field.
        double v = Arith.mul(fittingUsed.getFitting().getCustomerPrice(), num);
        sellPrice.setText(MathUtil.remainDecimal(v));
        sellPrice.setSelection(sellPrice.getText().toString().length());
        money.setText(MathUtil.remainDecimal(v));
        money.setSelection(money.getText().toString().length());
    }

    void loadPCD() {
        // The progress indicator is closed by MyHandler, which calls closeProgress first for every
        // message.
        BaseHelper.showProgress(context);
        String url = Uri.parse(ServerInfo.actionUrl("pcd.getList")).buildUpon().toString();
        new GetPCDListRequest(context, myHandler, url, null);
    }

    /******************************************************初始化各种空间***************************************************/
    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("零售配件修改");
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        switch (id) {
            // Closes the screen without saving.
            case R.id.top_left:
                finish();
                break;
            case R.id.add://加号
                // Adds 1 with Arith.add; for example, "2" becomes 3.0, and setText writes "3.0"
                // and reprices. An empty field is set to "0" instead.
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    String step = "1";
                    setText(String.valueOf(Arith.add(Double.valueOf(number.getText().toString()), Double.valueOf(step))));
                } else {
                    setText("0");
                }
                break;
            case R.id.reduce://减号
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    String step = "1";
                    // A step below zero is ignored: "0.5" gives -0.5, so the field and the price
                    // stay unchanged.
                    double v = Arith.sub(Double.valueOf(number.getText().toString()), Double.valueOf(step));
                    if (v < 0) {
                        return;
                    }
                    setText(String.valueOf(v));
                } else {
                    setText("0");
                }
                break;
            case R.id.commit:
                // The quantity must parse and be greater than 0; blank, zero, negative and
                // unparseable input each stop here with a toast.
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    try {
                        double usedNum = Double.parseDouble(number.getText().toString());
                        if (usedNum <= 0) {
                            ToastUtil.showShort("零售数量必须大于0！");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort("请输入正确的数量，且数量必须大于0");
                        return;
                    }
                } else {
                    ToastUtil.showShort("请输入零售数量，且数量必须大于0");
                    return;
                }
                // A collected amount is required for every method, cash included.
                if (!StringUtil.isNotBlank(money.getText().toString())) {
                    ToastUtil.showShort("请输入实收费用！");
                    return;
                }
                // For non-cash methods the amount must parse and be non-negative. A positive
                // amount also needs a proof photo, unless collectionUpdateImageFlag (default 1)
                // holds another value.
                if (paymentType != 2) {//现金收款跳过实收费用和支付凭证校验
                    try {
                        double realSellCharge = Double.parseDouble(money.getText().toString());
                        if (realSellCharge < 0) {
                            ToastUtil.showShort("实收费用不能小于0！");
                            return;
                        }
                        if (realSellCharge > 0 && SFApplication.sApplication.getSharedPreferences("base.site_set", MODE_PRIVATE).getInt("collectionUpdateImageFlag", 1) == 1 && (selectedPhotos == null || selectedPhotos.size() == 0)) {
                            ToastUtil.showShort("请上传支付凭证！");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort("请确认实收费用输入是否正确！");
                        return;
                    }
                }
                //弹出确认dialog
                AlertDialog alertDialog = BaseHelper.createDialog(context);
                // This confirm dialog is a local one; the alertDialog field is the upload progress
                // dialog.
                BaseHelper.showSelectDialog(context, alertDialog, "确认修改？", v -> {
                    alertDialog.dismiss();
                    // Cash never sends an image, and a non-blank pzImage means the proof is
                    // already uploaded, so both go straight to modifyRecord. Otherwise the photos
                    // are encoded off the main thread and uploaded first.
                    if (paymentType == 2) {
                        //请求后台
                        startProgress();
                        modifyRecord();
                    } else {
                        if (StringUtil.isNotBlank(pzImage)) {
                            //请求后台
                            startProgress();
                            modifyRecord();
                        } else {
                            //上传图片
                            imageUrls.clear();
                            showLoadDialog();
                            new MyAsyncTask(new WeakReference<>(this)).execute();
                        }
                    }

                }, v -> alertDialog.dismiss());
                break;
            case R.id.erm_code://二维码
                // The zoomed code follows paymentType; other types have no QR code, so the tap
                // does nothing.
                if (paymentType == 0) {
                    BaseHelper.showZoomInQR(this, ServerInfo.imageServer + aliCode);
                } else if (paymentType == 1) {
                    BaseHelper.showZoomInQR(this, ServerInfo.imageServer + wxCode);
                }
                break;
            case R.id.x_layout://现金收款
                // Cash hides the QR code and photo controls. selectedPhotos is kept, but
                // modifyRecord leaves out payImage for type 2.
                paymentType = 2;
                ermCode.setVisibility(View.GONE);
                aIcon.setVisibility(View.INVISIBLE);
                wIcon.setVisibility(View.INVISIBLE);
                sIcon.setVisibility(View.INVISIBLE);
                mIcon.setVisibility(View.INVISIBLE);
                xIcon.setVisibility(View.VISIBLE);
                addImage.setVisibility(View.GONE);
                addPicLayout.setVisibility(View.GONE);
                break;
            case R.id.a_layout://支付宝收款
                // A QR option can be chosen only once its code path is known; otherwise a toast is
                // shown and paymentType stays as it was.
                if (StringUtil.isNotBlank(aliCode)) {
                    paymentType = 0;
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
                    aIcon.setVisibility(View.VISIBLE);
                    wIcon.setVisibility(View.INVISIBLE);
                    sIcon.setVisibility(View.INVISIBLE);
                    mIcon.setVisibility(View.INVISIBLE);
                    xIcon.setVisibility(View.INVISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    addPicLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showShort("尚未维护支付宝收款二维码！");
                }
                break;
            case R.id.w_layout://微信收款
                if (StringUtil.isNotBlank(wxCode)) {
                    paymentType = 1;
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
                    aIcon.setVisibility(View.INVISIBLE);
                    wIcon.setVisibility(View.VISIBLE);
                    sIcon.setVisibility(View.INVISIBLE);
                    mIcon.setVisibility(View.INVISIBLE);
                    xIcon.setVisibility(View.INVISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    addPicLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showShort("尚未维护微信收款二维码！");
                }
                break;
            case R.id.s_layout:// 苏宁收款
                // Types 5 and 4 show no QR code but keep the proof-photo controls visible.
                paymentType = 5;
                ermCode.setVisibility(View.GONE);
                aIcon.setVisibility(View.INVISIBLE);
                wIcon.setVisibility(View.INVISIBLE);
                sIcon.setVisibility(View.VISIBLE);
                mIcon.setVisibility(View.INVISIBLE);
                xIcon.setVisibility(View.INVISIBLE);
                addImage.setVisibility(View.VISIBLE);
                addPicLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.m_layout://美的付
                paymentType = 4;
                ermCode.setVisibility(View.GONE);
                aIcon.setVisibility(View.INVISIBLE);
                wIcon.setVisibility(View.INVISIBLE);
                sIcon.setVisibility(View.INVISIBLE);
                mIcon.setVisibility(View.VISIBLE);
                xIcon.setVisibility(View.INVISIBLE);
                addImage.setVisibility(View.VISIBLE);
                addPicLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed so that no queued reply reaches the activity after it is
        // destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (siteHandler != null) {
            siteHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /********************************************************校验登录信息********************************************************/
    private boolean checkLoginMsg() {
        // Finishes the screen and returns true when there is no current employee; modifyRecord
        // then sends nothing.
        if (FusionField.getCurrentEmploye(context) == null) {
            finish();
            return true;
        }

        return false;
    }


    @Override
    public void dataChanged(String number) {
        // The text from MyNumberEditText is parsed with Double.valueOf; unlike setText, there is
        // no fallback to 0 here.
        setSellPrice(Double.valueOf(number));
    }

    /**
     * Writes the quantity, moves the cursor to the end and reprices; a value that doesn't parse is
     * priced as 0.
     */
    void setText(String value) {
        number.setText(value);
        number.setSelection(number.getText().toString().length());
        try {
            setSellPrice(Double.parseDouble(value));
        } catch (Exception e) {
            setSellPrice(0.0);
        }
    }

    /**
     * Called only from SiteSetHandler, after any site reply. It enables the QR controls and then
     * restores the saved payment or picks a default.
     */
    private void showQR() {
        ermCode.setEnabled(true);
        aLayout.setEnabled(true);
        wLayout.setEnabled(true);
        if (collection != null && StringUtil.isNotBlank(collection.getPaymentType())) {
            try {
                // A payment type that doesn't parse leaves paymentType unchanged.
                paymentType = Integer.valueOf(collection.getPaymentType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (collection.getPaymentAmount() != null) {
                money.setText(MathUtil.remainDecimal(collection.getPaymentAmount().doubleValue()));
            }
            if (StringUtil.isNotBlank(collection.getImgs())) {
                pzImage = collection.getImgs();
                selectedPhotos.clear();
                // The existing proof is shown as a full URL, while pzImage keeps the bare path, so
                // an unchanged proof is sent again without being uploaded.
                selectedPhotos.add(ServerInfo.imageServer + collection.getImgs());
                addPicLayout.setPaths(selectedPhotos);
            }
            // Types other than 0, 1, 2, 4 and 5 change no icons.
            switch (paymentType) {
                case 2:
                    xIcon.setVisibility(View.VISIBLE);
                    ermCode.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    addPicLayout.setVisibility(View.GONE);
                    break;
                case 0:
                    aIcon.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
                    break;
                case 1:
                    wIcon.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
                    break;
                case 4:
                    mIcon.setVisibility(View.VISIBLE);
                    ermCode.setVisibility(View.GONE);
                    break;
                case 5:
                    sIcon.setVisibility(View.VISIBLE);
                    ermCode.setVisibility(View.GONE);
                    break;
            }
        } else {
            // With no saved payment the default is tried in order: type 0 if its code exists, then
            // type 1 if allowed and its code exists, then cash if x_layout is visible. If none
            // applies, paymentType stays at its current value and no icon is shown.
            if (StringUtil.isNotBlank(aliCode)) {
                paymentType = 0;
                aIcon.setVisibility(View.VISIBLE);
                Glide.with(context).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
            } else if (showWxPay && StringUtil.isNotBlank(wxCode)) {
                paymentType = 1;
                wIcon.setVisibility(View.VISIBLE);
                Glide.with(context).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
            } else if (xLayout.getVisibility() == View.VISIBLE) {
                paymentType = 2;
                xIcon.setVisibility(View.VISIBLE);
                ermCode.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                addPicLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker and the pager return their list under "SELECTED_PHOTOS".
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();
            // Old upload paths are dropped because the indices now refer to the new photo list.
            uploadImgUrls.clear();
            if (photos != null) {
                if (photos.size() == 0 || !photos.get(0).startsWith("http://")) {//表示本地文件或已删除。重置上个文件
                    pzImage = "";
                }
                selectedPhotos.addAll(photos);
            }
            addPicLayout.setPaths(selectedPhotos);
        }
    }

    @Override
    public void onPreview(int position, boolean type) {
        // Opens the pager on selectedPhotos, with deletion allowed when type is true; the edited
        // list comes back through onActivityResult.
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("show_delete", type);
        intent.putExtra("photos", selectedPhotos);
        startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    public void onPick() {
        // The 1 passed here is the request code that onRequestPermissionsResult matches. The
        // picker allows one photo, offers the camera and hides GIFs.
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
            try {
                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // When storage is granted the picker opens as in onPick; otherwise PermissionUtils
            // shows its storage dialog.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//已授予存储权限
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    intent.setShowGif(false);
                    startActivityForResult(intent, REQUEST_CODE);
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
     * Handles the site-info reply: it closes the progress indicator, and for GET_INFO_OK it
     * updates and caches the QR-code paths.
     */
    private static class SiteSetHandler extends Handler {
        private final WeakReference<SellDialogModifyActivity> reference;

        private SiteSetHandler(WeakReference<SellDialogModifyActivity> reference) {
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
                case FusionCode.GET_INFO_OK://成功获取配置信息
                    Site site = (Site) msg.obj;
                    // The in-memory codes are replaced only by non-blank values, so a blank field
                    // in the reply keeps the value read from preferences.
                    if (SharePref.getInstance().getInt("sp_source") == 0) {
                        if (StringUtil.isNotBlank(site.getAliCode())) {
                            reference.get().aliCode = site.getAliCode();
                        }
                        if (StringUtil.isNotBlank(site.getWxCode())) {
                            reference.get().wxCode = site.getWxCode();
                        }
                    } else {
                        if (StringUtil.isNotBlank(site.getAliCodeGroup())) {
                            reference.get().aliCode = site.getAliCodeGroup();
                        }
                        if (StringUtil.isNotBlank(site.getWxCodeGroup())) {
                            reference.get().wxCode = site.getWxCodeGroup();
                        }
                    }
                    // All four raw values are written to base.site_vip, blanks included, and
                    // initCollection reads them on the next start.
                    SharedPreferences vip = reference.get().getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = vip.edit();
                    edit.putString("aliCode", site.getAliCode());
                    edit.putString("wxCode", site.getWxCode());
                    edit.putString("wxCodeGroup", site.getWxCodeGroup());

                    edit.putString("aliCodeGroup", site.getAliCodeGroup());
                    edit.apply();
                    break;
                default:
                    break;
            }
            // Runs for any message code, so a failed request still enables the options, using the
            // codes from preferences.
            reference.get().showQR();
        }
    }

    /**
     * Encodes every selected photo to Base64 off the main thread, then starts the uploads back on
     * the main thread.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<SellDialogModifyActivity> reference;

        public MyAsyncTask(WeakReference<SellDialogModifyActivity> activity) {
            reference = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SellDialogModifyActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            for (String s : activity.selectedPhotos) {
                // Each entry is "jpg@" followed by the ReadImgToBinary.imgToBase64 output.
                activity.imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(s));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (reference.get() == null) {
                return;
            }
            // uploadFile returns false when nothing is left to send (no photos, or every position
            // already has a path); the progress dialog is then closed and the record is submitted
            // with pzImage as it stands.
            boolean b = reference.get().uploadFile();
            if (!b) {
                if (reference.get().alertDialog != null) {
                    reference.get().alertDialog.dismiss();
                }
                reference.get().startProgress();
                reference.get().modifyRecord();
            }
        }
    }


    /**
     * Shows progress such as "共0/2张" for two photos with none done, then sends one
     * CommonUploadFileRequest for each index missing from uploadImgUrls. MyHandler stores each
     * returned path under msg.arg1. Returns true when at least one request was sent.
     */
    private boolean uploadFile() {
        if (imageUrls.size() > 0) {
            showLoadDialog();
            mContent.setText(String.format(Locale.CHINA, "共%d/%d张", uploadImgUrls.size(), imageUrls.size()));
            boolean b = false;
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!uploadImgUrls.containsKey(i)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", FusionField.getCurrentUser(context).getId());
                    params.put("file", imageUrls.get(i));
                    params.put("index", String.valueOf(i));
                    new CommonUploadFileRequest(context, myHandler, ServerInfo.actionUrl("common.uploadFile"), params);
                    b = true;
                }
            }
            return b;
        } else {
            return false;
        }
    }

    /**
     * Reuses a single dialog. mContent is set only when the dialog is first built, so the counter
     * text from uploadFile replaces the initial message.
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

    /***********************************************************获取网点配置信息***********************************************************************/
    void loadSiteData() {
        // Asks for the current employee's site; the reply goes to siteHandler, not myHandler.
        Map<String, String> param = new HashMap<>();
        param.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetSiteInfoRequest(context, siteHandler, ServerInfo.actionUrl("site.getById"), param);
    }

    /**
     * Builds the update request from the form. A field whose price or amount is negative or
     * doesn't parse stops the submission with a toast.
     */
    private void modifyRecord() {
        if (checkLoginMsg()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The retail price is optional; a blank field is left out of the request.
        if (sellPrice.getText() != null && StringUtil.isNotBlank(sellPrice.getText().toString().trim())) {
            try {
                double realSellCharge = Double.parseDouble(sellPrice.getText().toString());
                if (realSellCharge < 0) {
                    ToastUtil.showShort("零售价格不能小于0！");
                    return;
                }
                map.put("collectionMoney", sellPrice.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShort("请确认零售价格输入是否正确！");
                return;
            }
        }
        if (money.getText() != null && StringUtil.isNotBlank(money.getText().toString().trim())) {
            try {
                double realSellCharge = Double.parseDouble(money.getText().toString());
                if (realSellCharge < 0) {
                    ToastUtil.showShort("实收费用不能小于0！");
                    return;
                }
                map.put("realMoney", money.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShort("请确认实收费用输入是否正确！");
                return;
            }
        }
        // Source 1 sends the method as a name and any other source sends the number, so type 4
        // under source 0 is sent as "4". A type with no case under source 1 is sent as "".
        String typeValue = "";
        if (SharePref.getInstance().getInt("sp_source") == 1) {//集团配置按名称传收款方式
            switch (paymentType) {
                case 0:
                    typeValue = "支付宝";
                    break;
                case 1:
                    typeValue = "微信";
                    break;
                case 2:
                    typeValue = "现金";
                    break;
                case 4:
                    typeValue = "美的付";
                    break;
                case 5:
                    typeValue = "苏宁付";
                    break;
            }
        } else {
            typeValue = String.valueOf(paymentType);
        }
        map.put("paymentType", typeValue);
        // payImage is sent only for non-cash methods that have a non-blank pzImage.
        if (paymentType != 2) {
            if (StringUtil.isNotBlank(pzImage)) {
                map.put("payImage", pzImage);
            }
        }
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("id", fittingUsed.getId());
        map.put("version", "1");
        map.put("usedNum", number.getText().toString());
        // The endpoint depends on sp_source; the reply comes back to myHandler as
        // UPDATE_USED_RECORD_OK or UPDATE_USED_RECORD_FAIL.
        String url = ServerInfo.actionUrl(SharePref.getInstance().getInt("sp_source") == 1 ? "fitting.modifySellRecord" : "fitting.updateUsedRecord");
        new UpdateUsedRecordFittingSellRequest(context, myHandler, url, map);
    }

    /**
     * Handles every network reply except the site info, plus the city-picker messages; it closes
     * the progress indicator before switching on the message code.
     */
    static class MyHandler extends Handler {
        private final WeakReference<SellDialogModifyActivity> reference;

        MyHandler(WeakReference<SellDialogModifyActivity> reference) {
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
                // Opens FittingUsedDetailActivity with the returned record and closes this screen.
                case 100113:

                    FittingUsed used = (FittingUsed) msg.obj;
                    Intent intent2 = new Intent(reference.get(), FittingUsedDetailActivity.class);
                    intent2.putExtra("FittingUsed", used);
                    reference.get().startActivity(intent2);
                    reference.get().finish();
                    break;

                case 100112:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // On success it shows a toast, sends a local broadcast so receivables lists
                // refresh, returns the updated record under "fittingUsed" with RESULT_OK and
                // finishes.
                case FusionCode.UPDATE_USED_RECORD_OK://修改成功
                    ToastUtil.showShort("修改成功");
                    Intent iRefresh = new Intent("com.renbeza.employe.ui.my.receivables_refresh_list");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(iRefresh);
                    Intent intent = new Intent();
                    FittingUsed fittingUsed = (FittingUsed) msg.obj;
                    intent.putExtra("fittingUsed", fittingUsed);
                    reference.get().setResult(RESULT_OK, intent);
                    reference.get().finish();
                    break;

                case FusionCode.UPDATE_USED_RECORD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // An upload failure closes the upload dialog. uploadImgUrls keeps earlier
                // successes, so a retried commit sends only the rest.
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    reference.get().closeProgress();
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Each success is stored under msg.arg1 and the counter is updated. When the count
                // reaches the imageUrls size, the paths are joined in index order, so
                // {0:"a",1:"b"} with a blank pzImage gives "a,b", and the record is submitted.
                // Because completion is judged by count, the order in which replies arrive does
                // not matter.
                case FusionCode.COMMON_UPLOADFILE_OK:
                    String s = ((UploadFileResponse) msg.obj).getPath();
                    reference.get().uploadImgUrls.put(msg.arg1, s);
                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().uploadImgUrls.size(), reference.get().imageUrls.size()));
                    }
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().pzImage)) {
                                reference.get().pzImage = reference.get().pzImage + "," + reference.get().uploadImgUrls.get(i);
                            } else {
                                reference.get().pzImage = reference.get().uploadImgUrls.get(i);
                            }
                        }
                        reference.get().startProgress();
                        reference.get().modifyRecord();
                    }
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    break;
                // The list is cached only when it is non-empty, so after an empty reply the cache
                // stays empty and the next onCreate requests the list again.
                case FusionCode.GET_PCD_OK:
                    reference.get().pcdList = (List<PCDInfo>) msg.obj;
                    if (reference.get().pcdList.size() > 0) {
                        reference.get().dataSave.setDataList("pcd", reference.get().pcdList);
                    }
                    break;
                case FusionCode.GET_PCD_FAIL:
                    break;
                // There is no break: after the address is filled from the names, the code falls
                // into the cancel case and dismisses dialog as well.
                case CityPicker.MSG_SELECTED://获取到省市区的编码 开始查询
                    PCDInfo cdInfo = (PCDInfo) msg.obj;
                    reference.get().address.setText(String.format("%s%s%s", cdInfo.getProvinceName(), cdInfo.getCityName(), cdInfo.getDistrictName()));
                case CityPicker.MSG_CANCEL://关闭dialog
                    reference.get().dialog.dismiss();
                    break;
                default:
                    // Any unlisted code closes the upload dialog and shows the server error text.
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

}
