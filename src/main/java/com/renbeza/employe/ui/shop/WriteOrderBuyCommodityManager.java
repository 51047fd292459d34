/*
 * Keeps the goods chosen for an order in a non-scrolling RecyclerView and turns them into values
 * and JSON strings for submitting or updating that order. The constructor wires a layout manager
 * and an adapter to the container, and the adapter's data list holds all the state that the add,
 * remove and query methods share. Call setType before add, because the current type is stamped
 * onto items only at the moment they are added. getCommodityInfo builds the payload for a new
 * order, while getUpdateCommodityInfo compares the list with an existing order's goods details to
 * mark each good as kept, added or removed.
 */
package com.renbeza.employe.ui.shop;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.GoodsSiteselfOrderGoodsDetail;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.adapter.CommodityCartAdapter;
import com.renbeza.employe.widget.FullyLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理从购物车提交到订单里面的商品
 */
public class WriteOrderBuyCommodityManager {
    /**
     * Taken from the container view at construction and used only to build the layout manager.
     */
    private final Context mContext;
    /**
     * Held weakly; init dereferences it straight away, while the constructor argument still holds
     * a strong reference.
     */
    private final WeakReference<RecyclerView> mViewContainerWR;

    private FullyLinearLayoutManager mLinearLayoutManager;
    private CommodityCartAdapter mCommodityCartAdapter;
    /**
     * Copied onto each item when it is added, so changing it later does not affect items already
     * in the list.
     */
    private int type = 0;

    public WriteOrderBuyCommodityManager(RecyclerView viewContainer) {
        this.mViewContainerWR = new WeakReference<>(viewContainer);
        this.mContext = viewContainer.getContext();
        init();
    }


    private void init() {
        // Vertical scrolling is turned off, so this list never scrolls on its own.
        mLinearLayoutManager = new FullyLinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mViewContainerWR.get().setLayoutManager(mLinearLayoutManager);
        // The adapter starts with an empty list, which add and remove then change.
        mCommodityCartAdapter = new CommodityCartAdapter(R.layout.layout_commodity_item, new ArrayList<>());
        mViewContainerWR.get().setAdapter(mCommodityCartAdapter);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * After appending, every row before the new one is refreshed; with three items already
     * present, adding a fourth notifies rows 0 to 2.
     */
    public void add(GoodsEmployeOwn data) {
        data.type = type;
        mCommodityCartAdapter.addData(data);
        for (int i = 0; i < getData().size() - 1; i++) {
            mCommodityCartAdapter.notifyItemChanged(i);
        }
    }

    public void add(List<GoodsEmployeOwn> datas) {
        for (GoodsEmployeOwn obj : datas) {
            obj.type = type;
        }
        mCommodityCartAdapter.addData(datas);
        // Only rows that existed before the append are refreshed; with 3 existing items and 2
        // added, the size is 5 and rows 0 to 2 are notified.
        for (int i = 0; i < getData().size() - datas.size(); i++) {
            mCommodityCartAdapter.notifyItemChanged(i);
        }
    }

    /**
     * 从adapter里面删除item
     */
    public void remove(String id) {
        // A null or empty id, or an empty list, leaves the adapter untouched.
        if (TextUtils.isEmpty(id)) return;
        if (mCommodityCartAdapter.getData().size() <= 0) return;

        int position = -1;
        for (int i = 0; i < mCommodityCartAdapter.getData().size(); i++) {
            if (id.equals(mCommodityCartAdapter.getData().get(i).getId())) {
                mCommodityCartAdapter.remove(i);
                // position ends up as the index of the last row whose id matched.
                position = i;
            }
        }
        if (position == -1) return;
        // Rows from the removed position up to the one before the last are refreshed; removing
        // index 1 from four rows leaves three, so only row 1 is notified.
        if (getData().size() != 1) {
            for (int i = position; i < getData().size() - 1; i++) {
                mCommodityCartAdapter.notifyItemChanged(i);
            }
        }
    }

    public List<GoodsEmployeOwn> getData() {
        return mCommodityCartAdapter.getData();
    }


    /**
     * 获取采购数量
     */
    public String getPurchaseNum() {
        double num = 0;
        final List<GoodsEmployeOwn> datas = mCommodityCartAdapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            // Empty list gives 0 before formatting.
            num += datas.get(i).count;
        }
        return MathUtil.numberToPrice(num);
    }

    public String getOutStockType() {
        final List<GoodsEmployeOwn> datas = mCommodityCartAdapter.getData();
        // The result depends on the first item alone, so the list must hold at least one item.
        GoodsEmployeOwn goodsEmployeOwn = datas.get(0);
        String outStockWay = "";
        // For a self flag of 0: type 1 gives "3", type 2 gives "0", otherwise positive stocks give
        // "0", then positive zgStocks give "3", and neither gives "". Any other flag gives "1".
        if (goodsEmployeOwn.getGood().getGoodSelfFlag() == 0) {
            if (goodsEmployeOwn.type == 1) {
                outStockWay = "3";
            } else if (goodsEmployeOwn.type == 2) {
                outStockWay = "0";
            } else {
                if (goodsEmployeOwn.getStocks() > 0) {
                    outStockWay = "0";
                } else if (goodsEmployeOwn.getZgStocks() > 0) {
                    outStockWay = "3";
                }
            }
        } else {
            outStockWay = "1";
        }
        return outStockWay;
    }

    /**
     * 获取商品参数
     */
    public String getCommodityInfo() {
        JSONArray jsonArray = new JSONArray();
        List<GoodsEmployeOwn> data = mCommodityCartAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            JSONObject commodity = new JSONObject();
            commodity.put("gid", data.get(i).getGood().getId());
            commodity.put("num", data.get(i).count);
            // gamount is count times price, for example 2 × 15.5 = 31.0.
            commodity.put("gamount", data.get(i).count * data.get(i).price);

            // An item with realMount of 0 or below stops the build: a toast names the good and
            // null is returned instead of a partial array.
            if (data.get(i).realMount > 0) {
                commodity.put("amount", data.get(i).realMount);
            } else {
                ToastUtil.showShort(String.format("请确认%s的价格", data.get(i).getGood().getName()));
                return null;
            }
            commodity.put("status", "0");
            jsonArray.add(commodity);
        }
        return jsonArray.toJSONString();
    }

    /**
     * 获取更新后的商品参数
     */
    public String getUpdateCommodityInfo(GoodsSiteselfOrder order) {
        List<GoodsSiteselfOrderGoodsDetail> goodsDetails = order.getGoodsDetails();
        List<GoodsEmployeOwn> data = mCommodityCartAdapter.getData();
        JSONArray jsonArray = new JSONArray();
        List<String> reservedGoods = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            JSONObject commodity = new JSONObject();
            // The cart item is matched to the order's details by good id; a match gets status "1"
            // and no match gets status "0".
            GoodsSiteselfOrderGoodsDetail originGoodsDetail = findCommodityOrigin(goodsDetails, data.get(i).getGood().getId());
            // Both id and gid carry the good id.
            commodity.put("id", data.get(i).getGood().getId());
            commodity.put("gid", data.get(i).getGood().getId());
            commodity.put("num", data.get(i).count);
            commodity.put("gamount", data.get(i).count * data.get(i).price);

            if (data.get(i).realMount > 0) {
                commodity.put("amount", data.get(i).realMount);
            } else {
                ToastUtil.showShort(String.format("请确认%s的价格", data.get(i).getGood().getName()));
                return null;
            }

            if (originGoodsDetail != null) {
                reservedGoods.add(data.get(i).getGood().getId());
                commodity.put("status", "1");
            } else {
                commodity.put("status", "0");
            }
            jsonArray.add(commodity);
        }

        // Original goods missing from the cart are sent with only id, gid and status "2"; an order
        // holding A and B, with a cart of A and C, yields A "1", C "0" and B "2".
        for (GoodsSiteselfOrderGoodsDetail originGoodsDetail : goodsDetails) {
            if (!reservedGoods.contains(originGoodsDetail.getGoodId())) {
                JSONObject commodity = new JSONObject();
                commodity.put("id", originGoodsDetail.getGoodId());
                commodity.put("gid", originGoodsDetail.getGoodId());
                commodity.put("status", "2");
                jsonArray.add(commodity);
            }
        }
        return jsonArray.toJSONString();
    }

    /**
     * Linear search that returns the first detail with an equal good id, or null if none matches.
     */
    private GoodsSiteselfOrderGoodsDetail findCommodityOrigin(List<GoodsSiteselfOrderGoodsDetail> goodsDetails, String id) {
        for (GoodsSiteselfOrderGoodsDetail goodsDetail : goodsDetails) {
            if (goodsDetail.getGoodId().equals(id)) {
                return goodsDetail;
            }
        }
        return null;
    }

}
