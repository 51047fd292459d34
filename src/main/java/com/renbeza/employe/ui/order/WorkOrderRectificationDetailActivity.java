/*
 * Shows a rectification detail screen with two tabs, each a fragment placed in frame_layout.
 * canUse_bt selects the feedback fragment and finish_bt selects the work order fragment. Fragments
 * are first looked up by the tags tab0 and tab1 so any the fragment manager restored are reused.
 * Switching hides the current fragment and shows or adds the chosen one in one transaction,
 * tracked by mIndex.
 */
package com.renbeza.employe.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.fragment.RectificationFeedbackFragment;
import com.renbeza.employe.ui.fragment.RectificationWorkOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 整改详情
 */
public class WorkOrderRectificationDetailActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    RadioButton canUseBt;
    RadioButton finishBt;

    /**
     * Holds the feedback fragment at index 0 and the work order fragment at index 1;
     * setIndexSelected relies on these positions and builds each tag as "tab" plus the index.
     */
    private List<Fragment> list;
    /**
     * Index of the fragment now visible; starts at 0 because initView adds the first fragment
     * visible.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_rectification_detail);

        topLeft =  findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        canUseBt = findViewById(R.id.canUse_bt);
        finishBt = findViewById(R.id.finish_bt);

        findViewById(R.id.finish_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.canUse_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        mContext = this;
        initTopView();
        initView();
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("整改详情");
    }

    private void initView() {
        list = new ArrayList<>();
        Fragment f1 = getSupportFragmentManager().findFragmentByTag("tab0");
        Fragment f2 = getSupportFragmentManager().findFragmentByTag("tab1");
        if (f1 == null) {
            f1 = new RectificationFeedbackFragment();
        }
        if (f2 == null) {
            f2 = new RectificationWorkOrderFragment();
        }

        list.add(f1);
        list.add(f2);

        //首次显示第一个Fragment
        if (!f1.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, f1, "tab0").commit();
        }
        // Does nothing while mIndex is still 0, because setIndexSelected returns when the index
        // already matches.
        setIndexSelected(0);//更换显示的Fragment
        // After recreation the second fragment may already be added and visible, so mIndex becomes
        // 1 and the next switch hides that fragment.
        if (f2.isAdded() && !f2.isHidden()) {
            mIndex = 1;
        }
    }

    private void setIndexSelected(int index) {
        if (mIndex == index) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //隐藏
        ft.hide(list.get(mIndex));
        //判断是否添加
        if (!list.get(index).isAdded()) {
            // A fragment not yet added gets the tag "tab" plus its index, e.g. tab1, which matches
            // the lookup in initView.
            ft.add(R.id.frame_layout, list.get(index), "tab" + index).show(list.get(index));
        } else {
            ft.show(list.get(index));
        }
        ft.commit();
        //再次赋值
        mIndex = index;
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.canUse_bt:
                setIndexSelected(0);
                break;
            case R.id.finish_bt:
                setIndexSelected(1);
                break;
            default:
                break;
        }
    }
}
