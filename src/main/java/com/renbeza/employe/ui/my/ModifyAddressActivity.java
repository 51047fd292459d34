/*
 * Lets the signed-in employee change their stored province, city, district and street address.
 * onCreate binds the views and calls initView, which shows the current values and reads the region
 * list from the ListDataSave cache under key "pcd"; it asks the server for the list only when the
 * cache gives an empty list. Tapping the region label opens a CityPicker dialog over that list,
 * and the choice is written into the employe field and the label. Confirming sends those regions
 * plus the typed address through UpdateEmployeRequest. handler receives the replies of both
 * requests and, on the 60000001 code, saves the address into FusionField's current employee before
 * closing.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.UpdateEmployeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ClearEditText;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.wheel.CityPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改员工地址
 */
public class ModifyAddressActivity extends BaseActivity {
    ClearEditText addressDetail;
    ImageView topLeft;
    TextView topTitle;
    TextView pcd;
    Button sure;
    /**
     * Copy of the current employee read in initView. The picker overwrites its province, city and
     * area, and the confirm step sends those values, so a new region choice reaches the server
     * only through this field.
     */
    Employe employe;
    private Context context;
    /**
     * Region list given to CityPicker. setAddress will not open the picker while it is empty, and
     * handler replaces it when a list arrives from the server.
     */
    List<PCDInfo> list;
    private ListDataSave dataSave;
    /**
     * Every branch closes the progress indicator first, so whichever request was in flight, the
     * list load or the update, ends its spinner here.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    closeProgress();
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                case 60000002:
                    closeProgress();
                    BaseHelper.showToast(context, (String) msg.obj);
                    break;
                case 60000001:
                    closeProgress();
                    // In the 60000001 branch the four address fields are read back from the Map
                    // carried in msg.obj, not from the screen. They are written onto a freshly
                    // read current employee, which is stored through FusionField before the screen
                    // finishes.
                    Map map = (Map) msg.obj;
                    Employe employe = FusionField.getCurrentEmploye(context);
                    employe.setArea((String) map.get("area"));
                    employe.setCity((String) map.get("city"));
                    employe.setProvince((String) map.get("province"));
                    employe.setAddress((String) map.get("address"));
                    FusionField.setCurrentEmploye(getApplicationContext(), employe);
                    BaseHelper.showToast(context, getString(R.string.modify_success));
                    finish();
                    break;
                case FusionCode.GET_PCD_OK:
                    closeProgress();
                    list = (ArrayList) msg.obj;
                    // An empty list is kept in memory but not written to the cache, so the cached
                    // copy stays as it was; a non-empty list is saved under "pcd" for later
                    // launches.
                    if (list.size() > 0){
                        dataSave.setDataList("pcd",list);
                    }
                    break;
                case FusionCode.GET_PCD_FAIL:
                    // A failed load leaves list unchanged. If it was empty, tapping the region
                    // label keeps showing the still-loading toast.
                    closeProgress();
                    break;
                default:
                    closeProgress();
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_address);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        pcd = (TextView) findViewById(R.id.pcd);
        addressDetail = (ClearEditText) findViewById(R.id.addressDetail);
        sure = (Button) findViewById(R.id.sure);
        // All three click listeners route to onViewClicked, which picks the action by view id.
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.pcd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // context must be set before initView, because initView reads the current employee through
        // it and handler's toasts also use it.
        context = this;
        initTopView();
        initView();
    }

    private void initView() {
        employe = FusionField.getCurrentEmploye(context);
        // The label joins the trimmed province, city and area with no separator; for example " A",
        // "B " and "C" display as "ABC".
        pcd.setText(String.format("%s%s%s", employe.getProvince().trim(), employe.getCity().trim(), employe.getArea().trim()));
        addressDetail.setText(employe.getAddress());
        // The region list comes from the "base.pcd_info" store under key "pcd". Only an empty
        // result triggers loadPCD, whose reply lands in handler's GET_PCD_OK case.
        dataSave = new ListDataSave(this,"base.pcd_info");
        list = dataSave.getDataList("pcd",new TypeToken<List<PCDInfo>>(){}.getType());
        if (list.size()==0){
            loadPCD();
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("修改住址");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sure:
                // The region label must not be blank. initView fills it from the stored employee,
                // so this check only fails when the employee had no region and none was picked.
                if (!StringUtil.isNotBlank(pcd.getText().toString())) {
                    BaseHelper.showToast(context, "请选择省市区信息!");
                    return;
                }
                if (!StringUtil.isNotBlank(addressDetail.getText().toString())) {
                    BaseHelper.showToast(context, "请填写详细地址！");
                    return;
                }
                startProgress();
                Uri uri = Uri.parse(ServerInfo.actionUrl("employe.update"));
                String action = uri.buildUpon().toString();
                HashMap params = new HashMap<>();
                // The id comes from a freshly read current employee, while the region values come
                // from the employe field, so a picker choice made on this screen is included.
                params.put("id", FusionField.getCurrentEmploye(context).getId());
                params.put("province", employe.getProvince().trim());
                params.put("city",employe.getCity().trim());
                params.put("area", employe.getArea().trim());
                params.put("address", addressDetail.getText().toString());
                // The request is given handler, whose 60000001 and 60000002 cases deal with the
                // outcome.
                UpdateEmployeRequest request = new UpdateEmployeRequest(context, handler, action, params);
                break;
            case R.id.pcd:
                setAddress();
                break;
            case R.id.top_left:
                finish();
                break;
            default:
                break;
        }
    }

    void loadPCD(){
        // Progress is shown here and closed by handler whichever code the list request returns.
        startProgress();
        Uri uri = Uri.parse(ServerInfo.actionUrl("pcd.getList"));
        String action = uri.buildUpon().toString();
        GetPCDListRequest request = new GetPCDListRequest(context,handler,action,null);
    }

    private void setAddress() {
        // Until a non-empty region list has been cached or loaded, the picker is not shown.
        if (list.size() <= 0){
            BaseHelper.showToast(context,"正在加载中...");
            return;
        }
        // The dialog is shown before its window content is replaced, then made non-cancelable, so
        // it closes only through the picker's handler below.
        final AlertDialog dlg = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.city_picker_dialog);
        dlg.setCancelable(false);
        CityPicker picker = window.findViewById(R.id.citypicker);
        // The picker's starting selection comes from the current site's province, city and area,
        // not from the employee's saved address.
        picker.setaddressinfo(list, FusionField.getCurrentSite(context).getProvince(),
                FusionField.getCurrentSite(context).getCity(),
                FusionField.getCurrentSite(context).getArea());
        // Any message from the picker cancels the dialog. Only MSG_SELECTED also copies the chosen
        // PCDInfo names into employe and the label, and nothing is sent until the confirm button
        // is pressed.
        picker.setHandler(new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 城市选择完成
                    case CityPicker.MSG_SELECTED:
                        PCDInfo info = (PCDInfo)msg.obj;
                        employe.setProvince(info.getProvinceName());
                        employe.setCity(info.getCityName());
                        employe.setArea(info.getDistrictName());
                        pcd.setText(info.getProvinceName() + info.getCityName() + info.getDistrictName());
                        break;
                }
                dlg.cancel();
            }
        });
    }

}
