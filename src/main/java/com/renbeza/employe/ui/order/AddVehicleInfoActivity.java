/*
 * Collects an order's delivery number, delivery date and a list of vehicle/driver rows, shown in a
 * RecyclerView that has a header for the number and date and a footer for adding rows. Picking a
 * vehicle or driver opens a selection screen for result, and onActivityResult writes the choice
 * back into the row at the returned position. On confirm, every field is validated. Without an
 * orderId, the values go back to the caller as result extras. With one, they are posted to the
 * server and MyHandler finishes the screen on success. MyHandler also receives the date picker's
 * result, so the date dialog and the network request share one handler.
 */
package com.renbeza.employe.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.VehicleDriver;
import com.renbeza.employe.model.VehicleInfo;
import com.renbeza.employe.model.VehicleParams;
import com.renbeza.employe.request.UpdateVehicleOfOrderRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.SelectDriverListActivity;
import com.renbeza.employe.ui.SelectVehicleListActivity;
import com.renbeza.employe.ui.adapter.VehicleInfoAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AddVehicleInfoActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult which selection screen returned; each is passed to
     * startActivityForResult by the matching row click.
     */
    private static final int GET_VEHICLE_CODE = 1600;
    private static final int GET_DRIVER_CODE = 1601;
    ImageView topLeft;
    TextView topTitle;
    RecyclerView recyclerView;
    AlertDialog timeDialog;
    //---recyclerview 的 headview------
    private EditText etDistributeNumber;
    private TextView tvDistributeTime;
    /**
     * Rows behind the list; the adapter is built with this list, and the add and delete handlers
     * change it and then call notifyDataSetChanged.
     */
    private final ArrayList<VehicleParams> data = new ArrayList<>();
    private VehicleInfoAdapter vehicleInfoAdapter;
    private Context mContext;
    private DateTimePickDialogUtil dialogUtil;
    /**
     * Date the picker opens at; MyHandler moves it to each picked date, so a rebuilt dialog starts
     * from the last choice.
     */
    private final Calendar mCalendarDate = Calendar.getInstance();
    /**
     * Prefill values read from the launching Intent; when empty, getHeaderView and initAdapter
     * fall back to generated defaults.
     */
    private String distributionNumber;
    private String distributionTime;
    private ArrayList<VehicleParams> vehicleParams;
    /**
     * Decides the confirm path: empty means hand the values back to the caller, otherwise send
     * them to the server for this order.
     */
    private String orderId;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because the date dialog and the update request both post their results to
        // this handler.
        myHandler = new MyHandler(new WeakReference<>(this));
        setContentView(R.layout.single_recylcerview_btn);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.confirm).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        mContext = this;
        dialogUtil = new DateTimePickDialogUtil(AddVehicleInfoActivity.this,
                new Date(), "yyyy年MM月dd日");
        distributionNumber = getIntent().getStringExtra("distributionNumber");
        distributionTime = getIntent().getStringExtra("distributionTime");
        // Unchecked cast of the serializable extra; a missing extra gives null, which initAdapter
        // treats like an empty list.
        vehicleParams = (ArrayList<VehicleParams>) getIntent().getSerializableExtra("vehicleInfo");

        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(getString(R.string.vehicle_info));
        initAdapter();
    }

    /**
     * Inflates the header against the list's parent for layout params without attaching it; the
     * adapter attaches it later through addHeaderView.
     */
    private View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.vehicle_info_head,
                (ViewGroup) recyclerView.getParent(), false);
        etDistributeNumber = view.findViewById(R.id.et_distribute_number);
        tvDistributeTime = view.findViewById(R.id.tv_distribute_time);
        // A dialog is kept in timeDialog until MyHandler clears it on OK or FAIL, after which the
        // next click builds a fresh one seeded from mCalendarDate.
        tvDistributeTime.setOnClickListener(view1 -> {
            dialogUtil.setFormat("yyyy年MM月dd日");
            if (timeDialog != null) {
                timeDialog.show();
            } else {
                dialogUtil.setTag(0);
                timeDialog = dialogUtil.datePicKDialog(myHandler, mCalendarDate.getTime(), 1);
            }
        });
        // Without a passed-in number, a 14-digit yyyyMMddHHmmss timestamp of the current moment
        // serves as the default delivery number.
        if (TextUtils.isEmpty(distributionNumber)) {
            etDistributeNumber.setText(DateUtil.formatDate(new Date(), "yyyyMMddHHmmss"));
        } else {
            etDistributeNumber.setText(distributionNumber);
        }
        // Puts the cursor after the prefilled text so typing appends to it.
        etDistributeNumber.setSelection(etDistributeNumber.getText().toString().length());
        // The shown date always uses yyyy-MM-dd, while the picker dialog itself uses the
        // yyyy年MM月dd日 format.
        if (TextUtils.isEmpty(distributionTime)) {
            tvDistributeTime.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        } else {
            tvDistributeTime.setText(distributionTime);
        }
        return view;
    }

    private View getFooterView() {
        View view = getLayoutInflater().inflate(R.layout.vehicle_info_foot,
                (ViewGroup) recyclerView.getParent(), false);
        LinearLayout addItem = view.findViewById(R.id.add_item);
        // Each tap appends one blank row, which confirm then rejects until a vehicle and driver
        // are chosen for it.
        addItem.setOnClickListener(view1 -> {
            data.add(new VehicleParams());
            vehicleInfoAdapter.notifyDataSetChanged();
        });
        return view;
    }

    private void initAdapter() {
        // Starts from the passed rows, or from a single blank row so the screen never opens with
        // an empty list.
        if (vehicleParams != null && vehicleParams.size() > 0) {
            data.addAll(vehicleParams);
        } else {
            data.add(new VehicleParams());
        }
        vehicleInfoAdapter = new VehicleInfoAdapter(R.layout.vehicle_info_item, data);
        vehicleInfoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_delete:
                    // Deleting can empty the list; confirm's per-row checks then have nothing to
                    // reject.
                    data.remove(position);
                    vehicleInfoAdapter.notifyDataSetChanged();

                    break;
                case R.id.tv_person:
                    // Splits driver ids into those of other rows (hasSelectId) and the clicked
                    // row's own (curSelectId). ArrayList.toString wraps them in brackets: a row
                    // holding "7,9" gives "[7,9]". For names, substring strips the brackets, so
                    // "[x,y]" becomes "x,y" and an empty list "[]" becomes "".
                    ArrayList<String> hasSelectIds = new ArrayList<>();
                    ArrayList<String> curSelectIds = new ArrayList<>();
                    ArrayList<String> curSelectNames = new ArrayList<>();
                    for (int i = 0; i < vehicleInfoAdapter.getData().size(); i++) {
                        if (vehicleInfoAdapter.getData().get(i) != null) {
                            if (vehicleInfoAdapter.getData().get(i).getDriverId() != null) {
                                if (i != position) {
                                    hasSelectIds.add(vehicleInfoAdapter.getData().get(i).getDriverId());
                                } else {
                                    curSelectIds.add(vehicleInfoAdapter.getData().get(i).getDriverId());
                                    curSelectNames.add(vehicleInfoAdapter.getData().get(i).getDriverName());
                                }
                            }
                        }
                    }
                    Intent intent = new Intent(mContext, SelectDriverListActivity.class);
                    // The position travels to the picker and comes back in its result, so
                    // onActivityResult updates the same row.
                    intent.putExtra("position", position);
                    intent.putExtra("hasSelectId", hasSelectIds.toString());
                    intent.putExtra("curSelectId", curSelectIds.toString());
                    intent.putExtra("curSelectName", curSelectNames.toString().substring(1, curSelectNames.toString().length() - 1));
                    startActivityForResult(intent, GET_DRIVER_CODE);
                    break;
                case R.id.tv_vehicle:
                    // Same split as the driver case, but over vehicle ids; the clicked row's plate
                    // name goes out as curSelectNumber with its brackets stripped.
                    ArrayList<String> hasSelectIdss = new ArrayList<>();
                    ArrayList<String> curSelectIdss = new ArrayList<>();
                    ArrayList<String> curSelectNamess = new ArrayList<>();
                    for (int i = 0; i < vehicleInfoAdapter.getData().size(); i++) {
                        if (vehicleInfoAdapter.getData().get(i) != null) {
                            if (vehicleInfoAdapter.getData().get(i).getVehicleId() != null) {
                                if (i != position) {
                                    hasSelectIdss.add(vehicleInfoAdapter.getData().get(i).getVehicleId());
                                } else {
                                    curSelectIdss.add(vehicleInfoAdapter.getData().get(i).getVehicleId());
                                    curSelectNamess.add(vehicleInfoAdapter.getData().get(i).getVehicleName());
                                }
                            }
                        }
                    }
                    Intent getVeIntent = new Intent(mContext, SelectVehicleListActivity.class);
                    getVeIntent.putExtra("position", position);
                    getVeIntent.putExtra("hasSelectId", hasSelectIdss.toString());
                    getVeIntent.putExtra("curSelectId", curSelectIdss.toString());
                    getVeIntent.putExtra("curSelectNumber", curSelectNamess.toString().substring(1, curSelectNamess.toString().length() - 1));

                    startActivityForResult(getVeIntent, GET_VEHICLE_CODE);
                    break;
                default:
                    break;

            }
        });
        // Header and footer are added once here, so the header fields exist before any click or
        // confirm reads them.
        vehicleInfoAdapter.addHeaderView(getHeaderView());
        vehicleInfoAdapter.addFooterView(getFooterView());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(vehicleInfoAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_VEHICLE_CODE:
                    if (data != null) {
                        VehicleInfo vehicle = (VehicleInfo) data.getSerializableExtra("Vehicle");
                        // A default of -1 means the picker sent no position, and the row update is
                        // skipped.
                        int position = data.getIntExtra("position", -1);
                        if (position >= 0) {
                            vehicleInfoAdapter.getData().get(position).setVehicleId(vehicle.getId());
                            vehicleInfoAdapter.getData().get(position).setVehicleName(vehicle.getPlateNumber());
                            vehicleInfoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case GET_DRIVER_CODE:
                    if (data != null) {
                        ArrayList<VehicleDriver> driver = (ArrayList<VehicleDriver>) data.getSerializableExtra("Driver");
                        int position = data.getIntExtra("position", -1);
                        StringBuilder ids = new StringBuilder();
                        StringBuilder name = new StringBuilder();
                        // Several drivers are joined with commas, and the trailing comma is cut
                        // off. Ids 7 and 9 build "7,9," and then "7,9". The size check keeps the
                        // substring from running on an empty builder.
                        if (position >= 0 && driver.size() > 0) {
                            for (VehicleDriver driver1 : driver) {
                                ids.append(driver1.getId()).append(",");
                                name.append(driver1.getDriverName()).append(",");
                            }
                            vehicleInfoAdapter.getData().get(position).setDriverId(ids.substring(0, ids.length() - 1));
                            vehicleInfoAdapter.getData().get(position).setDriverName(name.substring(0, name.length() - 1));
                            vehicleInfoAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirm checks the number, then the date, then each row's vehicle before its driver. The
     * first gap shows a toast and stops, so nothing is returned or sent.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                if (TextUtils.isEmpty(etDistributeNumber.getText().toString())) {
                    BaseHelper.showToast(mContext, "请输入配送单号");
                    return;
                }
                if (TextUtils.isEmpty(tvDistributeTime.getText().toString())) {
                    BaseHelper.showToast(mContext, "请选择配送时间");
                    return;
                }
                for (VehicleParams params : vehicleInfoAdapter.getData()) {
                    if (TextUtils.isEmpty(params.getVehicleId())) {
                        BaseHelper.showToast(mContext, "请选择车辆信息");
                        return;
                    }
                    if (TextUtils.isEmpty(params.getDriverId())) {
                        BaseHelper.showToast(mContext, "请选择配送人员");
                        return;
                    }
                }
                if (TextUtils.isEmpty(orderId)) {
                    Intent intent = new Intent();
                    intent.putExtra("distributionNumber", etDistributeNumber.getText().toString());
                    intent.putExtra("distributionTime", tvDistributeTime.getText().toString());
                    // The cast sends the list through the Serializable overload of putExtra,
                    // matching how onCreate reads vehicleInfo back.
                    intent.putExtra("vehicleInfo", (ArrayList<VehicleParams>) vehicleInfoAdapter.getData());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    updateOrderDistribution();
                }

                break;
            case R.id.top_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the number, date and rows for orderId, with the current employee's id as "id". Rows
     * become a JSON array string such as [{"vehicleId":"v1","dirverId":"7,9"}], where dirverId
     * holds the comma-joined driver ids. The outcome arrives at myHandler as one of the FusionCode
     * messages.
     */
    private void updateOrderDistribution() {
        String url = Uri.parse(ServerInfo.actionUrl("order.updateOrderDistribution")).buildUpon().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(mContext).getId());
        map.put("orderId", orderId);
        map.put("distributionNumber", etDistributeNumber.getText().toString());
        map.put("distributionTime", tvDistributeTime.getText().toString());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < vehicleInfoAdapter.getData().size(); i++) {
            JSONObject object = new JSONObject();
            object.put("vehicleId", vehicleInfoAdapter.getData().get(i).getVehicleId());
            object.put("dirverId", vehicleInfoAdapter.getData().get(i).getDriverId());
            jsonArray.add(object);
        }
        map.put("vehicleInfo", jsonArray.toJSONString());
        new UpdateVehicleOfOrderRequest(this, myHandler, url, map);
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a closed screen alive; any message
     * arriving after it is collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<AddVehicleInfoActivity> reference;

        MyHandler(WeakReference<AddVehicleInfoActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            switch (msg.what) {
                // Success returns RESULT_OK without an Intent, so on this path the caller gets no
                // extras, unlike the no-orderId path in onViewClicked.
                case FusionCode.UPDATE_VEHICLE_OF_ORDER_OK: // 更新订单配送信息成功
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    reference.get().setResult(Activity.RESULT_OK);
                    reference.get().finish();
                    break;
                case FusionCode.UPDATE_VEHICLE_OF_ORDER_FAIL: // 更新订单配送信息失败
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    // Stores the picked date, shows it as yyyy-MM-dd and drops the dialog, so the
                    // next tap builds a new dialog at this date.
                    Date date = (Date) msg.obj;
                    reference.get().mCalendarDate.setTime(date);
                    reference.get().tvDistributeTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    reference.get().timeDialog = null;
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    break;

                default:
                    // Any unlisted message code shows the generic server error toast.
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.server_error));
            }
        }
    }
}
