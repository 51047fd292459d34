/*
 * A search screen for the current employee's fitting applications. The user enters a keyword or
 * taps a saved one, and picks one of three search fields through the tab strip. Each request
 * combines key, curTab, type and pageNo and fetches 10 results per page through
 * GetFittingApplyListRequest. Replies arrive as Messages on MyHandler, which fills or pages the
 * adapter over orderList and advances pageNo. Keyword history lives in the "input" preferences
 * under KEY_SEARCH_HISTORY_KEYWORD and is redrawn as labels in flowLayout. Confirm and refuse
 * requests report to the same handler, which reloads from page 1 on success.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.request.FittingApplyConfirmRequest;
import com.renbeza.employe.request.FittingApplyRefuseRequest;
import com.renbeza.employe.request.GetFittingApplyListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.TextPreferenceUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingApplyAdapter;
import com.renbeza.employe.ui.adapter.TagFixedWidthAdapter;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FittingSearchApplyActivity extends BaseActivity {
    /**
     * onActivityResult reloads only when a result arrives with this request code, RESULT_OK and a
     * true "refresh" extra.
     */
    public static final int REFRESH_CODE =  9001;

    /**
     * Preference key under which TextPreferenceUtils stores the searched keywords.
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_order_history";

    EditText input;

    ImageView cleanBtn;

    TextView clearHistoryBtn;

    FlowLayout flowLayout;

    LinearLayout historyItem;

    EasyRecyclerView ervList;

    ImageView topLeft;

    TextView topTitle;

    FlowTagLayout tab;

    private SharedPreferences mPref;

    private List<String> mHistoryKeywords;

    TextPreferenceUtils utils;

    private final ArrayList<FittingApply> orderList = new ArrayList<>();

    Context context;

    private MyHandler myHandler;

    private FittingApplyAdapter historyAdapter;

    /**
     * Read from the launching intent's "type" extra (default 1) and sent unchanged with every list
     * request.
     */
    int type;

    /**
     * Next page to request. It is reset to 1 by every new search and incremented by MyHandler
     * after each accepted page, and MyHandler compares each reply's arg1 against it.
     */
    private int pageNo = 1;

    /**
     * Keyword sent as "key" and kept across pages, so load-more requests reuse the last search
     * term.
     */
    String key;

    /**
     * Index into tabName for the selected tab (0, 1 or 2), sent as "tag" so the server knows which
     * field to match.
     */
    int curTab = 0;

    private final String[] tabName = {"配件名称", "型号", "适用品类"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search_history_page);
        input = findViewById(R.id.et_input);
        cleanBtn = findViewById(R.id.clean_btn);
        clearHistoryBtn = findViewById(R.id.clear_history_btn);
        flowLayout = findViewById(R.id.flowlayout);
        historyItem = findViewById(R.id.history_item);
        ervList = findViewById(R.id.ervList);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        tab= findViewById(R.id.tab);
        this.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.clean_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        BaseHelper.setStatusBarDarkMode(true,this);
        context=this;
        // The handler holds the activity only weakly, so queued network replies do not keep a
        // finished activity alive; onDestroy also drops pending messages.
        myHandler = new MyHandler(new WeakReference<>(this));
        // initView must run first: it creates utils, historyAdapter and the listeners that the
        // next steps and the tab callback rely on.
        initView();
        initTabView();

        // Replaces the empty placeholder list made in initView with the stored history, which
        // setFlowData then renders.
        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
        setFlowData();
    }

    private void initTabView(){
        TagFixedWidthAdapter tagAdapter = new TagFixedWidthAdapter<>(this);
        List<String> data = new ArrayList<>();
        data.add(tabName[0]);
        data.add(tabName[1]);
        data.add(tabName[2]);
        tagAdapter.onlyAddAll(data);
        // single-choice mode
        tab.setTagCheckedMode(1);
        tab.setSelectCanCancel(false);
        tab.setAdapter(tagAdapter);
        tab.setCurPosition(0);
        // Switching tabs updates the hint and, if the box already holds text, re-runs that text as
        // a fresh search under the new field; with an empty box only the hint changes.
        tab.setOnTagSelectListener((parent, selectedList) -> {
            if (selectedList != null && selectedList.size()>0){
                CommonUtil.hideInputSoft(input);
                curTab = selectedList.get(0);
                input.setHint(String.format("请输入%s", tabName[curTab]));
                if (!TextUtils.isEmpty(input.getText().toString())){
                    String word = input.getText().toString().trim();
                    // The local insert is overwritten right away by the list reread from
                    // preferences, so the labels always show what was actually stored.
                    if (utils.save(word, KEY_SEARCH_HISTORY_KEYWORD)) {
                        mHistoryKeywords.add(0, word);
                    }
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    // setFlowData only appends labels, so the old ones must be removed first or
                    // each search would duplicate the whole history.
                    flowLayout.removeAllViews();
                    setFlowData();
                    // The refresh spinner is turned off by MyHandler when any reply arrives.
                    ervList.getSwipeToRefresh().setRefreshing(true);
                    key=word;
                    historyItem.setVisibility(View.GONE);
                    // Old results are cleared and pageNo is reset before loading, so the page-1
                    // reply takes the branch that replaces the adapter's contents.
                    orderList.clear();
                    historyAdapter.notifyDataSetChanged();
                    pageNo=1;
                    loadData();
                }
            }
        });
    }

    void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("搜索");
        input.setHint("请输入配件名称");
        // Missing extra falls back to 1.
        type = getIntent().getIntExtra("type",1);
        historyAdapter = new FittingApplyAdapter(this, orderList);
        ervList.setAdapterWithProgress(historyAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        ervList.setLayoutManager(manager);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_order_history, null);
        ((TextView)emptyView.findViewById(R.id.kong)).setText("暂无配件");
        ervList.setEmptyView(emptyView);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        // Pull-to-refresh is disabled; the spinner is only shown programmatically during searches.
        ervList.getSwipeToRefresh().setEnabled(false);
        historyAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Loads pageNo as it currently stands; since MyHandler has already incremented it
                // after the last accepted page, this fetches the next one.
                loadData();
            }

            @Override
            public void onMoreClick() {
            }
        });
        historyAdapter.setError(R.layout.view_load_more_error,  new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // Re-arms the load-more footer after MyHandler paused it on a failed page, so
                // tapping the error view retries that page.
                historyAdapter.resumeMore();
            }
        });
        // Mode 0 is Context.MODE_PRIVATE; the same "input" file is shared by every history read,
        // write and clear here.
        mPref = getSharedPreferences("input", 0);
        utils = new TextPreferenceUtils(mPref);

        mHistoryKeywords = new ArrayList<>();

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while there is text; any edit also brings back
                // the history panel that a search hides.
                if (s == null || s.length() == 0) {
                    cleanBtn.setVisibility(View.INVISIBLE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                }
                historyItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        input.setOnEditorActionListener((v, actionId, event) -> {
            // Editor actions other than search are consumed without doing anything.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return true;
            }

            // Blank or whitespace-only input is rejected with a toast, and nothing is saved or
            // requested.
            if (input.getText() == null||!StringUtil.isNotBlank(input.getText().toString().trim())) {
                ToastUtil.showShort("请输入搜索内容");
                return true;
            }
            String word = input.getText().toString().trim();
            if (utils.save(word, KEY_SEARCH_HISTORY_KEYWORD)) {
                mHistoryKeywords.add(0, word);
            }
            mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
            flowLayout.removeAllViews();
            setFlowData();
            ervList.getSwipeToRefresh().setRefreshing(true);
            key=word;
            historyItem.setVisibility(View.GONE);
            orderList.clear();
            pageNo=1;
            historyAdapter.notifyDataSetChanged();
            loadData();
            CommonUtil.hideInputSoft(input);
            return true;

        });

    }

    /**
     * Adds one label per keyword in list order. Tapping a label searches that keyword directly
     * without re-saving it to history.
     */
    private void setFlowData() {
        for (int i = 0; i < mHistoryKeywords.size(); i++) {
            final String word = mHistoryKeywords.get(i);
            TextView label = (TextView) LayoutInflater.from(this).inflate(R.layout.search_label_tv, flowLayout,
                    false);

            label.setText(word);
            label.setOnClickListener(v -> {
                key=word;
                input.setText(word);
                // Puts the cursor at the end of the text; this is valid because the text was just
                // set to the same string as key.
                input.setSelection(key.length());
                // Shows a progress dialog, which MyHandler dismisses through
                // BaseHelper.cancelProgress when the reply arrives.
                BaseHelper.showProgress(this,"",true);
                // orderList is not cleared here; the page-1 reply clears the adapter before adding
                // the new results.
                pageNo=1;
                loadData();
                historyItem.setVisibility(View.GONE);
            });

            flowLayout.addView(label);
        }
    }

    /**
     * Wipes the stored keywords, the in-memory list and the rendered labels together, so the three
     * stay consistent.
     */
    public void cleanHistory() {
        mPref = getSharedPreferences("input", 0);
        utils.cleanHistory(KEY_SEARCH_HISTORY_KEYWORD);
        mHistoryKeywords.clear();
        flowLayout.removeAllViews();
    }

    /**
     * Shared click handler for the search, clear-text, clear-history and back views.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.clean_btn:
                // Setting null text fires the TextWatcher, which hides the clear button again.
                input.setText(null);
                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.tv_search:
                if (input.getText() == null||!StringUtil.isNotBlank(input.getText().toString().trim())) {
                    ToastUtil.showShort("请输入搜索内容");
                    return ;
                }
                String word = input.getText().toString().trim();
                // The same save, redraw, reset and load sequence as the keyboard search action, so
                // both entry points behave identically.
                if (utils.save(word, KEY_SEARCH_HISTORY_KEYWORD)) {
                    mHistoryKeywords.add(0, word);
                }
                mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                flowLayout.removeAllViews();
                setFlowData();
                ervList.getSwipeToRefresh().setRefreshing(true);
                key=word;
                historyItem.setVisibility(View.GONE);
                orderList.clear();
                pageNo=1;
                historyAdapter.notifyDataSetChanged();
                loadData();
                CommonUtil.hideInputSoft(input);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the list query from the shared search state with a fixed page size of 10. Creating
     * the request object is the only call made; its result arrives later as a Message on
     * myHandler.
     */
    private void loadData(){
        HashMap<String, String> param = new HashMap<>();
        param.put("id", FusionField.getCurrentEmploye(context).getId());
        param.put("pageNo", String.valueOf(pageNo));
        param.put("key",key);
        param.put("pageSize", "10");
        param.put("type", String.valueOf(type));
        param.put("tag", String.valueOf(curTab));
        new GetFittingApplyListRequest(context, myHandler, ServerInfo.actionUrl("fitting.searchMyApplyList"), param);
    }

    //配件确认
    public void fittingConfirm(String id) {
        // The result arrives on myHandler; FITTING_APPLY_CONFIRM_OK triggers a reload from page 1,
        // and both outcomes show msg.obj as a toast.
        final Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", id);
        new FittingApplyConfirmRequest(context, myHandler,
                ServerInfo.actionUrl("fitting.fittingApplyConfirm"), params);
    }

    //配件取消
    public void fittingRefuse(String id) {
        // Mirrors fittingConfirm, with the refuse action and the FITTING_APPLY_REFUSE_* reply
        // codes.
        final Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", id);
        new FittingApplyRefuseRequest(context, myHandler,
                ServerInfo.actionUrl("fitting.fittingApplyRefuse"), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == REFRESH_CODE) {
            boolean isRefresh=intent.getBooleanExtra("refresh",false);
            if (isRefresh){
                // Restarts from page 1 with an emptied list, so the reloaded results replace the
                // old ones rather than being appended.
                pageNo=1;
                orderList.clear();
                historyAdapter.notifyDataSetChanged();
                loadData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued replies so none are handled after the activity is destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static, with only a weak reference to the activity, so the Handler does not implicitly hold
     * the outer instance.
     */
    static class MyHandler extends Handler {

        WeakReference<FittingSearchApplyActivity> reference;

        MyHandler(WeakReference<FittingSearchApplyActivity> reference) {
            this.reference = reference;
        }
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the reply is dropped.
            if (reference.get() == null) {
                return;
            }
            // Every reply, whatever its code, closes the progress UI and stops the refresh spinner
            // before being dispatched.
            reference.get().closeProgress();
            if (reference.get().ervList != null && reference.get().ervList.getSwipeToRefresh().isRefreshing()) {
                reference.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }
            switch (msg.what) {
                // list loaded
                case FusionCode.GET_FITTINGAPPLY_OK: {
                    // A later page other than the one now expected belongs to an earlier search.
                    if (msg.arg1 > 1 && msg.arg1 != reference.get().pageNo) {
                        break;
                    }
                    BaseHelper.cancelProgress();
                    List<FittingApply> list = (ArrayList<FittingApply>) msg.obj;
                    // Example: after two pages pageNo is 3. A new search resets it to 1, and a
                    // late page-3 reply fails the check above and is ignored. The page-1 reply
                    // then replaces the list and pageNo becomes 2, so the next scroll requests
                    // page 2.
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                        reference.get().historyAdapter.addAll(list);
                    } else if (msg.arg1 > 1) {
                        reference.get().historyAdapter.addAll(list);
                    }
                    reference.get().pageNo++;
                    break;
                }
                // no data
                case FusionCode.GET_FITTINGAPPLY_FAIL: {
                    BaseHelper.cancelProgress();
                    // A failed first page empties the list so the empty view shows. A failed later
                    // page pauses load-more so the error footer can retry it.
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().historyAdapter.pauseMore();
                    }
                    break;
                }

                // empty result
                case FusionCode.GET_FITTINGAPPLY_NULL: {
                    BaseHelper.cancelProgress();
                    // No results on page 1 shows the empty view; no results on a later page ends
                    // load-more for good and tells the user.
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().historyAdapter.stopMore();
                        ToastUtil.showShort("暂无更多配件！");
                    }
                    break;
                }
                // request error
                case FusionCode.ERROR_NETWORK: {
                    // The reply's obj carries the message text shown in the toast.
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().historyAdapter.pauseMore();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }
                case FusionCode.FITTING_APPLY_CONFIRM_OK: //配件确认
                case FusionCode.FITTING_APPLY_REFUSE_OK: //配件取消
                    // A successful confirm or refuse reloads from page 1 so the affected item's
                    // new state is fetched, then falls through to show the server's message.
                    reference.get().pageNo = 1;
                    reference.get().loadData();
                    // 刷新后继续提示结果
                case FusionCode.FITTING_APPLY_CONFIRM_FAIL:
                case FusionCode.FITTING_APPLY_REFUSE_FAIL:
                    // msg.obj is shown as the result text for both successful and failed
                    // confirm/refuse replies.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // request exception
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    // Any unrecognised reply code shows the generic server-error string.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
