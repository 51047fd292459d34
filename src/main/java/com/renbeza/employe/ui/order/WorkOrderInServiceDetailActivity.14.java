package com.renbeza.employe.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.sf.common.util.FileUtil;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.db.entity.OrderFeedBack;
import com.renbeza.employe.entity.FileInfo;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.EvaluateImgs;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.VehicleParams;
import com.renbeza.employe.request.UpdateOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.zbar.QRUtils;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.tencent.map.geolocation.TencentLocationListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for an order that is in service: keeps a local draft of the feedback text and photos,
 * reads appliance codes from a photo with OCR, and checks a paste-code photo before it is
 * uploaded.
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements
        RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener,
        OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {

    /**
     * Fills the feedback box and photo list from the draft saved for the order id in params[0].
     * With no draft, the order's last server feedback is used.
     */
    static class ShowAsyncTask extends
            AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        ShowAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(String... params) {

            return OrderFeedBackDaoOpe.query(params[0]);
        }

        protected void onPostExecute(OrderFeedBack feedBack) {
            super.onPostExecute(feedBack);

            if (feedBack != null) {
                if (!TextUtils.isEmpty(feedBack.getFeedback())) {
                    // Text with the invalid-order confirmation marker is never put back into the
                    // box, whether it comes from the draft or from the server.
                    if (!feedBack.getFeedback().contains("已确认无效工单")) {
                        reference.get().feedback.setText(feedBack.getFeedback());
                    }
                } else {
                    if (!CommonUtil.getStringN(
                            reference.get().order.getLastFeedback()).contains(
                            "已确认无效工单")) {
                        reference.get().feedback.setText((CommonUtil
                                .getStringN(reference.get().order
                                        .getLastFeedback())));
                    }
                }
                // Cleared before filling so that loading the draft again does not add the same
                // photos twice.
                reference.get().selectedPhotos.clear();
                if (!TextUtils.isEmpty(feedBack.getFeedbackImgs())) {

                    // The first entry may be a JSON object with the paths of the fixed images;
                    // otherwise it is a plain photo path like the others
                    String[] arr = feedBack.getFeedbackImgs().split(";");

                    ArrayList<String> arrList = new ArrayList<>();
                    for (int i = 0; i < arr.length; i++) {
                        if (i == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(arr[0]);
                                Iterator i2 = jsonObject.keys();
                                while (i2.hasNext()) {
                                    String key = (String) i2.next();
                                    // Keys that no fixed image slot on this screen uses are
                                    // ignored.
                                    if (reference.get().fixdImageMap.containsKey(key)) {
                                        reference.get().fixdImageMap.get(key).setPath(jsonObject.getString(key));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A first entry that is not JSON is an ordinary photo path, so it
                                // is kept with the others.
                                arrList.add(arr[0]);
                            }
                        } else {
                            arrList.add(arr[i]);
                        }
                    }
                    reference.get().selectedPhotos.addAll(arrList);
                    reference.get().addPicLayout.setPaths(null, reference.get().selectedPhotos, reference.get().fixdImageMap);
                }
            } else {
                if (!CommonUtil.getStringN(
                        reference.get().order.getLastFeedback()).contains(
                        "已确认无效工单")) {
                    reference.get().feedback.setText((CommonUtil
                            .getStringN(reference.get().order
                                    .getLastFeedback())));
                }
            }
        }
    }

    /**
     * Saves the current feedback text, fixed images and photos as one draft row for the order.
     */
    static class AddAsyncTask extends AsyncTask<String, Void, Void> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        AddAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Fixed images with no path are left out, so an empty object means no fixed image was
            // set.
            JSONObject obj = new JSONObject();
            for (String s : reference.get().fixdImageMap.keySet()) {
                if (!TextUtils.isEmpty(reference.get().fixdImageMap.get(s).getPath())) {
                    try {
                        obj.put(s, reference.get().fixdImageMap.get(s).getPath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Nothing is stored when there is no text, no photo and no fixed image.
            if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0]) ||
                    reference.get().selectedPhotos != null && reference.get().selectedPhotos.size() > 0 ||
                    obj.length() > 0) {
                OrderFeedBack feedBack = new OrderFeedBack();
                feedBack.setId(null);
                feedBack.setDate((new Date()).getTime());
                feedBack.setOrderId(reference.get().order.getId());
                if (!TextUtils.isEmpty(params[0])) {
                    feedBack.setFeedback(params[0]);
                }

                // Fixed images go first, as a JSON object, because the reader only tries to parse
                // the first ';' entry as JSON. For example, {"k":"/a.jpg"};/p1.jpg;/p2.jpg, or
                // just /p1.jpg;/p2.jpg when no fixed image is set.
                StringBuilder paths = new StringBuilder();
                if (obj.length() > 0) {
                    paths.append(obj);
                }
                if (reference.get().selectedPhotos != null && reference.get().selectedPhotos.size() > 0) {
                    for (String s : reference.get().selectedPhotos) {
                        if (paths.length() == 0) {
                            paths.append(s);
                        } else {
                            paths.append(";").append(s);
                        }
                    }
                }
                if (paths.length() > 0) {
                    feedBack.setFeedbackImgs(paths.toString());
                }
                OrderFeedBackDaoOpe.insert(feedBack);
            }
            return null;
        }

    }

    /**
     * Removes every saved draft for the order id in params[0].
     */
    static class DeleteAsyncTask extends
            AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        DeleteAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(String... params) {
            OrderFeedBackDaoOpe.deleteByOrderId(params[0]);
            return null;
        }

        protected void onPostExecute(OrderFeedBack feedBack) {
            super.onPostExecute(feedBack);

        }
    }

    EditText applianceBarcode;
    EditText applianceMachineCode;
    EditText applianceModel;
    EditText feedback;

    AddPicLayoutNew addPicLayout;

    /**
     * Insertion order is kept, so the draft JSON lists fixed images in the same order as their
     * slots.
     */
    private final LinkedHashMap<String, AddPicLayoutNew.Model> fixdImageMap = new LinkedHashMap<>();
    private final ArrayList<VehicleParams> params = new ArrayList<VehicleParams>();
    private WorkHandler handler;
    HashMap<String, String> uploadmap;
    /**
     * 上传文件集合
     */
    ArrayList<FileInfo> imageUrls = new ArrayList<>();
    /**
     * 本地照片路径
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    ArrayList<FileInfo> selectedPhotosAll = new ArrayList<>();

    /**
     * 订单详情
     */
    private Order order;

    /**
     * Reads text from the saved photo for the field picked by the "tag" extra: 1 barcode, 2
     * machine code, 3 model. A missing tag counts as 1.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int tag = intent.getIntExtra("tag", 1);
            startProgress();

            // 设置OCR参数
            GeneralParams generalParams = new GeneralParams();
            generalParams.setDetectDirection(true);
            generalParams.setVertexesLocation(true);
            generalParams.setRecognizeGranularity("small");
            // OCR reads the photo saved at this file, so the camera must have written it before
            // the broadcast.
            generalParams.setImageFile(FileUtil.getSaveFile(getApplicationContext())); // 设置本地图片路径
            OCR.getInstance(mContext).recognizeAccurateBasic(generalParams, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    // The progress dialog is closed before the result is handled, so the list
                    // dialog below is not covered by it.
                    closeProgress();
                    // All recognised words joined by commas, for the usage report, e.g.
                    // "AB12,XY9".
                    StringBuilder builder = new StringBuilder();
                    final ArrayList<String> words = new ArrayList<>();
                    for (WordSimple wordSimple : result.getWordList()) {
                        words.add(wordSimple.getWords());
                        if (builder.length() == 0) {
                            builder.append(wordSimple.getWords());
                        } else {
                            builder.append(",");
                            builder.append(wordSimple.getWords());
                        }
                    }
                    // One word fills the field directly, several let the user pick one, and none
                    // only shows a toast.
                    if (words.size() == 1) {
                        switch (tag) {
                            case 1:
                                applianceBarcode.setText(words.get(0));
                                break;
                            case 2:
                                applianceMachineCode.setText(words.get(0));
                                break;
                            case 3:
                                applianceModel.setText(words.get(0));
                                break;
                        }
                    } else if (words.size() > 1) {
                        BaseHelper.showListDialog(mContext, "请选择识别内容", words, (dialog, which) -> {
                            switch (tag) {
                                case 1:
                                    applianceBarcode.setText(words.get(which));
                                    break;
                                case 2:
                                    applianceMachineCode.setText(words.get(which));
                                    break;
                                case 3:
                                    applianceModel.setText(words.get(which));
                                    break;
                            }
                        });
                    } else {
                        ToastUtil.showShort("未识别到任何信息！");
                    }
                    // Usage is reported after every successful call, even when no word was found.
                    updateOcrAmount(String.valueOf(result.getLogId()), builder.toString(), String.valueOf(tag));
                }

                @Override
                public void onError(OCRError error) {
                    ToastUtil.showShort(error.getMessage());
                    closeProgress();
                }
            });
        }
    }

    private String evaluateImgStream;
    private String evaluateType;

    /**
     * Decodes the paste-code photo and, on a match with the current site's paste-code content,
     * goes on to encode and upload it.
     */
    static class PosteCodeAsyncTask extends AsyncTask<String, Void, String> {

        WeakReference<WorkOrderInServiceDetailActivity> reference;
        /**
         * Kept in a field so onPostExecute can pass the same photo on to the upload step.
         */
        private String imagePath;

        PosteCodeAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (!isCancelled()) {
                try {
                    imagePath = strings[0];
                    String result = null;
                    if (!TextUtils.isEmpty(imagePath)) {
                        result = QRUtils.getInstance().decodeByZbar(imagePath);
                        if (TextUtils.isEmpty(result)) {
                            // ZBar is tried first, and the second decoder only runs when ZBar
                            // finds nothing.
                            result = QRUtils.getInstance().decodeByZing(imagePath);
                        }
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached on cancel, on an empty path or after an exception, all of which show the
            // "recognition failed" toast.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showLong("识别贴码图片失败，请靠近重新拍照!");
            } else   // 扫描完成
            if (result.equals(FusionField.getCurrentSite(reference.get().mContext).getPasteCodeContent())) {
                reference.get().startProgress();
                // The same weak reference is passed on, so this step does not keep the activity
                // alive either.
                new EvaluateAsyncTask(reference).execute(imagePath);
            } else {
                ToastUtil.showLong("贴码图片不匹配，请重新选择!");
            }
        }

    }

    /**
     * Encodes the checked photo and uploads it with the current evaluateType.
     */
    static class EvaluateAsyncTask extends AsyncTask<String, Void, Void> {

        WeakReference<WorkOrderInServiceDetailActivity> reference;

        EvaluateAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The "jpg@" prefix plus Base64 text is the format the upload takes, as with the
            // photos in MyAsyncTask.
            reference.get().evaluateImgStream = "jpg@" + ReadImgToBinary.imgToBase64(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            reference.get().uploadImage(reference.get().evaluateImgStream, reference.get().evaluateType);
        }
    }

    /**
     * Encodes every selected photo off the main thread, then either uploads files or sends the
     * order update.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        WeakReference<WorkOrderInServiceDetailActivity> reference;

        MyAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (FileInfo info : reference.get().selectedPhotosAll) {
                // Entries are appended to imageUrls, and anything already in it stays.
                reference.get().imageUrls.add(new FileInfo(info.getName(), "jpg@" + ReadImgToBinary.imgToBase64(info.getPath())));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The order update is sent only when uploadFile() returns false.
            if (!reference.get().uploadFile()) {
                reference.get().startProgress();
                new UpdateOrderRequest(reference.get(), reference.get().handler, ServerInfo.actionUrl("1.1", "order.update"), reference.get().uploadmap);
            }
        }

    }

    /**
     * Holds the activity weakly so that queued messages do not keep a closed screen in memory.
     */
    private static class WorkHandler extends Handler {
        private final WeakReference<WorkOrderInServiceDetailActivity> reference;

        WorkHandler(WorkOrderInServiceDetailActivity activity) {
            reference = new WeakReference<>(activity);
        }

        private void showImages(Message msg) {
            EvaluateImgs result = (EvaluateImgs) msg.obj;
            if (!TextUtils.isEmpty(result.getDsImgs())) {
                // Backslashes in the returned path become '/' before the image server prefix is
                // added, e.g. "a\b.jpg" becomes imageServer + "a/b.jpg".
                reference.get().twoImageMap.put("电商截图", ServerInfo.imageServer + result.getDsImgs().replaceAll("\\\\", "/"));
            } else {
                // An empty string is stored rather than leaving the key out, so the slot still
                // exists and is shown empty.
                reference.get().twoImageMap.put("电商截图", "");
            }
            if (!TextUtils.isEmpty(result.getDxImgs())) {
                reference.get().twoImageMap.put("短信回复", ServerInfo.imageServer + result.getDxImgs().replaceAll("\\\\", "/"));
            } else {
                reference.get().twoImageMap.put("短信回复", "");
            }
            reference.get().eAddPicLayout.setPaths(reference.get().twoImageMap);
        }
    }

}
