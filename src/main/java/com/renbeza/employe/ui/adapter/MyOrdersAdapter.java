/*
 * Lists the employee's own site orders, and each row offers actions that send requests or open
 * other screens. A host Fragment or SearchMyOrdersActivity creates the adapter and supplies a
 * Handler. Every request built here is given that Handler, and this class reads no reply itself.
 * For each order, setData fills the nested goods list, derives a status label and decides which of
 * the two action buttons to show. It does this from the status code, the outstock type and how the
 * collected amount compares with the real amount. Row taps open the order detail for a result
 * (request code 5000). The cancel button opens a reason dialog before it sends the cancel request.
 * The collection button either starts a QR collection or opens the list of collection records.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.request.CancelSiteOrderRequest;
import com.renbeza.employe.request.GetCollectionsRequest;
import com.renbeza.employe.request.GetGoodsCollectionsRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;
import com.renbeza.employe.ui.shop.MyOrderDetailActivity;
import com.renbeza.employe.ui.shop.SearchMyOrdersActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.FullyLinearLayoutManager;
import com.melranex.commonlib.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 我的订单
 *
 */
public class MyOrdersAdapter extends RecyclerArrayAdapter<GoodsSiteselfOrder> {

    private final Context mContext;
    /**
     * Given to every request started here; the adapter never reads what comes back through it.
     */
    private final Handler mHandler;
    private ArrayList<GoodsSiteselfOrder> mList;
    /**
     * Host used to launch screens. Each constructor sets only one of mActivity and mFragment and
     * leaves the other null, so the null checks in the click handlers pick the host that exists.
     */
    private Activity mActivity;
    private Fragment mFragment;

    public static final int CODE_RECEIPT = 10;

    public MyOrdersAdapter(Context context, ArrayList<GoodsSiteselfOrder> data, Handler handler, Fragment fragment) {
        super(context, data);
        this.mContext = context;
        this.mHandler = handler;
        this.mFragment = fragment;
    }

    public MyOrdersAdapter(Context context, ArrayList<GoodsSiteselfOrder> data, Handler handler, SearchMyOrdersActivity activity) {
        super(context, data);
        this.mContext = context;
        this.mHandler = handler;
        this.mActivity = activity;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyOrderViewHolder(parent);
    }

    /**
     * 获取扫码收款金额
     *
     * @param orderId
     */
    private void getGoodsCollectionMoney(String orderId) {
        // Requests the collected total for this order under the signed-in employee. It is reached
        // only from the QR collection button, and only once a current site is cached.
        HashMap<String, String> param = new HashMap<>();
        param.put("employeId", FusionField.getCurrentEmploye(getContext()).getId());
        param.put("orderId", orderId);
        new GetGoodsCollectionsRequest(getContext(), mHandler, ServerInfo.actionUrl("goods.totalCollections"), param);
    }

    /**
     * 获取所有的收款记录
     */
    private void getGoodsCollections(String orderId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        param.put("orderId", orderId);
        param.put("pageNo", String.valueOf(1));
        // 获取所有的收款记录
        new GetCollectionsRequest(mContext, mHandler, ServerInfo.actionUrl("goods.getCollections"), param);
    }

    /**
     * 取消订单
     *
     * @param id 订单Id
     */
    private void cancelOrder(String id, String reason) {
        // A blank reason ends the call after a toast, so no request is made and the map built
        // above is dropped.
        HashMap<String, String> data = new HashMap<>();
        data.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        data.put("id", id);
        if (StringUtil.isNotBlank(reason)) {
            data.put("reason", reason);
        } else {
            BaseHelper.showToast(mContext, "请输入取消理由");
            return;
        }
        // 取消订单
        new CancelSiteOrderRequest(mContext, mHandler, ServerInfo.actionUrl("goods.cancelSiteOrder"), data);
    }

    /**
     * 加载网点信息
     */
    private void loadSiteData() {
        HashMap<String, String> param = new HashMap<>();
        // Looks up the signed-in employee's own site by its site id. The QR path calls this when
        // no site is cached and asks the user to try again.
        param.put("id", FusionField.getCurrentEmploye(mContext).getSiteId());
        // 请求网点信息
        new GetSiteInfoRequest(mContext, mHandler, ServerInfo.actionUrl("site.getById"), param);
    }

    /**
     * Row holder. All of its decisions are made in setData from the bound order, and the click
     * listeners capture that order.
     */
    private class MyOrderViewHolder extends BaseViewHolder<GoodsSiteselfOrder> {
        TextView status = $(R.id.status);
        LinearLayout item = $(R.id.item);
        TextView placingOrderTime = $(R.id.placingOrderTime);//订货时间
        TextView tvCancelOrder = $(R.id.tvCancelOrder);
        TextView tvManipulate = $(R.id.tvManipulate);
        //订货内容
        RecyclerView rvContent = $(R.id.rvContent);
        //商品数量
        TextView tvCount = $(R.id.tvCount);
        //价钱
        TextView tvPrice = $(R.id.tvPrice);

        public MyOrderViewHolder(ViewGroup parent) {
            super(parent, R.layout.my_order_item);
        }

        @Override
        public void setData(GoodsSiteselfOrder order) {
            super.setData(order);
            //加载子列表
            FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getContext());
            rvContent.setLayoutManager(manager);
            ShopOrderCommodityListAdapter adapter = new ShopOrderCommodityListAdapter(R.layout.layout_order_record_commodity_item, new ArrayList<>());
            rvContent.setAdapter(adapter);
            adapter.addData(order.getGoodsDetails());

            placingOrderTime.setText(CommonUtil.getString(order.getPlacingOrderTime()));


            // Status 1, 4 or 6 always shows the collection button. Only the label changes:
            // realAmount 100 with 100 collected gives "收款详情", while 0 or 40 collected gives
            // "二维码收款". Status 3 shows "收款详情" only when something was collected. Every other status
            // hides the button.
            if (("1".equals(order.getStatus()) || "4".equals(order.getStatus()) || "6".equals(order.getStatus()))) {
                //跟该笔订单所有收款记录的金额一致，那左边按钮显示为“收款详情”；整笔订单还没收到钱，左边按钮显示为“二维码收款”；整笔订单少收了，仍然显示为“二维码收款”
                if (order.getCollectionMoney() == order.getRealAmount().doubleValue()) {//收款金额等于订单总金额
                    tvManipulate.setText("收款详情");
                    tvManipulate.setVisibility(View.VISIBLE);
                } else {
                    tvManipulate.setText("二维码收款");
                    tvManipulate.setVisibility(View.VISIBLE);
                }
            } else if (("3".equals(order.getStatus()))) {
                if (order.getCollectionMoney() > 0) {//状态为已完成，有收款记录，则显示收款详情按钮
                    tvManipulate.setText("收款详情");
                    tvManipulate.setVisibility(View.VISIBLE);
                } else {
                    tvManipulate.setVisibility(View.GONE);
                }
            } else {
                tvManipulate.setVisibility(View.GONE);
            }

            // Cancel is possible only for status 4 with outstock type "0", or status 1 with
            // outstock type "1" or "2". Status 1 with type "0" has no cancel button, for example.
            if (("4".equals(order.getStatus()) && "0".equals(order.getOutstockType())) || ("1".equals(order.getStatus()) && ("1".equals(order.getOutstockType()) || "2".equals(order.getOutstockType())))) {//显示右按钮：取消订单
                //已有收款时不允许取消
                if (order.getCollectionMoney() > 0) {
                    tvCancelOrder.setVisibility(View.GONE);
                } else {
                    tvCancelOrder.setVisibility(View.VISIBLE);
                }
            } else {
                tvCancelOrder.setVisibility(View.GONE);
            }

            // Status "3" or "5", or a collected amount equal to realAmount, counts as done even
            // when the code is 1. For example, status 1 with realAmount 100 and 40 collected gives
            // "部分交款", and with 0 collected it gives "待交款".
            if ("0".equals(order.getStatus())) {//已取消
                status.setText("已取消");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.assist_grey));
            } else if ("3".equals(order.getStatus()) || (("5".equals(order.getStatus()) || order.getRealAmount().doubleValue() == order.getCollectionMoney()))) {//已收款
                status.setText("已完成");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.assist_blue));
            } else {//待收款/部分收款
                if (order.getCollectionMoney() > 0) {
                    status.setText("部分交款");
                    status.setTextColor(ContextCompat.getColor(mContext, R.color.assist_yellow));
                } else {
                    status.setText("待交款");
                    status.setTextColor(ContextCompat.getColor(mContext, R.color.assist_yellow));
                }
            }

            tvCount.setText(String.format(Locale.CHINA, "商品总数:  %s", MathUtil.numberToPrice(order.getPurchaseNum().doubleValue())));
            tvPrice.setText(String.format("¥ %s", MathUtil.numberToPrice(order.getRealAmount().doubleValue())));

            // The nested goods list takes the touches over its rows, so the item click listener
            // does not see them. This listener opens the same detail screen for taps on that area.
            rvContent.setOnTouchListener(new View.OnTouchListener() {
                private float oldY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        this.oldY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        float y = event.getY();
                        // Counts as a tap when the finger ends less than 5 px above or below where
                        // it went down.
                        if (Math.abs(y - oldY) < 5) {
                            Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("GoodsSiteselfOrder", order);
                            intent.putExtras(bundle);
                            if (mFragment != null) {
                                mFragment.startActivityForResult(intent, 5000);
                            }
                            if (mActivity != null) {
                                mActivity.startActivityForResult(intent, 5000);
                            }
                        }
                    }

                    // Returning false leaves the event to the RecyclerView, so scrolling the
                    // nested list still works.
                    return false;
                }
            });

            // Tapping anywhere else on the row opens the detail with the whole order, stored as a
            // Serializable under "GoodsSiteselfOrder".
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GoodsSiteselfOrder", order);
                    intent.putExtras(bundle);
                    if (mFragment != null) {
                        mFragment.startActivityForResult(intent, 5000);
                    }
                    if (mActivity != null) {
                        mActivity.startActivityForResult(intent, 5000);
                    }
                }
            });


            //取消
            tvCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown first so that getWindow returns a window to configure.
                    // If it is still null, the dialog stays open with its default content.
                    final AlertDialog mDialog = BaseHelper.createDialog(mContext);
                    mDialog.show();
                    // 设置点击屏幕Dialog不消失
                    mDialog.setCanceledOnTouchOutside(false);
                    // Clearing FLAG_ALT_FOCUSABLE_IM below lets the reason EditText in the custom
                    // layout bring up the soft keyboard.
                    Window window = mDialog.getWindow();
                    if (window == null) {
                        return;
                    }
                    // 设置窗口的内容页面
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setContentView(R.layout.refuse_order_dialog);

                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // Makes the dialog 90% of the screen width; on a 1080 px wide screen that is
                    // (int) 972.0 = 972 px.
                    layoutParams.width = (int) (BaseHelper.getScreenWidthAndHeight(window.getContext())[0] * 0.9);
                    // 设置窗口宽度
                    window.setAttributes(layoutParams);
                    final Button ensure = (Button) window.findViewById(R.id.ensure);
                    final Button cancel = (Button) window.findViewById(R.id.cancel);
                    final EditText mContent = (EditText) window.findViewById(R.id.content);

                    cancel.setText("取消");
                    ensure.setText("确认");
                    mContent.setHint("请输入您的取消理由（200字以内）");
                    // 取消按钮
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    });
                    // 确认按钮
                    ensure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes only when a reason was typed. The reason is
                            // trimmed before it is sent.
                            if (StringUtil.isNotBlank(mContent.getText().toString())) {
                                mDialog.dismiss();
                                // Starts the host's progress indicator. This cast needs the host
                                // activity to be a BaseActivity.
                                if (mFragment != null && mFragment.getActivity() != null) {
                                    ((BaseActivity) mFragment.getActivity()).startProgress();
                                }
                                if (mActivity != null) {
                                    ((BaseActivity) mActivity).startProgress();
                                }
                                cancelOrder(order.getId(),
                                        mContent.getText().toString().trim());
                            } else {
                                BaseHelper.showToast(mContext, "请输入取消理由");
                            }
                        }
                    });
                }
            });

            //收款详情
            tvManipulate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is chosen by the button's current text, so these strings must
                    // match the labels set in setData exactly.
                    String str = ((TextView) view).getText().toString();
                    if ("二维码收款".equals(str)) {
                        // 当站点数据为空的时候重新加载站点数据
                        if (FusionField.getCurrentSite(mContext) == null) {
                            // 加载用户站点信息
                            loadSiteData();
                            ToastUtils.showShort(mContext, "正在获取收款码信息，请稍后再试");
                            return;
                        }
                        // With a site cached, the next step is fetching the collected total for
                        // this order.
                        getGoodsCollectionMoney(order.getId());
                    } else if ("收款详情".equals(str)) {
                        if (mFragment != null) {
                            // Opens every collection record for the order, with "code" set to 0.
                            // This screen is started without waiting for a result.
                            Intent intent = new Intent(mContext, CodeCollectionListAllActivity.class);
                            intent.putExtra("goodsSiteselfOrder", order);
                            intent.putExtra("code", 0);
                            mFragment.startActivity(intent);
                        }
                        if (mActivity != null) {
                            Intent intent = new Intent(mContext, CodeCollectionListAllActivity.class);
                            intent.putExtra("goodsSiteselfOrder", order);
                            intent.putExtra("code", 0);
                            mActivity.startActivity(intent);
                        }
                    }
                }
            });

        }
    }
}
