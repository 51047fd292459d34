/*
 * Hosts the shop screen's three pages (goods, inventory and orders) in one content frame and
 * switches between them from three radio buttons. changePage creates each page fragment on first
 * use, caches it in mFragmentMap and swaps it into flContent. It also records the page in index,
 * so that the search button opens the matching search screen. The goods page is shown as soon as
 * the view exists, and a receiver registered for the fragment's whole life jumps to the orders
 * page when GOODS_COMMIT_ORDER is broadcast.
 */
package com.renbeza.employe.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.order.SearchInventoryActivity;
import com.renbeza.employe.ui.shop.SearchGoodsSelfActivity;
import com.renbeza.employe.ui.shop.SearchMyOrdersActivity;
import com.renbeza.employe.widget.LazyFragment;

import java.util.HashMap;
import java.util.Map;

public class ShopFragment extends LazyFragment {

    /**
     * 库存
     */
    private static final String FRAGMENT_INVENTORY = "inventory";
    /**
     * 订单
     */
    private static final String FRAGMENT_ORDER = "order";
    /**
     * Current page: 1 goods, 2 inventory, 3 orders; it stays 0 until the first changePage call.
     */
    private int index; //选中的情况
    /**
     * 货品
     */
    private static final String FRAGMENT_COMMODITY = "commodity";
    FrameLayout flContent;
    ImageView indicatorCommodity;
    ImageView indicatorInventory;
    ImageView indicatorOrder;

    RadioButton rbOrder;
    /**
     * One cached instance per page, so switching back reuses the same fragment object rather than
     * building a new one.
     */
    private final Map<String, Fragment> mFragmentMap = new HashMap<>(3);
    private MyReceiver myReceiver;
    /**
     * Action of the broadcast that makes this fragment jump to the orders page and mark it
     * checked.
     */
    public static final String GOODS_COMMIT_ORDER = "com.renbeza.employe.ui.fragment.action.commit_order";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewc = inflater.inflate(R.layout.fragment_shop_new, null);
        flContent = (FrameLayout) viewc.findViewById(R.id.flContent);
        indicatorCommodity = (ImageView) viewc.findViewById(R.id.indicator_commodity);
        indicatorInventory = (ImageView) viewc.findViewById(R.id.indicator_inventory);
        indicatorOrder = (ImageView) viewc.findViewById(R.id.indicator_order);
        rbOrder = (RadioButton) viewc.findViewById(R.id.rbOrder);
        viewc.findViewById(R.id.ivSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                onViewClicked(widget);
            }
        });
        viewc.findViewById(R.id.rbOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                onViewClicked(widget);
            }
        });
        viewc.findViewById(R.id.rbInventory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                onViewClicked(widget);
            }
        });
        viewc.findViewById(R.id.rbCommodity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                onViewClicked(widget);
            }
        });
        return viewc;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts on the goods page; the indicators are not changed here.
        changePage(1);
    }

    @Override
    protected void lazyLoad() {
    }
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivSearch: //搜索
                // Opens the search screen for the page currently shown; with index still 0,
                // nothing is started.
                switch (index){
                    case 1: //商品  go 商品搜索
                        startActivity(new Intent(getContext(),SearchGoodsSelfActivity.class));
                        break;
                    case 2: //库存 go 库存搜索
                        startActivity(new Intent(getContext(),SearchInventoryActivity.class));
                        break;
                    case 3: // 订单搜索
                        startActivity(new Intent(getContext(),SearchMyOrdersActivity.class));
                        break;
                }
                break;
            case R.id.rbOrder: //订单
                // Each radio case swaps the page first and then shows only that page's indicator.
                changePage(3);
                indicatorCommodity.setVisibility(View.INVISIBLE);
                indicatorInventory.setVisibility(View.INVISIBLE);
                indicatorOrder.setVisibility(View.VISIBLE);

                break;
            case R.id.rbInventory: //库存
                changePage(2);
                indicatorCommodity.setVisibility(View.INVISIBLE);
                indicatorInventory.setVisibility(View.VISIBLE);
                indicatorOrder.setVisibility(View.INVISIBLE);
                break;
            case R.id.rbCommodity: //货品
                changePage(1);
                indicatorCommodity.setVisibility(View.VISIBLE);
                indicatorInventory.setVisibility(View.INVISIBLE);
                indicatorOrder.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void changePage(int i) {
        // Uses the activity's fragment manager rather than a child manager to replace whatever is
        // in flContent.
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction tran = supportFragmentManager.beginTransaction();
        Fragment fragment = null;
        switch (i) {
            case 1:
                index = 1;
                // Reuses the cached instance if there is one; otherwise creates and stores it, so
                // each page is built at most once per ShopFragment.
                if (mFragmentMap.containsKey(FRAGMENT_COMMODITY)) {
                    fragment = mFragmentMap.get(FRAGMENT_COMMODITY);
                } else {
                    fragment = new ShopCommodityFragmentNew();
                    mFragmentMap.put(FRAGMENT_COMMODITY, fragment);
                }
                break;
            case 2:
                index = 2;
                if (mFragmentMap.containsKey(FRAGMENT_INVENTORY)) {
                    fragment = mFragmentMap.get(FRAGMENT_INVENTORY);
                } else {
                    fragment = new ShopInventoryFragment();
                    mFragmentMap.put(FRAGMENT_INVENTORY, fragment);
                }
                break;
            case 3:
                index = 3;
                if (mFragmentMap.containsKey(FRAGMENT_ORDER)) {
                    fragment = mFragmentMap.get(FRAGMENT_ORDER);
                } else {
                    fragment = new ShopOrderFragment();
                    mFragmentMap.put(FRAGMENT_ORDER, fragment);
                }
                break;
        }
        // replace removes the page being left, destroying its view, so a cached page gets a fresh
        // view when shown again; for the goods page this means its categories are requested again.
        tran.replace(R.id.flContent, fragment);
        // 事务提交
        tran.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches to orders and checks rbOrder in code, since the switch did not come from a
            // tap on that button.
            changePage(3);
            rbOrder.setChecked(true);
            indicatorCommodity.setVisibility(View.INVISIBLE);
            indicatorInventory.setVisibility(View.INVISIBLE);
            indicatorOrder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the context in onCreate and removed in onDestroy, so it listens for the
        // fragment's whole lifetime rather than only while its view exists.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter(GOODS_COMMIT_ORDER);
        getContext().registerReceiver(myReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            getContext().unregisterReceiver(myReceiver);
        }

    }
}
