/*
 * Shows one card, passed in the intent as "vipCard", in three parts. A header splits the card's
 * items by type into a give grid and a discount list, and below it a two-tab list shows usage
 * records. Tapping an item opens a bottom dialog; confirming it sends a use request, and on
 * success the card and the matching record list are reloaded. Every network reply comes back
 * through MyHandler, which writes into fields it shares with the activity: vipCard, the two
 * section containers and adapters, and the two record caches, of which showData displays the one
 * chosen by curTab. Pull-to-refresh reloads the card and the current tab's records.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.VipCard;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.model.VipCardRecord;
import com.renbeza.employe.request.GetVipCardRecordListRequest;
import com.renbeza.employe.request.GetVipCardRequest;
import com.renbeza.employe.request.UseVipCardRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.VipCardDiscountAdapter;
import com.renbeza.employe.ui.adapter.VipCardGiveAdapter;
import com.renbeza.employe.ui.adapter.VipCardRecordAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCardActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * These stay null unless the header found items of that kind when it was built. Card reloads
     * only touch sections that exist, so a section that was empty at first is never shown later.
     */
    private RelativeLayout rlGive;
    private RelativeLayout rlDiscount;

    private VipCard vipCard;

    private Context context;
    private VipCardGiveAdapter giveAdapter;
    private VipCardDiscountAdapter discountAdapter;

    /**
     * Per-tab caches filled by record replies; null until the first reply for that tab. Switching
     * tabs re-requests from the server rather than reading these.
     */
    private ArrayList<VipCardRecord> giveRecords;
    private ArrayList<VipCardRecord> discountRecords;

    private VipCardRecordAdapter vipCardRecordAdapter;

    private MyHandler myHandler;

    /**
     * Set by the tab listener and read by showData and by pull-to-refresh.
     */
    private int curTab = 0;//0:赠送，1：折扣

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_card_activity);

        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });

        BaseHelper.setStatusBarDarkMode(true, this);
        context = this;
        myHandler = new MyHandler(new WeakReference<>(this));
        // May be null; the header, the record loader and the adapter's name argument all check for
        // that.
        vipCard = (VipCard) getIntent().getSerializableExtra("vipCard");
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("使用会员卡");

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_green, R.color.assist_red, R.color.assist_yellow, R.color.assist_blue);
        // Two requests start here. MyHandler stops the spinner on the first reply of any kind, so
        // it can stop before the second reply arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadVipCard();
            loadUsedListOfVipCard(String.valueOf(curTab));
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The record adapter starts with no data and gets the customer name, or "" when there is
        // no card.
        vipCardRecordAdapter = new VipCardRecordAdapter(vipCard != null ? CommonUtil.getStringN(vipCard.getCustomerName()) : "", null);
        // getHeadView also starts the first record load for tab 0. The adapter is assigned on the
        // line above, so the reply's showData finds it set.
        vipCardRecordAdapter.addHeaderView(getHeadView());
        vipCardRecordAdapter.addFooterView(getFootView());
        recyclerView.setAdapter(vipCardRecordAdapter);
    }

    public View getFootView() {
        // The parent is passed only so the layout's params can be resolved; the view is not
        // attached here, since the adapter adds it as a footer.
        return getLayoutInflater().inflate(R.layout.empty_view_single, (ViewGroup) recyclerView.getParent(),false);
    }

    public View getHeadView() {
        View headView = getLayoutInflater().inflate(R.layout.vip_card_head_view, (ViewGroup) recyclerView.getParent(), false);

        if (vipCard != null) {
            ((TextView) headView.findViewById(R.id.tv_vip_card_name)).setText(CommonUtil.getStringN(vipCard.getVipName()));

            // Items typed "0" go to the discount section and items typed "1" go to the give
            // section; "2" and any other type are not shown in either.
            if (vipCard.getItems() != null && vipCard.getItems().size() > 0) {
                List<VipCardDetail> giveItems = new ArrayList<VipCardDetail>();
                List<VipCardDetail> discountItems = new ArrayList<VipCardDetail>();
                for (VipCardDetail detail : vipCard.getItems()) {
                    switch (CommonUtil.getString(detail.getType())) {
                        case "0":
                            discountItems.add(detail);
                            break;
                        case "1":
                            giveItems.add(detail);
                            break;
                        case "2":
                            break;
                    }
                }

                if (giveItems.size() > 0) {
                    rlGive = (RelativeLayout) headView.findViewById(R.id.rl_give);
                    rlGive.setVisibility(View.VISIBLE);
                    giveAdapter = new VipCardGiveAdapter(giveItems);
                    giveAdapter.setOnItemClickListener((adapter, view, position) -> {
                        showUseDialog(adapter, position, "0");
                    });
                    // Each cell takes one of the grid's three columns, so give items are laid out
                    // three to a row.
                    giveAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                            return 1;
                        }
                    });
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
                    RecyclerView rvGive = (RecyclerView) headView.findViewById(R.id.give_recycler_view);
                    rvGive.setLayoutManager(gridLayoutManager);
                    rvGive.setAdapter(giveAdapter);
                }
                if (discountItems.size() > 0) {
                    rlDiscount = (RelativeLayout) headView.findViewById(R.id.rl_discount);
                    rlDiscount.setVisibility(View.VISIBLE);
                    discountAdapter = new VipCardDiscountAdapter(discountItems);
                    discountAdapter.setOnItemClickListener((adapter, view, position) -> {
                        showUseDialog(adapter, position, "1");
                    });
                    RecyclerView rvDiscount = (RecyclerView) headView.findViewById(R.id.discount_recycler_view);
                    rvDiscount.setLayoutManager(new LinearLayoutManager(this));
                    rvDiscount.setAdapter(discountAdapter);
                }
            }
        }


        // Opens the full card screen with the same card object, which may be null.
        headView.findViewById(R.id.ll_right).setOnClickListener(view -> {
            Intent intent = new Intent(this, VipCardAllActivity.class);
            intent.putExtra("vipCard", vipCard);
            startActivity(intent);
        });

        TabLayout tabLayout = headView.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Exactly two tabs are created, and their tags 0 and 1 are the values used for curTab and
        // sent as the record type.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        // Tab 0 is selected before the listener is added, so this selection does not trigger a
        // load; the explicit call further down does that.
        tabLayout.getTabAt(0).setText("赠送使用记录").setTag(0).select();
        tabLayout.getTabAt(1).setText("折扣使用记录").setTag(1);

        CommonUtil.reflex(tabLayout, 30, 30, 16);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is turned into an int through its string form, giving 0 or 1, which
                // becomes the new curTab before the reload.
                curTab = Integer.valueOf(String.valueOf(tab.getTag()));
                loadUsedListOfVipCard(String.valueOf(curTab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Starts the initial load for the give tab; this and the tab listener are how records
        // first get requested.
        loadUsedListOfVipCard(String.valueOf(curTab));

        return headView;
    }

    private void showUseDialog(BaseQuickAdapter adapter, int position, String category) {
        // Builds a bottom dialog as wide as the screen that cannot be dismissed by touching
        // outside it; its content is filled only when the tapped item is not null.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.common_dialog).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.vip_card_use_dialog_no_image, null);
        dialog.setView(view);
        dialog.show();

        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            //显示在屏幕底部
            window.setGravity(Gravity.BOTTOM);
            //设置对话框大小
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();

            // The width is copied from the default display so the dialog spans the full screen.
            p.width = d.getWidth();
            dialog.getWindow().setAttributes(p);

        }

        VipCardDetail item = (VipCardDetail) adapter.getItem(position);

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        RoundedImageView riv = (RoundedImageView) view.findViewById(R.id.riv_image);
        TextView etRemark = (TextView) view.findViewById(R.id.et_remark);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
        TextView btnUse = (TextView) view.findViewById(R.id.btn_use);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView tvValidTime = (TextView) view.findViewById(R.id.tv_valid_time);

        if (item != null) {
            // The validity shown comes from the card, not from the item.
            tvValidTime.setText(String.format("有效期:%s", CommonUtil.getStringN(vipCard.getValidity())));
            // The icon URL is the image server prefix followed by the item's icon path; if loading
            // fails, getDefaultIcon picks a placeholder from the item's scope.
            Glide.with(this)
                    .load(ServerInfo.imageServer + item.getIcon())
                    .fitCenter()
                    .error(getDefaultIcon(item.getScope()))
                    .into(riv);
            ivClose.setOnClickListener(view1 -> {
                dialog.dismiss();
            });
            // "0" is passed by the give grid, which shows a fixed count of 1. Any other value
            // comes from the discount list, which shows the item's value instead.
            if ("0".equals(category)) {
                tvNumber.setText("1");
                tvUnit.setText("次");

                tvName.setText(String.format("%s赠送", CommonUtil.getStringN(item.getVipRightsName())));
            } else {
                tvNumber.setText(CommonUtil.getStringN(item.getItemVal()));
                tvUnit.setText("折");

                tvName.setText(String.format("%s折扣", CommonUtil.getStringN(item.getVipRightsName())));
            }

            // Asks a second time. Only on confirmation are both dialogs dismissed and the request
            // sent, with the remark read at that moment and the item's own type rather than the
            // dialog category.
            btnUse.setOnClickListener(view12 -> {
                final AlertDialog dialog2 = new AlertDialog.Builder(context).create();
                BaseHelper.showDialog(dialog2, "确认使用？", view2 -> {
                    dialog2.dismiss();
                    dialog.dismiss();
                    useVipCard(etRemark.getText().toString(), item.getId(), item.getType());
                }, view21 -> {
                    dialog2.dismiss();
                });
            });
        }
    }

    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    static class MyHandler extends Handler {

        WeakReference<VipCardActivity> reference;

        public MyHandler(WeakReference<VipCardActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VipCardActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            // Any reply ends a pull-to-refresh, whichever request it answers.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            // Called for every reply, including record loads that never started a progress
            // indicator.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_VALID_VIP_CARD_OK://会员卡加载成功
                    VipCard vipCard = (VipCard) msg.obj;
                    // Replaces the shared card even when the reply is null. In that case neither
                    // section is touched, and later record loads return early because no card is
                    // set.
                    reference.get().vipCard = vipCard;
                    if (vipCard != null) {
                        List<VipCardDetail> giveItems = new ArrayList<VipCardDetail>();
                        List<VipCardDetail> discountItems = new ArrayList<VipCardDetail>();
                        // A card with no items is treated as empty, which hides both sections.
                        for (VipCardDetail detail : vipCard.getItems() != null ? vipCard.getItems() : new ArrayList<VipCardDetail>()) {
                            switch (CommonUtil.getString(detail.getType())) {
                                case "0":
                                    discountItems.add(detail);
                                    break;
                                case "1":
                                    giveItems.add(detail);
                                    break;
                                case "2":
                                    break;
                            }
                        }

                        if (giveItems.size() > 0) {
                            if (reference.get().rlGive != null) {
                                reference.get().rlGive.setVisibility(View.VISIBLE);
                            }
                            if (reference.get().giveAdapter != null) {
                                reference.get().giveAdapter.setNewData(giveItems);
                            }
                        } else {
                            // When a kind has no items left, its section is hidden and its adapter
                            // cleared, so used-up items disappear.
                            if (reference.get().rlGive != null) {
                                reference.get().rlGive.setVisibility(View.GONE);
                            }
                            if (reference.get().giveAdapter != null) {
                                reference.get().giveAdapter.setNewData(null);
                            }
                        }

                        if (discountItems.size() > 0) {
                            if (reference.get().rlDiscount != null) {
                                reference.get().rlDiscount.setVisibility(View.VISIBLE);
                            }
                            if (reference.get().discountAdapter != null) {
                                reference.get().discountAdapter.setNewData(discountItems);
                            }
                        } else {
                            if (reference.get().rlDiscount != null) {
                                reference.get().rlDiscount.setVisibility(View.GONE);
                            }
                            if (reference.get().discountAdapter != null) {
                                reference.get().discountAdapter.setNewData(null);
                            }
                        }

                    }
                    break;
                case FusionCode.GET_VALID_VIP_CARD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_VIP_CARD_RECORD_LIST_OK://使用记录加载成功，arg1为记录类型
                    // Any arg1 other than 0 is stored as discount records.
                    if (msg.arg1 == 0) {
                        reference.get().giveRecords = (ArrayList<VipCardRecord>) msg.obj;
                    } else {
                        reference.get().discountRecords = (ArrayList<VipCardRecord>) msg.obj;
                    }
                    // Both caches may have changed, but showData displays only the one chosen by
                    // curTab.
                    showData();
                    break;
                case FusionCode.GET_VIP_CARD_RECORD_LIST_NULL:
                    if (msg.arg1 == 0) {
                        // An empty reply replaces the cache with an empty list, so old records for
                        // that tab stop showing.
                        reference.get().giveRecords = new ArrayList<>();
                    } else {
                        reference.get().discountRecords = new ArrayList<>();
                    }
                    showData();
                    break;
                case FusionCode.GET_VIP_CARD_RECORD_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    // On failure the cache is left as it was and redrawn.
                    showData();
                    break;
                case FusionCode.USE_VIP_CARD_OK://使用成功，刷新会员卡及对应的使用记录
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(map.get("solution"));
                    reference.get().loadVipCard();
                    if (map.get("type") != null) {
                        // The returned item type picks the record tab. For example, type "0" (a
                        // discount item, as split in the header) reloads tab 1, and any other type
                        // reloads tab 0.
                        int tabType = "0".equals(map.get("type")) ? 1 : 0;
                        reference.get().loadUsedListOfVipCard(String.valueOf(tabType));
                    }
                    break;
                case FusionCode.USE_VIP_CARD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }

        /**
         * Reads the activity through the reference without a null check, so it is only called from
         * handleMessage after that check passed. Null or empty lists both become setNewData(null).
         */
        private void showData() {
            if (reference.get().curTab == 0) {
                if (reference.get().giveRecords != null && reference.get().giveRecords.size() > 0) {
                    reference.get().vipCardRecordAdapter.setNewData(reference.get().giveRecords);
                } else {
                    reference.get().vipCardRecordAdapter.setNewData(null);
                }
            } else {
                if (reference.get().discountRecords != null && reference.get().discountRecords.size() > 0) {
                    reference.get().vipCardRecordAdapter.setNewData(reference.get().discountRecords);
                } else {
                    reference.get().vipCardRecordAdapter.setNewData(null);
                }
            }
            reference.get().vipCardRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without a known card id, only the employee id is sent.
     */
    private void loadVipCard() {
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        if (vipCard != null && vipCard.getId() != null) {
            map.put("id", vipCard.getId());
        }
        new GetVipCardRequest(this, myHandler, ServerInfo.actionUrl("vipCard.getValidVipCardOrderById"), map);
    }

    /**
     * Does nothing when there is no card, so no record request is made and the list stays empty.
     */
    private void loadUsedListOfVipCard(String category) {
        if (vipCard == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("id", vipCard.getId());
        map.put("type", category);
        new GetVipCardRecordListRequest(this, myHandler, ServerInfo.actionUrl("vipCard.getUsedListForVipCard"), map);
    }

    private void useVipCard(String remark, String itemId, String category) {
        // The progress shown here is closed by MyHandler on any reply.
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("id", itemId);
        map.put("type", category);
        map.put("ramarks", remark);
        new UseVipCardRequest(this, myHandler, ServerInfo.actionUrl("vipCard.useVipCardOrderItem"), map);
    }

    /**
     * Picks a placeholder icon from a scope value. Null is treated as "", which, like any value
     * other than "0", "1" or "2", falls through to the generic default image.
     */
    public static int getDefaultIcon(String category) {
        if (category == null)
            category = "";
        switch (category) {
            case "2":
                return R.mipmap.default_clean;
            case "0":
                return R.mipmap.default_goods;
            case "1":
                return R.mipmap.default_repair;
            default:
                return R.mipmap.default_image;
        }
    }
}
