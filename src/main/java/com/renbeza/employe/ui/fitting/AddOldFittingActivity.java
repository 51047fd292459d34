/*
 * Registers a used (old) part against a work order's used-part record and submits it with photos.
 * The record comes from the launching intent, or from a picker screen whose result lands in
 * onActivityResult; either way it fills fittingUsed and the editable name, code, brand, model,
 * price and quantity fields. On commit, the input is checked and collected into applyMap, and
 * after a confirm dialog the selected photos are Base64-encoded off the main thread and each is
 * uploaded on its own. MyHandler gathers the returned paths in uploadImgUrls by index, and once
 * every image has a path it joins them into the img field and sends ApplyFittingRequest to one of
 * two endpoints chosen by type. On success it returns the remaining records to the caller and
 * finishes.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.ApplyFittingRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.MyNumberEditText;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Acts as the AddPicLayout preview/pick listener, so photo selection and preview come back through
 * onPreview, onPick and the CODE_PICK / CODE_REMOVE results.
 */
public class AddOldFittingActivity extends BaseActivity implements OnPreviewListener {

    ImageView topLeft;
    /**
     * mContent is the message line inside the loading dialog; it is set only when showLoadDialog
     * first builds the dialog and is later used for the upload progress text.
     */
    TextView topTitle, topRight,mContent;

    // ========================    addPicLayout 添加图片上传View   =============================
    private static final int CAPACITY_PHOTOS = 4;
    /**
     * Request codes for the photo picker (appending photos) and the photo pager (which returns the
     * remaining photos after deletions).
     */
    private static final int CODE_PICK = 8005;
    private static final int CODE_REMOVE = 8006;
    /**
     * Comma-joined server paths of the uploaded images; it is cleared whenever the photo set
     * changes so a stale list is never sent.
     */
    private String fittingImg;
    /**
     * Loading dialog shared by the upload and submit steps; it is created lazily and reused.
     */
    AlertDialog alertDialog;
    // ========================    addPicLayout 添加图片上传View    ============================

    TextView orderFitting, fittingUsedTv;

    /**
     * These fields stay disabled until a used-part record is known, because their values are sent
     * together with that record's ids.
     */
    EditText name, code, brand, model, unitPrice;
    /**
     * The selected used-part record; its id and orderId identify what is being registered, and
     * commit and scan both refuse to run while it is null.
     */
    private FittingUsed fittingUsed;
    /**
     * Candidate records passed in under "FittingList"; they feed the picker screen and are
     * returned, minus the registered one, on success.
     */
    private ArrayList<FittingUsed> fittingUList = new ArrayList<>();

    /**
     * Public request code that callers can use when starting this screen; it is not read inside
     * this class.
     */
    public static final int REQUEST_CODE = 8002;
    /**
     * Request code for picking from the candidate list, handled together with the order-list code
     * 1005.
     */
    final int SEARCH_CODE = 1001;
    private Context context;
    private Order order;
    private Order400 order400;
    /**
     * Picks the submit endpoint: 0 means "fitting.addOldFiting", any other value means
     * "fitting.addOldFiting400"; it comes from the intent or from the order-list result.
     */
    private int type = 0;

    EditText number;
    /**
     * Number helper bound to the quantity field; its unit type is updated from the selected
     * fitting.
     */
    MyNumberEditText text;

    /**
     * Base64 payloads ("jpg@" plus data) for the current submit, one per selected photo, in
     * selection order.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Request body for the registration call; it is rebuilt on each commit and gets "img" only
     * once the image paths are known.
     */
    HashMap<String, String> applyMap = new HashMap<>();
    /**
     * Server paths of uploaded images keyed by photo index; entries survive a failed attempt so a
     * retry re-sends only the missing indexes.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    private MyHandler handler;
    /**
     * yrpzFlag is sent as "1" when yes_btn is checked (the default) and "2" when no_btn is
     * checked.
     */
    int yrpzFlag = 1;
    RadioGroup radioGroup;
    RadioButton yesBtn, noBtn;
    AddPicLayout addPicLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_old_fitting_dialog);

        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        number = findViewById(R.id.tvRealAmount);
        addPicLayout = (AddPicLayout) findViewById(R.id.addPicLayout);
        orderFitting = (TextView) findViewById(R.id.order_fitting);
        fittingUsedTv = (TextView) findViewById(R.id.fitting_used_tv);
        name = (EditText) findViewById(R.id.name);
        code = (EditText) findViewById(R.id.code);
        model = (EditText) findViewById(R.id.model);
        brand = (EditText) findViewById(R.id.brand);
        yesBtn = findViewById(R.id.yes_btn);
        noBtn = findViewById(R.id.no_btn);
        radioGroup = findViewById(R.id.radio_group);
        unitPrice = findViewById(R.id.unit_price);

        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });

        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });

        findViewById(R.id.order_fitting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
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

        // The handler holds the activity only weakly, so replies that arrive after the screen is
        // gone are ignored instead of touching dead views.
        handler = new MyHandler(new WeakReference<>(AddOldFittingActivity.this));
        context = AddOldFittingActivity.this;

        initTopView();
        initView();
    }

    private void initView() {

        // order and order400 only decide, in the order_fitting click, whether the user picks from
        // an order list or from the given candidates.
        order = (Order) getIntent().getSerializableExtra("order");
        order400 = (Order400) getIntent().getSerializableExtra("order400");
        if (getIntent().getExtras() != null) {
            // A missing "FittingList" extra leaves this null, which the success path in the
            // handler checks before filtering.
            fittingUList = (ArrayList<FittingUsed>) getIntent().getExtras().get("FittingList");
        }
        // Builds the quantity helper before the unit type is applied below, since setUnitType is
        // called on it.
        text = new MyNumberEditText(context, number, null, 0.0);
        fittingUsed = (FittingUsed) getIntent().getSerializableExtra("FittingUsed");
        type = getIntent().getIntExtra("type", 0);


        // A record passed in by the caller is fixed: the picker text is hidden and a read-only
        // label shows it. Without one, the fields stay disabled until a record comes back from a
        // picker.
        if (fittingUsed != null) {
            name.setEnabled(true);
            code.setEnabled(true);
            brand.setEnabled(true);
            model.setEnabled(true);
            orderFitting.setVisibility(View.GONE);
            fittingUsedTv.setVisibility(View.VISIBLE);

            Fitting fitting = fittingUsed.getFitting();

            if (fitting != null) {
                if (fitting.getEmployePrice() != null) {
                    unitPrice.setText(String.valueOf(fitting.getEmployePrice()));
                    unitPrice.setSelection(unitPrice.getText().toString().length());
                }

                // Joins only the non-blank parts, each followed by a space except the version; for
                // example name "Pump", a blank code and version "X2" give "Pump X2".
                String fittingName = (StringUtil.isNotBlank(fitting.getName()) ? fitting.getName() + " " : "")
                        + (StringUtil.isNotBlank(fitting.getCode()) ? fitting.getCode() + " " : "")
                        + (StringUtil.isNotBlank(fitting.getVersion()) ? "" + fitting.getVersion() : "");
                fittingUsedTv.setText(fittingName);
                name.setText(StringUtil.isNotBlank(fitting.getName()) ? fitting.getName() : "");
                code.setText(StringUtil.isNotBlank(fitting.getCode()) ? fitting.getCode() : "");
                brand.setText(StringUtil.isNotBlank(fitting.getBrand()) ? fitting.getBrand() : "");
                model.setText(StringUtil.isNotBlank(fitting.getVersion()) ? fitting.getVersion() : "");
                text.setUnitType(fitting.getUnitType());
            }

            // A zero or positive count is shown with the cursor at the end; a null count gives an
            // empty field and a negative count is shown as is.
            if (fittingUsed.getUsedNum() != null && fittingUsed.getUsedNum() >= 0) {
                number.setText("" + fittingUsed.getUsedNum());
                number.setSelection(number.getText().toString().length());
            } else {
                number.setText(fittingUsed.getUsedNum() == null ? "" : "" + fittingUsed.getUsedNum());
            }
        } else {
            name.setEnabled(false);
            code.setEnabled(false);
            brand.setEnabled(false);
            model.setEnabled(false);

            // Closes any open keyboard for the disabled fields so the user cannot type before
            // choosing a record.
            hideInputSoft(name);
            hideInputSoft(code);
            hideInputSoft(brand);
            hideInputSoft(model);
            hideInputSoft(number);
        }

        addPicLayout.setOnPreviewListener(this);

        // Only the two known buttons change the flag; any other id keeps the last value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.no_btn:
                        yrpzFlag = 2;
                        break;
                    case R.id.yes_btn:
                        yrpzFlag = 1;
                        break;
                }
            }
        });

    }

    /**
     * Hides the keyboard through the window token of the given view, which only works while that
     * view is attached.
     */
    public void hideInputSoft(EditText editText) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 初始化头部导航栏
     */
    private void initTopView() {
        // The title "旧件登记" is the only header change; the back arrow's click is wired in onCreate.
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("旧件登记");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Single click dispatcher for every button wired in onCreate, switching on the view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            //添加按钮
            case R.id.add:
                // The count is parsed as a double and increased by 1.0 through Arith.add, so "3"
                // becomes "4.0"; an empty field is set to "0" instead of being increased.
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    setText(String.valueOf(Arith.add(Double.valueOf(number.getText().toString()), 1.0)));
                } else {
                    setText("0");
                }
                break;
            //减少按钮
            case R.id.reduce:
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    // A step that would go below zero is ignored: "0.5" stays unchanged, while "1"
                    // becomes "0.0".
                    double a = Arith.sub(Double.valueOf(number.getText().toString()), 1.0);
                    if (a < 0) {
                        return;
                    }
                    setText(String.valueOf(a));
                } else {
                    setText("0");
                    return;
                }
                break;
            //扫码按钮
            case R.id.scan:
                // Scanning only fills the code field, so it is allowed only after a record is
                // chosen.
                if (fittingUsed == null) {
                    return;
                }
                scan();
                break;
            case R.id.order_fitting:
                // With no order in the intent, the user first picks from an order list (result
                // 1005, which also carries type). Otherwise they pick from the passed candidates,
                // and an empty candidate list makes the click do nothing.
                if (order == null && order400 == null) {
                    startActivityForResult(new Intent(this, OldFittingOrderListActivity.class), 1005);
                } else if (fittingUList.size() > 0) {
                    Intent intent = new Intent(context, CanUseOldFittingListActivity.class);
                    intent.putExtra("FittingList", fittingUList);
                    startActivityForResult(intent, SEARCH_CODE);
                }
                break;
            case R.id.commit:
                //隐藏软键盘
                hideInputSoft(name);
                hideInputSoft(code);
                hideInputSoft(brand);
                hideInputSoft(model);
                hideInputSoft(number);

                // Checks run in this order and stop at the first failure with a toast: record
                // chosen, name present, quantity present and above zero, at least one photo.
                if (fittingUsed == null) {
                    BaseHelper.showToast(context, "请先选择工单配件");
                    return;
                }
                if (name.getText() != null && StringUtil.isNotBlank(name.getText().toString())) {
                    ;
                } else {
                    BaseHelper.showToast(context, "请输入配件名称");
                    return;
                }
                if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
                    ;
                } else {
                    BaseHelper.showToast(context, "请输入申请数量");
                    return;
                }

                // The trimmed quantity must parse above zero, so "0" and "0.0" are refused here.
                if (Double.valueOf(number.getText().toString().trim()) <= 0) {
                    BaseHelper.showToast(context, "申请数量需大于0");
                    return;
                }

                if (selectedPhotos == null || selectedPhotos.size() <= 0) {
                    BaseHelper.showToast(context, "请先选择上传图片");
                    return;
                }

                // Cleared first so an optional key from an earlier attempt, such as a brand since
                // erased, is not sent again.
                applyMap.clear();
                applyMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
                applyMap.put("orderId", fittingUsed.getOrderId());
                applyMap.put("usedRecordId", fittingUsed.getId());
                applyMap.put("num", number.getText().toString().trim());
                applyMap.put("name", name.getText().toString().trim());
                // Optional fields are added only when non-blank, so the server never receives
                // empty strings for them.
                applyMap.put("yrpzFlag", String.valueOf(yrpzFlag));   // 1是 2否
                if (code.getText() != null && StringUtil.isNotBlank(code.getText().toString())) {
                    applyMap.put("code", code.getText().toString().trim());
                }
                if (brand.getText() != null && StringUtil.isNotBlank(brand.getText().toString())) {
                    applyMap.put("brand", brand.getText().toString().trim());
                }
                if (model.getText() != null && StringUtil.isNotBlank(model.getText().toString())) {
                    applyMap.put("version", model.getText().toString().trim());
                }
                if (StringUtil.isNotBlank(unitPrice.getText().toString())) {
                    applyMap.put("unitPrice", unitPrice.getText().toString().trim());
                }
                // fittingImg is set only when an earlier upload of the same photo set has
                // finished, so a retry can reuse those paths.
                if (StringUtil.isNotBlank(fittingImg)) {
                    applyMap.put("img", fittingImg);
                }

                // The payload list is rebuilt from selectedPhotos on each confirm, so its indexes
                // match the photo order and the keys in uploadImgUrls.
                imageUrls.clear();

                AlertDialog aDialog = BaseHelper.createDialog(context);
                // Nothing is uploaded or sent until the user confirms; cancelling only closes the
                // dialog.
                BaseHelper.showSelectDialog(context, aDialog, "确认提交？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aDialog.dismiss();
                        if (selectedPhotos.size() > 0) {
                            showLoadDialog();
                            // Reading and Base64-encoding the image files runs in doInBackground,
                            // off the main thread; onPostExecute then runs on the main thread to
                            // start the network calls.
                            new AsyncTask<String, Integer, String>() {
                                @Override
                                protected String doInBackground(String... strings) {
                                    for (String path : selectedPhotos) {
                                        // Each payload is the "jpg@" prefix followed by the Base64
                                        // text of the file at that path.
                                        imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(path));
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    super.onPostExecute(s);
                                    // uploadFile returns false when every index already has a
                                    // server path; the registration is then sent at once with the
                                    // stored img. Otherwise the handler sends it after the last
                                    // upload reply.
                                    if (!uploadFile()) {
                                        alertDialog.dismiss();
                                        startProgress();
                                        if (type == 0) {
                                            new ApplyFittingRequest(context, handler, ServerInfo.actionUrl("fitting.addOldFiting"), applyMap);
                                        } else {
                                            new ApplyFittingRequest(context, handler, ServerInfo.actionUrl("fitting.addOldFiting400"), applyMap);
                                        }
                                    }
                                }
                            }.execute("");
                        } else if (!uploadFile()) {
                            // Same endpoint choice as above: type 0 selects
                            // "fitting.addOldFiting", any other value selects the 400 variant.
                            if (type == 0) {
                                new ApplyFittingRequest(context, handler, ServerInfo.actionUrl("fitting.addOldFiting"), applyMap);
                            } else {
                                new ApplyFittingRequest(context, handler, ServerInfo.actionUrl("fitting.addOldFiting400"), applyMap);
                            }
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aDialog.dismiss();
                    }
                });


                break;
            default:
                break;
        }
    }

    //上传图片
    private boolean uploadFile() {
        // An empty payload list returns false without showing the dialog, which callers read as
        // "nothing to upload, submit now".
        if (imageUrls.size() > 0) {
            boolean isLoad = false;
            showLoadDialog();
            for (int i = 0; i < imageUrls.size(); i++) {
                // Indexes that already have a stored path are skipped, so after a partial failure
                // only the missing images are uploaded again.
                if (!uploadImgUrls.containsKey(i)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", fittingUsed.getId());
                    params.put("file", imageUrls.get(i));
                    params.put("index", String.valueOf(i));
                    // Each upload replies through the handler, which stores the path under
                    // msg.arg1; the later join expects those keys to be the indexes 0..n-1 sent
                    // here.
                    new CommonUploadFileRequest(context, handler, ServerInfo.actionUrl("common.uploadFile"), params);
                    isLoad = true;
                }
            }
            // True means at least one upload is in flight and the handler will finish the submit.
            return isLoad;
        }
        return false;
    }

    /**
     * Receives the replies of both request types on the main thread and drives the
     * upload-then-submit sequence.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AddOldFittingActivity> reference;

        public MyHandler(WeakReference<AddOldFittingActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be collected, in which case the reply is dropped.
            if (reference.get() == null) {
                return;
            }
            // Every reply first closes the progress indicator; the upload branch reopens it before
            // it sends the final request.
            reference.get().closeProgress();
            switch (msg.what) {
                // On success the upload state is cleared and the caller receives the candidate
                // list without the registered record, plus the "oldFitting_register" flag.
                case FusionCode.APPLY_FITTING_OK://提交成功
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().fittingImg = null;
                    reference.get().uploadImgUrls.clear();
                    Intent intent = new Intent();
                    ArrayList<FittingUsed> list = new ArrayList<>();
                    if (reference.get().fittingUList != null && reference.get().fittingUList.size() > 0) {
                        for (FittingUsed fittingUsed : reference.get().fittingUList) {
                            // Records are compared by id, so only the one just registered is
                            // removed; for example ids [a, b, c] after registering b return [a,
                            // c].
                            if (!fittingUsed.getId().equals(reference.get().fittingUsed.getId())) {
                                list.add(fittingUsed);
                            }
                        }
                    }
                    intent.putExtra("list", list);
                    intent.putExtra("oldFitting_register", true);
                    reference.get().setResult(RESULT_OK, intent);
                    reference.get().finish();
                    break;
                case FusionCode.APPLY_FITTING_FAIL://提交失败
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    // On a network, parse or upload failure, the loading dialog closes but paths
                    // stored earlier are kept for the next attempt.
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // A successful upload stores its server path by index and updates the progress
                // text; for example, 2 of 4 paths shows "共2/4张".
                case FusionCode.COMMON_UPLOADFILE_OK://上传图片成功
                    UploadFileResponse upLoadImgConnect = (UploadFileResponse) msg.obj;
                    String path = upLoadImgConnect.getPath();
                    reference.get().uploadImgUrls.put(msg.arg1, path);

                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().uploadImgUrls.size(), reference.get().imageUrls.size()));
                    }

                    // The registration waits until the number of stored paths reaches the number
                    // of payloads; a repeated reply for the same index overwrites its entry and
                    // does not raise the count.
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        reference.get().fittingImg = null;
                        // Walks indexes 0 to size-1 and joins the paths with commas, so {0:"a",
                        // 1:"b", 2:"c"} becomes "a,b,c" in photo order.
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().fittingImg)) {
                                reference.get().fittingImg = reference.get().fittingImg + "," + reference.get().uploadImgUrls.get(i);
                            } else {
                                reference.get().fittingImg = reference.get().uploadImgUrls.get(i);
                            }
                        }
                        reference.get().startProgress();
                        // Overwrites any earlier "img" so the request carries exactly the freshly
                        // joined paths.
                        reference.get().applyMap.put("img", reference.get().fittingImg);
                        if (reference.get().type == 0) {
                            new ApplyFittingRequest(reference.get().context, reference.get().handler, ServerInfo.actionUrl("fitting.addOldFiting"), reference.get().applyMap);
                        } else {
                            new ApplyFittingRequest(reference.get().context, reference.get().handler, ServerInfo.actionUrl("fitting.addOldFiting400"), reference.get().applyMap);
                        }
                    }
                    break;
                // Any other reply code closes the loading dialog and shows the generic
                // server-error string.
                default:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
            }
        }

    }

    /**
     * The dialog is built once and then only shown again; it cannot be cancelled by the user, so
     * it stays until code dismisses it.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(context);
            alertDialog.setCancelable(false);
            alertDialog.setView(loadingView);
            mContent = (TextView) loadingView.findViewById(R.id.content);
            alertDialog.show();
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code, so the branches below
        // only handle RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SEARCH_CODE:
            case 1005:

                // Only the order-list screen reports type; a pick from the candidate list keeps
                // the current type.
                if (requestCode == 1005) {
                    type = data.getIntExtra("type", 0);
                }
                if (data.getExtras().get("fitting") != null) {
                    FittingUsed fitting = (FittingUsed) data.getExtras().get("fitting"); // 得到新Activity 关闭后返回的数据
                    // A record without an orderId is ignored and the previous selection stays in
                    // place.
                    if (fitting.getOrderId() == null)
                        return;
                    fittingUsed = fitting;

                    name.setEnabled(true);
                    code.setEnabled(true);
                    brand.setEnabled(true);
                    model.setEnabled(true);
                    if (fitting.getFitting() != null) {
                        // Here the price comes from the record's site price, while the intent path
                        // in initView uses the fitting's employe price.
                        unitPrice.setText(String.valueOf(fitting.getFittingSitePrice()));
                        unitPrice.setSelection(unitPrice.getText().toString().length());
                        // Unlike initView, the parts are joined without blank checks, always with
                        // single spaces between name, code and version.
                        String fittingName = fitting.getFitting().getName() + " " + fitting.getFitting().getCode()
                                + " " + fitting.getFitting().getVersion();
                        orderFitting.setText(fittingName);
                        if (StringUtil.isNotBlank(fitting.getFitting().getName())) {
                            name.setText(fitting.getFitting().getName());
                            name.setSelection(name.getText().toString().length());
                        } else {
                            name.setText(null);
                        }
                        if (StringUtil.isNotBlank(fitting.getFitting().getVersion())) {
                            model.setText(fitting.getFitting().getVersion());
                            model.setSelection(model.getText().toString().length());
                        } else {
                            model.setText(null);
                        }
                        if (StringUtil.isNotBlank(fitting.getFitting().getCode())) {
                            code.setText(fitting.getFitting().getCode());
                            code.setSelection(code.getText().toString().length());
                        } else {
                            code.setText(null);
                        }
                        if (StringUtil.isNotBlank(fitting.getFitting().getBrand())) {
                            brand.setText(fitting.getFitting().getBrand());
                            brand.setSelection(brand.getText().toString().length());
                        } else {
                            brand.setText(null);
                        }
                        text.setUnitType(fitting.getFitting().getUnitType());
                    }

                    // Only a positive used count is copied; zero or null leaves the quantity empty
                    // for the user to fill in.
                    if (fitting.getUsedNum() != null && fitting.getUsedNum() > 0) {
                        number.setText("" + fitting.getUsedNum());
                        number.setSelection(number.getText().toString().length());
                    } else {
                        number.setText(null);
                    }
                }
                break;
            case FusionCode.SCANNING_REQUEST_CODE://扫码结果回调
                String result = data.getStringExtra("result_data");

                // A blank scan result leaves the code field unchanged and only shows a toast.
                if (!StringUtil.isNotBlank(result)) {
                    BaseHelper.showToast(context, "未扫描到任何信息!");
                    return;
                }
                StringUtil.setEditText(code, result);
                break;
            // The pager returns the photos that remain after deletions, which replace the whole
            // selection; uploaded paths are dropped because the indexes may have shifted.
            case CODE_REMOVE:
                ArrayList<String> newPhotos = null;
                if (data != null) {
                    newPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();//先清空之前上传的图片
                uploadImgUrls.clear();//清空之前上传成功的集合
                fittingImg = null;
                if (newPhotos != null) {
                    selectedPhotos.addAll(newPhotos);
                }
                addPicLayout.setPaths(selectedPhotos);
                break;
            // Newly picked photos are added after the existing ones, and stored paths are cleared
            // so the next commit uploads the whole set again.
            case CODE_PICK:
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (photos == null) {
                    return;
                }
                for (String s : photos) {
                    selectedPhotos.add(s);
                }
                uploadImgUrls.clear();//清空之前上传成功的集合
                fittingImg = null;
                addPicLayout.setPaths(selectedPhotos);
                break;
        }
    }


    /**
     * Local file paths of the chosen photos, in display order; the picker limits their count to
     * CAPACITY_PHOTOS.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * List passed to the photo pager when it is opened outside the edit state.
     */
    private ArrayList<String> urls = new ArrayList<>();

    @Override
    public void onPreview(int position, boolean isEditState) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("show_delete", isEditState);
        // In the edit state the pager shows the local selection with a delete option, and its
        // result comes back as CODE_REMOVE.
        if (isEditState) {
            intent.putExtra("photos", selectedPhotos);
        } else {
            intent.putExtra("photos", urls);
        }
        startActivityForResult(intent, CODE_REMOVE);
    }

    @Override
    public void onPick() {
        // Request code 1 ties this storage check to the first case in onRequestPermissionsResult,
        // where picking resumes once the permission is granted.
        if (CommonUtil.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 1)) {
            try {
                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                // Asks the picker only for the remaining room, for example 4 minus 1 selected
                // gives 3.
                intent.setPhotoCount(CAPACITY_PHOTOS - (selectedPhotos == null ? 0 : selectedPhotos.size()));
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, CODE_PICK);
            } catch (Exception e) {
                e.printStackTrace();
                BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
            }
        }

    }

    /**
     * Sets the quantity and moves the cursor to the end so typing continues after the new value.
     */
    void setText(String value) {
        number.setText(value);
        number.setSelection(number.getText().toString().length());
    }

    /**
     * Request code 2 links this camera check to the second case in onRequestPermissionsResult; the
     * scan result returns under SCANNING_REQUEST_CODE.
     */
    void scan() {
        //相机权限判断
        if (CommonUtil.checkSelfPermission(this, "android.permission.CAMERA", 2)) {
            Intent intent = new Intent();
            intent.setClass(context, CaptureNewActivity.class);
            startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 1 and 2 come from onPick and scan; a grant repeats the flow that was
        // blocked, and a denial shows the matching permission dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // A first result of 0 equals PackageManager.PERMISSION_GRANTED, so this branch
                // runs only when the storage permission was granted.
                if (permissions.length > 0 && grantResults[0] == 0) {
                    try {
                        PhotoPickerIntent intent = new PhotoPickerIntent(context);
                        intent.setPhotoCount(CAPACITY_PHOTOS - (selectedPhotos == null ? 0 : selectedPhotos.size()));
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
            case 2:
                // As above, a granted camera permission opens the scanner with the same request
                // code used by scan.
                if (permissions.length > 0 && grantResults[0] == 0) {
                    Intent intent = new Intent();
                    intent.setClass(context, CaptureNewActivity.class);
                    startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                } else {
                    PermissionUtils.requestCameraDialog(context);
                }
                break;
            default:
                break;
        }
    }

}
