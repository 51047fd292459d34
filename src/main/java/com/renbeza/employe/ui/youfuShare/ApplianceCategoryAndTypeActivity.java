/*
 * Shows the appliance service card categories, each with its card types, in an expandable list.
 * onCreate binds the title bar and list, initView registers a local receiver for FINISH and sets
 * up the adapter, and getCategoryAndType shows progress and sends a request whose outcome comes
 * back as a Message to MyHandler. MyHandler closes the progress, reports errors by toast, or turns
 * the returned map into category entities for the adapter. Another screen can close this one by
 * broadcasting FINISH locally. onDestroy unregisters the receiver and drops pending handler
 * messages.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.CategoryEntity;
import com.renbeza.employe.entity.TypeEntity;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.MASCard;
import com.renbeza.employe.request.ApplianceCategoryAndTypeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ExpandableCategoryAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class ApplianceCategoryAndTypeActivity extends BaseActivity {
    /**
     * Action for the local broadcast that finishes this screen.
     */
    public static final String FINISH = "com.renbeza.employe.ui.ApplianceCategoryAndTypeActivity.finish";

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    RelativeLayout rlNav;
    RecyclerView recyclerView;

    private String customerButlerCardOrderRightsId;
    private ExpandableCategoryAdapter adapter;
    private MyHandler myHandler;
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_recylcerview_only);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Both title-bar buttons go to onViewClicked, which switches on the view id.
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplianceCategoryAndTypeActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplianceCategoryAndTypeActivity.this.onViewClicked(v);
            }
        });

        mContext = this;
        // The handler must exist before getCategoryAndType, because the request is given it to
        // report back.
        myHandler = new MyHandler(new WeakReference<>(this));
        initView();
        getCategoryAndType();
    }

    private void initView() {
        // Passed on to the adapter for use by its rows.
        customerButlerCardOrderRightsId = getIntent().getStringExtra("customerButlerCardOrderRightsId");

        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FINISH);
        // Registered through LocalBroadcastManager, so only broadcasts sent inside the app reach
        // it; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.appliance_service_card);
        topRight.setText(R.string.appliance_buy_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, so the empty view shows until results arrive.
        adapter = new ExpandableCategoryAdapter(null);
        adapter.setCustomerButlerCardOrderRightsId(customerButlerCardOrderRightsId);
        // The parent is passed so layout params are resolved, but false keeps the view from being
        // attached to it.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        recyclerView.setAdapter(adapter);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                startActivity(new Intent(this, ApplianceHistoryOrderListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        if (myHandler != null) {
            // A null token removes all pending callbacks and messages, so a late reply is not
            // handled after destroy.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void getCategoryAndType() {
        // The handler closes this progress on every reply it receives while the activity is alive.
        startProgress();
        String applianceCardGetCategoryAndType = ServerInfo.actionUrl("applianceCard.getCategoryAndType");
        Uri.Builder url = Uri.parse(applianceCardGetCategoryAndType).buildUpon();
        HashMap<String, String> params = new HashMap<>();
        // The only parameter is the current employee's id.
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // The request object is not kept; its result arrives as a Message through myHandler.
        new ApplianceCategoryAndTypeRequest(this, myHandler, url.toString(), params);
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the activity
     * alive.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ApplianceCategoryAndTypeActivity> reference;

        MyHandler(WeakReference<ApplianceCategoryAndTypeActivity> reference) {
            this.reference = reference;
        }

        @SuppressWarnings("all")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected, the message is dropped.
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            switch (msg.what) {
                // Network and parse errors show the text carried in msg.obj.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_CATEGORY_AND_TYPE_OK:
                    // Each map key becomes a category, and each MASCard under it becomes a
                    // TypeEntity child; a key with two cards gives one category with two
                    // sub-items, in the map's iteration order.
                    LinkedHashMap<String, ArrayList<MASCard>> data = (LinkedHashMap<String, ArrayList<MASCard>>) msg.obj;
                    Set<String> keys = data.keySet();
                    ArrayList<CategoryEntity> categoryEntities = new ArrayList<>();
                    for (String key : keys) {
                        CategoryEntity ce = new CategoryEntity(key);
                        ArrayList<MASCard> masCardList = data.get(key);
                        for (MASCard masCard : masCardList) {
                            TypeEntity te = new TypeEntity(masCard.getName(), masCard.getApplianceCategory(), masCard.getApplianceType(), masCard.getId(), masCard.getCateType());
                            ce.addSubItem(te);
                        }
                        categoryEntities.add(ce);
                    }
                    // Replaces whatever the adapter showed before.
                    reference.get().adapter.setNewData(categoryEntities);
                    break;
                case FusionCode.GET_CATEGORY_AND_TYPE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    // Any unrecognised message code shows the generic server error.
                    ToastUtil.showShort(R.string.server_error);
            }
        }
    }

    /**
     * Non-static, so it can call the activity's finish directly.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = CommonUtil.getString(intent.getAction());
                // Only the FINISH action has an effect; any other action is ignored.
                switch (action) {
                    case FINISH:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
