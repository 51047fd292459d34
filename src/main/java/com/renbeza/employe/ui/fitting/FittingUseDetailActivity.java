/*
 * Shows one fitting held by the current employee (passed in as the "fittingUse" intent extra) as a
 * list header built from its data, with a paged list of applications for that fitting below it.
 * Each onResume checks the login, resets paging to page 1, and fires two requests: one for the
 * application list and one for fresh fitting info. Both requests report back through MyHandler,
 * which fills or extends the adapter and rewrites the header's warning count. The field pageNo is
 * shared state: swipe refresh and onResume reset it to 1, and the handler advances it after each
 * page that returns rows. The buttons open other screens and pass the same fittingUse along.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.request.GetEmployeFittingInfoRequest;
import com.renbeza.employe.request.GetFittingApplyListByIdRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingApplyByFittingAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;

@SuppressWarnings("unchecked")
public class FittingUseDetailActivity extends BaseActivity implements OnPreviewListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    FittingApplyByFittingAdapter fittingApplyAdapter;
    /**
     * Next page to request. A request for page 1 makes the handler replace the list, and a request
     * for any higher page makes it append rows.
     */
    int pageNo = 1;

    ArrayList<FittingApply> list = new ArrayList<>();

    private Context context;
    /**
     * Receives the results of both requests. It holds this activity only through a WeakReference,
     * and onDestroy clears its queue.
     */
    private MyHandler myHandler;
    /**
     * Set from the intent in onCreate, then read by the header, the buttons and both requests. The
     * handler later overwrites only its warning value.
     */
    private FittingUse fittingUse;

    Button fanhuan, lingshou;
    ImageView topLeft;
    TextView topTitle, topRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_use_detail_recyclerview);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        fanhuan = findViewById(R.id.fanhuan);
        lingshou = findViewById(R.id.lingshou);
        // All five clickable views go to onViewClicked, which picks the action by view id.
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.gdshiyong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.lingshou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.fanhuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, this);

        // A flag missing from this preferences file reads as 1, so each button stays visible
        // unless a stored value other than 1 hides it.
        SharedPreferences pre = getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        fanhuan.setVisibility(pre.getInt("fittingRefundFlag",1) == 1 ? View.VISIBLE : View.GONE);
        lingshou.setVisibility(pre.getInt("fittingSellFlag",1) == 1 ? View.VISIBLE : View.GONE);

        context = this;
        // The handler checks the reference for null before each use, so a queued message does not
        // keep the activity strongly reachable.
        myHandler = new MyHandler(new WeakReference<>(this));
        // This must run before initView, because getHeadView reads fittingUse while it builds the
        // header, and loadData and getFittingInfo dereference it later.
        fittingUse = (FittingUse) getIntent().getExtras().get("fittingUse");
        initTopView();
        initView();
    }

    private void initView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_green,
                R.color.assist_red, R.color.assist_yellow, R.color.assist_blue);
        // Pulling down restarts paging at page 1. The handler stops the spinner when any reply
        // arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadData();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The adapter starts with no rows, and the handler supplies every page. The header is
        // attached before the adapter is set on the RecyclerView.
        fittingApplyAdapter = new FittingApplyByFittingAdapter(null);
        fittingApplyAdapter.addHeaderView(getHeadView());

        // Opens the application detail screen and passes the tapped FittingApply as a serializable
        // "fittingApply" extra.
        fittingApplyAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            Intent intent = new Intent(context, ApplyFittingDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fittingApply", fittingApplyAdapter.getItem(position));
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
        // Load-more calls loadData with the current pageNo, which the handler has already advanced
        // past the last page it received.
        fittingApplyAdapter.setOnLoadMoreListener(this::loadData, recyclerView);
        recyclerView.setAdapter(fittingApplyAdapter);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("可用配件");
        topRight.setText("使用记录");
    }

    public View getHeadView() {
        // Inflated with the RecyclerView's parent only to resolve layout params (attach is false).
        // The adapter places the view as its header.
        View headView = getLayoutInflater().inflate(R.layout.fitting_use_detail_head, (ViewGroup) recyclerView.getParent(), false);
        LinearLayout layout_image = headView.findViewById(R.id.layout_image);
        ShowPicLayout showPicLayout = headView.findViewById(R.id.showPicLayout);
        TextView name = headView.findViewById(R.id.name);
        TextView code = headView.findViewById(R.id.code);
        TextView model = headView.findViewById(R.id.model);
        TextView suit_printer = headView.findViewById(R.id.suit_printer);
        TextView count = headView.findViewById(R.id.count);
        TextView price = headView.findViewById(R.id.employe_price);
        TextView receiveNumber = headView.findViewById(R.id.receiveNumber);
        TextView lackNumber = headView.findViewById(R.id.lackNumber);
        ImageView arrow = headView.findViewById(R.id.arrow);
        arrow.setVisibility(View.GONE);
        // Without a fitting, the header keeps the text and visibility from the inflated layout.
        if (fittingUse != null && fittingUse.getFitting() != null) {
            if (!TextUtils.isEmpty(fittingUse.getFitting().getImg())) {
                layout_image.setVisibility(View.VISIBLE);
                // onPreview opens the photo pager only when showing images off Wi-Fi is enabled or
                // the device is on Wi-Fi. Picking does nothing here.
                showPicLayout.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onPick() {
                        return;
                    }

                    @Override
                    public void onPreview(int position, boolean show_delete, ArrayList<String> paths) {
                        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(context)) {
                            Intent intent = new Intent(context, PhotoPagerActivity.class);
                            intent.putExtra("current_item", position);
                            intent.putExtra("show_delete", show_delete);
                            intent.putExtra("photos", paths);
                            startActivity(intent);
                        }
                    }
                });
                ArrayList<String> paths = new ArrayList<>();
                String imgStr = fittingUse.getFitting().getImg();
                if (StringUtil.isNotBlank(imgStr)) {
                    // The image field holds relative paths separated by commas or semicolons, and
                    // each one gets the image server prefix. For example, "a.jpg;b.jpg" gives two
                    // paths. StringTokenizer skips empty tokens, so ",," adds nothing.
                    StringTokenizer st = new StringTokenizer(imgStr, ",;");
                    while (st.hasMoreTokens()) {
                        paths.add(ServerInfo.imageServer + st.nextToken());
                    }
                    showPicLayout.setPaths(paths);
                }
            }
            // Blank name, code, model or printer fields show the placeholder "无".
            name.setText(StringUtil.isNotBlank(fittingUse.getFitting().getName()) ? fittingUse.getFitting().getName() : "无");
            code.setText(StringUtil.isNotBlank(fittingUse.getFitting().getCode()) ? fittingUse.getFitting().getCode() : "无");
            model.setText(StringUtil.isNotBlank(fittingUse.getFitting().getVersion()) ? fittingUse.getFitting().getVersion() : "无");
            suit_printer.setText(StringUtil.isNotBlank(fittingUse.getFitting().getSuitPrinter()) ? fittingUse.getFitting().getSuitPrinter() : "无");
            // This view shows the customer price. A null or negative price displays as "0 元", and
            // any other price is formatted by MathUtil.remainDecimal, e.g. a price of 12.5 shows
            // as that value plus " 元".
            if (fittingUse.getFitting().getCustomerPrice() != null && fittingUse.getFitting().getCustomerPrice() >= 0) {
                count.setText(String.format("%s 元", MathUtil.remainDecimal(fittingUse.getFitting().getCustomerPrice())));
            } else {
                count.setText("0 元");
            }
            price.setText(String.format("%s 元", CommonUtil.doubleToStr(fittingUse.getFitting().getEmployePrice())));
            // The total and the warning amount are both formatted with the fitting's unit and unit
            // type.
            receiveNumber.setText(UnitUtil.getStocksInfo(fittingUse.getTotal(), fittingUse.getFitting().getUnit(), fittingUse.getFitting().getUnitType()));
            lackNumber.setText(UnitUtil.getStocksInfo(fittingUse.getWarning(), fittingUse.getFitting().getUnit(), fittingUse.getFitting().getUnitType()));
        }
        return headView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a current employee the screen finishes and sends no request, because both
        // requests call getId() on that employee.
        if (checkLoginMsg()) return;
        startProgress();
        // Every resume reloads from page 1 and refetches the warning value, so changes made on the
        // screens opened from here show up on return.
        pageNo = 1;
        loadData();
        getFittingInfo();
    }

    @Override
    protected void onDestroy() {
        closeProgress();
        // Drops queued messages so that none is handled after the activity is destroyed.
        if (myHandler != null) myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Every action except back needs fittingUse. The usage-record action also needs its fitting,
     * which it passes under the key "Fitting".
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.gdshiyong:
                if (fittingUse != null) {
                    Intent it_checkIn = new Intent(context, FittingOrderUseActivity.class);
                    it_checkIn.putExtra("fittingUse", fittingUse);
                    startActivity(it_checkIn);
                }
                break;
            case R.id.lingshou:
                if (fittingUse != null) {
                    Intent intent = new Intent(context, SellDialogActivity.class);
                    intent.putExtra("fittingUse", fittingUse);
                    startActivity(intent);
                }
                break;
            case R.id.fanhuan:
                if (fittingUse != null) {
                    Intent intent = new Intent(context, RefundDialogActivity.class);
                    intent.putExtra("fittingUse", fittingUse);
                    startActivity(intent);
                }
                break;
            case R.id.top_right:
                if (fittingUse != null && fittingUse.getFitting() != null) {
                    Intent it_checkIn = new Intent(context, MyFittingUsedRecordListActivity.class);
                    it_checkIn.putExtra("Fitting", fittingUse.getFitting());
                    startActivity(it_checkIn);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // While refresh is set, back returns RESULT_OK with a "refresh" extra to the caller
        // instead of using the default back behavior.
        if (refresh) {
            Intent intent = new Intent();
            intent.putExtra("refresh", refresh);
            setResult(RESULT_OK, intent);
            finish();
        } else super.onBackPressed();
    }

    /**
     * Starts true, so the first branch of onBackPressed applies unless other code clears it.
     */
    boolean refresh = true;

    static class MyHandler extends Handler {
        WeakReference<FittingUseDetailActivity> reference;

        MyHandler(WeakReference<FittingUseDetailActivity> rf) {
            reference = rf;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its code, first closes the progress dialog and stops the
            // swipe spinner.
            if (reference.get() == null) return;
            reference.get().closeProgress();
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.GET_EMPLOYE_FITTINGINFO_OK:
                    // Only the warning value is copied into the held fittingUse. The header's
                    // lackNumber view is found through the adapter's header layout and updated in
                    // place. This case then falls through to the next case's break.
                    FittingUse fittingUse = (FittingUse) msg.obj;
                    if (fittingUse != null) {
                        reference.get().fittingUse.setWarning(fittingUse.getWarning());
                        TextView lackNumber = reference.get().fittingApplyAdapter.getHeaderLayout().findViewById(R.id.lackNumber);
                        if (lackNumber != null) {
                            if (fittingUse.getFitting() != null) {
                                lackNumber.setText(UnitUtil.getStocksInfo(fittingUse.getWarning(), fittingUse.getFitting().getUnit(), fittingUse.getFitting().getUnitType()));
                            } else {
                                // Without a fitting there is no unit, so the warning shows as a
                                // bare number, and a null warning leaves the text unchanged.
                                if (fittingUse.getWarning() != null)
                                    lackNumber.setText(MathUtil.remainDecimal(fittingUse.getWarning()));
                            }
                        }
                    }
                case FusionCode.GET_EMPLOYE_FITTINGINFO_FAIL:
                    break;
                case FusionCode.GET_FITTINGAPPLY_OK:
                    // arg1 is treated as the requested page: 1 replaces the rows and anything
                    // higher appends them. A page with fewer than 10 rows (the page size sent in
                    // loadData) ends load-more. For example, page 2 returning 7 rows appends them,
                    // ends load-more and leaves pageNo at 3.
                    ArrayList<FittingApply> list = (ArrayList<FittingApply>) msg.obj;
                    if (msg.arg1 == 1) reference.get().fittingApplyAdapter.setNewData(list);
                    else if (msg.arg1 > 1) {
                        reference.get().fittingApplyAdapter.addData(list);
                    }
                    if (list.size() < 10) reference.get().fittingApplyAdapter.loadMoreEnd();
                    else reference.get().fittingApplyAdapter.loadMoreComplete();
                    // Advanced after every page that has rows, even a short one, so the next
                    // loadData asks for the following page.
                    reference.get().pageNo++;
                    break;
                case FusionCode.GET_FITTINGAPPLY_FAIL:
                    reference.get().fittingApplyAdapter.loadMoreFail();
                    break;
                // An empty page 1 clears the list, and an empty later page ends load-more. In both
                // cases pageNo stays as it was.
                case FusionCode.GET_FITTINGAPPLY_NULL:
                    if (msg.arg1 == 1) reference.get().fittingApplyAdapter.setNewData(null);
                    else if (msg.arg1 > 1) {
                        reference.get().fittingApplyAdapter.loadMoreEnd();
                    }
                    break;
                // Shows the message text from msg.obj. The load-more footer is marked failed only
                // if a load was running when the error came.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    if (reference.get().fittingApplyAdapter.isLoading()) {
                        reference.get().fittingApplyAdapter.loadMoreFail();
                    }
                    break;
                // Any other code shows the generic server-error text, with the same load-more
                // handling as above.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    if (reference.get().fittingApplyAdapter.isLoading()) {
                        reference.get().fittingApplyAdapter.loadMoreFail();
                    }
                    break;
            }
        }
    }

    /**
     * 请求配件信息
     */
    private void getFittingInfo() {
        // Sends the employee id, plus the fitting id when there is one. The handler receives the
        // result, whose fitting-info case updates the header warning.
        HashMap params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        if (fittingUse.getFitting() != null && StringUtil.isNotBlank(fittingUse.getFitting().getId())) {
            params.put("id", fittingUse.getFitting().getId());
        }

        new GetEmployeFittingInfoRequest(context, myHandler,
                ServerInfo.actionUrl("fitting.getEmployeFittingInfo"), params);
    }

    /**
     * 加载配件申请列表
     */
    private void loadData() {
        // The employee id goes under "id" and the fitting id under "key". The page size of 10 must
        // match the threshold of 10 that the handler uses to detect the last page.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        if (fittingUse.getFitting() != null && StringUtil.isNotBlank(fittingUse.getFitting().getId())) {
            params.put("key", fittingUse.getFitting().getId());
        }

        new GetFittingApplyListByIdRequest(context, myHandler,
                ServerInfo.actionUrl("fitting.getApplyListByFitting"), params);
    }

    /**
     * Returns true after finishing the activity when no employee is logged in, so the caller can
     * stop early.
     */
    private boolean checkLoginMsg() {
        if (FusionField.getCurrentEmploye(context) == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPreview(int realPosition, boolean delete) {

    }

    @Override
    public void onPick() {

    }
}
