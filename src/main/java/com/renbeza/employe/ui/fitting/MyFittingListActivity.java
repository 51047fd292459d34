/*
 * Shows the current employee's fittings in three paged lists (usable, used and retail) that a
 * radio group switches between. A right-side filter drawer serves the used and retail lists, and a
 * quota strip sits above them. Each tab's loader builds a query from the employee id, that tab's
 * slot in pageNo and its filters, then sends a request that takes myHandler. MyHandler fills the
 * matching adapter, advances that tab's page counter and updates the header count and caption.
 * Pull-to-refresh, a tab switch and the drawer's confirm button all reset the tab to page 1 before
 * loading, while each adapter's load-more footer fetches the next page. Date picks and the quota
 * reply arrive through the same handler, told apart by message.what.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingLimit;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.request.GetFittingLimitRequest;
import com.renbeza.employe.request.GetFittingSellListRequest;
import com.renbeza.employe.request.GetFittingUseListRequest;
import com.renbeza.employe.request.GetFittingUsedListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingSellAdapter;
import com.renbeza.employe.ui.adapter.FittingUseAdapter;
import com.renbeza.employe.ui.adapter.FittingUsedAdapter;
import com.renbeza.employe.ui.adapter.TagAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;
import com.renbeza.employe.widget.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyFittingListActivity extends BaseActivity{
	ImageView topLeft;
	TextView topTitle;
	TextView topRight;
	RadioGroup radioGroup;

	TextView count;
    TextView tip;
	EasyRecyclerView ervList;
	private FittingUseAdapter fittingUseAdapter;
	private FittingUsedAdapter fittingUsedAdapter;
	private FittingSellAdapter fittingSellAdapter;

	/**
	 * Lists passed to the three adapter constructors in initView; replies are added through the
	 * adapters, and the same-named locals in MyHandler are the reply lists, not these fields.
	 */
	private final ArrayList<FittingUse> canUseList = new ArrayList<>();
	private final ArrayList<FittingUsed> finishList = new ArrayList<>();
	private final ArrayList<FittingUsed> sellList = new ArrayList<>();
	/**
	 * Next page to request per tab, indexed by currentId (0 usable, 1 used, 2 retail); set to 1
	 * before a fresh load and incremented by MyHandler after each successful page, so after page 1
	 * arrives the slot holds 2.
	 */
	private final int[] pageNo ={1,1,1};
	/**
	 * Selected tab, 0, 1 or 2, set by the radio group listener; it chooses which loader runs,
	 * which filters reset and confirm act on, and which replies may change count and tip.
	 */
	private int currentId=0;
	private Context context;
	private MyHandler myHandler;

	LinearLayout llScreenOut;
	DrawerLayout drawer;

	TextView useTimeS;
	TextView useTimeE;
	FlowTagLayout ftlFittingStatus;
	FlowTagLayout ftlUseStatus;
	FlowTagLayout ftlOldStatus;
	/**
	 * Filter choices stored as the selected tag's index plus one, with 0 meaning no filter;
	 * picking the third fitting-status tag gives fittingStatus 3, sent as value=3. fittingStatus,
	 * useStatus and oldStatus serve the used tab, fittingStatusS the retail tab.
	 */
	int fittingStatus;
	int fittingStatusS;
	int useStatus;
	int oldStatus;
	TextView reset;
	TextView complete;
    /**
     * One picker helper serves all four date fields; each cached dialog is shown again while
     * non-null, and MyHandler clears it after a pick or a cancel so the next tap builds a fresh
     * one.
     */
    DateTimePickDialogUtil dialogUtil;
    AlertDialog sDialog;
    AlertDialog eDialog;
    AlertDialog ssDialog;
    AlertDialog esDialog;
    /**
     * Last picked date for each field, used as the picker's starting date; each starts at the time
     * the activity was created.
     */
    Calendar sCalendar = Calendar.getInstance();
    Calendar eCalendar = Calendar.getInstance();
    Calendar ssCalendar = Calendar.getInstance();
    Calendar esCalendar = Calendar.getInstance();

    LinearLayout llTab;
    TextView tab1;
    TextView tab2;
    TextView tab3;

    RadioButton sellBt;
    TextView useTimeSS;
    TextView useTimeES;
    FlowTagLayout ftlFittingStatusS;

    LinearLayout llFittingUsed;
    LinearLayout llFittingSell;

    /**
     * Stays null until the first successful quota reply; the used-quota tap checks for null before
     * showing its tip.
     */
    FittingLimit limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fitting);
		topLeft = findViewById(R.id.top_left);
		topTitle =findViewById(R.id.top_title);
		topRight = findViewById(R.id.top_right);
		radioGroup = findViewById(R.id.radio_group);
		count= findViewById(R.id.count);
		tip = findViewById(R.id.tip);
		ervList=  findViewById(R.id.ervList);
		llScreenOut = findViewById(R.id.ll_screen_out);

		useTimeS = findViewById(R.id.use_time_s);
		useTimeE = findViewById(R.id.use_time_e);
		ftlFittingStatus = findViewById(R.id.ftl_fitting_status);
		ftlUseStatus = findViewById(R.id.ftl_use_status);
		ftlOldStatus = findViewById(R.id.ftl_old_status);

		reset = findViewById(R.id.reset);
		complete = findViewById(R.id.complete);
		drawer = findViewById(R.id.drawer);

		tab1 = findViewById(R.id.tab1);
		tab2 = findViewById(R.id.tab2);
		tab3 = findViewById(R.id.tab3);
		llTab = findViewById(R.id.ll_tab);

        sellBt = findViewById(R.id.sell_bt);
        useTimeSS = findViewById(R.id.use_time_sS);
        useTimeES = findViewById(R.id.use_time_eS);
        ftlFittingStatusS = findViewById(R.id.ftl_fitting_statusS);

        llFittingUsed = findViewById(R.id.ll_fitting_used);
        llFittingSell = findViewById(R.id.ll_fitting_sell);

		findViewById(R.id.top_right).setOnClickListener(this::onViewClick);
		findViewById(R.id.top_left).setOnClickListener(this::onViewClick);
        findViewById(R.id.ll_screen_out).setOnClickListener(this::onViewClick);
        findViewById(R.id.tab2).setOnClickListener(this::onViewClick);
		// context and myHandler must be set before initView runs, because its first loadData call
		// reads both.
		context = this;
        myHandler = new MyHandler(new WeakReference<>(this));
		initTopView();
		initView();
		initDrawerLayout();
	}

	private void initView(){
	    // A stored source of 0 hides the retail tab; the same value adds a fourth use-status label
	    // in initDrawerLayout.
	    if(SharePref.getInstance().getInt("sp_source")==0){
	        sellBt.setVisibility(View.GONE);
        }else{
            sellBt.setVisibility(View.VISIBLE);
        }
        llScreenOut.setVisibility(View.GONE);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		ervList.setLayoutManager(linearLayoutManager);
		ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue,R.color.assist_green,R.color.assist_yellow,R.color.assist_red);
        // A tab switch resets that tab to page 1 and starts its load before swapping in its
        // adapter. The filter entry is hidden for the usable tab, whose loader sends no filters,
        // and otherwise shows the filter group of the used or retail tab.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch(checkedId){
                case R.id.canUse_bt:
                    currentId=0;
                    pageNo[currentId]=1;
                    loadData();
                    ervList.setAdapterWithProgress(fittingUseAdapter);
                    llScreenOut.setVisibility(View.GONE);
                    break;
                case R.id.finish_bt:
                    currentId=1;
                    pageNo[currentId]=1;
                    loadDataY();
                    ervList.setAdapterWithProgress(fittingUsedAdapter);
                    llScreenOut.setVisibility(View.VISIBLE);
                    llFittingUsed.setVisibility(View.VISIBLE);
                    llFittingSell.setVisibility(View.GONE);
                    break;
                case R.id.sell_bt:
                    currentId=2;
                    pageNo[currentId]=1;
                    loadDataS();
                    ervList.setAdapterWithProgress(fittingSellAdapter);
                    llScreenOut.setVisibility(View.VISIBLE);
                    llFittingUsed.setVisibility(View.GONE);
                    llFittingSell.setVisibility(View.VISIBLE);
                    break;
            }
        });
		// The adapters are created after the listener is registered; the listener reads these
		// fields only when a check change fires, by which time they are set.
		fittingUseAdapter = new FittingUseAdapter(this,canUseList);
		fittingUsedAdapter = new FittingUsedAdapter(this,finishList);
		fittingSellAdapter = new FittingSellAdapter(this,sellList);
		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_work_order,null);
		((TextView)emptyView.findViewById(R.id.kong)).setText("暂无配件");
        ervList.setEmptyView(emptyView);
		ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue,R.color.assist_green,R.color.assist_yellow,R.color.assist_red);
		// First load is the usable tab at page 1, because currentId starts at 0; the spinner shown
		// here is turned off by MyHandler when any message arrives.
		loadData();
		ervList.setAdapterWithProgress(fittingUseAdapter);
		ervList.setRefreshing(true,false);
		// Pull-to-refresh restarts only the selected tab from page 1 and keeps that tab's current
		// filters.
		ervList.setRefreshListener(()->{
			pageNo[currentId]=1;
			if(currentId==0){
				loadData();
			}else if(currentId==1){
				loadDataY();
			}else{
                loadDataS();
            }
		});
		// Load-more asks for the page already stored in pageNo, which the previous successful
		// reply advanced; after page 1 arrives pageNo[0] is 2, so this requests page 2.
		fittingUseAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
			@Override
			public void onMoreShow() {
				loadData();
			}

			@Override
			public void onMoreClick() {

			}
		});
		// MyHandler calls pauseMore when a later page fails, which shows this error footer;
		// tapping it resumes load-more, and since a failure does not advance pageNo the same page
		// is requested again.
		fittingUseAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
			@Override
			public void onErrorShow() {
			}

			@Override
			public void onErrorClick() {
				fittingUseAdapter.resumeMore();
			}
		});
        fittingUsedAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadDataY();
            }

            @Override
            public void onMoreClick() {

            }
        });
        fittingUsedAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                fittingUsedAdapter.resumeMore();
            }
        });
        fittingSellAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadDataS();
            }

            @Override
            public void onMoreClick() {

            }
        });
        fittingSellAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                fittingSellAdapter.resumeMore();
            }
        });
	}

	private void initDrawerLayout(){
        // The pattern shapes how the picker presents the date; the filter text itself is written
        // by MyHandler as yyyy-MM-dd, and that is the format sent as startDate and endDate.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
		// Swipe gestures cannot open the drawer; it opens only through the filter entry in
		// onViewClick.
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Tags 1 to 4 match the arg1 cases in MyHandler's date branch, which decide which field
        // and calendar receive the picked date: 1 and 2 are the used tab's start and end, 3 and 4
        // the retail tab's.
        useTimeS.setOnClickListener(v->{
            dialogUtil.setTag(1);
            if(sDialog != null){
                sDialog.show();
                return;
            }
            sDialog = dialogUtil.datePicKDialog(myHandler, sCalendar.getTime(), 3);
        });
        useTimeE.setOnClickListener(v->{
            dialogUtil.setTag(2);
            if(eDialog != null){
                eDialog.show();
                return;
            }
            eDialog = dialogUtil.datePicKDialog(myHandler, eCalendar.getTime(), 3);
        });
        useTimeSS.setOnClickListener(v->{
            dialogUtil.setTag(3);
            if(ssDialog != null){
                ssDialog.show();
                return;
            }
            ssDialog = dialogUtil.datePicKDialog(myHandler, ssCalendar.getTime(), 3);
        });
        useTimeES.setOnClickListener(v->{
            dialogUtil.setTag(4);
            if(esDialog != null){
                esDialog.show();
                return;
            }
            esDialog = dialogUtil.datePicKDialog(myHandler, esCalendar.getTime(), 3);
        });
        // Reset clears only the selected tab's filters and does not reload; on the usable tab it
        // does nothing, since that tab has no drawer.
        reset.setOnClickListener(v->{
            if(currentId==1){
                ftlFittingStatus.clearAllOption();
                ftlUseStatus.clearAllOption();
                ftlOldStatus.clearAllOption();
                fittingStatus=0;
                useStatus =0;
                oldStatus=0;
                useTimeS.setText("");
                useTimeE.setText("");
            }else if(currentId==2){
                ftlFittingStatusS.clearAllOption();
                fittingStatusS=0;
                useTimeSS.setText("");
                useTimeES.setText("");
            }
        });
        // Confirm applies the filters by closing the drawer and reloading the selected tab from
        // page 1; on the usable tab it does nothing.
        complete.setOnClickListener(v->{
            if(currentId==1){
                drawer.closeDrawer(GravityCompat.END);
                pageNo[1] = 1;
                loadDataY();
                ervList.setRefreshing(true);
            }else if(currentId==2){
                drawer.closeDrawer(GravityCompat.END);
                pageNo[2] = 1;
                loadDataS();
                ervList.setRefreshing(true);
            }
        });
        // checked mode 1: single selection
        TagAdapter<String> fittingStatusAdapter = new TagAdapter(this);
        ftlFittingStatus.setTagCheckedMode(1);
        ftlFittingStatus.setAdapter(fittingStatusAdapter);
        ftlFittingStatus.setOnTagSelectListener((parent, selectedList) -> {
            // An empty or null selection means no filter (0); selecting index 4, the fifth label,
            // gives fittingStatus 5.
            if (selectedList != null && selectedList.size() > 0){
                fittingStatus=selectedList.get(0)+1;
            }else{
                fittingStatus=0;
            }
        });
        List<String> fittingStatusDatas = new ArrayList<>();
        fittingStatusDatas.add("待入库");
        fittingStatusDatas.add("已入库");
        fittingStatusDatas.add("待核销");
        fittingStatusDatas.add("已核销");
        fittingStatusDatas.add("核销不通过");
        fittingStatusAdapter.onlyAddAll(fittingStatusDatas);

        TagAdapter<String> fittingStatusAdapterS = new TagAdapter(this);
        ftlFittingStatusS.setTagCheckedMode(1);
        ftlFittingStatusS.setAdapter(fittingStatusAdapterS);
        ftlFittingStatusS.setOnTagSelectListener((parent, selectedList) -> {
            if (selectedList != null && selectedList.size() > 0){
                fittingStatusS=selectedList.get(0)+1;
            }else{
                fittingStatusS=0;
            }
        });
        List<String> fittingStatusDatasS = new ArrayList<>();
        // Four retail status labels, so fittingStatusS ranges from 1 to 4 when one is selected.
        fittingStatusDatasS.add("待审核");
        fittingStatusDatasS.add("待出库");
        fittingStatusDatasS.add("审核不通过");
        fittingStatusDatasS.add("已完成");
        fittingStatusAdapterS.onlyAddAll(fittingStatusDatasS);

        TagAdapter<String> useStatusAdapter = new TagAdapter(this);
        ftlUseStatus.setTagCheckedMode(1);
        ftlUseStatus.setAdapter(useStatusAdapter);
        ftlUseStatus.setOnTagSelectListener((parent, selectedList) -> {
            if (selectedList != null && selectedList.size() > 0){
                useStatus=selectedList.get(0)+1;
            }else{
                useStatus =0;
            }
        });
        // Three labels, or four when the stored source is 0, so useStatus ranges from 1 to 3 or
        // from 1 to 4; it is sent as range.
        List<String> useStatusDatas = new ArrayList<>();
        useStatusDatas.add("返还");
        useStatusDatas.add("工单使用");
        useStatusDatas.add("工单零售");
        if(SharePref.getInstance().getInt("sp_source")==0){
            useStatusDatas.add("工程师零售");
        }
        useStatusAdapter.onlyAddAll(useStatusDatas);

        TagAdapter<String> oldStatusAdapter = new TagAdapter(this);
        ftlOldStatus.setTagCheckedMode(1);
        ftlOldStatus.setAdapter(oldStatusAdapter);
        ftlOldStatus.setOnTagSelectListener((parent, selectedList) -> {
            if (selectedList != null && selectedList.size() > 0){
                oldStatus =selectedList.get(0)+1;
            }else{
                oldStatus =0;
            }
        });
        // oldStatus is 1 for the first label and 2 for the second; loadDataY sends the first as
        // tag=1 and the second as tag=0.
        List<String> oldStatusDatas = new ArrayList<>();
        oldStatusDatas.add("已登记");
        oldStatusDatas.add("未登记");
        oldStatusAdapter.onlyAddAll(oldStatusDatas);
    }

	/**
	 * The usable list sends no filters; the page size of 10 matches the fewer-than-10 check
	 * MyHandler uses to stop load-more after the first page.
	 */
	private void loadData(){
		HashMap<String,String> queryInfo = new HashMap<>();
		queryInfo.put("id",FusionField.getCurrentEmploye(context).getId());
		queryInfo.put("pageNo", String.valueOf(pageNo[currentId]));
		queryInfo.put("pageSize", String.valueOf(10));
		// MyHandler's GET_FITTINGUSE cases fill the usable adapter and advance pageNo[0].
		new GetFittingUseListRequest(context,myHandler, ServerInfo.actionUrl("fitting.getEmployeFittingList"),queryInfo);
	}


    private void loadDataY(){
        HashMap<String,String> queryInfo = new HashMap<>();
        queryInfo.put("id",FusionField.getCurrentEmploye(context).getId());
        queryInfo.put("pageNo", String.valueOf(pageNo[currentId]));
        queryInfo.put("pageSize", String.valueOf(10));
        // Blank date fields are left out of the query, so either end of the range can be open.
        if(!TextUtils.isEmpty(useTimeS.getText().toString())){
            queryInfo.put("startDate", useTimeS.getText().toString().trim());
        }
        if(!TextUtils.isEmpty(useTimeE.getText().toString())){
            queryInfo.put("endDate", useTimeE.getText().toString().trim());
        }
        if(fittingStatus>0){
            queryInfo.put("value", String.valueOf(fittingStatus));
        }
        if(useStatus >0){
            queryInfo.put("range", String.valueOf(useStatus));
        }
        // oldStatus 1 maps to tag "1" and oldStatus 2 to tag "0"; when it is 0 no tag key is sent.
        if(oldStatus >0){
            if(oldStatus==1){
                queryInfo.put("tag", "1");
            }else if(oldStatus==2){
                queryInfo.put("tag", "0");
            }
        }
        new GetFittingUsedListRequest(context,myHandler, ServerInfo.actionUrl("fitting.getMyUseRecordList"),queryInfo);
    }

    /**
     * Retail query: the same paging as the other tabs plus its own date range and one status
     * filter, sent as value.
     */
    private void loadDataS(){
        HashMap<String,String> queryInfo = new HashMap<>();
        queryInfo.put("id",FusionField.getCurrentEmploye(context).getId());
        queryInfo.put("pageNo", String.valueOf(pageNo[currentId]));
        queryInfo.put("pageSize", String.valueOf(10));
        if(!TextUtils.isEmpty(useTimeSS.getText().toString())){
            queryInfo.put("startDate", useTimeSS.getText().toString().trim());
        }
        if(!TextUtils.isEmpty(useTimeES.getText().toString())){
            queryInfo.put("endDate", useTimeES.getText().toString().trim());
        }
        if(fittingStatusS>0){
            queryInfo.put("value", String.valueOf(fittingStatusS));
        }
        new GetFittingSellListRequest(context,myHandler, ServerInfo.actionUrl("fitting.getMySellRecordList"),queryInfo);
    }
	
	private void initTopView() {
		topLeft.setVisibility(View.VISIBLE);
		topTitle.setText("我的配件");
		topRight.setText("搜索");
		Drawable drawable= ContextCompat.getDrawable(this,R.mipmap.icon_search);
		// Compound drawables draw at their bounds, so setting bounds here scales the icon to
		// two-thirds; a 48 by 48 icon becomes 32 by 32.
		drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth()*2/3, drawable.getIntrinsicHeight()*2/3));
		topRight.setCompoundDrawables(null,null,drawable,null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myHandler!=null){
			// Clearing queued messages stops replies and date results from being handled after the
			// activity is destroyed.
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open filter drawer first; only a second press leaves the screen.
		if (drawer != null && drawer.isDrawerOpen(GravityCompat.END)) {
			drawer.closeDrawer(GravityCompat.END);
		} else {
			super.onBackPressed();
		}
	}

	public void onViewClick(View view) {
		switch (view.getId()){
			case R.id.top_right:
                Intent intent = new Intent(context, FittingSearchMyActivity.class);
                // The search screen gets type 1, 2 or 3, which is currentId plus one for the
                // selected tab.
                intent.putExtra("type", currentId+1);
                startActivity(intent);
				break;
			case R.id.top_left:
				finish();
				break;
            case R.id.ll_screen_out:
                drawer.openDrawer(GravityCompat.END);
                break;
            case R.id.tab2:
                // The used-quota explanation appears only when Utils.isFastClick() returns true
                // and a quota reply has already set limit.
                if(Utils.isFastClick()){
                    if(limit!=null){
                        BaseHelper.showTipDialog(this,"已用额度说明",limit.getTip());
                    }
                }
                break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// A RESULT_OK for request code 8000 resets all three page counters to 1 and reloads
			// all three lists.
			if(requestCode==8000){
				pageNo[0]=1;
				pageNo[1]=1;
				pageNo[2]=1;
				loadData();
				loadDataY();
				loadDataS();
			}
		}
	}

	@Override
    protected void onResume() {
	    super.onResume();
        // The quota is fetched on every resume, including the first one right after onCreate, so
        // the strip reflects changes made on other screens.
        getFittingLimit();
    }

    /**
     * MyHandler's GET_FITTING_LIMIT cases show the strip with the reply or hide it on failure.
     */
    public void getFittingLimit() {
        HashMap<String,String> params = new HashMap<>();
        params.put("id",FusionField.getCurrentEmploye(this).getId());
        new GetFittingLimitRequest(this, myHandler, ServerInfo.actionUrl("employe.getFittingLimit"), params);
    }

	/**
	 * Static nested class holding only a weak reference, so queued replies do not keep the
	 * activity reachable; every case reads the activity through reference.get().
	 */
	static class MyHandler extends Handler {
		WeakReference<MyFittingListActivity> reference;
		MyHandler(WeakReference<MyFittingListActivity> reference) {
			this.reference = reference;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Once the activity has been collected, the message is dropped.
			if(reference.get() == null){
				return;
			}
			// Any message, including date-picker results, ends a running swipe-refresh spinner.
			if (null != reference.get().ervList) {
				if (reference.get().ervList.getSwipeToRefresh().isRefreshing()) {
					reference.get().ervList.getSwipeToRefresh().setRefreshing(false);
				}
			}
			switch (message.what) {
				// request failed / server error
				case FusionCode.PARSE_EXCEPTION:
				case FusionCode.ERROR_NETWORK:
					// A parse or network error is applied to the tab selected now. A first-page
					// error (arg1 1) empties the list and zeroes the count, while a later-page
					// error pauses load-more so the error footer can retry.
					if(reference.get().currentId==0){
						if (message.arg1 == 1) {
							reference.get().fittingUseAdapter.clear();
							reference.get().count.setText("0");
						} else if (message.arg1 > 1) {
							reference.get().fittingUseAdapter.pauseMore();
						}
					}else if(reference.get().currentId==1){
						if (message.arg1 == 1) {
							reference.get().fittingUsedAdapter.clear();
							reference.get().count.setText("0");
						} else if (message.arg1 > 1) {
							reference.get().fittingUsedAdapter.pauseMore();
						}
					}else if(reference.get().currentId==2){
						if (message.arg1 == 1) {
							reference.get().fittingSellAdapter.clear();
							reference.get().count.setText("0");
						} else if (message.arg1 > 1) {
							reference.get().fittingSellAdapter.pauseMore();
						}
					}
					// The toast text comes from message.obj, which must be non-null for these two
					// codes.
					BaseHelper.showToast(reference.get(), message.obj.toString());
					break;
				// usable fittings loaded
				case FusionCode.GET_FITTINGUSE_OK:
				    BaseHelper.cancelProgress();
                    ArrayList<FittingUse> canUseList = (ArrayList<FittingUse>)message.obj;
                    if(reference.get().currentId==0){
                        reference.get().tip.setText("条可用配件");
                    }
					// arg1 1 replaces the list and shows arg2 as the total, while a later page is
					// appended; the count and caption change only if this tab is still selected.
					if(message.arg1==1){
						reference.get().fittingUseAdapter.clear();
						reference.get().fittingUseAdapter.addAll(canUseList);
						if(reference.get().currentId==0){
							reference.get().count.setText(String.valueOf(message.arg2));
						}
						// A first page with fewer than 10 rows is the whole list, so load-more
						// stops; for later pages the end is signalled by the NULL reply instead.
						if(canUseList.size()<10){
							reference.get().fittingUseAdapter.stopMore();
						}
					}else if(message.arg1>1){
						reference.get().fittingUseAdapter.addAll(canUseList);
					}
					// The page counter advanced is this tab's own, whichever tab is selected
					// when the reply arrives.
					reference.get().pageNo[0]++;
					break;
				// Failure does not advance pageNo[0], so resuming after pauseMore requests the
				// same page again.
				case FusionCode.GET_FITTINGUSE_FAIL:
				    if(reference.get().currentId==0){
				        reference.get().tip.setText("条可用配件");
				    }
					if(message.arg1==1){
						reference.get().fittingUseAdapter.clear();
						if(reference.get().currentId==0){
							reference.get().count.setText("0");
						}
					}else if(message.arg1>1){
						reference.get().fittingUseAdapter.pauseMore();
					}
					break;
				// An empty first page clears the list; an empty later page marks the end by
				// stopping load-more and showing a toast.
				case FusionCode.GET_FITTINGUSE_NULL:
                    if(reference.get().currentId==0){
                        reference.get().tip.setText("条可用配件");
                    }
					if(message.arg1==1){
						reference.get().fittingUseAdapter.clear();
						if(reference.get().currentId==0){
							reference.get().count.setText("0");
						}
					}else if(message.arg1>1){
						reference.get().fittingUseAdapter.stopMore();
						BaseHelper.showToast(reference.get(),"暂无更多配件！");
					}
					break;
                // used fittings loaded
                case FusionCode.GET_FITTINGUSED_OK:
                    BaseHelper.cancelProgress();
                    ArrayList<FittingUsed> finishList = (ArrayList<FittingUsed>)message.obj;
                    if(reference.get().currentId==1){
                        reference.get().tip.setText("条已用配件");
                    }
                    if(message.arg1==1){
                        reference.get().fittingUsedAdapter.clear();
                        reference.get().fittingUsedAdapter.addAll(finishList);
                        if(reference.get().currentId==1){
                            reference.get().count.setText(String.valueOf(message.arg2));
                        }
                        if(finishList.size()<10){
                            reference.get().fittingUsedAdapter.stopMore();
                        }
                    }else if(message.arg1>1){
                        reference.get().fittingUsedAdapter.addAll(finishList);
                    }
                    // The used tab's counter advances on success whichever tab is selected, just
                    // as in the usable case.
                    reference.get().pageNo[1]++;
                    break;
                case FusionCode.GET_FITTINGUSED_FAIL:
                    if(reference.get().currentId==1){
                        reference.get().tip.setText("条已用配件");
                    }
                    if(message.arg1==1){
                        reference.get().fittingUsedAdapter.clear();
                        if(reference.get().currentId==1){
                            reference.get().count.setText("0");
                        }
                    }else if(message.arg1>1){
                        reference.get().fittingUsedAdapter.pauseMore();
                    }
                    break;
                case FusionCode.GET_FITTINGUSED_NULL:
                    if(reference.get().currentId==1){
                        reference.get().tip.setText("条已用配件");
                    }
                    if(message.arg1==1){
                        reference.get().fittingUsedAdapter.clear();
                        if(reference.get().currentId==1){
                            reference.get().count.setText("0");
                        }
                    }else if(message.arg1>1){
                        reference.get().fittingUsedAdapter.stopMore();
                        BaseHelper.showToast(reference.get(),"暂无更多配件！");
                    }
                    break;
                // retail fittings loaded
                case FusionCode.GET_FITTING_SELL_LIST_OK:
                    // The retail reply carries FittingUsed rows like the used tab and follows the
                    // same first-page and later-page rules.
                    ArrayList<FittingUsed> sellList = (ArrayList<FittingUsed>)message.obj;
                    if(reference.get().currentId==2){
                        reference.get().tip.setText("条零售配件");
                    }
                    if(message.arg1==1){
                        reference.get().fittingSellAdapter.clear();
                        reference.get().fittingSellAdapter.addAll(sellList);
                        if(reference.get().currentId==2){
                            reference.get().count.setText(String.valueOf(message.arg2));
                        }
                        if(sellList.size()<10){
                            reference.get().fittingSellAdapter.stopMore();
                        }
                    }else if(message.arg1>1){
                        reference.get().fittingSellAdapter.addAll(sellList);
                    }
                    // The retail counter advances on success whichever tab is selected.
                    reference.get().pageNo[2]++;
                    break;
                case FusionCode.GET_FITTING_SELL_LIST_FAIL:
                    if(reference.get().currentId==2){
                        reference.get().tip.setText("条零售配件");
                    }
                    if(message.arg1==1){
                        reference.get().fittingSellAdapter.clear();
                        if(reference.get().currentId==2){
                            reference.get().count.setText("0");
                        }
                    }else if(message.arg1>1){
                        reference.get().fittingSellAdapter.pauseMore();
                    }
                    break;
                case FusionCode.GET_FITTING_SELL_LIST_NULL:
                    if(reference.get().currentId==2){
                        reference.get().tip.setText("条零售配件");
                    }
                    if(message.arg1==1){
                        reference.get().fittingSellAdapter.clear();
                        if(reference.get().currentId==2){
                            reference.get().count.setText("0");
                        }
                    }else if(message.arg1>1){
                        reference.get().fittingSellAdapter.stopMore();
                        BaseHelper.showToast(reference.get(),"暂无更多配件！");
                    }
                    break;
                // fitting limit loaded
                case FusionCode.GET_FITTING_LIMIT_OK:
                    // The stored limit is also what the used-quota tap reads; each figure is
                    // passed through MathUtil.remainDecimal before display.
                    reference.get().limit = (FittingLimit)message.obj;
                    reference.get().llTab.setVisibility(View.VISIBLE);
                    reference.get().tab1.setText(String.format("总额度:%s",MathUtil.remainDecimal(reference.get().limit.getTotal())));
                    reference.get().tab2.setText(String.format("已用额度:%s",MathUtil.remainDecimal(reference.get().limit.getHas())));
                    reference.get().tab3.setText(String.format("可用额度:%s",MathUtil.remainDecimal(reference.get().limit.getUsable())));
                    break;
                case FusionCode.GET_FITTING_LIMIT_FAIL:
                    reference.get().llTab.setVisibility(View.GONE);
                    break;
                // date picked
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    Date tempDate = (Date) message.obj;
                    // arg1 holds the tag set before the picker opened. Each case stores the date
                    // as the next starting date, writes it as yyyy-MM-dd for the loaders to send,
                    // and drops the cached dialog.
                    switch (message.arg1){
                        case 1:
                            reference.get().sCalendar.setTime(tempDate);
                            reference.get().useTimeS.setText(DateUtil.formatDate(tempDate, "yyyy-MM-dd"));
                            reference.get().sDialog = null;
                            break;
                        case 2:
                            reference.get().eCalendar.setTime(tempDate);
                            reference.get().useTimeE.setText(DateUtil.formatDate(tempDate, "yyyy-MM-dd"));
                            reference.get().eDialog = null;
                            break;
                        case 3:
                            reference.get().ssCalendar.setTime(tempDate);
                            reference.get().useTimeSS.setText(DateUtil.formatDate(tempDate, "yyyy-MM-dd"));
                            reference.get().ssDialog = null;
                            break;
                        case 4:
                            reference.get().esCalendar.setTime(tempDate);
                            reference.get().useTimeES.setText(DateUtil.formatDate(tempDate, "yyyy-MM-dd"));
                            reference.get().esDialog = null;
                            break;
                    }
                    break;
                // date picker cancelled
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    // A cancel carries no tag here, so all four cached dialogs are dropped and the
                    // next tap on any date field builds a new one.
                    reference.get().sDialog = null;
                    reference.get().eDialog = null;
                    reference.get().ssDialog = null;
                    reference.get().esDialog = null;
                    break;
                default:
                    // Any other message code shows the generic server-error string.
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
			}
		}
	}
}
