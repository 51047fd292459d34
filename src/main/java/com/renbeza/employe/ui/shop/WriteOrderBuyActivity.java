/*
 * Lets staff fill in a new shop purchase order or change an existing one, and sends it to the
 * server. When the intent carries a GoodsEmployeOwn, the screen starts a new order from that item.
 * When it carries a GoodsSiteselfOrder, the screen edits that order and loads its goods from the
 * server. onCreate binds the views and calls initView, which fills the defaults, reads either
 * extra and loads the province/city/area list from a local cache or from the server. Server
 * replies arrive in WriteOrderHandler, which fills the list, saves the area cache or closes the
 * screen. Picker screens report back through onActivityResult, and an EventBus event of type 4
 * fills in the amount received.
 */
package com.renbeza.employe.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.eventbus.Subscribe;
import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.eventbus.BaseEvent;
import com.renbeza.employe.eventbus.EventBusCenter;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.GoodsSiteselfOrderGoodsDetail;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.request.CommitOrderRequest;
import com.renbeza.employe.request.GetGoodsEmployeOwnInfoRequest;
import com.renbeza.employe.request.GetNewCommodityByOrderIdRequest;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.UpdateShopOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.EmployeSelectListActivity;
import com.renbeza.employe.ui.fitting.FittingUseOrderListActivity;
import com.renbeza.employe.ui.order.CodeCollectionImgGoodsActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.wheel.CityPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 购物单填写单据
 */
public class WriteOrderBuyActivity extends BaseActivity implements OnPreviewListener {
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. Picking an
     * existing order uses the literal 1005.
     */
    private static final int CODE_SELECT_SALESMAN = 989;
    private static final int CODE_ADD_COMMODITY = 990;

    ImageView topLeft;
    TextView topTitle;
    EditText name;
    EditText phone;
    TextView address;
    EditText addressDetail;
    EditText real;
    LinearLayout layoutPCD;
    Button commit;
    private Context context;

    List<PCDInfo> pcdlist;
    TextView orderChoose;

    /**
     * Order picked on the FittingUseOrderListActivity screen. When set, commitData sends its id
     * and number, and the commit check no longer asks for a region.
     */
    private Order mOrder;
    private Handler mHandler;
    TextView tvSalesman;

    /**
     * Wraps the commodity RecyclerView. getCommodityInfo creates it in new-order mode and
     * getOrderDetail creates it in edit mode, and it supplies the goods, quantities and outstock
     * type for the request.
     */
    private WriteOrderBuyCommodityManager mManager;
    /**
     * Salesmen picked besides the current employee. The list goes back to the picker as the
     * current selection and is kept when a pick returns no list.
     */
    private final ArrayList<Employe> employes = new ArrayList<>();
    /**
     * Comma-separated user ids sent as placingOrderBy. It starts as the current employee's user
     * id, or as the order's placingOrderBy when editing, and is rebuilt after each salesman pick.
     */
    private String employeIds;
    /**
     * Non-null only in new-order mode. It decides whether commit checks the form and whether
     * commitData or updateData runs.
     */
    private GoodsEmployeOwn goodsEmployeOwn;
    /**
     * Non-null only in edit mode. It sets the title, the outstock-type mapping for loaded goods
     * and the id used by updateData.
     */
    private GoodsSiteselfOrder order;
    /**
     * Cache for the area list, kept under "base.pcd_info" with the key "pcd". The handler writes
     * to it after a fetch that returns data.
     */
    private ListDataSave dataSave;

    TextView topRight;
    LinearLayout llSelectSalesman;
    RecyclerView rvCommodityList;
    TextView tvBuyMode;
    TextView tvAddMore;
    LinearLayout llCanModify;
    LinearLayout llCanNotModify;
    TextView tvName;
    TextView tvPhone;
    TextView tvAddress;
    TextView tvOrderNumber;
    private int goodStocksFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_buy);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        addressDetail = (EditText) findViewById(R.id.address_detail);
        real = (EditText) findViewById(R.id.real);
        layoutPCD = (LinearLayout) findViewById(R.id.layout_PCD);
        commit = (Button) findViewById(R.id.commit);
        orderChoose = (TextView) findViewById(R.id.order_choose);
        tvSalesman = (TextView) findViewById(R.id.tvSalesman);
        topRight = (TextView) findViewById(R.id.top_right);
        llSelectSalesman = (LinearLayout) findViewById(R.id.llSelectSalesman);
        rvCommodityList = (RecyclerView) findViewById(R.id.rvCommodityList);
        tvBuyMode = (TextView) findViewById(R.id.tvBuyMode);
        tvAddMore = (TextView) findViewById(R.id.tvAddMore);
        llCanModify = (LinearLayout) findViewById(R.id.llCanModify);
        llCanNotModify = (LinearLayout) findViewById(R.id.llCanNotModify);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvOrderNumber = (TextView) findViewById(R.id.tvOrderNumber);

        // Each of the six clickable views shares this one listener, and onViewClicked tells them
        // apart by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        findViewById(R.id.tvAddMore).setOnClickListener(clickListener);
        findViewById(R.id.llSelectSalesman).setOnClickListener(clickListener);
        findViewById(R.id.address).setOnClickListener(clickListener);
        findViewById(R.id.top_left).setOnClickListener(clickListener);
        findViewById(R.id.commit).setOnClickListener(clickListener);
        findViewById(R.id.order_choose).setOnClickListener(clickListener);

        BaseHelper.setStatusBarDarkMode(true, this);

        goodStocksFlag = getSharedPreferences("base.site_set", MODE_PRIVATE).getInt("goodStocksFlag", 0);

        context = this;
        // The handler has to exist before initView, because getOrderDetail and backgroundPcdloader
        // start requests that post their replies to it.
        mHandler = new WriteOrderHandler(this);

        // initTopView runs after initView because the title depends on order, which getOrderDetail
        // sets.
        initView();
        initTopView();
        // Lets subscribe receive bus events. onDestroy undoes this.
        EventBusCenter.register(this);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        // Without an order being edited the title reads "填写订单"; with one it reads "修改工单".
        topTitle.setText(order == null ? "填写订单" : "修改工单");
    }

    private void initView() {
        // setSeller runs first so that getOrderDetail can later replace the default salesman and
        // employeIds with those of the edited order.
        setSeller();
        getCommodityInfo();
        getOrderDetail();
        backgroundPcdloader();
    }

    private void getCommodityInfo() {
        // A GoodsEmployeOwn extra means a new order. The editable customer form is shown, and the
        // passed item becomes the first row of the list.
        goodsEmployeOwn = (GoodsEmployeOwn) getIntent().getSerializableExtra(GoodsEmployeOwn.class.getSimpleName());
        if (goodsEmployeOwn != null) {
            llCanModify.setVisibility(View.VISIBLE);
            llCanNotModify.setVisibility(View.GONE);
            changeView(goodsEmployeOwn);
            // The manager gets the item's type before the item is added. changeView has already
            // set the button texts for the same item.
            mManager = new WriteOrderBuyCommodityManager(rvCommodityList);
            mManager.setType(goodsEmployeOwn.type);
            mManager.add(goodsEmployeOwn);
        }

    }

    private void getOrderDetail() {
        // A GoodsSiteselfOrder extra means edit mode. The customer details show as read-only text,
        // and the list starts empty until GET_NEW_COMMODITY_INFO_OK fills it.
        order = (GoodsSiteselfOrder) getIntent().getSerializableExtra(GoodsSiteselfOrder.class.getSimpleName());
        if (order != null) {
            llCanNotModify.setVisibility(View.VISIBLE);
            llCanModify.setVisibility(View.GONE);
            tvOrderNumber.setText(String.format("工单编号:%s", order.getOrderNumber()));
            tvName.setText(order.getCustomerName());
            tvPhone.setText(order.getCustomerContact());
            tvAddress.setText(order.getCustomerAddress());
            tvSalesman.setText(order.getPlacingName());
            mManager = new WriteOrderBuyCommodityManager(rvCommodityList);
            employeIds = order.getPlacingOrderBy();
            loadOrderCommodityInfo();
        }
    }


    private void loadOrderCommodityInfo() {
        // Asks for the goods of the edited order, sending the current employee id and, when set,
        // the order id. The reply goes to mHandler.
        HashMap<String, String> param = new HashMap<>();
        param.put("employeId", FusionField.getCurrentEmploye(context).getId());
        if (order != null) {
            param.put("id", order.getId());
        }
        new GetNewCommodityByOrderIdRequest(context, mHandler, ServerInfo.actionUrl("goods.getGoodsSiteselfListByGoodOrder"), param);
    }

    /**
     * 设置默认地址和业务员
     */
    private void setSeller() {
        // With no current site the address label stays empty. The salesman and employeIds always
        // start from the logged-in employee.
        Site site = FusionField.getCurrentSite(this);

        if (site != null) {
            // The three parts are joined without separators; for example, province "A", city "B"
            // and area "C" give "ABC".
            String area = String.format(Locale.CHINA, "%s%s%s", site.getProvince(), site.getCity(), site.getArea());
            address.setText(area);
        }

        Employe employe = FusionField.getCurrentEmploye(this);
        tvSalesman.setText(employe.getName());
        employeIds = employe.getUserId();
    }


    /**
     * 后台加载地址数据
     */
    private void backgroundPcdloader() {
        // Uses the cached area list if one is stored. The server is asked only when the cache is
        // empty, so a first launch shows "正在加载中..." in setAddress until the reply arrives.
        dataSave = new ListDataSave(this, "base.pcd_info");
        pcdlist = dataSave.getDataList("pcd", new TypeToken<List<PCDInfo>>() {
        }.getType());
        if (pcdlist.size() == 0) {
            loadPCD();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens return early and change nothing.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // An existing order was picked. Its number, name and phone fill the form, and the
            // region row is hidden because the detail field now holds province, city, area and
            // street together.
            case 1005:
                mOrder = (Order) data.getSerializableExtra(Order.class.getSimpleName());
                if (mOrder != null) {
                    layoutPCD.setVisibility(View.GONE);
                    orderChoose.setText(StringUtil.isNotBlank(mOrder.getNumber()) ? mOrder.getNumber() : "");
                    name.setText(StringUtil.isNotBlank(mOrder.getCustomerName()) ? mOrder.getCustomerName() : "");
                    phone.setText(StringUtil.isNotBlank(mOrder.getCustomerMobile()) ? mOrder.getCustomerMobile() : "");
                    String cpgion = String.format(Locale.CHINA, "%s%s%s%s", CommonUtil.getStringN(mOrder.getCustomerProvince()), CommonUtil.getStringN(mOrder.getCustomerCity()), CommonUtil.getStringN(mOrder.getCustomerArea()), CommonUtil.getStringN(mOrder.getCustomerAddress()));
                    addressDetail.setText(CommonUtil.getString(cpgion));
                }
                break;
            case CODE_ADD_COMMODITY:
                // An item chosen on AddMoreCommodityActivity is added to the list; a reply with no
                // item adds nothing.
                GoodsEmployeOwn goodsEmployeOwn = (GoodsEmployeOwn) data.getSerializableExtra(GoodsEmployeOwn.class.getSimpleName());
                if (goodsEmployeOwn != null)
                    mManager.add(goodsEmployeOwn);
                break;
            case CODE_SELECT_SALESMAN:
                // The names and ids are rebuilt from the current employee plus the picked list.
                // For example, employee A with id u1 and picks B (u2) and C (u3) give "A,B,C" and
                // "u1,u2,u3". In edit mode this replaces the order's original placer.
                String tempName = FusionField.getCurrentEmploye(context).getName();
                employeIds = FusionField.getCurrentEmploye(context).getUserId();
                if (data.getExtras() != null && data.getExtras().get("list") != null) {
                    employes.clear();
                    employes.addAll((ArrayList<Employe>) data.getExtras().get("list"));
                }
                if (employes.size() > 0) {
                    for (Employe a_employe : employes) {
                        tempName = tempName + "," + a_employe.getName();
                        employeIds = employeIds + "," + a_employe.getUserId();
                    }
                }
                tvSalesman.setText(tempName);
                break;
        }


    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvAddMore:
                Intent intent = new Intent(this, AddMoreCommodityActivity.class);
                // The type sent to AddMoreCommodityActivity starts at 2. In new-order mode, a good
                // whose self flag is not 0 gives 0. With flag 0, item type 1 keeps 2 and item type
                // 2 gives 1. For any other item type, zgStocks > 0 keeps 2, stocks > 0 gives 1 and
                // otherwise 0.
                int type = 2;
                if (goodsEmployeOwn != null) {
                    if (goodsEmployeOwn.getGood().getGoodSelfFlag() != 0) {
                        type = 0;
                    } else {
                        if (goodsEmployeOwn.type != 1) {
                            if (goodsEmployeOwn.type != 2) {
                                if (!(goodsEmployeOwn.getZgStocks() > 0)) {
                                    type = goodsEmployeOwn.getStocks() > 0 ? 1 : 0;
                                }
                            } else {
                                type = 1;
                            }
                        }
                    }
                } else {
                    // In edit mode the outstock type decides: "0" gives 1, "3" keeps 2 and any
                    // other value gives 0. This is the mirror of the handler, which turns "0" into
                    // item type 2 and "3" into item type 1.
                    if (order == null) {
                        type = 0;
                    } else {
                        switch (order.getOutstockType()) {
                            case "0":
                                type = 1;
                                break;
                            case "3":
                                break;
                            case "1":
                            case "2":
                            default:
                                type = 0;
                                break;
                        }
                    }
                }
                intent.putExtra("type", type);
                StringBuilder goodsID = new StringBuilder();
                // The ids of the goods already in the list are sent as "value", joined by commas.
                List<GoodsEmployeOwn> data = mManager.getData();
                for (GoodsEmployeOwn gOwn : data) {
                    goodsID.append(gOwn.getGood().getId()).append(",");
                }
                // Drops the trailing comma, so "a,b," becomes "a,b". With no items the value is
                // empty.
                intent.putExtra("value", goodsID.length() > 0 ? goodsID.substring(0, goodsID.length() - 1) : "");
                startActivityForResult(intent, CODE_ADD_COMMODITY);
                break;
            case R.id.llSelectSalesman:
                // The current extra selection is sent as "SelectedEmployee". The reply comes back
                // under "list" with CODE_SELECT_SALESMAN.
                Intent intent1 = new Intent(this, EmployeSelectListActivity.class);
                intent1.putExtra("SelectedEmployee", employes);
                startActivityForResult(intent1, CODE_SELECT_SALESMAN);
                break;
            case R.id.order_choose:
                Intent intent2 = new Intent(this, FittingUseOrderListActivity.class);
                intent2.putExtra("Tag", "Shop");
                startActivityForResult(intent2, 1005);
                break;
            case R.id.address:
                setAddress();
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.commit:
                // The form is checked only in new-order mode; edit mode goes straight to the
                // confirm dialog. The region is required only when no existing order was picked,
                // because a picked order already supplies the address.
                if (goodsEmployeOwn != null) {
                    if (!StringUtil.isNotBlank(name.getText().toString().trim())) {
                        BaseHelper.showToast(context, "请输入姓名");
                        return;
                    }
                    if (!StringUtil.isNotBlank(phone.getText().toString().trim())) {
                        BaseHelper.showToast(context, "请输入电话");
                        return;
                    }
                    if (mOrder == null && !StringUtil.isNotBlank(address.getText().toString().trim())) {
                        BaseHelper.showToast(context, "请选择地区");
                        return;
                    }

                    if (!StringUtil.isNotBlank(addressDetail.getText().toString().trim())) {
                        BaseHelper.showToast(context, "请填写详细地址");
                        return;
                    }
                    if (!StringUtil.isNotBlank(real.getText().toString())) {
                        BaseHelper.showToast(context, "请输入实收金额");
                        return;
                    }
                    // A value of zero or less stops here with "请输入实收金额". A value that cannot be
                    // parsed, such as "abc", throws, and the error is only logged. It then passes
                    // the salesman check and is caught by the second parse below, which shows
                    // "请检查实收金额是否正确".
                    try {
                        if (Double.valueOf(real.getText().toString().trim()) <= 0) {
                            BaseHelper.showToast(context, "请输入实收金额");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(tvSalesman.getText().toString().trim())) {
                        BaseHelper.showToast(context, "请选择销售人员");
                        return;
                    }

                    try {
                        Double.valueOf(real.getText().toString().trim());

                    } catch (Exception e) {
                        BaseHelper.showToast(context, "请检查实收金额是否正确");
                        return;
                    }
                }
                // The dialog text depends on the mode. Confirming shows a progress indicator
                // before the request starts, and WriteOrderHandler clears it on any reply.
                AlertDialog alertDialog = BaseHelper.createDialog(context);

                BaseHelper.showSelectDialog(context, alertDialog, goodsEmployeOwn == null ? "确认修改订单？" : "确认提交订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // New-order mode submits with commitData; edit mode sends changes with
                        // updateData.
                        alertDialog.dismiss();
                        BaseHelper.showProgress(WriteOrderBuyActivity.this, "", false);
                        if (goodsEmployeOwn != null) {
                            commitData();
                        } else {
                            updateData();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 加载地理位置数据
     */
    void loadPCD() {
        // The area list request carries no query parameters and no body map. Its reply arrives as
        // GET_PCD_OK or GET_PCD_FAIL.
        String url = Uri.parse(ServerInfo.actionUrl("pcd.getList"))
                .buildUpon().toString();
        new GetPCDListRequest(context, mHandler, url, null);
    }


    /**
     * 加载商品信息
     */
    private void loadData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("employeId", FusionField.getCurrentEmploye(context).getId());
        if (goodsEmployeOwn != null) {
            param.put("id", goodsEmployeOwn.getGood().getId());
        }
        new GetGoodsEmployeOwnInfoRequest(context, mHandler, ServerInfo.actionUrl("goods.getGoodsEmployeOwnInfo"), param);
    }

    /**
     * 提交购物订单
     */
    private void commitData() {
        // Builds the create request from the form, the manager and employeIds. Every value is sent
        // as a string.
        HashMap<String, String> mData = new HashMap<>();

        // With a picked order, the detail field already holds the full address, so it is sent
        // alone. Otherwise the region label and the detail are joined, so "ABC" and "Room 1"
        // become "ABCRoom 1".
        if (mOrder != null) {
            if (StringUtil.isNotBlank(mOrder.getId())) {
                mData.put("orderId", mOrder.getId());
            }
            if (StringUtil.isNotBlank(mOrder.getNumber())) {
                mData.put("orderNumber", mOrder.getNumber());
            }
            mData.put("customerAddress", addressDetail.getText().toString().trim());
        } else {
            mData.put("customerAddress", address.getText().toString().trim() + addressDetail.getText().toString().trim());
        }

        mData.put("employeId", FusionField.getCurrentEmploye(context).getId());
        mData.put("outstockType", mManager.getOutStockType());
        mData.put("customerName", name.getText().toString().trim());
        mData.put("customerContact", phone.getText().toString().trim());
        mData.put("realAmount", real.getText().toString().trim());
        mData.put("purchaseNum", mManager.getPurchaseNum());
        mData.put("placingOrderBy", employeIds);
        // When the manager returns null for the goods info, no request is sent. The progress from
        // the confirm dialog is cleared here, because no handler reply will clear it.
        String commodityInfo = mManager.getCommodityInfo();
        if (commodityInfo == null) {
            BaseHelper.cancelProgress();
            return;
        }
        mData.put("goodInfo", commodityInfo);
        mData.put("apiV", "3.0");
        new CommitOrderRequest(context, mHandler, ServerInfo.actionUrl("goods.createSiteOrder"), mData);
    }

    /**
     * 修改购物订单
     */
    private void updateData() {
        // Only the order id, employee, salesmen, quantity, amount and goods info are sent. The
        // customer fields cannot be edited in this mode.
        HashMap<String, String> data = new HashMap<>();
        data.put("id", order.getId());
        data.put("employeId", FusionField.getCurrentEmploye(context).getId());
        data.put("placingOrderBy", employeIds);
        data.put("purchaseNum", mManager.getPurchaseNum());
        data.put("realAmount", real.getText().toString().trim());
        // A null value from the manager stops the update and clears the progress, as in
        // commitData.
        String commodityInfo = mManager.getUpdateCommodityInfo(order);
        if (commodityInfo == null) {
            BaseHelper.cancelProgress();
            return;
        }
        data.put("goodInfo", commodityInfo);
        new UpdateShopOrderRequest(context, mHandler, ServerInfo.actionUrl("goods.updateSiteOrder"), data);
    }

    /**
     * 弹出地址选择器
     */
    private void setAddress() {
        // An empty area list means the cache was empty and the server reply has not yet arrived
        // (or failed), so the picker is not opened.
        if (pcdlist.size() <= 0) {
            BaseHelper.showToast(context, "正在加载中...");
            return;
        }

        AlertDialog mdialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.city_picker_dialog, null);
        mdialog.setView(view);
        mdialog.show();
        CityPicker picker = view.findViewById(R.id.citypicker);

        // The picker opens on the current site's province, city and area, when a site is set.
        Site site = FusionField.getCurrentSite(context);
        picker.setaddressinfo(pcdlist, site != null ? site.getProvince() : "", site != null ? site.getCity() : "", site != null ? site.getArea() : "");

        // Any message from the picker closes the dialog. Only MSG_SELECTED writes the joined
        // province, city and district names into the address label.
        picker.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 选中省市区后回传的消息
                if (msg.what == CityPicker.MSG_SELECTED) {
                    PCDInfo pcd = (PCDInfo) msg.obj;
                    address.setText(pcd.getProvinceName()
                            + pcd.getCityName() + pcd.getDistrictName());
                }
                mdialog.cancel();
            }
        });
    }

    @Override
    public void onPick() {

    }

    @Override
    public void onPreview(int id, boolean isChecked) {

    }


    /**
     * Sets the labels for the item that drives the list. Because of the focus listeners, giving
     * focus to commit or to the add button acts as a click on it.
     */
    public void changeView(GoodsEmployeOwn good) {
        commit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
            }
        });
        tvAddMore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
            }
        });
        // With self flag 0, item type 1 means self-bought stock and item type 2 means received
        // stock. For other types, stocks > 0 picks received stock and otherwise self-bought stock.
        // Flag 2 is company stock and hides the add button; any other flag leaves the label
        // without a suffix.
        String buyMode = "";
        if (good.getGood().getGoodSelfFlag() == 0) {
            if (good.type == 1) {
                commit.setText(R.string.finish_order);
                tvAddMore.setText("+添加自购商品");
                buyMode = "(自购库存)";
            } else if (good.type == 2) {
                commit.setText(R.string.commit_order);
                tvAddMore.setText("+添加领取商品");
                buyMode = "(领取库存)";
            } else if (good.getStocks() > 0) {
                commit.setText(R.string.commit_order);
                tvAddMore.setText("+添加领取商品");
                buyMode = "(领取库存)";
            } else {
                commit.setText(R.string.finish_order);
                tvAddMore.setText("+添加自购商品");
                buyMode = "(自购库存)";
            }
        } else if (good.getGood().getGoodSelfFlag() == 2) {
            tvAddMore.setVisibility(View.GONE);
            buyMode = "(公司库存)";
        } else {
            buyMode = "";
        }

        // For example, received stock shows "购买商品(领取库存)".
        tvBuyMode.setText(String.format("购买商品%s", buyMode));
    }

    @Subscribe
    public void subscribe(BaseEvent event) {
        switch (event.type) {
            case 4:
                // Event type 4 carries a double, which is formatted by MathUtil.numberToPrice into
                // the amount field. Other event types are ignored.
                double price = (double) event.content;
                real.setText(MathUtil.numberToPrice(price));
                break;
        }
    }

    /**
     * Receives every request reply for the screen. It holds the activity only through a
     * WeakReference, so a pending request does not keep a finished screen in memory.
     */
    private static class WriteOrderHandler extends Handler {
        private final WeakReference<WriteOrderBuyActivity> mActivity;

        public WriteOrderHandler(WriteOrderBuyActivity context) {
            mActivity = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            // Runs for every message, so any reply, success or failure, clears the progress shown
            // on confirm.
            BaseHelper.cancelProgress();

            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(mActivity.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_PCD_OK:
                    // The fetched list replaces the one in memory. Only a list with data is
                    // written to the cache, so an empty reply leaves the cache empty and the next
                    // launch asks again.
                    mActivity.get().pcdlist = (ArrayList<PCDInfo>) msg.obj;
                    if (mActivity.get().pcdlist.size() > 0)
                        mActivity.get().dataSave.setDataList(
                                "pcd", mActivity.get().pcdlist);
                    break;
                case FusionCode.GET_PCD_FAIL:
                    break;
                case FusionCode.GET_NEW_COMMODITY_INFO_FAIL:
                case FusionCode.GET_NEW_COMMODITY_INFO_NULL:
                    break;
                case FusionCode.UPDATE_GOODS_ORDER_FAIL:
                case FusionCode.COMMIT_ORDER_FAIL:
                    BaseHelper.showToast(mActivity.get(), msg.obj.toString());
                    break;
                // Returns RESULT_OK with no data. Unless the outstock type is "3", a collection
                // screen opens first with the real amount as "total", "0" as "cost", the order and
                // code 1. The screen then closes either way.
                case FusionCode.COMMIT_ORDER_OK:
                    GoodsSiteselfOrder order = (GoodsSiteselfOrder) msg.obj;
                    BaseHelper.showToast(mActivity.get(), "购买成功");
                    Intent intent1 = new Intent();
                    mActivity.get().setResult(RESULT_OK, intent1);
                    if (!"3".equals(order.getOutstockType())) {
                        Intent intent21 = new Intent(mActivity.get(), CodeCollectionImgGoodsActivity.class);
                        intent21.putExtra("total", String.valueOf(order.getRealAmount()));
                        intent21.putExtra("cost", "0");
                        intent21.putExtra("order", order);
                        intent21.putExtra("code", 1);
                        mActivity.get().startActivity(intent21);
                    }
                    mActivity.get().finish();
                    break;
                case FusionCode.UPDATE_GOODS_ORDER_OK:
                    GoodsSiteselfOrder updateOrder = (GoodsSiteselfOrder) msg.obj;
                    // A local broadcast carries the order id so that listening screens can
                    // refresh. The updated order also returns to the caller as the "Order" extra.
                    Intent refresh = new Intent("com.renbeza.employe.action.ACTION_REFRESH_ORDER");
                    refresh.putExtra("orderId", updateOrder.getId());
                    LocalBroadcastManager.getInstance(mActivity.get()).sendBroadcast(refresh);

                    Intent intent2 = new Intent();
                    intent2.putExtra("Order", updateOrder);
                    mActivity.get().setResult(RESULT_OK, intent2);
                    mActivity.get().finish();
                    break;
                // Turns the goods of the edited order into list items. Both stock values are set
                // to Double.MAX_VALUE, so any stock check on these items sees stock available.
                case FusionCode.GET_NEW_COMMODITY_INFO_OK:
                    List<GoodsSiteself> goods = (List<GoodsSiteself>) msg.obj;
                    List<GoodsEmployeOwn> goodsEmployeOwns = new ArrayList<>();
                    for (GoodsSiteself good : goods) {
                        GoodsEmployeOwn goodsEmployeOwn = new GoodsEmployeOwn();
                        goodsEmployeOwn.setGood(good);
                        goodsEmployeOwn.setStocks(Double.MAX_VALUE);
                        goodsEmployeOwn.setZgStocks(Double.MAX_VALUE);
                        // The order's outstock type maps back to item settings: "0" gives self
                        // flag 0 and type 2, "1" or "2" gives self flag 2, and "3" gives self flag
                        // 0 and type 1. Any other value leaves the good as the server sent it.
                        switch (mActivity.get().order.getOutstockType()) {
                            case "0"://领取库存领取
                                goodsEmployeOwn.getGood().setGoodSelfFlag(0);
                                goodsEmployeOwn.type = 2;
                                break;
                            case "1":
                            case "2":
                                goodsEmployeOwn.getGood().setGoodSelfFlag(2);
                                break;
                            case "3"://自购
                                goodsEmployeOwn.getGood().setGoodSelfFlag(0);
                                goodsEmployeOwn.type = 1;
                                break;
                        }

                        // Each good is matched to its order line by good id. The line sets the
                        // quantity, the real amount and a unit price equal to the line amount
                        // divided by the quantity; for example, 30 over 3 gives 10.
                        List<GoodsSiteselfOrderGoodsDetail> goodsDetails = mActivity.get().order.getGoodsDetails();
                        for (GoodsSiteselfOrderGoodsDetail detail : goodsDetails) {
                            if (good.getId().equals(detail.getGoodId())) {
                                goodsEmployeOwn.count = detail.getPurchaseNum();//购买数量
                                goodsEmployeOwn.realMount = detail.getRealAmount();
                                double price = detail.getGoodAmount() / detail.getPurchaseNum();
                                // An item counts as not retail only when the rebate flag is "1"
                                // and the unit price lies strictly within 0.01 of the rebate
                                // price. With a rebate price of 10, a price of 10.005 is not
                                // retail, while 10.02 is retail.
                                goodsEmployeOwn.isRetail =
                                        !"1".equals(good.getRebateFlag())
                                                || !(good.getRebatePrice() - 0.01 < price)
                                                || !(price < good.getRebatePrice() + 0.01);
                                goodsEmployeOwn.price = price;
                                goodsEmployeOwn.isModify = true;
                            }
                        }
                        goodsEmployeOwns.add(goodsEmployeOwn);
                    }
                    // The first item's flag and type set the labels and the manager type for the
                    // whole list.
                    mActivity.get().changeView(goodsEmployeOwns.get(0));
                    mActivity.get().mManager.setType(goodsEmployeOwns.get(0).type);
                    mActivity.get().mManager.add(goodsEmployeOwns);
                    break;
                // Any reply code not listed above shows the generic server error text.
                default:
                    BaseHelper.showToast(mActivity.get(), CommonUtil.getResouceStr(mActivity.get(), R.string.server_error));
                    break;
            }

        }
    }


    /**
     * Clears any progress still on screen and ends the bus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseHelper.cancelProgress();
        EventBusCenter.unRegister(this);
    }

    /**
     * 隐藏输入法
     */
    public void hideInputSoft(EditText view) {
        // Hides the soft keyboard for the given view's window. It does nothing when the input
        // service is unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
