/*
 * Shows a two-page ViewPager with tabs, where each page displays one CodeByEmploye entry from
 * list, in the same order as mTitleList. getCodeByEmploye asks the server for one page's data and
 * sends the page index. LookHandler writes the result back into list at msg.arg1 and redraws the
 * adapter. The first page is fetched when the view is built, and pull-to-refresh fetches whichever
 * page is current.
 */
package com.renbeza.employe.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CodeByEmploye;
import com.renbeza.employe.request.GetCodeByEmployeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.adapter.LookAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.LazyFragment;
import com.renbeza.employe.widget.VpSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookFragment extends LazyFragment {

    /**
     * Each index is both the list position and the page index, and the request sends index + 1 as
     * the category.
     */
    private final String[] mTitleList = new String[]{"安全用电", "健康用水"};
    TextView topTitle;
    TabLayout tlTab;
    ViewPager viewPager;
    VpSwipeRefreshLayout swipeLayout;

    /**
     * Always two entries, one per tab. Only the first is created with setOpen(true).
     */
    List<CodeByEmploye> list;
    private LookAdapter lookAdapter;
    private Context context;
    private LookHandler handler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.look_fragment, null);
        topTitle = (TextView) view.findViewById(R.id.top_title);
        tlTab = (TabLayout) view.findViewById(R.id.tlTab);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        swipeLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        context = getContext();
        handler = new LookHandler(new WeakReference<>(this));
        initView();
        initData();
        return view;
    }

    private void initData() {
    }

    private void initView() {
        topTitle.setText(R.string.look);
        swipeLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red,
                R.color.assist_yellow, R.color.assist_green);
        swipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Only the page currently shown is reloaded.
                        getCodeByEmploye(viewPager.getCurrentItem());
                    }
                });
        tlTab.setTabTextColors(ContextCompat.getColor(context, R.color.assist_grey),
                ContextCompat.getColor(context, R.color.assist_blue));

        //设置下划线颜色
        tlTab.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.assist_blue));
        list = new ArrayList<>();
        list.add(new CodeByEmploye().setTitle(mTitleList[0]).setOpen(true));
        list.add(new CodeByEmploye().setTitle(mTitleList[1]));

        lookAdapter = new LookAdapter(list, context);
        viewPager.setAdapter(lookAdapter);

        //设置两个Item之间的间距
        viewPager.setPageMargin(DensityUtil.dip2px(context, 18));

        //将TabLayout和ViewPager进行关联，让两者联动起来
        tlTab.setupWithViewPager(viewPager);
        tlTab.setTabsFromPagerAdapter(lookAdapter);

        // Posted so the spinner is turned on after the layout has been attached, rather than
        // during view creation.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                // 开始刷新
                swipeLayout.setRefreshing(true);
            }
        });
        // Only page 0 is requested here. Page 1 keeps its title-only placeholder until a refresh
        // is made while it is showing.
        getCodeByEmploye(0);
    }

    private void getCodeByEmploye(int currentItem) {
        String codeByEmployeUrl = Uri.parse(ServerInfo.actionUrl("siteCode.getCodeByEmploye")).buildUpon().toString();
        HashMap<String, String> msgParams = new HashMap<>();
        msgParams.put("employeId", FusionField.getCurrentEmploye(context).getId());
        // For example, page 1 sends category "2" and position "1". type is always "0".
        msgParams.put("category", String.valueOf(currentItem + 1));
        msgParams.put("position", String.valueOf(currentItem));
        msgParams.put("type", "0");
        new GetCodeByEmployeRequest(getActivity(), handler, codeByEmployeUrl, msgParams);
    }

    private static class LookHandler extends Handler {
        private final WeakReference<LookFragment> reference;

        private LookHandler(WeakReference<LookFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Any message, including errors, stops the refresh spinner.
            if (reference.get().swipeLayout != null && reference.get().swipeLayout.isRefreshing())
                reference.get().swipeLayout.setRefreshing(false);

            switch (msg.what) {
                case FusionCode.GET_CODE_BY_EMPLOYE_OK:
                    CodeByEmploye cb = (CodeByEmploye) msg.obj;
                    // An arg1 of -1 leaves the list unchanged. Otherwise, the response object
                    // replaces the entry at that index, gets that index's title, and is marked
                    // bought.
                    if (msg.arg1 != -1) {
                        reference.get().list.set(msg.arg1, cb.setTitle(reference.get().mTitleList[msg.arg1]).setBuy(true));
                        reference.get().lookAdapter.notifyDataSetChanged();
                    }
                    break;
                case FusionCode.GET_CODE_BY_EMPLOYE_FAIL:
                    // On failure, the existing entry is kept, marked not bought, and given
                    // msg.obj's text as its tip.
                    CodeByEmploye codeByEmploye = reference.get().list.get(msg.arg1);
                    reference.get().list.set(msg.arg1,
                            reference.get().list.set(msg.arg1, codeByEmploye.setBuy(false).setTip(msg.obj.toString())));
                    reference.get().lookAdapter.notifyDataSetChanged();
                    break;
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.ERROR_NETWORK:
                    BaseHelper.showToast(reference.get().context, msg.obj.toString());
                    break;
                default:
                    // Any unhandled code cancels BaseHelper's progress and shows the generic
                    // server error.
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get().context, CommonUtil.getResouceStr(reference.get().context, R.string.server_error));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking under the name "LookFragment", paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("LookFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LookFragment");
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
