/*
 * Edits an existing record received as the "OldFitting" intent extra, pre-filling name, code,
 * brand, model, quantity, unit price, an original-part flag and up to four photos, then sends the
 * changes to the server. onCreate wires the views and initView fills them. A commit validates the
 * form, builds applyMap, asks for confirmation, base64-encodes local photos in a background task
 * and hands them to uploadFile. The handler collects the returned paths by photo position and,
 * once all have arrived, joins them into "img" and sends the update request. The click handler,
 * the task, uploadFile and the handler share selectedPhotos, imageUrls, uploadImgUrls, applyMap
 * and the single upload dialog, and imageUrls must be filled before uploadFile runs.
 */
package com.renbeza.employe.ui.fitting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.UpdateOldFittingRequest;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Implements OnPreviewListener so that AddPicLayout can call back into onPreview and onPick when a
 * photo is tapped or the add slot is chosen.
 */
public class UpdateOldFittingActivity extends BaseActivity implements OnPreviewListener{

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    EditText number;
    AddPicLayout addPicLayout;
    TextView orderFitting;
    EditText name;
    EditText code;
    EditText model;
    EditText brand;
    RadioButton yesBtn;
    RadioButton noBtn;
    RadioGroup radioGroup;

    EditText unitPrice;


    private Context context;
    /**
     * Upper bound on photos. onPick asks the picker only for the slots still free, so with one
     * photo already chosen the picker allows three more.
     */
    private static final int CAPACITY_PHOTOS = 4;
    /**
     * Request codes for the photo picker and the photo pager. Both results arrive in
     * onActivityResult, where CODE_PICK appends to the selection and CODE_REMOVE replaces it.
     */
    private static final int CODE_PICK = 8005;
    private static final int CODE_REMOVE = 8006;
    public static final int REQUEST_CODE = 8002;
    MyNumberEditText text;
    AlertDialog alertDialog;
    TextView mContent;
    /**
     * Rebuilt at each submission in the same order as selectedPhotos. Remote entries keep their
     * full URL and local ones become "jpg@" plus base64. An entry's position is its key in
     * uploadImgUrls.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Comma-joined server paths sent as "img". It is reset whenever the photo selection changes.
     */
    private String fittingImg;

    /**
     * Request parameters for the update, cleared and refilled on every commit. "img" is added
     * last, either by uploadFile or by the handler.
     */
    HashMap<String, String> applyMap = new HashMap<>();
    ArrayList<FittingUsed> fittingUList = new ArrayList<>();
    final int SEARCH_CODE = 1001;
    private FittingUsed fitting;
    private OldFitting oldFitting;
    private Order order;
    private final ArrayList<String> imgList = new ArrayList<>();
    /**
     * Server path per photo position. It survives a failed submission, so photos uploaded in an
     * earlier attempt are not sent again, and it is cleared whenever the selection changes.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Binds the views and routes all five clickable views through onViewClicked. context is
     * assigned before initView because initView passes it to MyNumberEditText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_old_fitting_dialog);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        number = (EditText) findViewById(R.id.tvRealAmount);
        addPicLayout = (AddPicLayout) findViewById(R.id.addPicLayout);
        orderFitting = (TextView) findViewById(R.id.order_fitting);
        name = (EditText) findViewById(R.id.name);
        code = (EditText) findViewById(R.id.code);
        model = (EditText) findViewById(R.id.model);
        brand = (EditText) findViewById(R.id.brand);
        yesBtn = (RadioButton) findViewById(R.id.yes_btn);
        noBtn = (RadioButton) findViewById(R.id.no_btn);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        unitPrice = (EditText) findViewById(R.id.unit_price);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        findViewById(R.id.commit).setOnClickListener(clickListener);
        findViewById(R.id.scan).setOnClickListener(clickListener);
        findViewById(R.id.add).setOnClickListener(clickListener);
        findViewById(R.id.reduce).setOnClickListener(clickListener);
        findViewById(R.id.top_left).setOnClickListener(clickListener);
        context = this;
        initTopView();
        initView();
    }

    private void initView() {
        // The caller must supply the record under "OldFitting", since every later step reads from
        // it.
        oldFitting = (OldFitting) getIntent().getSerializableExtra("OldFitting");
        addPicLayout.setOnPreviewListener(this);
        oldimg = oldFitting.getImg();
        selectedPhotos.clear();
        // Stored paths are relative and comma-separated, and each one gets the image server
        // prefix, so "a.jpg,b.jpg" yields two full URLs. uploadFile later recognises these
        // prefixed entries as remote and cuts the prefix off again.
        if (!TextUtils.isEmpty(oldimg)){
            if (oldimg.contains(",")){
                String[] urls = oldimg.split(",");
                for (String url1 : urls) {
                    selectedPhotos.add(ServerInfo.imageServer + url1);
                }
            }else {
                selectedPhotos.add(ServerInfo.imageServer + oldimg);
            }
            addPicLayout.setPaths(selectedPhotos);
        }

        //事件监听
        text = new MyNumberEditText(context, number,oldFitting.getUnitType(), 0.0);
        // Keeps yrpzFlag in step with the radio buttons, 1 for yes and 2 for no. It is registered
        // before the buttons are set from the record below.
        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.yes_btn:
                        yrpzFlag = 1;
                        break;
                    case R.id.no_btn:
                        yrpzFlag = 2;
                        break;
                    default:
                        break;
                }
            }
        };
        radioGroup.setOnCheckedChangeListener(listener);
        unitPrice.setText(oldFitting.getUnitPrice() != null ? String.valueOf(oldFitting.getUnitPrice()) : "");
        //设置初始化
        String textOrder = oldFitting.getName() + " " + oldFitting.getCode() + " " + oldFitting.getVersion();
        orderFitting.setText(textOrder);
        name.setText(oldFitting.getName());
        code.setText(oldFitting.getCode());
        brand.setText(oldFitting.getBrand());
        model.setText(oldFitting.getVersion());
        number.setText(""+oldFitting.getNum());
        // The stored flag is parsed from a string, and any value other than 1 selects the no
        // button.
        yrpzFlag =  Integer.valueOf(oldFitting.getYrpzFlag());
        if(yrpzFlag == 1){
            yesBtn.setChecked(true);
        }else {
            noBtn.setChecked(true);
        }

        hideInputSoft(name);
        hideInputSoft(code);
        hideInputSoft(brand);
        hideInputSoft(model);
        hideInputSoft(number);

    }

    /**
     * Closes the soft keyboard of the window that holds the field. The field only supplies the
     * window token.
     */
    public void hideInputSoft(EditText editText){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }



    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("旧件登记");
    }


    /**
     * Receives the replies of the upload and update requests. Network, parse and upload failures
     * close both the upload dialog and the progress indicator and show the message carried in
     * msg.obj, while unknown codes show the generic server error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    if(alertDialog!=null){
                        alertDialog.dismiss();
                    }
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                // Update accepted, so the request state is dropped, RESULT_OK is reported to the
                // caller and the screen closes.
                case FusionCode.UPDATE_OLDFITTING_OK:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    applyMap = null;
                    fittingImg = null;
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case FusionCode.UPDATE_OLDFITTING_FAIL:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                // Each reply stores its path under msg.arg1, and completion is judged by count
                // alone. The join then reads keys 0 to size-1 in order. For example, with three
                // photos where position 0 is remote, replies for 1 and 2 arrive, the size reaches
                // 3 after the second reply, and img becomes "p0,p1,p2" before the update is sent.
                case FusionCode.COMMON_UPLOADFILE_OK://上传图片成功
                    UploadFileResponse response = (UploadFileResponse) msg.obj;
                    String imgUrl = response.getPath();
                    uploadImgUrls.put(msg.arg1, imgUrl);
                    if(mContent!=null) {
                        mContent.setText("共" + uploadImgUrls.size() + "/" + imageUrls.size() + "张");
                    }
                    if(uploadImgUrls.size() >= imageUrls.size()) {
                        alertDialog.dismiss();
                        fittingImg = null;
                        for (int j = 0; j < uploadImgUrls.size(); j++) {
                            if (StringUtil.isNotBlank(fittingImg)) {
                                fittingImg = fittingImg + "," + uploadImgUrls.get(j);
                            } else {
                                fittingImg = uploadImgUrls.get(j);
                            }
                        }
                        startProgress();
                        applyMap.put("img", fittingImg);
                        new UpdateOldFittingRequest(context, handler, ServerInfo.actionUrl("fitting.updateOldFiting"), applyMap);
                    }
                    break;
                default:
                    closeProgress();
                    if(alertDialog!=null){
                        alertDialog.dismiss();
                    }
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
                    break;
            }

        }

    };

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
     * Original-part flag sent as "yrpzFlag". It is set from the record in initView and then by the
     * radio listener.
     */
    int yrpzFlag = 1;//1：是原配 2：否原配
    /**
     * Dispatches the back arrow, the quantity stepper, scan and commit buttons. Commit is the only
     * path that starts the upload and update chain.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            // Adds one through Arith, so "2" becomes "3.0" because the result is written back as a
            // Double string. A blank field becomes "0".
            case R.id.add:
                if(number.getText()!=null&& StringUtil.isNotBlank(number.getText().toString())){
                    Double a = Double.valueOf(Arith.add(Double.valueOf(number.getText().toString()), 1.0));
                    setText(String.valueOf(a));
                }else{
                    setText(String.valueOf(0));
                }
                break;

            // A result below zero leaves the field unchanged, so "0.5" stays "0.5" while "1"
            // becomes "0.0". A blank field is set to "0".
            case R.id.reduce:
                if(number.getText()!=null&& StringUtil.isNotBlank(number.getText().toString())){
                    Double a = Arith.sub(Double.valueOf(number.getText().toString()), 1.0);
                    if (a < 0) {
                        return;
                    }
                    setText(String.valueOf(a));
                }else{
                    setText(String.valueOf(0));
                    return;
                }
                break;
            //扫描
            case R.id.scan:
                // Scanning is ignored until a fitting has been chosen through a search result
                // (SEARCH_CODE or 1005), which is the only place the fitting field is set.
                if(fitting==null){
                    return;
                }
                scan();
                break;

            case R.id.commit:
                hideInputSoft(name);
                hideInputSoft(code);
                hideInputSoft(brand);
                hideInputSoft(model);
                hideInputSoft(number);
                 // Validation runs in order: name not blank, quantity not blank and above zero, at
                 // least one photo. The first failure shows a toast and stops the commit.
                 if(name.getText() ==null || !StringUtil.isNotBlank(name.getText().toString())){
                     BaseHelper.showToast(context, "请输入配件名称");
                     return;
                 }
                if(number.getText()==null || !StringUtil.isNotBlank(number.getText().toString())){
                    BaseHelper.showToast(context, "请输入申请数量");
                    return;
                }
                if(Double.valueOf(number.getText().toString().trim()) <=0){
                    BaseHelper.showToast(context, "申请数量需大于0");
                    return;
                }
                if(selectedPhotos==null || selectedPhotos.size()<=0){
                    BaseHelper.showToast(context, "请先选择上传图片");
                    return;
                }
                {
                    // The identifying keys, name, quantity and flag are always sent. code, brand,
                    // version and unitPrice go in only when not blank, so a cleared optional field
                    // is left out of the request.
                    applyMap.clear();
                    applyMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
                    applyMap.put("siteId", oldFitting.getSiteId());
                    applyMap.put("id", oldFitting.getId());
                    applyMap.put("name", name.getText().toString().trim());
                    applyMap.put("num", number.getText().toString().trim());
                    applyMap.put("yrpzFlag", String.valueOf(yrpzFlag));
                    if (code.getText() != null && StringUtil.isNotBlank(code.getText().toString())) {
                        applyMap.put("code", code.getText().toString().trim());
                    }
                    if (brand.getText() != null && StringUtil.isNotBlank(brand.getText().toString())) {
                        applyMap.put("brand", brand.getText().toString().trim());
                    }
                    if (model.getText() != null && StringUtil.isNotBlank(model.getText().toString())) {
                        applyMap.put("version", model.getText().toString().trim());
                    }
                    if (unitPrice != null && StringUtil.isNotBlank(unitPrice.getText().toString())) {
                        applyMap.put("unitPrice", unitPrice.getText().toString().trim());
                    }
                    // Emptied before confirmation so that it is rebuilt from the current selection
                    // on every submission.
                    imageUrls.clear();
                    final AlertDialog aDialog = BaseHelper.createDialog(context);
                    BaseHelper.showSelectDialog(context, aDialog, "确认提交？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    aDialog.dismiss();
                                    if(selectedPhotos.size()>0){
                                        showLoadDialog();
                                        // Base64 encoding of local files runs off the main thread.
                                        // onPostExecute then calls uploadFile on the main thread
                                        // and sends the update directly only when nothing had to
                                        // be uploaded, leaving the rest to the handler.
                                        new AsyncTask<String, Integer, String>() {
                                            @Override
                                            protected String doInBackground(String... params) {
                                                if(selectedPhotos.size()>0) {
                                                    for (String s : selectedPhotos) {
                                                        if (s.contains("http://")) {
                                                            imageUrls.add(s);
                                                        } else {
                                                            imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(s));
                                                        }
                                                    }
                                                }
                                                return null;
                                            }
                                            @Override
                                            protected void onPostExecute(String s) {
                                                super.onPostExecute(s);
                                                if (!uploadFile()) {
                                                    //提交
                                                    new UpdateOldFittingRequest(context, handler, ServerInfo.actionUrl("fitting.updateOldFiting"), applyMap);
                                                }
                                            }
                                        }.execute("");
                                    }else{
                                        // With no photos, imageUrls is empty, uploadFile returns
                                        // false, and the update is sent without an "img" key.
                                        if (!uploadFile()) {
                                            //提交
                                            new UpdateOldFittingRequest(context, handler, ServerInfo.actionUrl("fitting.updateOldFiting"), applyMap);
                                        }
                                    }
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    aDialog.dismiss();
                                }
                            });
                }
                break;
            default:
                break;
            }
        }

     /**
      * Returns true when at least one upload request was sent. The caller then leaves submission
      * to the handler, which sends the update after the last upload reply. Returns false when
      * nothing needs uploading, with "img" already in applyMap by then.
      */
     private boolean uploadFile() {
         // Remote entries are mapped back to their relative path by cutting the image server
         // prefix. Local entries that already have a key in uploadImgUrls are skipped, and each
         // remaining one gets one upload request carrying its position as "index".
         if(imageUrls.size()>0){
             showLoadDialog();
             boolean isUpload = false;
             for (int i = 0; i < imageUrls.size(); i++) {
                 if(imageUrls.get(i).contains("http")){
                     uploadImgUrls.put(i, imageUrls.get(i).substring(ServerInfo.imageServer.length()));
                 }else{
                     if(!uploadImgUrls.containsKey(i)){
                         Map<String, String> uploadMap = new HashMap<>();
                         uploadMap.put("id", oldFitting.getId());
                         uploadMap.put("file", imageUrls.get(i));
                         uploadMap.put("index", String.valueOf(i));
                         new CommonUploadFileRequest(context, handler, ServerInfo.actionUrl("common.uploadFile"), uploadMap);
                         isUpload = true;
                     }
                 }
             }
             // Nothing was sent (every photo is remote or already uploaded), so every position is
             // filled and the path list is completed here, with no handler round-trip.
             if(!isUpload){
                 alertDialog.dismiss();
                 fittingImg = null;
                 for (int j = 0; j < uploadImgUrls.size(); j++) {
                     if (StringUtil.isNotBlank(fittingImg)) {
                         fittingImg = fittingImg + "," + uploadImgUrls.get(j);
                     } else {
                         fittingImg = uploadImgUrls.get(j);
                     }
                 }
                 applyMap.put("img", fittingImg);
             }
             return isUpload;
         }
         return false;
     }



     /**
      * Creates the non-cancellable upload dialog once and reuses it on later calls. mContent is
      * the text that the handler overwrites with the uploaded count, such as "共2/3张".
      */
     private void showLoadDialog() {
         if(alertDialog!=null){
             alertDialog.show();
         }else{
             View v = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
             alertDialog = BaseHelper.createDialog(context);
             alertDialog.setCancelable(false);
             alertDialog.setView(v);
             mContent = (TextView) v.findViewById(R.id.content);
             alertDialog.show();
             mContent.setText("正在上传图片，请耐心等待...");
         }
    }


    /**
     * Any result other than RESULT_OK is ignored for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //扫描二维码
            case FusionCode.SCANNING_REQUEST_CODE:
                // A non-blank scan result is written into the code field. An empty one shows a
                // toast and leaves the field untouched.
                String qrcode =  data.getStringExtra("result_data");
                if(!StringUtil.isNotBlank(qrcode)){
                    BaseHelper.showToast(context, "未扫描到任何信息!");
                    return;
                }
                StringUtil.setEditText(code, qrcode);
                break;
            case CODE_PICK:
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                if(photos == null) return;

                // New picks are appended. The cached paths and the joined string are dropped so
                // that positions from an earlier attempt are not reused.
                selectedPhotos.addAll(photos);
                uploadImgUrls.clear();
                fittingImg = null;
                addPicLayout.setPaths(selectedPhotos);
                break;
            case CODE_REMOVE:
                ArrayList<String> reset = null;
                if (data != null) {
                    reset = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                // The pager returns the remaining list, which replaces the whole selection. A
                // missing list leaves the selection empty, and the upload cache is dropped because
                // positions may have shifted.
                selectedPhotos.clear();
                uploadImgUrls.clear();
                fittingImg = null;
                if(reset!=null) selectedPhotos.addAll(reset);
                addPicLayout.setPaths(selectedPhotos);
                break;
            case SEARCH_CODE:
            case 1005: {
                // Accepted only when a fitting with a non-null order id is returned. It is kept
                // for scan, and the four fields become editable and are overwritten from the inner
                // fitting. Blank values clear a field, and non-blank ones put the cursor at the
                // end.
                if(data.getExtras().get("fitting")==null){
                    return;
                }
                FittingUsed fitting = (FittingUsed) data.getExtras().get("fitting");
                if(fitting.getOrderId()==null){
                    return;
                }
                this.fitting = fitting;
                name.setEnabled(true);
                code.setEnabled(true);
                brand.setEnabled(true);
                model.setEnabled(true);
                if(fitting.getFitting()!=null){
                    orderFitting.setText(fitting.getFitting().getName()+" "+fitting.getFitting().getCode()+" "+fitting.getFitting().getVersion());
                    if(StringUtil.isNotBlank(fitting.getFitting().getName())){
                        name.setText(fitting.getFitting().getName());
                        name.setSelection(name.getText().toString().length());
                    }else{
                        name.setText(null);
                    }
                    if(StringUtil.isNotBlank(fitting.getFitting().getVersion())){
                        model.setText(fitting.getFitting().getVersion());
                        model.setSelection(model.getText().toString().length());
                    }else{
                        model.setText(null);
                    }
                    if(StringUtil.isNotBlank(fitting.getFitting().getCode())){
                        code.setText(fitting.getFitting().getCode());
                        code.setSelection(code.getText().toString().length());
                    }else{
                        code.setText(null);
                    }
                    if(StringUtil.isNotBlank(fitting.getFitting().getBrand())){
                        brand.setText(fitting.getFitting().getBrand());
                        brand.setSelection(brand.getText().toString().length());
                    }else{
                        brand.setText(null);
                    }
                }
                break;
            }
        }
    }

    /**
     * Paths shown in AddPicLayout: full server URLs for existing photos and local paths for new
     * ones. Its order is the order of the joined "img" value.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    ArrayList<String> urls = new ArrayList<>();
    private String oldimg;

    /**
     * Opens the photo pager at pos. With deletion enabled it receives the editable selection, and
     * its result returns under CODE_REMOVE.
     */
    @Override
    public void onPreview(int pos, boolean del) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", pos);
        intent.putExtra("show_delete", del);
        if (del)
            intent.putExtra("photos", selectedPhotos);
        else
            intent.putExtra("photos", urls);
        startActivityForResult(intent, CODE_REMOVE);
    }

    @Override
    public void onPick() {
        if(CommonUtil.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,1)) {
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
        }


    }

    /**
     * Writes the quantity and keeps the cursor at the end of the new text.
     */
    void setText(String res){
        number.setText(res);
        number.setSelection(number.getText().toString().length());
    }

    /**
     * Opens the scanner when camera permission is held. Request code 2 matches the branch in
     * onRequestPermissionsResult that opens it after the permission is granted.
     */
    void scan() {
        if(CommonUtil.checkSelfPermission(this, Manifest.permission.CAMERA,2)) {
            Intent intent = new Intent();
            intent.setClass(this, CaptureNewActivity.class);
            startActivityForResult(intent,FusionCode.SCANNING_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(this, CaptureNewActivity.class);
                    startActivityForResult(intent,FusionCode.SCANNING_REQUEST_CODE);
                } else {
                    PermissionUtils.requestCameraDialog(context);
                }
                break;
        }
    }

}
