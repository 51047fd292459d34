/*
 * Runs a paged, keyword-based search with a keyword history and shows the results in a list. The
 * keyword is matched against one of three fields, chosen by a tab bar. A search starts from the
 * IME search action, the search button, a tab change while text is present, or a tapped history
 * label. Each of these sets key, resets pageNo to 1 and calls loadData. loadData reads the shared
 * fields key, curTab, type and pageNo at call time and hands myHandler to
 * GetOldFittingListRequest. MyHandler treats arg1 as the page number, fills the adapter and
 * advances pageNo, and the adapter's load-more footer calls loadData again for the next page.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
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
import com.renbeza.employe.request.GetOldFittingListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.TextPreferenceUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OldFittingAdapter;
import com.renbeza.employe.ui.adapter.TagFixedWidthAdapter;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description ${旧件搜索}
 */
public class SearchOldFittingActivity extends BaseActivity {
    ImageView cleanBtn;
    EditText input;
    FlowLayout flowLayout;
    LinearLayout historyItem;
    EasyRecyclerView ervList;
    private OldFittingAdapter historyAdapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 by every new search, and is advanced
     * only by MyHandler after a page is accepted.
     */
    private int pageNo = 1;
    private MyHandler myHandler;
    private SharedPreferences mPref;
    TextPreferenceUtils utils;
    private List<String> mHistoryKeywords;
    /**
     * Preference key under which TextPreferenceUtils stores and reloads the keyword history.
     */
    public final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_old_fitting";
    ImageView topLeft;
    TextView topTitle;
    /**
     * Read from the launching intent's "type" extra, defaulting to 0, and sent unchanged with
     * every request.
     */
    int type;
    /**
     * Index into tabName of the selected tab, sent as the "tag" parameter, so the array order
     * fixes which value each field gets.
     */
    int curTab = 0;
    /**
     * Last submitted keyword. Load-more pages reuse it, even if the text in the input field has
     * changed since.
     */
    String key;
    FlowTagLayout tab;

    private final String[] tabName = {"配件名称", "型号", "适用品类"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search_history_page);
        input = findViewById(R.id.et_input);
        cleanBtn = findViewById(R.id.clean_btn);
        flowLayout = findViewById(R.id.flowlayout);
        historyItem = findViewById(R.id.history_item);
        ervList = findViewById(R.id.ervList);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        tab = findViewById(R.id.tab);
        findViewById(R.id.clean_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });

        BaseHelper.setStatusBarDarkMode(true, this);
        // The handler holds this activity only weakly and ignores messages once the activity has
        // been collected.
        myHandler = new MyHandler(new WeakReference<>(this));
        // initView must run before the next line because it creates utils; getHistory would
        // otherwise be called on null.
        initView();
        initTabView();
        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
        // flowLayout is still empty here, so appending the stored history gives exactly one label
        // per keyword.
        setFlowData();
    }

    private void initTabView() {
        TagFixedWidthAdapter adapter = new TagFixedWidthAdapter(SearchOldFittingActivity.this);
        List<String> list = new ArrayList<>();
        list.add(tabName[0]);
        list.add(tabName[1]);
        list.add(tabName[2]);
        adapter.onlyAddAll(list);
        tab.setTagCheckedMode(1);
        tab.setSelectCanCancel(false);
        tab.setAdapter(adapter);
        tab.setCurPosition(curTab);
        // Picking a tab always updates the hint. It reruns the search from page 1 under the new
        // tag only when the field has text.
        tab.setOnTagSelectListener((parent, selectedList) -> {
            if (selectedList != null && selectedList.size() > 0) {
                CommonUtil.hideInputSoft(input);
                curTab = selectedList.get(0);
                input.setHint(String.format("请输入%s", tabName[curTab]));
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    String inputKey = input.getText().toString().trim();
                    if (utils.save(inputKey, KEY_SEARCH_HISTORY_KEYWORD)) {
                        mHistoryKeywords.add(0, inputKey);
                    }
                    // The list is reloaded from preferences right after the insert, so the label
                    // order is whatever TextPreferenceUtils returns.
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    // setFlowData only appends, so old labels must be removed first or every
                    // keyword would appear twice.
                    flowLayout.removeAllViews();
                    setFlowData();
                    // Shows the spinner programmatically; MyHandler turns it off on every reply.
                    ervList.getSwipeToRefresh().setRefreshing(true);
                    key = inputKey;
                    historyItem.setVisibility(View.GONE);
                    pageNo = 1;
                    loadData();
                }
            }
        });
    }

    void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("搜索");
        input.setHint("请输入配件名称");
        type = getIntent().getIntExtra("type", 0);
        historyAdapter = new OldFittingAdapter(this, new ArrayList<>());
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(mLinearLayoutManager);//设置布局管理器
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_order_history, null);
        TextView kong = emptyView.findViewById(R.id.kong);
        kong.setText("暂无记录");
        ervList.setEmptyView(emptyView);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow
                , R.color.assist_red
        );
        ervList.setAdapterWithProgress(historyAdapter);
        // Pull-to-refresh is disabled, so the spinner is driven only by searches and replies.
        ervList.getSwipeToRefresh().setEnabled(false);
        historyAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Fired when the footer becomes visible. It requests pageNo, which MyHandler
                // already advanced past the last page it accepted.
                loadData();
            }

            @Override
            public void onMoreClick() {
            }
        }); //加载更多
        historyAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {

            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // No page was accepted after the failure, so pageNo is unchanged and the next
                // footer show retries the same page.
                historyAdapter.resumeMore();
            }
        });
        mPref = this.getSharedPreferences("input", Context.MODE_PRIVATE);
        utils = new TextPreferenceUtils(mPref);
        // Placeholder only; onCreate replaces it with the stored history once utils exists.
        mHistoryKeywords = new ArrayList<>();

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    cleanBtn.setVisibility(View.INVISIBLE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                }
                // Any edit shows the history panel again, which each search hides.
                historyItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                // Only the search action is handled, but the lambda returns true for every action,
                // consuming it.
                case EditorInfo.IME_ACTION_SEARCH:
                    CommonUtil.hideInputSoft(input);
                    // Input that is blank after trimming shows a toast and starts no request.
                    if (input.getText() != null && StringUtil.isNotBlank(input.getText().toString().trim())) {
                        String inputKey = input.getText().toString().trim();
                        if (utils.save(inputKey, KEY_SEARCH_HISTORY_KEYWORD)) {
                            mHistoryKeywords.add(0, inputKey);
                        }
                        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                        flowLayout.removeAllViews();
                        setFlowData();
                        ervList.getSwipeToRefresh().setRefreshing(true);
                        key = inputKey;
                        historyItem.setVisibility(View.GONE);
                        pageNo = 1;
                        loadData();
                        CommonUtil.hideInputSoft(input);
                    } else {
                        ToastUtil.showShort("请输入搜索内容");
                    }
                    break;
            }
            return true;
        });
    }

    private void setFlowData() {
        for (String hKw : mHistoryKeywords) {
            TextView label = (TextView) LayoutInflater.from(this).inflate(R.layout.search_label_tv, flowLayout, false);
            label.setText(hKw);
            // Each label captures its own keyword. Tapping one searches from page 1 without saving
            // the keyword again.
            label.setOnClickListener(view -> {
                key = hKw;
                input.setText(hKw);
                // Puts the cursor after the text, e.g. at 3 for "abc".
                input.setSelection(key.length());
                ervList.getSwipeToRefresh().setRefreshing(true);
                pageNo = 1;
                loadData();
                // Must follow setText, because setText fires the text watcher, which makes the
                // history panel visible again.
                historyItem.setVisibility(View.GONE);
                CommonUtil.hideInputSoft(input);
            });
            flowLayout.addView(label);
        }
    }

    /**
     * Clears the stored history, the in-memory list and the labels; the current results stay on
     * screen.
     */
    public void cleanHistory() {
        mPref = this.getSharedPreferences("input", Context.MODE_PRIVATE);
        utils.cleanHistory(KEY_SEARCH_HISTORY_KEYWORD);
        mHistoryKeywords.clear();
        flowLayout.removeAllViews();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clean_btn:
                // Empties the field; the watcher then hides the clear button and shows the history
                // panel.
                input.setText(null);
                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.tv_search:
                // Same search path as the IME action: save the keyword, rebuild the labels, then
                // load page 1.
                if (input.getText() != null && StringUtil.isNotBlank(input.getText().toString().trim())) {
                    String inputKey = input.getText().toString().trim();
                    if (utils.save(inputKey, KEY_SEARCH_HISTORY_KEYWORD)) {
                        mHistoryKeywords.add(0, inputKey);
                    }
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    flowLayout.removeAllViews();
                    setFlowData();
                    ervList.getSwipeToRefresh().setRefreshing(true);
                    key = inputKey;
                    historyItem.setVisibility(View.GONE);
                    pageNo = 1;
                    loadData();
                    CommonUtil.hideInputSoft(input);
                } else {
                    ToastUtil.showShort("请输入搜索内容");
                }
                break;
        }
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        params.put("pageNo", String.valueOf(pageNo));
        // The page size of 10 matches MyHandler's end-of-data test: a first page of 7 items stops
        // load-more.
        params.put("pageSize", "10");
        params.put("type", String.valueOf(type));
        params.put("key", key);
        params.put("tag", String.valueOf(curTab));
        // The reply reaches myHandler, where arg1 carries the page number the reply belongs to.
        new GetOldFittingListRequest(this, myHandler, ServerInfo.actionUrl("fitting.getOldFittingList"), params);
    }

    /**
     * Static, so it keeps no implicit link to the activity, only the weak reference passed in.
     */
    static class MyHandler extends Handler {

        WeakReference<SearchOldFittingActivity> reference;

        public MyHandler(WeakReference<SearchOldFittingActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Every message closes the progress dialog and stops the spinner before its code is
            // examined.
            reference.get().closeProgress();
            if (reference.get().ervList != null && reference.get().ervList.getSwipeToRefresh().isRefreshing()) {
                reference.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }
            switch (msg.what) {
                // This code gets no handling beyond the shared cleanup above.
                case FusionCode.OLD_FITTING_COUNT:
                    break;
                case 10000053:
                    // A later page other than the one now expected belongs to an earlier search.
                    if (msg.arg1 > 1 && msg.arg1 != reference.get().pageNo) {
                        break;
                    }
                    ArrayList list = (ArrayList) msg.obj;
                    // Page 1 replaces the list contents, while later pages are appended.
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                        reference.get().historyAdapter.addAll(list);
                        if (list.size() < 10) {
                            reference.get().historyAdapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        reference.get().historyAdapter.addAll(list);
                    }
                    // Advancing here makes the next footer show request the following page: after
                    // page 1 is accepted, pageNo is 2.
                    reference.get().pageNo++;
                    break;
                // On page 1 the list is cleared so the empty view shows; on later pages load-more
                // is paused, and tapping the error footer resumes it.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().historyAdapter.pauseMore();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Handled like a network error, but without a toast.
                case 10000054:
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().historyAdapter.pauseMore();
                    }
                    break;
                case 10000055:
                    // On page 1 the list is cleared. On later pages the footer is stopped and a
                    // toast says there is nothing more.
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().historyAdapter.stopMore();
                        ToastUtil.showShort("暂无更多旧件！");
                    }
                    break;
                default:
                    // Any other code shows the generic server error string.
                    ToastUtil.showShort(R.string.server_error);
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Dropping queued messages keeps a late reply from being handled after destroy.
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
