/*
 * Shows a bill-of-materials detail screen: it sets up a list with a footer, fills the order header
 * fields, and requests charging-standard details for the current site with a fixed type filter.
 * The reply comes back as messages to a static handler that holds only a weak reference to the
 * activity. That handler groups the returned details into header and item rows for the adapter, or
 * shows an empty view, or shows a toast.
 */
package com.renbeza.employe.ui.order;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.ChargingStandardEntity;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ChargingStandardDetail;
import com.renbeza.employe.request.GetChargingStandardDetailListRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.BillMaterialsDetailAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BillMaterialsDetailActivity extends BaseActivity{

    ImageView topLeft;
    TextView  topTitle;

    TextView  tvOrderId;
    TextView  tvState;
    TextView  tvCustomerName;
    TextView  tvMobile;
    TextView  tvAddress;
    RecyclerView recyclerView;

    private MyHandler myHandler;
    private BillMaterialsDetailAdapter billMaterialsDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_material_detail);

        // Every view lookup must come before initTopView and initView, because both write to these
        // fields straight away.
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        tvOrderId = findViewById(R.id.tv_order_id);
        tvState = findViewById(R.id.tv_state);
        tvCustomerName = findViewById(R.id.tv_customer_name);
        tvMobile = findViewById(R.id.tv_mobile);
        tvAddress = findViewById(R.id.tv_address);
        recyclerView = findViewById(R.id.recycleview);

        // The handler holds the activity only weakly, so a reply that arrives late does not keep a
        // finished screen in memory. It must exist before initView starts the request, because the
        // request is given this handler.
        myHandler = new MyHandler(new WeakReference<BillMaterialsDetailActivity>(this));
        initTopView();
        initView();
    }
    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("清单明细");

    }
    private void initView() {
        getChargingStandardList();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data. The handler's reply later replaces its rows with
        // setNewData.
        billMaterialsDetailAdapter = new BillMaterialsDetailAdapter(null);
        View billMaterialsDetailFooter = getLayoutInflater().inflate(R.layout.activity_bill_material_detail_item_footer,null);
        billMaterialsDetailAdapter.addFooterView(billMaterialsDetailFooter);
        recyclerView.setAdapter(billMaterialsDetailAdapter);
        tvOrderId.setText("123456788");
        tvState.setText("节点1");
        tvCustomerName.setText("张三");
        tvMobile.setText("13800000000");
        tvAddress.setText("某省某市某区示例路");
    }

    private void getChargingStandardList() {
        // The action URL is rebuilt through Uri.Builder without adding any query parameters. The
        // site id and type travel in the map instead.
        Uri uri = Uri.parse(ServerInfo.actionUrl("siteDocumentManagement.getSiteSetListByCategory"));
        Uri.Builder builder = uri.buildUpon();
        String url = builder.toString();
        HashMap<String, String> map = new HashMap();
        map.put("id", FusionField.getCurrentSite(this).getId());
        map.put("type", "油烟机");
        // The request object is not stored anywhere. Its outcome is handled as FusionCode messages
        // in MyHandler below.
        GetChargingStandardDetailListRequest getChargingStandardDetailListRequest = new GetChargingStandardDetailListRequest(this,myHandler, url, map);
    }

    static class MyHandler extends Handler {
        private final WeakReference<BillMaterialsDetailActivity> reference;

        public MyHandler(WeakReference<BillMaterialsDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped rather than
            // touching its views.
            if (reference.get() == null) {
                return;
            }
            switch (msg.what) {
                // list loaded: group the details under a header per service type
                case FusionCode.GET_CHARGING_STANDARD_LIST_OK:
                    ArrayList<ChargingStandardDetail> chargingStandardDetails = (ArrayList<ChargingStandardDetail>) msg.obj;
                    ArrayList<ChargingStandardEntity> newData = new ArrayList<>();
                    // The first detail always opens a group, even when its service type is null.
                    // Example: the types [A, A, B] produce the rows header A, A1, A2, header B,
                    // B1.
                    if (chargingStandardDetails.size() > 0) {
                        newData.add(new ChargingStandardEntity(true, chargingStandardDetails.get(0).getServiceType()));
                        newData.add(new ChargingStandardEntity(chargingStandardDetails.get(0)));
                    }
                    for (int i = 1; i < chargingStandardDetails.size(); i++) {
                        // A new header is added only when a non-null type differs from the
                        // previous item's type. A null type therefore stays in the current group.
                        // Types that return to an earlier value, such as [A, B, A], get a second A
                        // header.
                        if (chargingStandardDetails.get(i).getServiceType() != null && !chargingStandardDetails.get(i).getServiceType().equals(chargingStandardDetails.get(i - 1).getServiceType())) {
                            newData.add(new ChargingStandardEntity(true, chargingStandardDetails.get(i).getServiceType()));
                        }
                        newData.add(new ChargingStandardEntity(chargingStandardDetails.get(i)));
                    }
                    reference.get().billMaterialsDetailAdapter.setNewData(newData);
                    break;
                // empty result
                case FusionCode.GET_CHARGING_STANDARD_LIST_NULL:
                    reference.get().billMaterialsDetailAdapter.setNewData(null);
                    // The empty view is inflated against the RecyclerView's parent so it gets that
                    // parent's layout params. It is not attached there, because the adapter owns
                    // it.
                    reference.get().billMaterialsDetailAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    break;
                case FusionCode.GET_CHARGING_STANDARD_LIST_FAIL:
                    reference.get().billMaterialsDetailAdapter.loadMoreFail();
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(com.renbeza.employe.R.string.server_error);
                    break;
            }
        }
    }
}
