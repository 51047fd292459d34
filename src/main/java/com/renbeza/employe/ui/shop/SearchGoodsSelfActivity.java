/*
 * Searches the employee's own goods by keyword, page by page, and keeps a history of search
 * keywords. A search starts either from the input's editor action or from a tap on a history
 * label; both set key, reset pageNo to 1, show progress and call loadDate, whose result returns to
 * handler with the page number in arg1. The handler replaces the list for page 1, appends later
 * pages and advances pageNo, and the adapter's load-more footer calls loadDate again for the next
 * page. Keywords are kept through TextPreferenceUtils in the "input" preferences and drawn as
 * labels in flowLayout; initView must run before the history is read because it creates utils.
 */
package com.renbeza.employe.ui.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.request.GetGoodsSelfListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.TextPreferenceUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.GoodsAdapter;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchGoodsSelfActivity extends BaseActivity {
    EditText input;
    ImageView cleanBtn;
    /** Clears the search history */
    TextView clearHistoryBtn;
    /** Shows the history keywords */
    FlowLayout flowLayout;
    LinearLayout historyItem;
    /** Search results */
    EasyRecyclerView ervList;
    TextView name;
    /**
     * The activity itself, used as the Context for requests, toasts and the login check.
     */
    Context context;
    /**
     * Keyword sent with every page request; page 2 and later reuse it, so it changes only when a
     * new search starts.
     */
    String key;

    /** History keywords */
    private List<String> mHistoryKeywords;

    /**
     * Backing list given to the adapter; results are added and cleared through the adapter, not
     * directly.
     */
    private final ArrayList<GoodsSiteself> orderList = new ArrayList<GoodsSiteself>();
    /**
     * Shows the search results, not the history keywords, which live in flowLayout.
     */
    private GoodsAdapter historyAdapter;
    private SharedPreferences mPref;
    TextPreferenceUtils utils;
    /**
     * Number of the next page to request; the handler increments it after each accepted success,
     * so after page 1 arrives it is 2 and the footer asks for page 2.
     */
    private int pageNo = 1;

    /**
     * Preference key under which the keyword history is saved, read and cleared.
     */
    public final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_goodsSelf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_shop_page);
        input = (EditText) findViewById(R.id.et_input);
        cleanBtn = findViewById(R.id.clean_btn);
        clearHistoryBtn = findViewById(R.id.clear_history_btn);
        flowLayout = findViewById(R.id.flowlayout);
        historyItem = findViewById(R.id.history_item);
        ervList = findViewById(R.id.ervList);
        name = findViewById(R.id.name);
        findViewById(R.id.clean_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchGoodsSelfActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchGoodsSelfActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchGoodsSelfActivity.this.onViewClicked(v);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, this);
        context = this;
        initView();
        // Load the saved search history
        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
        setFlowData();
    }

    void initView() {

        historyAdapter = new GoodsAdapter(SearchGoodsSelfActivity.this, orderList);
        ervList.setAdapterWithProgress(historyAdapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_shop, null);
        ervList.setEmptyView(emptyView);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue,
                R.color.assist_green,
                R.color.assist_yellow,
                R.color.assist_red);
        // Results are shown in two vertical staggered columns.
        StaggeredGridLayoutManager layoutManaging = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ervList.setLayoutManager(layoutManaging);
        // 8 dp spacing, converted to pixels, including the outer edges.
        SpaceDecoration itemDecoration = new SpaceDecoration(DensityUtil.dip2px(this, 8));
        itemDecoration.setPaddingEdgeSide(true);
        itemDecoration.setPaddingStart(true);
        ervList.addItemDecoration(itemDecoration);
        // Pull-to-refresh is off, so new pages load only through the load-more footer.
        ervList.getSwipeToRefresh().setEnabled(false);

        this.historyAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            public void onMoreShow() {
                // Requests the page in pageNo with the current key whenever the footer comes into
                // view.
                loadDate();
            }

            public void onMoreClick() {

            }
        });
        this.historyAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            public void onErrorShow() {
            }

            public void onErrorClick() {
                // Lets the load-more footer work again after a failed page, so scrolling to it
                // retries that page.
                SearchGoodsSelfActivity.this.historyAdapter.resumeMore();
            }
        });


        // Mode 0 is Context.MODE_PRIVATE.
        mPref = getSharedPreferences("input", 0);
        utils = new TextPreferenceUtils(mPref);
        mHistoryKeywords = new ArrayList<>();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s, int start,
                    int count, int after
            ) {

            }

            @Override
            public void onTextChanged(
                    CharSequence s, int start,
                    int before, int count
            ) {
                // The clear button appears only while there is text; INVISIBLE keeps its space in
                // the layout.
                if (s != null && s.length() != 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.INVISIBLE);
                }
                // Any text change shows the history block again, including changes made by
                // setText.
                historyItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for every editor action, whatever actionId is; the keyboard is hidden
                // before the empty check so it closes even on blank input.
                hideInputSoft(input);
                if (null == input.getText() || !StringUtil.isNotBlank(input.getText().toString().trim())) {
                    BaseHelper.showToast(context, "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
                    return true;
                }
                final String key = input.getText().toString().trim();
                boolean flag = utils.save(key, KEY_SEARCH_HISTORY_KEYWORD);
                if (flag) {
                    mHistoryKeywords.add(0, key);
                }
                // Reload the history and rebuild the keyword labels
                mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                // setFlowData only appends labels, so the old ones are removed first to avoid
                // duplicates.
                flowLayout.removeAllViews();
                setFlowData();

                // Each result branch in handler cancels this progress, except a success for a page
                // other than pageNo.
                BaseHelper.showProgress(SearchGoodsSelfActivity.this,"",false);
                SearchGoodsSelfActivity.this.key = key;
                historyItem.setVisibility(View.GONE);
                // Restarting at page 1 makes the handler clear the previous results instead of
                // appending to them.
                pageNo = 1;
                loadDate();
                return true;
            }
        });
    }

    private void setFlowData() {
        // One clickable label per history keyword
        for (final String keys : mHistoryKeywords) {
            TextView view = (TextView) LayoutInflater.from(SearchGoodsSelfActivity.this).inflate(R.layout.search_label_tv, flowLayout, false);
            view.setText(keys);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tapped label becomes the current key and is copied into the input with the
                    // cursor at its end.
                    SearchGoodsSelfActivity.this.key = keys;
                    SearchGoodsSelfActivity.this.input.setText(SearchGoodsSelfActivity.this.key);
                    SearchGoodsSelfActivity.this.input.setSelection(SearchGoodsSelfActivity.this.key.length());
                    BaseHelper.showProgress(SearchGoodsSelfActivity.this,"",false);
                    SearchGoodsSelfActivity.this.pageNo = 1;
                    SearchGoodsSelfActivity.this.loadDate();
                    // Hidden last because input.setText above triggered onTextChanged, which
                    // showed the history block again.
                    historyItem.setVisibility(View.GONE);
                }
            });
            flowLayout.addView(view);
        }
    }

    /**
     * Clears the saved search history.
     */
    public void cleanHistory() {
        // Clears the stored list, the in-memory list and the drawn labels together, so the screen
        // and storage agree.
        mPref = getSharedPreferences("input", 0);
        utils.cleanHistory(KEY_SEARCH_HISTORY_KEYWORD);
        mHistoryKeywords.clear();
        flowLayout.removeAllViews();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.clean_btn:
                // Clearing the input also hides the clear button through the TextWatcher; pageNo
                // and key keep their values until the next search.
                input.setText(null);
                historyAdapter.clear();
                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
            default:
                break;
        }
    }

    private void loadDate() {
        // With no logged-in employee the activity finishes and no request is sent.
        if (checkLoginMsg()) {
            return;
        }
        HashMap<String, String> request = new HashMap<>();
        request.put("id", FusionField.getCurrentEmploye(context).getId());
        request.put("pageNo", String.valueOf(pageNo));
        // Page size is fixed at 10 results.
        request.put("pageSize", "10");
        request.put("key", key);
        new GetGoodsSelfListRequest(context, handler, ServerInfo.actionUrl("goods.searchGoodsSelfList"), request);
    }

    /**
     * Created in a field initializer on the main thread, so it exists before onCreate and its
     * messages run on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is the page number of the request
            switch (msg.what) {
                case FusionCode.GET_GOODS_SELF_LIST_OK:
                    // A page other than the one now expected belongs to an earlier search.
                    if (msg.arg1 > 0 && msg.arg1 != pageNo) {
                        break;
                    }
                    BaseHelper.cancelProgress();
                    ArrayList<GoodsSiteself> list = (ArrayList<GoodsSiteself>) msg.obj;
                    // Page 1 replaces the list and later pages append; an arg1 of 0 or less adds
                    // nothing, but pageNo still advances.
                    if (msg.arg1 == 1) {
                        historyAdapter.clear();
                        historyAdapter.addAll(list);
                    } else if (msg.arg1 > 1) {
                        historyAdapter.addAll(list);
                    }
                    pageNo++;
                    break;

                case FusionCode.GET_GOODS_SELF_LIST_FAIL:
                    // A failed page 1 empties the list; a failed later page pauses the footer so
                    // that its error view can retry.
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) {
                        historyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        historyAdapter.pauseMore();
                    }
                    BaseHelper.showToast(SearchGoodsSelfActivity.this, (String) msg.obj);
                    break;
                // An empty page 1 empties the list; an empty later page stops paging so the footer
                // stops asking for more, and no toast is shown.
                case FusionCode.GET_GOODS_SELF_LIST_NULL:
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) {
                        historyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        historyAdapter.stopMore();
                    }
                    break;
                // Network and parse errors are handled like a failure, but the message is taken
                // through toString instead of a cast.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) {
                        historyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        historyAdapter.pauseMore();
                    }
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                default:
                    // Unknown codes show the generic server error string from resources.
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** Finishes the activity when no employee is logged in. */
    private boolean checkLoginMsg() {
        // Returns true after finishing when no employee is logged in, telling the caller to skip
        // the request.
        if (FusionField.getCurrentEmploye(context) == null) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    /** Hides the soft keyboard for the given EditText. */
    public void hideInputSoft(EditText editText) {
        // Uses the field's window token, so it works only while the field is attached to a window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
