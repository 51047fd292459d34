/*
 * Shows a list of four service products and, when one is tapped, asks the server for a QR code for
 * the current employee and shows it in a dialog. onCreateView binds the views, creates a
 * LookHandler, builds products from three parallel arrays and attaches the adapter. A tap calls
 * getCodeByEmploye, which shows a progress indicator and passes the URL, parameters and handler to
 * GetCodeByEmployeRequest. The reply arrives as a Message on LookHandler, which closes the
 * progress indicator and, on success, opens the dialog and calls showQRImg to encode the returned
 * URL on a background thread. The resulting bitmap is kept in qrCodeImage so the dialog's cancel
 * listener can recycle it.
 */
package com.renbeza.employe.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.yoojia.qrcode.qrcode.QRCodeEncoder;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CodeByEmploye;
import com.renbeza.employe.model.LookProduct;
import com.renbeza.employe.request.GetCodeByEmployeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.adapter.LookAdapterNew;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LookFragmentNew extends LazyFragment{

    /**
     * One LookProduct per title; the initial capacity of 4 matches the length of the arrays below.
     */
    private final ArrayList<LookProduct> products = new ArrayList<>(4);
    private Context context;

    /**
     * titles, imageIds and iconIds are parallel arrays indexed by row position. A new product
     * needs an entry in the same slot of all three, or initData and showQRImg will mismatch or
     * index out of range.
     */
    private final String[] titles = new String[]{"\u5b89\u5168\u7528\u7535", "\u6b62\u6c34\u9f99\u5934",
            "\u6d17\u8863\u673a\u6e05\u6d17", "\u7a7a\u8c03\u6e05\u6d17"};

    private final int[] imageIds = new int[]{
            R.mipmap.product_socket,
            R.mipmap.product_water_tap,
            R.mipmap.product_washing_machine,
            R.mipmap.product_air_conditioner
    };

    /**
     * These icons are drawn in the middle of the QR code; imageIds supplies the list images.
     */
    private final int[] iconIds = new int[]{
            R.mipmap.product_socket_icon,
            R.mipmap.product_water_tap_icon,
            R.mipmap.product_washing_machine_icon,
            R.mipmap.product_air_conditioner_icon
    };
    TextView topTitle;
    RecyclerView recyclerView;

    /**
     * Written on the background thread in showQRImg, and recycled and cleared when the dialog is
     * cancelled.
     */
    private Bitmap qrCodeImage;
    /**
     * LookHandler reaches the fragment only through a WeakReference, so a late reply does not keep
     * a destroyed fragment reachable.
     */
    private LookHandler handler;
    /**
     * Empty: all setup is done in onCreateView.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 获取要用到的布局文件
        View view = inflater.inflate(R.layout.look_fragment_new, null);

        topTitle = (TextView) view.findViewById(R.id.top_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);

        context = getContext();

        // Must exist before initView wires the clicks, because getCodeByEmploye hands it to the
        // request.
        handler = new LookHandler(new WeakReference<>(this));

        initData();

        initView();

        return view;
    }

    private void initData() {
        // Clearing first prevents duplicate rows when onCreateView runs again on the same
        // instance.
        products.clear();
        for(int i = 0; i < titles.length; i++){
            // Type is position plus one, so the rows get types 1 to 4, which matches the category
            // that getCodeByEmploye sends.
            products.add(new LookProduct.Builder().setTitle(titles[i]).setImageId(imageIds[i]).setType(i+1).create
                    ());
        }
    }

    private void initView() {


        topTitle.setText(R.string.look);
        LookAdapterNew adapter=new LookAdapterNew(R.layout.look_item_new,products);
        adapter.openLoadAnimation(4);
        adapter.isFirstOnly(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the adapter index, 0 to 3, the same index used into titles.
                getCodeByEmploye(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

    }


    private void getCodeByEmploye(int position) {

        // LookHandler cancels this indicator for every message type, so failures dismiss it too.
        BaseHelper.showProgress(context);

        String urlString = ServerInfo.actionUrl("siteCode.getCodeByEmploye");
        Uri baseUri = Uri.parse(urlString);
        Uri.Builder builder = baseUri.buildUpon();
        String url = builder.toString();

        HashMap params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye
                (context).getId());
        // Example: tapping the third row gives position 2, which sends category "3" and position
        // "2". type is always "0" here.
        params.put("category", String.valueOf(position + 1));
        params.put("position", String.valueOf(position));
        params.put("type", "0");

        // The request reports back through handler with a Message whose what is one of the
        // FusionCode values.
        new GetCodeByEmployeRequest(getActivity(), handler, url, params);
    }

    private static class LookHandler extends Handler {
        private final WeakReference<LookFragmentNew> reference;

        private LookHandler(WeakReference<LookFragmentNew> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Cancelled before the null check so the spinner is dismissed even when the fragment
            // is already gone.
            BaseHelper.cancelProgress();

            final LookFragmentNew fragment = reference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case FusionCode.GET_CODE_BY_EMPLOYE_OK:    // 获取扫码二维码信息成功

                    // On success obj is a CodeByEmploye, and its URL is what gets encoded.
                    CodeByEmploye codeByEmploye = (CodeByEmploye) msg.obj;

                    final AlertDialog dialog = BaseHelper.createDialog(fragment
                            .context);
                    // The custom layout is set on the window after show(), and the image and
                    // cancel views are then looked up through that window.
                    dialog.show();

                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.qr_code_dialog);
                    // Outside taps are ignored, so the dialog closes through cancel, and the
                    // listener below then runs.
                    dialog.setCanceledOnTouchOutside(false);

                    ImageView image = (ImageView) window.findViewById(R.id.image);

                    Button cancel = (Button) window.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    // arg1 is used as the index into iconIds, so it must be 0 to 3.
                    fragment.showQRImg(image, codeByEmploye.getUrl(), msg.arg1);

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                            if (fragment.qrCodeImage != null) {
                                fragment.qrCodeImage.recycle();
                            }
                            // Nulled after recycling so no later code touches the recycled bitmap
                            // through this field.
                            fragment.qrCodeImage = null;
                        }
                    });

                    break;
                case FusionCode.GET_CODE_BY_EMPLOYE_FAIL:

                    // The failure text comes from msg.obj and is shown centred for the long
                    // duration.
                    Toast toast = Toast.makeText(fragment.context, msg.obj.toString(), Toast
                            .LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    break;

                case FusionCode.PARSE_EXCEPTION:
                // Both codes share one toast that shows msg.obj.
                case FusionCode.ERROR_NETWORK:  // 其他失败信息

                    BaseHelper.showToast(fragment.context, msg.obj.toString());
                    break;
                // Any other what value shows the generic server error string.
                default:
                    BaseHelper.showToast(fragment.context, CommonUtil.getResouceStr
                            (fragment.context,R.string.server_error));
                    break;
            }
        }
    }

    /**
     * Decodes the product icon and builds a 500 by 500 QR bitmap of url with that icon in the
     * centre, all in doInBackground. onPostExecute then sets the bitmap on the main thread.
     */
    private void showQRImg(final ImageView imageView, final String url, final int position) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconIds[position]);
                qrCodeImage = new QRCodeEncoder.Builder()
                        .width(500)
                        .height(500)
                        .paddingPx(0)
                        .marginPt(3)
                        .centerImage(bitmap)
                        .build()
                        .encode(url);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // If encoding produced no bitmap, the ImageView is left unchanged.
                if (qrCodeImage != null) {
                    imageView.setImageBitmap(qrCodeImage);
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so analytics records one page
        // session per visit.
        MobclickAgent.onPageStart("LookFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LookFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
