/*
 * Shows a fixed list of used fittings passed in by the caller and returns the one the user picks.
 * The list arrives whole in the FittingList extra, so there is no paging or refresh. A row whose
 * old-part flag is "1" cannot be picked; any other row is sent back as the fitting extra with
 * RESULT_OK and the screen closes.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingUsedByOldAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.library.PullToRefreshBase;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 可用旧件配件列表
 */
public class CanUseOldFittingListActivity extends BaseActivity {

    private FittingUsedByOldAdapter adapter;
    Context context;
    TextView kong;
    PullToRefreshListView listView;
    ImageView topLeft;
    TextView topTitle;
    /**
     * Replaced in initView by the list from the intent, so the empty list set here is only kept if
     * that extra holds an empty list.
     */
    private ArrayList<FittingUsed> fittingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_page);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        listView = findViewById(R.id.listView);
        kong = findViewById(R.id.kong);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });


        context = this;
        initTopView();
        initView();
    }

    private void initView() {
        fittingList = (ArrayList<FittingUsed>) getIntent().getExtras().get("FittingList");
        if (fittingList != null && fittingList.size() > 0) {
            kong.setVisibility(View.GONE);
            adapter = new FittingUsedByOldAdapter(context, fittingList);
            listView.setAdapter(adapter);
            // Pull-to-refresh is turned off because the whole list came in through the intent and
            // there is nothing more to load.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The click position is treated as one more than the list index, so position 1
                    // maps to fittingList index 0.
                    FittingUsed fitting = fittingList.get(position-1);
                    // A fitting whose flag is "1" only shows a toast; the screen stays open and no
                    // result is set.
                    if("1".equals(fitting.getOfFlag())){
                        BaseHelper.showToast(context,"该配件已登记过旧件");
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("fitting", fitting);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else {
            // With a null or empty list the screen closes right away after a toast, without
            // setting RESULT_OK.
            BaseHelper.showToast(context,"未查询到使用记录");
            finish();
        }

    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("关联配件");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
        }
    }
}
