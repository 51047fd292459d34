/*
 * Lets the user choose a purchase channel (a mall name) from a list or type one in, and hands it
 * back to the caller as the "mall" extra with RESULT_OK. The names come from the shared static
 * cache FusionField.djMallNameList. If the cache is empty, a request is started and its reply
 * arrives in MyHandler, which fills the cache and the adapter. Typing in the search box filters
 * the cache into list, which backs the adapter. The back button finishes without setting a result.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.DJGetMallNameRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.MallListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DJMallSelectActivity extends BaseActivity {

    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.search)
    EditText search;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private Context context;
    /**
     * Backing list for the adapter. It holds the cache contents or the current filter hits and is
     * refilled in place.
     */
    private ArrayList<String> list = new ArrayList<>();
    private MallListAdapter mallListAdapter;

    /**
     * The handler holds only a weak reference, so a reply that arrives late does not keep a
     * finished activity alive.
     */
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_select_activity);
        ButterKnife.bind(this);
        context = this;
        // The handler is created before loadMall because the request needs it to deliver its
        // reply.
        myHandler = new MyHandler(new WeakReference<DJMallSelectActivity>(this));
        // Use the cached mall names if present, otherwise fetch them
        if (FusionField.djMallNameList.size() > 0) {
            list.addAll(FusionField.djMallNameList);
        } else {
            loadMall();
        }
        // The adapter is created only in initView, after the request has started. The handler is
        // built on this thread's looper, so its messages run only after onCreate returns, and by
        // then the adapter exists.
        initView();
    }

    private void initView() {
        topTitle.setText("购买渠道");
        topLeft.setVisibility(View.VISIBLE);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filter the cached mall names by the typed keyword
                String keyt = s.toString();
                // An empty keyword matches every name, because contains("") is always true, so
                // clearing the box brings back the whole cache. For example, with the cache
                // ["A店","B店"], typing "A" leaves ["A店"].
                list.clear();
                for (String str : FusionField.djMallNameList) {
                    if (str.contains(keyt))
                        list.add(str);
                }
                mallListAdapter.setNewData(list);
            }
        });

        mallListAdapter = new MallListAdapter(R.layout.single_item, list);
        // position refers to whatever list the adapter holds at that moment, so a click after
        // filtering returns the filtered item.
        mallListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("mall", mallListAdapter.getItem(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mallListAdapter);

    }

    private void loadMall() {
        // The progress indicator is closed in handleMessage, whatever code the reply carries.
        startProgress();
        new DJGetMallNameRequest(context, myHandler, ServerInfo.actionUrl("djCommon.getMall"));
    }

    @OnClick({R.id.top_left, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.confirm:
                // The typed text is returned as it is, even if it matches no listed name.
                if (!TextUtils.isEmpty(search.getText().toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("mall", search.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showShort("请输入购买渠道");
                }
                break;
        }
    }

    static class MyHandler extends Handler {

        WeakReference<DJMallSelectActivity> djMallSelectActivityWeakReference;

        MyHandler(WeakReference<DJMallSelectActivity> reference) {
            this.djMallSelectActivityWeakReference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity has been collected, so the reply is dropped.
            if (djMallSelectActivityWeakReference.get() == null)
                return;
            djMallSelectActivityWeakReference.get().closeProgress();

            switch (msg.what) {
                case FusionCode.GET_MALL_NAME_LIST_OK:
                    // Mall names loaded: refresh the shared cache and show it
                    FusionField.djMallNameList.clear();
                    FusionField.djMallNameList.addAll((ArrayList<String>) msg.obj);
                    djMallSelectActivityWeakReference.get().mallListAdapter.setNewData(FusionField.djMallNameList);
                    break;
                case FusionCode.GET_MALL_NAME_LIST_FAIL:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.ERROR_NETWORK:
                    // For these codes, msg.obj is expected to carry the message text to show.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_MALL_NAME_LIST_NULL:
                    // When no names come back, the list is emptied and the empty view is shown. It
                    // is inflated against the RecyclerView's parent only to get layout params, and
                    // it is not attached to that parent.
                    djMallSelectActivityWeakReference.get().mallListAdapter.setNewData(new ArrayList<>());
                    djMallSelectActivityWeakReference.get().mallListAdapter.setEmptyView(djMallSelectActivityWeakReference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) djMallSelectActivityWeakReference.get().recyclerView.getParent(), false));
                    break;
                default:
                    // Any other code shows the generic server error string.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }

    }
}
