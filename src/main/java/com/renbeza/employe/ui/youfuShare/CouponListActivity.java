/*
 * Loads the current employee's coupon list, regroups it and lets the user view a coupon's details
 * or claim it as a QR image. Claiming is a chain of steps: getQRUrl asks for an image address,
 * GET_COUPON_URL_OK passes that address and the coupon id to getImage, and GET_COUPON_IMAGE_OK
 * shows the QR in a dialog. Every reply passes through MyHandler, which first clears the refresh
 * spinner and progress indicator. Closing the QR dialog reloads the list.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.request.GetCouponImageRequest;
import com.renbeza.employe.request.GetCouponListRequest;
import com.renbeza.employe.request.GetCouponUrlRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.CouponListAdapter;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CouponListActivity extends BaseActivity {
    private Context mContext;
    private MyHandler myHandler;

    private CouponListAdapter couponListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before loadData runs, because every request needs the handler to deliver its
        // result.
        myHandler = new MyHandler(new WeakReference<CouponListActivity>(this));
        setContentView(R.layout.coupon_recycler_view);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });

        // Used as the context for the detail dialog built in the item click listener.
        mContext = this;
        BaseHelper.setStatusBarDarkMode(true, this);
        // initView must come first: the list reply touches the adapter and refresh layout that it
        // sets up.
        initView();
        loadData();
    }

    TextView topTitle;
    ImageView topLeft;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    //初始化view
    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.coupon);
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue);
        // Posted so the spinner appears once the layout is attached, covering the first load
        // started right after.
        swipeRefreshLayout.post(()->{
            swipeRefreshLayout.setRefreshing(true);
        });
        swipeRefreshLayout.setOnRefreshListener(this::loadData);
        // The adapter starts with no data. The empty view shows until a reply arrives.
        couponListAdapter = new CouponListAdapter(null);
        couponListAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        // Child clicks cover two targets: the claim button starts the claim chain directly, and
        // the card background opens a detail dialog that offers the same claim.
        couponListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Coupon coupon = (Coupon) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tv_collect_immediately://立即领取
                    if (coupon != null) {
                        getQRUrl(coupon.getId());
                    }
                    break;
                case R.id.ll_bg:
                    AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.common_dialog)
                            .create();
                    View view1 = LayoutInflater.from(mContext).inflate(R.layout.coupon_dialog_detail, null);
                    dialog.setView(view1);
                    dialog.show();

                    TextView tv_name = view1.findViewById(R.id.tv_name);
                    TextView tv_sign_yuan = view1.findViewById(R.id.tv_sign_yuan);
                    TextView tv_val = view1.findViewById(R.id.tv_val);
                    TextView tv_sign_discount = view1.findViewById(R.id.tv_sign_discount);
                    TextView tv_effectTime = view1.findViewById(R.id.tv_effectTime);
                    TextView tv_amount_per_person = view1.findViewById(R.id.tv_amount_per_person);
                    TextView tv_usedRange = view1.findViewById(R.id.tv_usedRange);
                    TextView tv_optionType = view1.findViewById(R.id.tv_optionType);
                    TextView tv_remark = view1.findViewById(R.id.tv_remark);
                    Button btn_collect = view1.findViewById(R.id.bt_collect_immediately);
                    if (coupon != null) {
                        tv_name.setText(String.format("%s", CommonUtil.getStringN(coupon.getName())));
                        // Type "0" shows the value as an amount with the currency sign; any other
                        // type multiplies it by 0.1 and shows the discount sign. For example, val
                        // "85" with type "1" gives 8.5.
                        tv_val.setText(MathUtil.remainDecimal(Arith.mul(coupon.getType().equals("0") ? 1d : 0.1d, Double.valueOf(coupon.getVal()))));

                        //0为金额，其他为折扣
                        if (coupon.getType().equals("0")) {
                            tv_sign_yuan.setVisibility(View.VISIBLE);
                            tv_sign_discount.setVisibility(View.GONE);
                        } else {
                            tv_sign_yuan.setVisibility(View.GONE);
                            tv_sign_discount.setVisibility(View.VISIBLE);
                        }

                        tv_effectTime.setText(String.format("有效期：%s", CommonUtil.getStringN(coupon.getEffect())));
                        tv_amount_per_person.setText(String.format("%s张", MathUtil.remainDecimal(coupon.getAmountPerPerson())));
                        tv_usedRange.setText(CommonUtil.getString(coupon.getUsedRange()));

                        //0无门槛，其他有门槛
                        tv_optionType.setText(coupon.getOptionType().equals("0") ? "使用不限" : String.format("满%s元可用", MathUtil.remainDecimal(coupon.getOptionVal())));

                        tv_remark.setText(CommonUtil.getString(coupon.getRemark()));

                        // The detail dialog closes before the claim starts, so only the progress
                        // indicator and then the QR dialog stay on screen.
                        btn_collect.setOnClickListener(v -> {
                            dialog.dismiss();
                            getQRUrl(coupon.getId());
                        });
                    }
                    break;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(couponListAdapter);
    }

    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before super.onDestroy, so no reply reaches the activity
        // during or after teardown.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly, and every branch checks that it still exists before touching the
     * views.
     */
    static class MyHandler extends Handler {
        WeakReference<CouponListActivity> reference;

        public MyHandler(WeakReference<CouponListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }

            if (reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            reference.get().closeProgress();

            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_COUPON_LIST_OK:
                    // Regroups the reply in place. Scope type "3" coupons come first and then "2";
                    // every other scope type is dropped. For example, scopes [2,3,1,3] become
                    // [3,3,2]. The first coupon of each group is flagged with setFirst(true) for
                    // the adapter.
                    ArrayList<Coupon> list = (ArrayList<Coupon>) msg.obj;
                    ArrayList<Coupon> personalPackageList = new ArrayList<>();
                    ArrayList<Coupon> individualList = new ArrayList<>();
                    for (Coupon voucher : list) {
                        switch (CommonUtil.getString0(voucher.getScopeType())) {
                            case "3":
                                personalPackageList.add(voucher);
                                break;
                            case "2":
                                individualList.add(voucher);
                                break;
                        }
                    }

                    if (personalPackageList.size() > 0) {
                        personalPackageList.get(0).setFirst(true);
                    }

                    if (individualList.size() > 0) {
                        individualList.get(0).setFirst(true);
                    }

                    // The same list object is cleared and refilled with the grouped order before
                    // it goes to the adapter.
                    list.clear();
                    list.addAll(personalPackageList);
                    list.addAll(individualList);

                    reference.get().couponListAdapter.setNewData(list);
                    break;
                case FusionCode.GET_COUPON_LIST_NULL:
                    // Clears the rows and re-inflates the empty view, so an empty reply replaces
                    // any coupons shown before.
                    reference.get().couponListAdapter.setNewData(null);
                    reference.get().couponListAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    break;
                case FusionCode.GET_COUPON_URL_OK:
                    // The reply carries the image address under "url" and the coupon id under
                    // "id". getImage needs both.
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    reference.get().getImage(map.get("url"), map.get("id"));
                    break;
                case FusionCode.GET_COUPON_LIST_FAIL:
                case FusionCode.GET_COUPON_URL_FAIL:
                case FusionCode.GET_COUPON_IMAGE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_COUPON_IMAGE_OK:
                    String url = msg.obj.toString();
                    AlertDialog dialog = new AlertDialog.Builder(reference.get(), R.style.common_dialog)
                            .create();
                    View view1 = LayoutInflater.from(reference.get()).inflate(R.layout.coupon_dialog_qr, null);
                    dialog.setView(view1);
                    dialog.show();

                    ImageView iv_qr = view1.findViewById(R.id.iv_qr);
                    Button btn_cancel = view1.findViewById(R.id.bt_cancel);
                    // Cancelling closes the QR and reloads the list with the spinner showing, so
                    // the list reflects the state after the claim.
                    btn_cancel.setOnClickListener(v -> {
                        dialog.dismiss();
                        reference.get().swipeRefreshLayout.post(() -> {
                            reference.get().swipeRefreshLayout.setRefreshing(true);
                        });
                        reference.get().loadData();//点击取消后刷新列表
                    });

                    // If the image fails, the default image is shown in its place; the same image
                    // also serves as the placeholder while it loads.
                    Glide.with(reference.get())
                            .load(url)
                            .fitCenter()
                            .error(R.mipmap.default_image)
                            .placeholder(R.mipmap.default_image)
                            .into(iv_qr);
                    break;
                default:
                    ToastUtil.showShort(reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }

    //列表请求
    private void loadData() {
        // The list is requested with the current employee's id as "id". The reply arrives as
        // GET_COUPON_LIST_OK, GET_COUPON_LIST_NULL or a failure code.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        new GetCouponListRequest(this, myHandler, ServerInfo.actionUrl("siteVoucher.getSiteVoucherList"), params);
    }

    //获取图片地址
    private void getQRUrl(String id) {
        // The progress indicator is closed in MyHandler whatever the reply.
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("id", id);
        // A successful reply comes back as GET_COUPON_URL_OK, which leads on to getImage.
        new GetCouponUrlRequest(this, myHandler, ServerInfo.actionUrl("siteVoucher.checklqCode"), params);
    }

    //获取图片
    private void getImage(String url, String id) {
        // Second step of the claim: it posts to the address returned by getQRUrl, not to an
        // ServerInfo action address.
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "3");
        params.put("siteId", FusionField.getCurrentSite(this).getId());
        params.put("employeeName", FusionField.getCurrentEmploye(this).getName());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("voucherId", id);
        // The image address comes back as GET_COUPON_IMAGE_OK and is shown in the QR dialog.
        new GetCouponImageRequest(this, myHandler, url, params);
    }
}
