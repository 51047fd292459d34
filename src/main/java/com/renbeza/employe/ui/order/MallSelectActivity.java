/*
 * Lets the user pick a purchase mall from a filterable list or type one in, and returns it to the
 * caller as the "mall" extra with RESULT_OK. Mall names are cached in FusionField.mallNameList.
 * onCreate copies that cache into list, or requests the site's malls when the cache is empty; the
 * reply reaches MyHandler, which refills the cache and the adapter. Each edit of the search box
 * rebuilds list from the cache by substring match. Tapping an item returns that name, and the
 * confirm button returns the typed text.
 */
package com.renbeza.employe.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Mall;
import com.renbeza.employe.request.GetMallNameRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.MallListAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MallSelectActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    EditText search;
    RecyclerView recyclerView;

    private Context context;
    private MyHandler myHandler;
    private MallListAdapter mallListAdapter;
    /**
     * Backs the adapter when it is created and is refilled in place by the search filter.
     */
    private final ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_select_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        search = (EditText) findViewById(R.id.search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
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
        context = this;
        // Created before loadMall, because the request posts its reply to this handler.
        myHandler = new MyHandler(new WeakReference<>(this));
        // Use the cached mall names when available, otherwise fetch them
        if (FusionField.mallNameList.size() > 0) {
            list.addAll(FusionField.mallNameList);
        } else {
            loadMall();
        }
        initView();
    }

    private void initView() {
        topTitle.setText("购机商场");
        topLeft.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable mEdittable) {
                // contains is a case-sensitive substring test, and empty text matches every name,
                // so clearing the box restores the full cached list.
                String nameStr = mEdittable.toString();
                list.clear();
                for (String mallName : FusionField.mallNameList) {
                    if (mallName.contains(nameStr)) {
                        list.add(mallName);
                    }
                }
                // After a fetch the adapter holds the cache list itself, so this call switches it
                // back to the filtered list.
                mallListAdapter.setNewData(list);
            }
        });
        mallListAdapter = new MallListAdapter(R.layout.single_item, list);
        mallListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The position indexes the list the adapter currently shows, so a filtered view
                // returns the filtered name.
                intent.putExtra("mall", mallListAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mallListAdapter);
    }

    private void loadMall() {
        // The progress dialog shown here is dismissed by the handler on any reply.
        BaseHelper.showProgress(context, "", true);
        HashMap maps = new HashMap<>();
        // The request uses the employee's site id, so the cache then holds that site's mall names.
        maps.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetMallNameRequest(context, myHandler, ServerInfo.actionUrl("siteOrderMall.getList"), maps);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.top_left) {
            finish();
        } else if (id == R.id.confirm) {
            // Confirm accepts any non-empty text, even a name not in the list; empty text only
            // shows a toast.
            if (TextUtils.isEmpty(search.getText().toString())) {
                BaseHelper.showToast(context, "请输入购机商场");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("mall", search.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    static class MyHandler extends Handler {
        WeakReference<MallSelectActivity> reference;

        MyHandler(WeakReference<MallSelectActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the weak reference is checked, so the dialog closes even when the
            // activity is gone.
            BaseHelper.cancelProgress();
            MallSelectActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case FusionCode.GET_MALL_NAME_LIST_OK:
                    BaseHelper.cancelProgress();
                    // The cache is cleared and refilled with names only, so later filtering works
                    // on plain strings.
                    FusionField.mallNameList.clear();
                    ArrayList<Mall> names = (ArrayList<Mall>) msg.obj;
                    for (Mall mall : names)
                        FusionField.mallNameList.add(mall.getMallName());
                    // The adapter is given the cache list itself, not the filtered list.
                    activity.mallListAdapter.setNewData(FusionField.mallNameList);
                    break;
                case FusionCode.GET_MALL_NAME_LIST_FAIL:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity, msg.obj.toString());
                    break;
                case FusionCode.GET_MALL_NAME_LIST_NULL:
                    BaseHelper.cancelProgress();
                    activity.mallListAdapter.setNewData(new ArrayList<>());
                    // The empty view is inflated against the RecyclerView's parent without
                    // attaching it, and the adapter shows it while the data is empty.
                    activity.mallListAdapter.setEmptyView(activity.getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) activity.recyclerView.getParent(), false));
                    break;
                case FusionCode.ERROR_NETWORK:
                // Both cases carry message text in msg.obj and show it as a toast.
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(activity, msg.obj.toString());
                    break;
                default:
                    BaseHelper.showToast(activity, activity.getString(R.string.server_error));
                    break;
            }
        }
    }
}
