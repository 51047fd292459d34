/*
 * Shows the fitting apply records of one order, whose orderId comes from the launching intent, in
 * a pull-to-refresh list where at most one row can be checked. loadDataFittingApply sends a
 * DJGetFittingApplyListRequest that carries myHandler, and MyHandler turns each reply Message into
 * new adapter data, an empty view or a toast. The two refund buttons pass the checked record to
 * DJAddRefundActivity under request code 8000. A RESULT_OK return reloads the list, and every data
 * replacement resets the selection index.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.DJGetFittingApplyListRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.dianjiang.adapter.DJFittingApplyAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DJFittingListByOrderActivity extends BaseActivity {


    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.top_right)
    TextView topRight;
    @Bind(R.id.checkbox)
    CheckBox checkbox;
    @Bind(R.id.rlNav)
    RelativeLayout rlNav;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.old_refund)
    Button oldRefund;
    @Bind(R.id.new_refund)
    Button newRefund;
    @Bind(R.id.ll_refund)
    LinearLayout llRefund;

    private MyHandler myHandler;
    private Context mContext;
    private DJFittingApplyAdapter fittingApplyAdapter;
    /**
     * Index of the row last checked through its check box, or -1 when none has been. It is reset
     * to -1 whenever the adapter gets new data, because old indexes no longer match the rows.
     */
    private int curPosition = -1;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_apply_fitting_by_order);
        ButterKnife.bind(this);
        mContext = this;
        // The handler reaches the activity only through a WeakReference, so a pending reply does
        // not keep a finished activity alive.
        myHandler = new MyHandler(new WeakReference<>(this));
        orderId = getIntent().getStringExtra("orderId");

        loadDataFittingApply();
        initView();

    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("返厂");

        fittingApplyAdapter = new DJFittingApplyAdapter(null);
        // Selection trace: with curPosition -1, tapping row 2 checks it and sets curPosition to 2.
        // Tapping row 4 then checks 4 and unchecks 2. Tapping 4 again only toggles it off while
        // curPosition stays 4, so a later tap on 4 turns it back on.
        fittingApplyAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            if (view.getId() == R.id.check_box){

                if (position!=curPosition){
                    fittingApplyAdapter.getData().get(position).setSelect(true);
                    if (curPosition >= 0)
                        fittingApplyAdapter.getData().get(curPosition).setSelect(false);
                    curPosition = position;

                } else {
                    fittingApplyAdapter.getData().get(position).setSelect(!fittingApplyAdapter.getData().get(position).isSelect());
                }
                // Redraws the whole list because up to two rows changed state.
                adapter.notifyDataSetChanged();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        // A pull reloads from the server. The spinner is stopped in MyHandler when any reply
        // arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> loadDataFittingApply());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(fittingApplyAdapter);

    }


    /**
     * For either refund button, the first checked record in the adapter data is sent to
     * DJAddRefundActivity with fittingType "0" for old_refund or "1" for new_refund, and the
     * method returns. If nothing is checked, a short toast is shown instead.
     */
    @OnClick({R.id.top_left, R.id.old_refund, R.id.new_refund})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.top_left:
                finish();
                break;
            case R.id.old_refund://原厂

                for (DJFittingApply entity : fittingApplyAdapter.getData()) {
                    if (entity.isSelect()){
                        Intent intent = new Intent(this, DJAddRefundActivity.class);
                        intent.putExtra("fittingType", "0");
                        intent.putExtra("DJFittingApply",entity);
                        startActivityForResult(intent, 8000);
                        return;
                    }
                }
                ToastUtil.showShort("请先选中一条配件记录");

                break;
            case R.id.new_refund://新厂
                for (DJFittingApply entity : fittingApplyAdapter.getData()) {
                    if (entity.isSelect()){
                        Intent intent = new Intent(this, DJAddRefundActivity.class);
                        intent.putExtra("fittingType", "1");
                        intent.putExtra("DJFittingApply",entity);
                        startActivityForResult(intent, 8000);
                        return;
                    }
                }
                ToastUtil.showShort("请先选中一条配件记录");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending replies so handleMessage does not run against this destroyed activity's
        // views.
        if (myHandler!=null)
            myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the refund screen started with code 8000 refreshes the list. A
        // cancelled screen leaves both the data and the selection as they are.
        if (resultCode == RESULT_OK && requestCode == 8000) loadDataFittingApply();

    }




    /**
     * Sends the order id and the current employee's id as parameters for the
     * djFitting.getFittingApplyListByOrderId action. The request is given myHandler, whose
     * handleMessage handles the FusionCode reply values.
     */
    private void loadDataFittingApply() {

        HashMap<String, String> maps = new HashMap<>();
        maps.put("orderId", orderId);
        maps.put("employeId",FusionField.getCurrentEmploye(mContext).getId());
        new DJGetFittingApplyListRequest(mContext, myHandler, ServerInfo.actionUrl("djFitting.getFittingApplyListByOrderId"), maps);
    }


    static class MyHandler extends Handler {
        private WeakReference<DJFittingListByOrderActivity> reference;

        MyHandler(WeakReference<DJFittingListByOrderActivity> reference) {this.reference = reference;}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns once the activity has been collected, since every later branch dereferences
            // it.
            if (reference.get() == null)
                return;
            // Any reply, including an error, ends the pull-to-refresh animation.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing())
                reference.get().swipeRefreshLayout.setRefreshing(false);

            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:

                    ToastUtil.showShort(msg.obj.toString());

                    break;
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_OK:
                    // For this reply, obj is cast unchecked to the list of DJFittingApply. The
                    // selection index is cleared because the rows were replaced.
                    ArrayList<DJFittingApply> list = (ArrayList<DJFittingApply>) msg.obj;
                    reference.get().fittingApplyAdapter.setNewData(list);
                    reference.get().curPosition = -1;

                    break;
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_NULL:
                    reference.get().fittingApplyAdapter.setNewData(null);
                    reference.get().curPosition = -1;
                    // An empty result clears the data and shows empty_view. The view is inflated
                    // against the recycler view's parent, so its layout params fit that container,
                    // but it is not attached there.
                    reference.get().fittingApplyAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    break;

                case FusionCode.DJ_GET_FITTING_APPLY_LIST_FAIL:
                    // String.valueOf prints "null" for a missing obj instead of throwing.
                    ToastUtil.showShort(String.valueOf(msg.obj));
                    break;

                default:
                    // Any unrecognised what code shows the generic server error string.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }


}
