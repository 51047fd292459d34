/*
 * Shows the benefits of one membership card. The header is filled at once from the VipCard passed
 * in the intent, then a request for the card's full data is sent and its reply arrives on
 * MyHandler. The handler replaces the vipCard field with the reply and splits the reply's items
 * into a discount list and a give list. Each list gets its own RecyclerView section and a count in
 * the header. The startProgress in loadVipCardAll is paired with a closeProgress at the start of
 * every handled message, whatever its code.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.VipCard;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.request.GetVipCardRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.VipCardDiscountAllAdapter;
import com.renbeza.employe.ui.adapter.VipCardGiveAllAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCardAllActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    RoundedImageView ivBg;
    TextView tvName;
    TextView tvDiscount;
    TextView tvGive;
    TextView tvPrice;
    RecyclerView giveRecyclerView;
    RecyclerView discountRecyclerView;
    RelativeLayout rlGive;
    RelativeLayout rlDiscount;
    TextView tvValidTime;
    TextView tvRemark;

    private Context context;
    /**
     * Set from the intent extra in onCreate, then replaced by the server reply. initView runs only
     * once, before the request, so the header is never redrawn from the reply.
     */
    private VipCard vipCard;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_card_all_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        ivBg = (RoundedImageView) findViewById(R.id.iv_bg);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvGive = (TextView) findViewById(R.id.tv_give);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        giveRecyclerView = (RecyclerView) findViewById(R.id.give_recycler_view);
        discountRecyclerView = (RecyclerView) findViewById(R.id.discount_recycler_view);
        rlGive = (RelativeLayout) findViewById(R.id.rl_give);
        rlDiscount = (RelativeLayout) findViewById(R.id.rl_discount);
        tvValidTime = (TextView) findViewById(R.id.tv_valid_time);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        findViewById(R.id.top_left).setOnClickListener(v -> onViewClicked());
        BaseHelper.setStatusBarDarkMode(true, this);
        context = this;
        myHandler = new MyHandler(new WeakReference<>(this));
        // May be null when the intent carries no "vipCard" extra. initView then leaves the header
        // as laid out, and the request goes out with the employee id alone.
        vipCard = (VipCard) getIntent().getSerializableExtra("vipCard");
        initView();
        loadVipCardAll();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("会员权益");
        if (vipCard != null) {
            tvName.setText(CommonUtil.getStringN(vipCard.getVipName()));
            Glide.with(this)
                    .load(ServerInfo.imageServer + vipCard.getVipImg()).fitCenter()
                    .error(R.mipmap.vip_card_default_bg).into(ivBg);
            // A nonzero amount is passed through MathUtil.remainDecimal. Zero is formatted as the
            // Double 0.0, so a free card shows "¥0.0".
            tvPrice.setText(String.format("¥%s", vipCard.getVipAmount().doubleValue() != 0.0 ? MathUtil.remainDecimal(vipCard.getVipAmount().doubleValue()) : Double.valueOf(0.0)));
            tvValidTime.setText(String.format("有效期:%s", CommonUtil.getStringN(vipCard.getValidity())));
            // A null or empty remark shows a placeholder text instead.
            tvRemark.setText(TextUtils.isEmpty(vipCard.getRemark()) ? "暂无描述" : vipCard.getRemark());
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued request replies so none are handled after the activity is gone.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onViewClicked() {
        finish();
    }

    private void loadVipCardAll() {
        // The progress opened here is closed by MyHandler on any reply code.
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        // The card id is sent only when the intent card has one.
        if (vipCard != null && vipCard.getId() != null) {
            map.put("id", vipCard.getId());
        }
        new GetVipCardRequest(context, myHandler, ServerInfo.actionUrl("vipCard.getAllVipCardOrder"), map);
    }

    /**
     * Static and holding only a weak reference, so a pending reply does not keep a finished
     * activity in memory. Once the activity is collected, messages are ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<VipCardAllActivity> reference;

        public MyHandler(WeakReference<VipCardAllActivity> reference) {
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
                case FusionCode.GET_VALID_VIP_CARD_OK:
                    reference.get().vipCard = (VipCard) msg.obj;
                    // A reply with no items leaves both sections and both counts as the layout
                    // defines them.
                    if (reference.get().vipCard.getItems() != null && reference.get().vipCard.getItems().size() > 0) {
                        List<VipCardDetail> giveList = new ArrayList<>();
                        List<VipCardDetail> discountList = new ArrayList<>();
                        int giveNumber = 0;
                        int discountNumber = 0;
                        for (VipCardDetail item : reference.get().vipCard.getItems()) {
                            // Type "0" is a discount and "1" is a give item. Any other type is
                            // skipped and counted nowhere.
                            switch (CommonUtil.getString(item.getType())) {
                                case "0":
                                    discountList.add(item);
                                    discountNumber++;
                                    break;
                                case "1":
                                    giveList.add(item);
                                    try {
                                        // A give item adds its numeric value to the total. A value
                                        // that does not parse is logged and adds nothing, yet the
                                        // item is still listed. For values "2", "3" and "x" the
                                        // header reads "·5次赠送" over three tiles.
                                        giveNumber += Integer.valueOf(item.getItemVal());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                        // A zero total leaves the header text unchanged rather than showing a zero
                        // count.
                        if(giveNumber > 0)
                        reference.get().tvGive.setText(String.format("·%s次赠送",giveNumber));
                        if(discountNumber > 0)
                        reference.get().tvDiscount.setText(String.format("·%s种折扣",discountNumber));
                        // Each section is made visible only here, when it has at least one item.
                        if (giveList.size() > 0) {
                            reference.get().rlGive.setVisibility(View.VISIBLE);
                            VipCardGiveAllAdapter adapter = new VipCardGiveAllAdapter(giveList);
                            // The lookup gives every position a span of 1, so in the 3-span grid
                            // below each item takes one column, three per row.
                            adapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
                            GridLayoutManager manager = new GridLayoutManager(reference.get(), 3);
                            reference.get().giveRecyclerView.setLayoutManager(manager);
                            reference.get().giveRecyclerView.setAdapter(adapter);
                        }
                        if (discountList.size() > 0) {
                            reference.get().rlDiscount.setVisibility(View.VISIBLE);
                            VipCardDiscountAllAdapter adapter = new VipCardDiscountAllAdapter(discountList);
                            reference.get().discountRecyclerView.setLayoutManager(new LinearLayoutManager(reference.get()));
                            reference.get().discountRecyclerView.setAdapter(adapter);
                        }
                    }
                    break;
                case FusionCode.GET_VALID_VIP_CARD_FAIL:
                    // The failure, network and parse codes all show the text carried in msg.obj.
                    // Any other code shows the generic server error string.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
            }
        }
    }

}
