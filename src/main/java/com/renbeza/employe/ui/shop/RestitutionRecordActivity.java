/*
 * Lists the current employee's stock in/out records, ten per page, filtered by a search keyword
 * and by a record type. The type is picked from a popup and kept only as the text of the top-right
 * label, which getSort maps back to a code. Searching, picking a type, pull-to-refresh and a
 * returned detail result all reset pageNo to 1 and call loadRecords. The adapter's load-more calls
 * loadRecords with pageNo unchanged, and the handler advances pageNo after each non-empty page.
 * The handler turns each reply into a replace, append, end-of-list or failure state on the adapter
 * and always stops the refresh spinner. Pending replies are cleared in onDestroy.
 */
package com.renbeza.employe.ui.shop;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.RestitutionRecordRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.ScreenUtils;
import com.renbeza.employe.tool.UnitTransformUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.GoodsEmployeOwnDetailAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 功能: 出入库记录
 */
public class RestitutionRecordActivity extends BaseActivity {
    TextView topTitle;
    ImageView topLeft;
    TextView topRight;
    EditText search;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the next page to request: reset to 1 for a new query and incremented only by a
     * successful, non-empty reply.
     */
    private int pageNo = 1;
    private static final int PAGE_SIZE = 10;

    /**
     * A RESULT_OK for this request code reloads the list from the first page.
     */
    private static final int CODE_DETAIL = 8000;

    private GoodsEmployeOwnDetailAdapter adapter;

    private PopupWindow mOrderSortDialog;
    /**
     * The index of each label is the type code sent to the server, and the text is also shown in
     * topRight. Reordering this array changes both the codes and the popup mapping.
     */
    private final String[] mSortConditions = {"全部", "领取", "零售", "返还","自购"};

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restitution_record);
        topTitle = findViewById(R.id.top_title);
        topLeft = findViewById(R.id.top_left);
        topRight = findViewById(R.id.top_right);
        search = findViewById(R.id.search);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        BaseHelper.setStatusBarDarkMode(true,this);
        initView();

        // Must exist before loadRecords below, because the request is given this handler to
        // answer.
        handler = new RestitutionHandler(new WeakReference<>(this));

        // Posted so the spinner is set after the layout has been laid out; the handler turns it
        // off when any reply arrives.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        loadRecords();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_DETAIL && resultCode == RESULT_OK) {
            //刷新记录列表
            pageNo = 1;
            loadRecords();
        }
    }

    /**
     * Shared by every refresh path and by load-more. The page sent is whatever pageNo holds at
     * call time, so callers reset it first for a new query.
     */
    private void loadRecords() {
        String currentEmployeeId = FusionField.getCurrentEmploye(this).getId();
        Map<String, String> params = new HashMap<>();
        //关键字
        params.put("key", search.getText().toString().trim());
        //    0全部，1领取，2零售，3返还，4自购
        params.put("type", getSort());
        //分页使用参数
        params.put("pageNo", String.format(Locale.CHINA, "%d", pageNo));
        //分页使用参数
        params.put("pageSize", String.format(Locale.CHINA, "%d", PAGE_SIZE));

        // The employee id is appended to the action URL, while the filters and paging go in the
        // params map.
        new RestitutionRecordRequest(
                this,
                handler,
                String.format(Locale.CHINA, "%s&id=%s", ServerInfo.actionUrl("goods.searchGoodsEmployeOwndetailList"), currentEmployeeId),
                params);
    }

    /**
     * Maps the label text back to its index as a string. Any label not in mSortConditions falls
     * back to "0", the same as "全部".
     */
    public String getSort() {
        String s = topRight.getText().toString().trim();
        if (s.equals(mSortConditions[0])) {
            return "0";
        } else if (s.equals(mSortConditions[1])) {
            return "1";
        } else if (s.equals(mSortConditions[2])) {
            return "2";
        } else if (s.equals(mSortConditions[3])) {
            return "3";
        }else if (s.equals(mSortConditions[4])) {
            return "4";
        }
        return "0";
    }

    private static class RestitutionHandler extends Handler {

        private final WeakReference<RestitutionRecordActivity> reference;

        private RestitutionHandler(WeakReference<RestitutionRecordActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }

            // Any reply ends a pull-to-refresh or initial load, whatever the result.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // Error replies put their text in msg.obj. The load-more footer is marked
                    // failed only if a load-more was in progress, so a failed first load leaves it
                    // alone.
                    ToastUtil.showShort(msg.obj.toString());
                    if (reference.get().adapter.isLoading()) {
                        //正在加载更多
                        reference.get().adapter.loadMoreFail();
                    }
                    break;
                case FusionCode.RESTITUTION_RECORD_FAIL:
                    // Unlike the error cases, this marks load-more failed unconditionally and
                    // shows no message.
                    reference.get().adapter.loadMoreFail();
                    break;
                case FusionCode.RESTITUTION_RECORD_OK:
                    /*记录列表服务器返回的数据*/
                    List data = (List) msg.obj;
                    //刷新并加入列表
                    if (msg.arg1 == 1) {
                        //更新分页data
                        reference.get().adapter.setNewData(data);
                    } else if (msg.arg1 > 1) {
                        reference.get().adapter.addData(data);
                    }
                    // A short page means there is no more data. With PAGE_SIZE 10, 7 rows end
                    // paging, while exactly 10 allows one more request, which may come back as
                    // RESTITUTION_RECORD_NULL.
                    if (data.size() < PAGE_SIZE) {
                        reference.get().adapter.loadMoreEnd();
                    } else {
                        reference.get().adapter.loadMoreComplete();
                    }
                    // The increment happens after both replace and append, so the next load-more
                    // asks for the following page.
                    reference.get().pageNo++;
                    break;
                case FusionCode.RESTITUTION_RECORD_NULL:
                    // An empty first page clears the list and shows an empty view, inflated
                    // against the RecyclerView's parent without attaching. An empty later page
                    // only ends paging and leaves pageNo unchanged.
                    if (msg.arg1 == 1) {
                        reference.get().adapter.setNewData(null);
                        reference.get().adapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    } else if (msg.arg1 > 1) {
                        reference.get().adapter.loadMoreEnd();
                    }
                    break;
                default:
                    // Unknown codes show a generic server error and, like the error cases, fail
                    // only an active load-more.
                    ToastUtil.showShort(R.string.server_error);
                    if (reference.get().adapter.isLoading()) {
                        //正在加载更多
                        reference.get().adapter.loadMoreFail();
                    }
                    break;
            }
        }
    }

    private void showOrderSortConditionDialog() {
        // Acts as a toggle: tapping the label while the popup is open just closes it. Otherwise a
        // new window is built each time.
        if (mOrderSortDialog != null && mOrderSortDialog.isShowing()) {
            mOrderSortDialog.dismiss();
            return;
        }
        mOrderSortDialog = new PopupWindow(this);
        LinearLayout llContent = new LinearLayout(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.goods_record_sort, llContent);
        RelativeLayout rlPannel = contentView.findViewById(R.id.rl_tab);
        TextView tvCreateTimeDesc = contentView.findViewById(R.id.tvCreateTimeDesc);
        TextView tvCreateTimeAes = contentView.findViewById(R.id.tvCreateTimeAes);
        TextView tvAppointmentTimeDesc = contentView.findViewById(R.id.tvAppointmentTimeDesc);
        TextView tvAppointmentTimeAsc = contentView.findViewById(R.id.tvAppointmentTimeAsc);
        TextView tvDispatchTime = contentView.findViewById(R.id.tvDispatchTime);

        String s = topRight.getText().toString().trim();
        int color = ContextCompat.getColor(this, R.color.assist_blue);
        // The five option views, in the order they are found above, correspond to
        // mSortConditions[0] through [4]; the current choice is shown in blue.
        if (s.equals(mSortConditions[0])) {
            tvCreateTimeDesc.setTextColor(color);
        } else if (s.equals(mSortConditions[1])) {
            tvCreateTimeAes.setTextColor(color);
        } else if (s.equals(mSortConditions[2])) {
            tvAppointmentTimeDesc.setTextColor(color);
        } else if (s.equals(mSortConditions[3])) {
            tvAppointmentTimeAsc.setTextColor(color);
        }else if (s.equals(mSortConditions[4])) {
            tvDispatchTime.setTextColor(color);
        }

        // Tapping the background panel closes the popup without changing the filter.
        rlPannel.setOnClickListener(v -> mOrderSortDialog.dismiss());
        // Each option closes the popup, stores its label in topRight, and reloads from page 1.
        tvCreateTimeDesc.setOnClickListener(v -> {
            mOrderSortDialog.dismiss();
            topRight.setText(mSortConditions[0]);
            pageNo = 1;
            loadRecords();
        });
        tvCreateTimeAes.setOnClickListener(v -> {
            mOrderSortDialog.dismiss();
            topRight.setText(mSortConditions[1]);
            pageNo = 1;
            loadRecords();
        });
        tvAppointmentTimeDesc.setOnClickListener(v -> {
            mOrderSortDialog.dismiss();
            topRight.setText(mSortConditions[2]);
            pageNo = 1;
            loadRecords();
        });
        tvAppointmentTimeAsc.setOnClickListener(v -> {
            mOrderSortDialog.dismiss();
            topRight.setText(mSortConditions[3]);
            pageNo = 1;
            loadRecords();
        });
        tvDispatchTime.setOnClickListener(v -> {
            mOrderSortDialog.dismiss();
            topRight.setText(mSortConditions[4]);
            pageNo = 1;
            loadRecords();
        });
        mOrderSortDialog.setContentView(contentView);
        mOrderSortDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mOrderSortDialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mOrderSortDialog.setOutsideTouchable(false);
        mOrderSortDialog.setBackgroundDrawable(new ColorDrawable());
        // Anchored to topRight through CommonUtil.showAsDropDown, passing the screen height less
        // 200 dp.
        CommonUtil.showAsDropDown(mOrderSortDialog, topRight, ScreenUtils.getScreenHeight(this) - UnitTransformUtils.dp2px(this, 200), 0);
    }

    private void initView() {
        changeTitle();
        // Returning false leaves the editor action to its default handling after the search has
        // started.
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtil.hideInputSoft(search);
                pageNo = 1;
                loadRecords();
            }
            return false;
        });

        // Starts with no rows; the first reply fills the list with setNewData.
        adapter = new GoodsEmployeOwnDetailAdapter(null);
        // Load-more calls loadRecords with the pageNo already advanced by the last successful
        // reply.
        adapter.setOnLoadMoreListener(this::loadRecords, recyclerView);

        //设置下拉圆圈的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue);
        //设置下拉监听
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadRecords();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void changeTitle() {
        topTitle.setText("出入库记录");
        topLeft.setVisibility(View.VISIBLE);
        // The initial label "全部" makes getSort send type "0" on the first load.
        topRight.setText(mSortConditions[0]);
        topRight.setTextSize(14);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down_white);
        // setCompoundDrawables draws only within explicit bounds. For a 48 px wide icon at 2x
        // density, the left edge is 8 px and the right is 32 px, so 24 px is drawn, and the height
        // is two thirds of the intrinsic height.
        drawable.setBounds(new Rect(UnitTransformUtils.dp2px(this, 4), 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3));
        topRight.setCompoundDrawables(null, null, drawable, null);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                showOrderSortConditionDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            //清空消息队列
            handler.removeCallbacksAndMessages(null);
        }
    }
}
