/*
 * Searches one of three lists of fittings for the current employee: ones they can use, ones they
 * have used, or ones they sold. Which list is searched is fixed once by the intent's "type" extra,
 * and the results show in a paged list with a load-more footer. A search starts from the keyboard
 * search action, the search button, a history label, or a tab change while text is present, and
 * each of these sets pageNo to 1 and calls the one loader for the current type. The loader sends
 * the keyword, page, page size 10 and tab index, and its reply arrives as a message to MyHandler.
 * MyHandler stops the spinner, replaces or appends rows, advances pageNo and stops, pauses or
 * clears the footer. Keywords are kept in shared preferences and redrawn as clickable labels in
 * the history flow layout.
 */
package com.renbeza.employe.ui.fitting;

import android.app.Activity;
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
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.request.GetFittingSellListRequest;
import com.renbeza.employe.request.GetFittingUseListRequest;
import com.renbeza.employe.request.GetFittingUsedListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.TextPreferenceUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingSellAdapter;
import com.renbeza.employe.ui.adapter.FittingUseAdapter;
import com.renbeza.employe.ui.adapter.FittingUsedAdapter;
import com.renbeza.employe.ui.adapter.TagFixedWidthAdapter;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only the adapter that matches type is created and the other two stay null, so every path that
 * touches an adapter or list first branches on type the same way.
 */
public class FittingSearchMyActivity extends BaseActivity {

    // 我可以使用的配件（type=1）列表
    private final ArrayList<FittingUse> canUseList = new ArrayList<>();
    // 我已经使用过的配件（type=2）列表
    private final ArrayList<FittingUsed> finishList = new ArrayList<>();
    //销售出去的配件
    private final ArrayList<FittingUsed> sellList = new ArrayList<>();
    ImageView topLeft;                          // 左上角按钮
    TextView topTitle;                          // 标题栏标题
    EditText input;
    ImageView cleanBtn;
    FlowLayout flowLayout;
    LinearLayout historyItem;
    EasyRecyclerView ervList;
    FlowTagLayout tab;
    /**
     * Page to request next. It is set to 1 when a search starts and raised by MyHandler after each
     * accepted success reply, so the footer asks for page 2, then 3. It is also compared with a
     * reply's arg1 to drop pages that no longer fit.
     */
    private int pageNo = 1;
    private MyHandler myHandler;
    private FittingUseAdapter fittingUseAdapter;
    private FittingUsedAdapter fittingUsedAdapter;
    private FittingSellAdapter fittingSellAdapter;

    Context context;
    /**
     * One preference key for every type, so a single history list serves all three kinds of
     * search.
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_order_history";
    /**
     * Keyword sent with every request. It is set only when a search starts, so load-more pages
     * keep the keyword of the last search even after the input text is edited.
     */
    String key;
    /**
     * Read from the intent in initView with a default of 1; any value other than 1 or 2 selects
     * the sold list.
     */
    int type;//1我可以使用的配件，2我已经使用过的配件，其他为我销售的配件
    private LayoutInflater mInflater;
    private SharedPreferences mPref;
    private List<String> mHistoryKeywords; //搜索关键词
    TextPreferenceUtils utils;

    /**
     * 标签页
     */
    int curTab = 0;
    private final String[] tabName = {"配件名称", "条码", "型号", "适用品类"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search_history_page);
        input = (EditText) findViewById(R.id.et_input);
        cleanBtn = (ImageView) findViewById(R.id.clean_btn);
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        historyItem = (LinearLayout) findViewById(R.id.history_item);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        tab = (FlowTagLayout) findViewById(R.id.tab);
        // All four click listeners pass the view to onViewClick, which picks the action by view
        // id.
        findViewById(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });
        findViewById(R.id.clean_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });

        BaseHelper.setStatusBarDarkMode(true, this);

        context = this;
        // The handler keeps the activity only weakly, so a reply that arrives after the activity
        // is gone is ignored and does not keep the activity alive.
        myHandler = new MyHandler(new WeakReference<FittingSearchMyActivity>(this));
        // initView has to run before the history is read, because it creates utils and mInflater,
        // which getHistory and setFlowData need. The flow layout is still empty here, so no
        // removeAllViews is needed first.
        initView();
        initTabView();
        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
        setFlowData();
    }

    private void initTabView() {
        TagFixedWidthAdapter adapter = new TagFixedWidthAdapter(this);
        List<String> list = new ArrayList<>();
        list.add(tabName[0]);
        list.add(tabName[1]);
        list.add(tabName[2]);
        list.add(tabName[3]);
        adapter.onlyAddAll(list);
        tab.setTagCheckedMode(1);
        // Cancelling is turned off so one tag always stays selected, which lets the listener read
        // selectedList.get(0) as the tab index.
        tab.setSelectCanCancel(false);
        tab.setAdapter(adapter);
        tab.setCurPosition(0);
        tab.setOnTagSelectListener((parent, selectedList) -> {
            if (null != selectedList && selectedList.size() > 0) {
                // 收起键盘
                CommonUtil.hideInputSoft(input);
                // The selected position indexes tabName directly, so the tag list built above and
                // tabName have to keep the same order.
                curTab = selectedList.get(0);
                input.setHint(String.format("请输入%s", tabName[curTab]));
                // With blank input, switching tabs only changes the hint and curTab, and the new
                // tag is used at the next search. With text present, it saves the text to history
                // and reloads page 1 under the new tag.
                if (StringUtil.isNotBlank(input.getText().toString().trim())) {
                    String newKey = input.getText().toString().trim();
                    //@effects 在搜索历史中增加一项新的搜索内容，并更新数据在当前的显示
                    if (utils.save(newKey, KEY_SEARCH_HISTORY_KEYWORD)) {
                        mHistoryKeywords.add(0, newKey);
                    }
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    // setFlowData only appends labels, so the old ones are removed first to avoid
                    // duplicates.
                    flowLayout.removeAllViews();
                    setFlowData();
                    // 切换數據，刷新
                    ervList.getSwipeToRefresh().setRefreshing(true);
                    key = newKey;
                    historyItem.setVisibility(View.GONE);
                    pageNo = 1;
                    if (type == 1) {
                        canUseList.clear();
                        fittingUseAdapter.notifyDataSetChanged();
                        loadData();
                    } else if (type == 2) {
                        finishList.clear();
                        fittingUsedAdapter.notifyDataSetChanged();
                        loadDataY();
                    } else {
                        //加载我销售出去的配件。
                        sellList.clear();
                        fittingSellAdapter.notifyDataSetChanged();
                        loadDataS();
                    }
                }
            }
        });
    }

    void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("搜索");
        input.setHint("请输入配件名称");
        // The type is read before the adapters are built, because it decides which single adapter
        // and footer get wired.
        type = getIntent().getIntExtra("type", 1);
        LinearLayoutManager recyclerViewManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(recyclerViewManager);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        if (type == 1) {
            fittingUseAdapter = new FittingUseAdapter(this
                    , canUseList);
            ervList.setAdapterWithProgress(fittingUseAdapter);
            // When the footer scrolls into view, loadData is called with the current pageNo, which
            // the handler has already moved past the last page shown.
            fittingUseAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    loadData();
                }

                @Override
                public void onMoreClick() {

                }
            });
            fittingUseAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
                @Override
                public void onErrorShow() {
                }

                @Override
                public void onErrorClick() {
                    // Tapping the error footer, shown after pauseMore on a failed later page,
                    // calls resumeMore on the same adapter so loading more can be tried again.
                    fittingUseAdapter.resumeMore();
                }
            });
        } else if (type == 2) {
            fittingUsedAdapter = new FittingUsedAdapter(this, finishList);
            ervList.setAdapterWithProgress(fittingUsedAdapter);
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
        } else {
            fittingSellAdapter = new FittingSellAdapter(this, sellList);
            ervList.setAdapterWithProgress(fittingSellAdapter);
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

        // Shown by the list whenever its adapter holds no rows, including after a failed or empty
        // first page clears it.
        View view = LayoutInflater.from(this).inflate(R.layout.empty_order_history, null);
        TextView textView = (TextView) view.findViewById(R.id.kong);
        textView.setText("暂无配件");
        ervList.setEmptyView(view);
        // Pull gestures are off; refreshing happens only through a new search, a history label, a
        // tab change or a returned result.
        ervList.getSwipeToRefresh().setEnabled(false);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        mInflater = LayoutInflater.from(this);
        // Search history lives in the private preferences file "input", wrapped by utils for save,
        // read and clean.
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        utils = new TextPreferenceUtils(mPref);
        // Empty placeholder until onCreate reads the stored history just after this method
        // returns.
        mHistoryKeywords = new ArrayList<String>();

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the input has text, and any edit reopens the
                // history panel that a search hides.
                if (s != null && s.length() != 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.INVISIBLE);
                }
                historyItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Returns true for every editor action, so the keyboard action is always consumed, but
        // only the search action starts a search.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank or whitespace-only input just shows a toast; no history is saved and no
                // request is sent.
                if (input.getText() == null || !StringUtil.isNotBlank(input.getText().toString().trim())) {
                    ToastUtil.showShort("请输入搜索内容");
                    return true;
                }
                String newKey = input.getText().toString().trim();
                //@effects 在搜索历史中增加一项新的搜索内容，并更新数据在当前的显示
                if (utils.save(newKey, KEY_SEARCH_HISTORY_KEYWORD)) {
                    mHistoryKeywords.add(0, newKey);
                }
                mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                flowLayout.removeAllViews();
                setFlowData();
                // 第一次加载數據，刷新
                ervList.getSwipeToRefresh().setRefreshing(true);
                key = newKey;
                historyItem.setVisibility(View.GONE);
                pageNo = 1;
                if (type == 1) {
                    canUseList.clear();
                    fittingUseAdapter.notifyDataSetChanged();
                    loadData();
                } else if (type == 2) {
                    finishList.clear();
                    fittingUsedAdapter.notifyDataSetChanged();
                    loadDataY();
                } else {
                    sellList.clear();
                    fittingSellAdapter.notifyDataSetChanged();
                    loadDataS();
                }
            }
            return true;
        });
    }

    // 获得实例后的操作，这里主要是设置FlowLayout内容
    private void setFlowData() {
        // One label is added per stored keyword, in the order getHistory returns them.
        for (final String text : mHistoryKeywords) {
            TextView label = (TextView) mInflater.inflate(
                    R.layout.search_label_tv, flowLayout, false);
            label.setText(text);
            //@effects 在关键词的点击事件中，更新就内容
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A label click searches without saving to history or hiding the keyboard, and
                    // uses whichever tab is currently selected.
                    key = text;
                    input.setText(text);
                    //管住鼠标，让鼠标指针在关键词的后面
                    input.setSelection(key.length());
                    ervList.getSwipeToRefresh().setRefreshing(true);
                    pageNo = 1;
                    if (type == 1) {
                        canUseList.clear();
                        fittingUseAdapter.notifyDataSetChanged();
                        loadData();
                    } else if (type == 2) {
                        finishList.clear();
                        fittingUsedAdapter.notifyDataSetChanged();
                        loadDataY();
                    } else {
                        sellList.clear();
                        fittingSellAdapter.notifyDataSetChanged();
                        loadDataS();
                    }
                    historyItem.setVisibility(View.GONE);
                }
            });
            flowLayout.addView(label);
        }
    }

    /**
     * 清空历史搜索关键词
     *
     * @method cleanHistory
     * @effects 清空历史搜索关键词
     */
    public void cleanHistory() {

        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        // Clears the stored history, the in-memory list and the drawn labels; the result list and
        // key are left as they are.
        utils.cleanHistory(KEY_SEARCH_HISTORY_KEYWORD);
        mHistoryKeywords.clear();
        flowLayout.removeAllViews();


    }

    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.clean_btn:
                // Emptying the input fires the text watcher, which hides the clear button and
                // shows the history panel again.
                input.setText(null);
                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.tv_search:
                // Same search path as the keyboard action, with the keyboard hidden at the end.
                if (input.getText() == null
                        || !StringUtil.isNotBlank(input.getText().toString().trim())) {
                    ToastUtil.showShort("请输入搜索内容");
                    return;
                }
                String newKey = input.getText().toString().trim();
                //@effects 在搜索历史中增加一项新的搜索内容，并更新数据在当前的显示
                if (utils.save(newKey, KEY_SEARCH_HISTORY_KEYWORD)) {
                    mHistoryKeywords.add(0, newKey);
                }
                mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                flowLayout.removeAllViews();
                setFlowData();
                // 第一次加载數據，刷新
                ervList.getSwipeToRefresh().setRefreshing(true);
                key = newKey;
                historyItem.setVisibility(View.GONE);
                pageNo = 1;
                if (type == 1) {
                    canUseList.clear();
                    fittingUseAdapter.notifyDataSetChanged();
                    loadData();
                } else if (type == 2) {
                    finishList.clear();
                    fittingUsedAdapter.notifyDataSetChanged();
                    loadDataY();
                } else {
                    sellList.clear();
                    fittingSellAdapter.notifyDataSetChanged();
                    loadDataS();
                }
                //搜索后收起软键盘
                CommonUtil.hideInputSoft(input);
                break;
            default:
                break;
        }
    }

    /**
     * 获取可使用的配件列表
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // A current employee must be set, since its id is read with no null check; the request is
        // built with the current key, pageNo and curTab.
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", String.valueOf(pageNo));
        // Page size 10 must match the "< 10" checks in MyHandler that decide the last page has
        // been reached.
        params.put("pageSize", String.valueOf(10));
        params.put("key", key);
        params.put("tag", String.valueOf(curTab));
        // 获得可使用的配件列表
        new GetFittingUseListRequest(context, myHandler, ServerInfo.actionUrl
                ("fitting.searchEmployeFittingList"), params);
    }

    /**
     * 获取我使用过的配件列表，接口fitting.searchMyUseRecordList
     */
    private void loadDataY() {
        // Same parameters as loadData, sent to the used-record endpoint through the used-list
        // request class.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(10));
        params.put("key", key);
        params.put("tag", String.valueOf(curTab));
        // 获取我使用过的配件列表
        new GetFittingUsedListRequest(context, myHandler, ServerInfo.actionUrl
                ("fitting.searchMyUseRecordList"), params);
    }

    /**
     * 获取我销售的配件列表，接口fitting.searchMySellRecordList
     */
    private void loadDataS() {
        // Same parameters as loadData, sent to the sell-record endpoint; its reply codes are the
        // GET_FITTING_SELL_LIST ones.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(10));
        params.put("key", key);
        params.put("tag", String.valueOf(curTab));
        // 获取我销售的配件列表
        new GetFittingSellListRequest(context, myHandler, ServerInfo.actionUrl
                ("fitting.searchMySellRecordList"), params);
    }


    /**
     * Static, with only a weak reference, so queued messages do not hold the activity alive.
     */
    static class MyHandler extends Handler {
        WeakReference<FittingSearchMyActivity> reference;

        public MyHandler(WeakReference<FittingSearchMyActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every later call goes through reference.get(), and this early return covers only the
            // case where the activity is already gone.
            if (reference.get() == null) {
                return;
            }
            // Before the message code is looked at, every reply closes the progress dialog and
            // turns off the spinner.
            reference.get().closeProgress();
            if (reference.get().ervList != null && reference.get().ervList.getSwipeToRefresh().isRefreshing()) {
                reference.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }
            // arg1 is treated as the page number the reply answers: 1 means replace the list, and
            // more than 1 means append or adjust the footer.
            switch (msg.what) {
                // 接收服务器返回的可使用配件列表
                case FusionCode.GET_FITTINGUSE_OK: {
                    // A later page other than the one now expected belongs to an earlier search.
                    if (msg.arg1 > 1 && msg.arg1 != reference.get().pageNo) {
                        break;
                    }
                    //msg.arg1 为1时刷新，大于1时加载更多
                    ArrayList<FittingUse> tempFittingUseList = ((ArrayList<FittingUse>) msg.obj);
                    // Example: a search sets pageNo to 1, and a reply with arg1 1 and 10 items
                    // fills the list, so pageNo becomes 2. The footer then asks for page 2, and a
                    // reply with arg1 2 matches, is appended, and raises pageNo to 3.
                    if (msg.arg1 == 1) {
                        reference.get().fittingUseAdapter.clear();
                        reference.get().fittingUseAdapter.addAll(tempFittingUseList);
                        // 如果返回的数据数小于要求的数据，则表示数据已全部加载完
                        if (tempFittingUseList.size() < 10) {
                            reference.get().fittingUseAdapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingUseAdapter.addAll(tempFittingUseList);
                    }
                    // Raised only after an accepted success reply; a failed or empty reply leaves
                    // pageNo alone, so a retry asks for the same page.
                    reference.get().pageNo++;
                }
                break;
                // 获取可使用配件列表失败
                case FusionCode.GET_FITTINGUSE_FAIL: {
                    //msg.arg1 为1时刷新，大于1时加载更多
                    if (msg.arg1 == 1) {
                        reference.get().fittingUseAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingUseAdapter.pauseMore();
                    }
                }
                break;
                // 获取可使用配件列表没有更多数据
                case FusionCode.GET_FITTINGUSE_NULL: {
                    //msg.arg1 为1时刷新，大于1时加载更多
                    if (msg.arg1 == 1) {
                        reference.get().fittingUseAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingUseAdapter.stopMore();
                        ToastUtil.showShort("暂无更多配件！");
                    }
                }
                break;
                // 接收服务器返回的我使用过配件列表
                case FusionCode.GET_FITTINGUSED_OK: {
                    // Example: after a new search sets pageNo back to 1, a late reply with arg1 2
                    // from the earlier search is dropped here.
                    if (msg.arg1 > 1 && msg.arg1 != reference.get().pageNo) {
                        break;
                    }
                    //msg.arg1 为1时刷新，大于1时加载更多
                    ArrayList<FittingUsed> tempFittingUseList = ((ArrayList<FittingUsed>) msg.obj);
                    if (msg.arg1 == 1) {
                        reference.get().fittingUsedAdapter.clear();
                        reference.get().fittingUsedAdapter.addAll(tempFittingUseList);
                        // 如果返回的数据数小于要求的数据，则表示数据已全部加载完
                        if (tempFittingUseList.size() < 10) {
                            reference.get().fittingUsedAdapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingUsedAdapter.addAll(tempFittingUseList);
                    }
                    reference.get().pageNo++;
                }
                break;
                // 获取我使用过配件列表失败
                case FusionCode.GET_FITTINGUSED_FAIL: {
                    //msg.arg1 为1时刷新，大于1时加载更多
                    if (msg.arg1 == 1) {
                        reference.get().fittingUsedAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingUsedAdapter.pauseMore();
                    }
                }
                break;
                // 获取我使用过配件列表没有更多数据
                case FusionCode.GET_FITTINGUSED_NULL: {
                    //msg.arg1 为1时刷新，大于1时加载更多
                    if (msg.arg1 == 1) {
                        reference.get().fittingUsedAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingUsedAdapter.stopMore();
                        ToastUtil.showShort("暂无更多配件！");
                    }
                }
                break;
                // 接收服务器返回的我销售配件列表
                case FusionCode.GET_FITTING_SELL_LIST_OK: {
                    // Same accept-then-replace-or-append steps as the two cases above, applied to
                    // the sold-list adapter.
                    if (msg.arg1 > 1 && msg.arg1 != reference.get().pageNo) {
                        break;
                    }
                    //msg.arg1 为1时刷新，大于1时加载更多
                    ArrayList<FittingUsed> tempFittingUseList = ((ArrayList<FittingUsed>) msg.obj);
                    if (msg.arg1 == 1) {
                        reference.get().fittingSellAdapter.clear();
                        reference.get().fittingSellAdapter.addAll(tempFittingUseList);
                        // 如果返回的数据数小于要求的数据，则表示数据已全部加载完
                        if (tempFittingUseList.size() < 10) {
                            reference.get().fittingSellAdapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingSellAdapter.addAll(tempFittingUseList);
                    }
                    reference.get().pageNo++;
                }
                break;
                // 获取我销售配件列表失败
                case FusionCode.GET_FITTING_SELL_LIST_FAIL: {
                    //msg.arg1 为1时刷新，大于1时加载更多
                    if (msg.arg1 == 1) {
                        reference.get().fittingSellAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingSellAdapter.pauseMore();
                    }
                }
                break;
                // 获取我销售配件列表没有更多数据
                case FusionCode.GET_FITTING_SELL_LIST_NULL: {
                    //msg.arg1 为1时刷新，大于1时加载更多
                    if (msg.arg1 == 1) {
                        reference.get().fittingSellAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingSellAdapter.stopMore();
                        ToastUtil.showShort("暂无更多配件！");
                    }
                }
                break;
                // 服务器返回的自定义提示消息
                case FusionCode.ERROR_NETWORK:
                // These codes are shared by all three requests, so the adapter is chosen by type.
                // The server or error text in msg.obj is always toasted.
                case FusionCode.PARSE_EXCEPTION: {
                    //msg.arg1 为1时刷新，大于1时加载更多
                    if (msg.arg1 == 1) {
                        if (reference.get().type == 1)
                            reference.get().fittingUseAdapter.clear();
                        else if (reference.get().type == 2)
                            reference.get().fittingUsedAdapter.clear();
                        else
                            reference.get().fittingSellAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        if (reference.get().type == 1)
                            reference.get().fittingUseAdapter.pauseMore();
                        else if (reference.get().type == 2)
                            reference.get().fittingUsedAdapter.pauseMore();
                        else
                            reference.get().fittingSellAdapter.pauseMore();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                }
                break;
                default:
                    // Any unlisted code shows the generic server error; the adapters and footer
                    // are left unchanged.
                    ToastUtil.showShort(R.string.server_error);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK: {
                // On an OK result for this request code, the list reloads from page 1 with the
                // current key and tab. The spinner is not shown here, and history is not touched.
                if (requestCode == 8000) {
                    pageNo = 1;
                    if (type == 1) {
                        canUseList.clear();
                        fittingUseAdapter.notifyDataSetChanged();
                        loadData();
                    } else if (type == 2) {
                        finishList.clear();
                        fittingUsedAdapter.notifyDataSetChanged();
                        loadDataY();
                    } else {
                        sellList.clear();
                        fittingSellAdapter.notifyDataSetChanged();
                        loadDataS();
                    }
                }
            }
            break;
            default: {
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Drops queued replies so none are handled after destruction, in addition to the weak
            // reference check in handleMessage.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

}
