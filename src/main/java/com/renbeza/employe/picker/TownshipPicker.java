/*
 * Bottom popup for choosing a township path up to ten levels deep. showCityPicker clears levels 1
 * to 9, places the caller's top-level list at level 0, builds a fresh popup and shows it. Three
 * parallel arrays indexed by level hold the tab views, each level's adapter and each level's list.
 * Tapping a row records the selection in that level's adapter and, if the node has children, posts
 * a message whose handler installs the next level, clears deeper ones and restyles the tabs.
 * Tapping a tab only switches which adapter is shown, and confirm joins each level's selected name
 * and passes the string to the listener.
 */
package com.renbeza.employe.picker;

import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_1;
import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_10;
import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_2;
import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_3;
import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_4;
import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_5;
import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_6;
import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_7;
import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_8;
import static com.renbeza.employe.picker.TownshipConst.INDEX_TAB_9;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;

import java.util.ArrayList;
import java.util.List;

public class TownshipPicker {


    /**
     * All three arrays are indexed by level 0 to 9 and sized to match the ten tab views looked up
     * in initJDCityPickerPop.
     */
    private final TextView[] tabs = new TextView[10];
    private final TownshipAdapter[] adapters = new TownshipAdapter[10];
    /**
     * A raw generic array, since Java cannot create arrays of List<NameBean>; slot i is either
     * null or the list shown at level i.
     */
    private final List<NameBean>[] nameBeans = new ArrayList[10];
    /**
     * Level currently shown; selectedList uses it to know which adapter and tab a row tap belongs
     * to.
     */
    private int tabIndex = INDEX_TAB_1;//当前页签的索引
    private final String colorSelected = "#ff181c20";
    private final String colorAlert = "#ffff4444";
    private ListView mCityListView;
    private Context context;
    private ImageView mCloseImg;
    private TextView mConfirm;
    private OnCityItemClickListener mBaseListener;
    private View mSelectedLine;

    private PopupWindow popwindow;
    private View popview;
    /**
     * The handler is bound to the Looper of the thread that creates this picker, so that thread
     * needs one. msg.what is the level to open and msg.obj its list, and queuing the message
     * delays the switch until the current click handling has returned.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            nameBeans[msg.what] = (List<NameBean>) msg.obj;//将数据放到对应的集合中
            // A new choice at one level drops the stale lists below it, so callback and
            // updateTabVisible stop seeing them; only the lists are cleared, not the adapters.
            for (int i = msg.what + 1; i < nameBeans.length; i++) {
                nameBeans[i] = null;//及时清空原有数据
            }
            adapters[msg.what].notifyDataSetChanged();
            mCityListView.setAdapter(adapters[msg.what]);//刷新数据
            tabIndex = msg.what;
            // Hides tabs past the new level and colors the earlier ones: for example, what = 2
            // shows tabs 0 to 2, with tab 2 in colorAlert.
            updateTabsStyle(tabIndex);//更新按钮样式
            updateIndicator();
            return true;
        }
    });

    /**
     * 城市被选择后事件回调
     */
    public void setOnCityItemClickListener(OnCityItemClickListener mBaseListener) {
        this.mBaseListener = mBaseListener;
    }

    /**
     * 初始化弹出框
     */
    private void initJDCityPickerPop() {
        // Reset so a reopened picker starts at the first level.
        tabIndex = INDEX_TAB_1;//重置

        // A new view and window are built on every showCityPicker call; the null parent fits a
        // view that is handed to a PopupWindow.
        popview = LayoutInflater.from(context).inflate(R.layout.pop_township_picker, null);

        mCityListView = popview.findViewById(R.id.city_listview);
        tabs[INDEX_TAB_1] = popview.findViewById(R.id.tv_tab);
        tabs[INDEX_TAB_2] = popview.findViewById(R.id.tv_tab2);
        tabs[INDEX_TAB_3] = popview.findViewById(R.id.tv_tab3);
        tabs[INDEX_TAB_4] = popview.findViewById(R.id.tv_tab4);
        tabs[INDEX_TAB_5] = popview.findViewById(R.id.tv_tab5);
        tabs[INDEX_TAB_6] = popview.findViewById(R.id.tv_tab6);
        tabs[INDEX_TAB_7] = popview.findViewById(R.id.tv_tab7);
        tabs[INDEX_TAB_8] = popview.findViewById(R.id.tv_tab8);
        tabs[INDEX_TAB_9] = popview.findViewById(R.id.tv_tab9);
        tabs[INDEX_TAB_10] = popview.findViewById(R.id.tv_tab10);

        mCloseImg = popview.findViewById(R.id.close_img);
        mSelectedLine = popview.findViewById(R.id.selected_line);
        mConfirm = popview.findViewById(R.id.confirm);

        popwindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        // Focusable with outside touch off, so the window receives key input and taps outside it
        // do not close it.
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.setClippingEnabled(false);
        popwindow.setOnDismissListener(() -> {
            // Runs on every dismissal, including the one from hidePop after confirm, and undoes
            // the dimming set below.
            utils.setBackgroundAlpha(context, 1f);
        });

        // 关闭
        mCloseImg.setOnClickListener(v -> {
            hidePop();
            utils.setBackgroundAlpha(context, 1f);
            // onCancel is reported only when a listener has been set.
            if (mBaseListener != null) {
                mBaseListener.onCancel();
            }
        });

        for (int i = 0; i < tabs.length; i++) {
            final int tabPosition = i;
            // A tab tap changes no selection: it shows that level's existing adapter and scrolls
            // to its saved row when there is one.
            tabs[i].setOnClickListener(v -> {
                tabIndex = tabPosition;
                TownshipAdapter adapter = adapters[tabPosition];
                if (adapter != null) {
                    mCityListView.setAdapter(adapter);
                    if (adapters[tabPosition].getSelectedPosition() != -1) {
                        mCityListView.setSelection(adapters[tabPosition].getSelectedPosition());
                    }
                }
                // Only tabs whose level list is non-empty stay visible, so tabs emptied by a later
                // choice disappear.
                updateTabVisible();
                updateIndicator();
            });
        }

        mConfirm.setOnClickListener(v -> callback());

        mCityListView.setOnItemClickListener((arg0, arg1, position, arg3) -> selectedList(position));
        // Dims the screen behind the popup while it is open.
        utils.setBackgroundAlpha(context, 0.5F);
        updateIndicator();
        updateTabsStyle(INDEX_TAB_1);
        // Runs after all views and listeners are set up, and relies on showCityPicker having
        // already stored the caller's list in nameBeans[0].
        setProvinceListData();

    }

    /**
     * Records the tap at the current level and labels its tab with the chosen name. Then it either
     * opens the next level through mHandler when the node has children, or hides and clears every
     * deeper level; at level 9 neither happens, since tabIndex + 1 must stay below tabs.length.
     */
    private void selectedList(int position) {
        NameBean name = adapters[tabIndex].getItem(position);
        if (name != null) {
            tabs[tabIndex].setText(String.valueOf(name.getName()));
            adapters[tabIndex].updateSelectedPosition(position);
            adapters[tabIndex].notifyDataSetChanged();

            if (tabIndex + 1 < tabs.length) {
                if (name.getList() != null && name.getList().size() > 0) {
                    // The next tab shows a prompt until something is chosen there, and its adapter
                    // is replaced, so any earlier pick at that level is dropped.
                    tabs[tabIndex + 1].setText("请选择");
                    adapters[tabIndex + 1] = new TownshipAdapter(context, name.getList());
                    mHandler.sendMessage(Message.obtain(mHandler, tabIndex + 1, name.getList()));
                } else {//如果没有数据就将剩余索引清空
                    // A leaf ends the path: a leaf chosen at level 1 hides tabs 2 to 9 and nulls
                    // their lists, so callback joins only levels 0 and 1.
                    for (int i = tabIndex + 1; i < nameBeans.length; i++) {
                        tabs[i].setVisibility(View.GONE);
                        nameBeans[i] = null;//及时清空原有数据
                    }
                }
            }
        }
    }

    /**
     * 获取各个城市数据
     */
    private void setProvinceListData() {
        // With no top-level data a toast is shown and the list gets no adapter, but showCityPicker
        // still opens the popup.
        if(nameBeans[0]==null || nameBeans[0].isEmpty()){
            ToastUtil.showShort("未获取到乡镇信息");
            return;
        }
        adapters[0] = new TownshipAdapter(context, nameBeans[0]);
        mCityListView.setAdapter(adapters[0]);
    }

    /**
     * 更新下划线
     */
    private void updateIndicator() {
        // Posted to the view's queue so positions and widths are read after layout; before the
        // first measure pass getMeasuredWidth returns 0.
        popview.post(() -> tabSelectedIndicatorAnimation(tabs[tabIndex]).start());
    }

    /**
     * 下滑线动画
     */
    private AnimatorSet tabSelectedIndicatorAnimation(TextView indicatorView) {
        // Moves the underline's X from where it is to the tab's X, while its width animates from
        // the current LayoutParams width to the tab's measured width; both share one interpolator.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(mSelectedLine, "X",
                mSelectedLine.getX(),
                indicatorView.getX());

        int start = mSelectedLine.getLayoutParams().width;
        int end = indicatorView.getMeasuredWidth();
        final ViewGroup.LayoutParams params = mSelectedLine.getLayoutParams();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(start, end);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                params.width = value.intValue();
                // Writing the params back each frame requests a new layout, which is what makes
                // the line resize.
                mSelectedLine.setLayoutParams(params);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(xAnimator, widthAnimator);

        return animatorSet;
    }

    /**
     * 弹出城市选择器
     *
     * @param context context
     * @param parent  parent
     */
    public void showCityPicker(Context context, List<NameBean> data, View parent) {
        this.context = context;
        nameBeans[0] = data;
        // Deeper levels and their adapters are cleared so each opening starts at the top;
        // setProvinceListData rebuilds adapters[0].
        for (int i = 1; i < nameBeans.length; i++) {
            nameBeans[i] = null;
            adapters[i] = null;
        }
        initJDCityPickerPop();
        // The window was just created in initJDCityPickerPop, so this check passes on every call
        // here.
        if (!isShow()) {
            popwindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * 隐藏城市选择器
     */
    private void hidePop() {
        if (isShow()) {
            popwindow.dismiss();
        }
    }

    /**
     * 城市选择器是否显示
     *
     * @return true/false
     */
    private boolean isShow() {
        return popwindow.isShowing();
    }

    /**
     * 更新标签是否显示
     */
    private void updateTabVisible() {
        for (int i = 0; i < tabs.length; i++) {
            TextView tv = tabs[i];
            List<NameBean> list = nameBeans[i];
            tv.setVisibility((list == null || list.isEmpty()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 拼接各级已选名称并回调
     */
    private void callback() {
        // Names are joined with no separator: picking A at level 0 and B at level 1 gives "AB".
        // Levels with a null or empty list, or with no selection, are skipped. mBaseListener is
        // called without a null check, so a listener must be set before confirm is tapped.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < nameBeans.length; i++) {
            List<NameBean> list = nameBeans[i];
            if (list != null && !list.isEmpty()) {//避免有空集合
                TownshipAdapter adapter = adapters[i];
                if (adapter != null && adapter.getSelectedPosition() != -1) {
                    // The saved position indexes nameBeans[i], which holds because selectedList
                    // and the handler give the adapter and the list at each level the same
                    // name.getList() value.
                    sb.append(nameBeans[i].get(adapters[i].getSelectedPosition()).getName());
                }
            }
        }

        mBaseListener.onSelected(sb.toString());
        hidePop();
    }

    /**
     * 更新样式
     */
    private void updateTabsStyle(int index) {
        // Tabs past index are hidden and keep their old color; those before it get colorSelected,
        // and index itself gets colorAlert.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(i > index ? View.GONE : View.VISIBLE);
            if (i < index) {
                tabs[i].setTextColor(Color.parseColor(colorSelected));
            } else if (i == index) {
                tabs[i].setTextColor(Color.parseColor(colorAlert));
            }
        }
    }
}
