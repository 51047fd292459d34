/*
 * Searches the employee's own goods stock by keyword. It keeps a saved search history, shown as
 * tappable labels, and a paged, refreshable list of results. A search starts from the editor
 * action key or from a history label: it resets pageNo to 1 and calls loadData, which passes the
 * query and mHandler to a request object. SearchHandler applies each reply to the adapter and
 * advances pageNo. The history is kept under one preference key through TextPreferenceUtils, and
 * the labels are rebuilt from it after each typed search. Optional type and value extras from the
 * launching intent are added to every query.
 */
package com.renbeza.employe.ui.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetGoodsSelfMyListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.TextPreferenceUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.MyGoodsAdapter;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchInventoryActivity extends BaseActivity {

    EditText input;
    ImageView cleanBtn;
    TextView clearHistoryBtn;
    FlowLayout flowLayout;
    LinearLayout historyItem;
    EasyRecyclerView ervList;
    TextView name;

    /**
     * Created in onCreate before initView, because initView passes it to the adapter.
     */
    private Handler mHandler;
    private MyGoodsAdapter myGoodsAdapter;
    /**
     * One-based page to request next; reset to 1 by every search, label tap and refresh.
     */
    private int pageNo = 1;
    private final int pageSize = 10;

    private SharedPreferences mPref;
    TextPreferenceUtils utils;

    /**
     * Keywords shown as labels; replaced by the stored history after initView and after each typed
     * search.
     */
    private List<String> mHistoryKeywords;

    /**
     * Set to -1 when the intent has no type extra; in that case no type parameter is sent.
     */
    private int type;
    private String value;
    /**
     * Key of the result set being shown. Searches and label taps set it, and loadData re-reads it
     * from the field for page 1.
     */
    private String mKey;

    /**
     * Preference key under which the history is saved, read and cleared.
     */
    public final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_inventory";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseHelper.setStatusBarDarkMode(true, SearchInventoryActivity.this);
        setContentView(R.layout.search_inventory_activity);
        input = (EditText) findViewById(R.id.et_input);
        cleanBtn = (ImageView) findViewById(R.id.clean_btn);
        clearHistoryBtn = (TextView) findViewById(R.id.clear_history_btn);
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        historyItem = (LinearLayout) findViewById(R.id.history_item);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        name = (TextView) findViewById(R.id.name);
        findViewById(R.id.clean_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // Read before any load, so every query carries them.
        type = getIntent().getIntExtra("type", -1);
        value = getIntent().getStringExtra("value");
        mHandler = new SearchHandler(this);
        initView();
        // Must follow initView, which creates utils.
        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
        setFlowData();
    }

    private static class SearchHandler extends Handler {
        private final WeakReference<SearchInventoryActivity> mActivity;

        SearchHandler(SearchInventoryActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() == null) {
                return;
            }
            // Dismisses the progress dialog for every reply type, including errors.
            BaseHelper.cancelProgress();
            switch (msg.what) {
                // arg1 of 1 replaces the rows and larger values append. Only an appended page
                // shorter than 10 rows ends load-more; e.g. 4 rows on page 3 stops the footer.
                case FusionCode.GET_GOODS_SELF_MYLIST_OK:
                    ArrayList list = (ArrayList) msg.obj;
                    if (msg.arg1 == 1) {
                        mActivity.get().myGoodsAdapter.clear();
                        mActivity.get().myGoodsAdapter.addAll(list);
                    } else if (msg.arg1 > 1) {
                        mActivity.get().myGoodsAdapter.addAll(list);
                        if (list.size() < 10) {
                            mActivity.get().myGoodsAdapter.stopMore();
                        }
                    }
                    // pageNo advances only here, so a failed or empty page keeps the same number.
                    mActivity.get().pageNo++;
                    break;
                // A failed first page empties the list; a failed later page pauses load-more, and
                // the error footer then offers a retry.
                case FusionCode.GET_GOODS_SELF_MYLIST_FAIL:
                    if (msg.arg1 == 1) {
                        mActivity.get().myGoodsAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        mActivity.get().myGoodsAdapter.pauseMore();
                    }
                    break;
                // An empty first page empties the list; an empty later page ends load-more.
                case FusionCode.GET_GOODS_SELF_MYLIST_NULL:
                    if (msg.arg1 == 1) {
                        mActivity.get().myGoodsAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        mActivity.get().myGoodsAdapter.stopMore();
                    }
                    break;
                // Network and parse errors only show the message; the adapter is left unchanged.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(mActivity.get(), msg.obj.toString());
                    break;
                default:
                    BaseHelper.showToast(mActivity.get(), CommonUtil.getResouceStr(mActivity.get(), R.string.server_error));
                    break;
            }
        }
    }


    /**
     * Sets up the result list, paging callbacks, history helper and input listeners; it must run
     * before utils or mHistoryKeywords are used.
     */
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(SearchInventoryActivity.this);
        ervList.setLayoutManager(layoutManager);
        myGoodsAdapter = new MyGoodsAdapter(SearchInventoryActivity.this, new ArrayList<>(), mHandler);
        myGoodsAdapter.goBack = true;
        View emptyView = LayoutInflater.from(SearchInventoryActivity.this).inflate(R.layout.empty_work_order, null);
        TextView tvEmpty = emptyView.findViewById(R.id.kong);
        tvEmpty.setText("没有库存信息");
        ervList.setEmptyView(emptyView);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        ervList.setAdapterWithProgress(myGoodsAdapter);
        // Starts without a spinner, because nothing is loaded until a keyword is searched.
        ervList.setRefreshing(false, false);
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and loadData then takes the key from the current
                // text in the field.
                pageNo = 1;
                loadData();
            }
        });
        myGoodsAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Requests the next page with the key kept from page 1.
                loadData();
            }

            @Override
            public void onMoreClick() {
            }
        });
        myGoodsAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Re-arms load-more after the error footer is tapped, so the failed page can be
                // requested again.
                myGoodsAdapter.resumeMore();
            }
        });
        // The history lives in the private preferences file named "input".
        mPref = getSharedPreferences("input", MODE_PRIVATE);
        utils = new TextPreferenceUtils(mPref);
        // Placeholder only; onCreate replaces it with the stored history.
        mHistoryKeywords = new ArrayList<>();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clean button is visible only while there is text; INVISIBLE keeps its space
                // in the layout.
                if (s == null || s.length() == 0) {
                    cleanBtn.setVisibility(View.INVISIBLE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                }
                // Any edit shows the history row again, which a search hides.
                historyItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //先隐藏键盘
                hideInputSoft(input);
                // Blank or whitespace-only input gets a toast and sends no request; either way the
                // action is consumed by returning true.
                if (input.getText() != null && StringUtil.isNotBlank(input.getText().toString().trim())) {
                    String keyword = input.getText().toString().trim();
                    boolean isSuccess = utils.save(keyword, KEY_SEARCH_HISTORY_KEYWORD);
                    if (isSuccess) {
                        mHistoryKeywords.add(0, keyword);
                    }
                    // Reloads from preferences, so the labels follow the stored list.
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    // Old labels are removed first because setFlowData only appends.
                    flowLayout.removeAllViews();
                    setFlowData();
                    BaseHelper.showProgress(SearchInventoryActivity.this, "", false);
                    mKey = keyword;
                    // Hides the history row while results are shown; the next edit shows it again.
                    historyItem.setVisibility(View.GONE);
                    pageNo = 1;
                    loadData();
                } else {
                    BaseHelper.showToast(SearchInventoryActivity.this, "请输入搜索内容");
                }
                return true;
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clean_btn:
                // Emptying the field fires onTextChanged, which hides this button.
                input.setText(null);
                break;
            case R.id.tvCancel:
                finish();
                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
            default:
                break;
        }
    }


    /**
     * Adds one label per keyword, in list order. Each click listener captures its own loop
     * keyword.
     */
    private void setFlowData() {
        for (String keys : mHistoryKeywords) {
            TextView tv = (TextView) LayoutInflater.from(SearchInventoryActivity.this).inflate(R.layout.search_label_tv, flowLayout, false);
            tv.setText(keys);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKey = keys;
                    // Filling in the field matters: for page 1, loadData takes the key from the
                    // field, not from mKey.
                    input.setText(mKey);
                    // Puts the cursor after the last character of the keyword.
                    input.setSelection(mKey.length());
                    BaseHelper.showProgress(SearchInventoryActivity.this);
                    pageNo = 1;
                    loadData();
                    historyItem.setVisibility(View.GONE);
                }
            });
            flowLayout.addView(tv);
        }
    }

    /**
     * Clears the stored keywords, the in-memory list and the labels together so they stay in step.
     */
    public void cleanHistory() {
        mPref = getSharedPreferences("input", MODE_PRIVATE);
        utils.cleanHistory(KEY_SEARCH_HISTORY_KEYWORD);
        mHistoryKeywords.clear();
        flowLayout.removeAllViews();
    }

    /**
     * Builds id, pageNo and pageSize "10", then adds type and value only when present. For
     * example, with no type extra (-1) and a null value, neither of them is sent.
     */
    public void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(SearchInventoryActivity.this).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        if (type != -1) {
            params.put("type", "" + type);
        }

        if (!TextUtils.isEmpty(value)) {
            params.put("value", value);
        }

        // The field decides the key for page 1, so refresh uses the current text. Later pages
        // keep that key so they match the rows already shown.
        if (pageNo == 1) {
            mKey = input.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mKey)) {
            params.put("key", mKey);
        }

        // mHandler is given to the request, and SearchHandler handles the reply messages.
        GetGoodsSelfMyListRequest getGoodsSelfListRequest = new GetGoodsSelfMyListRequest(SearchInventoryActivity.this, mHandler, ServerInfo.actionUrl("goods.getGoodsEmployeOwnList"), params);
    }

    /**
     * 隐藏软键盘
     */
    public void hideInputSoft(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The given field supplies the window token, not the view that currently has focus.
        View currentFocus = et;
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }
}
