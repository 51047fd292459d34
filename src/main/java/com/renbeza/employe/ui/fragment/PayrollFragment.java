/*
 * Shows a paged list of payroll details for the current employee, filtered by type and date range.
 * newInstance stores the filters as arguments, and onCreateView copies them into fields and
 * creates the handler. onActivityCreated builds the adapter with load-more bound to
 * getPayrollList, then requests the first page. Each reply reaches MyHandler, which replaces or
 * appends the list, advances pageNo and ends load-more when a page is short. refresh resets the
 * page to 1 for a new date range.
 */
package com.renbeza.employe.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetPayrollDetailRequest;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.adapter.PayrollAdapter;
import com.renbeza.employe.widget.SpacesItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PayrollFragment extends Fragment {
    RecyclerView recyclerView;
    PayrollAdapter adapter;

    private MyHandler handler;
    /**
     * Next page to request; MyHandler increments it after each successful page, and refresh resets
     * it to 1.
     */
    private int pageNo=1;
    private int type;
    private String startDate,endDate;

    /**
     * Arguments survive the fragment being recreated, which is why the filters are stored here
     * rather than in fields.
     */
    public static PayrollFragment newInstance(int type,String startDate,String endDate){
        PayrollFragment fragment=new PayrollFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        bundle.putString("startDate",startDate);
        bundle.putString("endDate",endDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.recyclerview_only, container, false);
        recyclerView=view.findViewById(R.id.recycler_view);
        // Without arguments, type stays 0 and the dates stay null.
        if(getArguments()!=null){
            type=getArguments().getInt("type",0);
            startDate=getArguments().getString("startDate");
            endDate=getArguments().getString("endDate");
        }
        // Created before onActivityCreated calls getPayrollList, so the first request always has a
        // handler to reply to.
        handler=new MyHandler(new WeakReference<>(this));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter=new PayrollAdapter(type);
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(),false));
        adapter.setEnableLoadMore(true);
        // Scrolling to the end calls getPayrollList with the current pageNo and filters.
        adapter.setOnLoadMoreListener(this::getPayrollList, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(getContext(),
                8)));
        recyclerView.setAdapter(adapter);
        getPayrollList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stores the new range and asks for page 1. The adapter keeps its old rows until the reply
     * replaces them.
     */
    public void refresh(String startDate,String endDate){
        this.startDate=startDate;
        this.endDate=endDate;
        pageNo = 1;
        getPayrollList();
    }

    /**
     * Each call requests one page of 10 rows for the current employee, type, dates and pageNo.
     */
    void getPayrollList(){
        String url = Uri.parse(ServerInfo.actionUrl("order.getPayrollDetail")).buildUpon().toString();
        HashMap<String,String> map=new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(getContext()).getId());
        map.put("startDate",this.startDate);
        map.put("endDate",this.endDate);
        map.put("pageNo",String.valueOf(pageNo));
        map.put("pageSize",String.valueOf(10));
        map.put("type",String.valueOf(this.type));
        new GetPayrollDetailRequest(getContext(),handler,url,map);
    }

    static class MyHandler extends Handler {
        private final WeakReference<PayrollFragment> reference;

        MyHandler(WeakReference<PayrollFragment> reference) {
            this.reference = reference;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null)
                return;

            switch (msg.what) {
                case FusionCode.PAYROLL_LIST_OK: // get payroll list
                    ArrayList list=(ArrayList)msg.obj;
                    // When arg1 is 1 the rows replace the adapter data; otherwise they are
                    // appended.
                    if(msg.arg1==1) reference.get().adapter.setNewData(list);
                    else reference.get().adapter.addData(list);
                    // A page with fewer than 10 rows ends load-more. For example, 25 rows arrive
                    // as 10, 10 and 5, and the third page stops further loads with pageNo at 4.
                    if (list.size() < 10) reference.get().adapter.loadMoreEnd();
                    else reference.get().adapter.loadMoreComplete();
                    reference.get().pageNo++;
                    break;
                case FusionCode.PAYROLL_LIST_NULL: // did not get payroll list for no data
                    // An empty reply with arg1 1 clears the list and inflates a fresh empty view;
                    // otherwise it only ends load-more.
                    if(msg.arg1==1) {
                        reference.get().adapter.setNewData(null);
                        reference.get().adapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(),false));
                    }else reference.get().adapter.loadMoreEnd();

                    break;
                case FusionCode.PAYROLL_LIST_FAIL: // get something wrong
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().adapter.loadMoreFail();
                    break;
                case FusionCode.ERROR_NETWORK:// get something wrong
                case FusionCode.PARSE_EXCEPTION:
                    // loadMoreFail is only called while a load-more is in progress, so a failed
                    // first load just shows the toast.
                    if(reference.get().adapter.isLoading()) reference.get().adapter.loadMoreFail();
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    if(reference.get().adapter.isLoading()) reference.get().adapter.loadMoreFail();
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
