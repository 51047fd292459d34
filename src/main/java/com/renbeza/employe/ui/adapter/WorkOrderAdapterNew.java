/*
 * Renders each work order into a swipeable card. The constructor reads display switches once from
 * the "base.site_set" preferences, and the setters toggle the top and sort buttons and choose
 * which timestamp is shown. convert fills the row from the Order, picking the status text, colour
 * and action button from the dispatch status plus the promise or fitting flag. getList supplies
 * the customer's phone numbers, and getSwipeLayoutResourceId names the sliding view. Taps are not
 * handled here: convert only registers the clickable ids, and a child-click listener set on the
 * adapter receives them.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WorkOrderAdapterNew extends RecyclerSwipeAdapterNew<Order> {

    private final Context mContext;              // 上下文对象
    private final SharedPreferences sharedPreferences;  // 基础选择项
    /**
     * Read once in the constructor with a default of 1, so the copy button stays hidden unless the
     * stored value differs. A later preference change needs a new adapter.
     */
    private final int showOrderCopyFlag;    //是否显示复制上面,0 显示， 1 不显示
    private boolean showTopBtn;
    /**
     * 0 shows the repair time in tv_time; any other value shows the dispatch time.
     */
    private int timeSwitch;
    /**
     * When true together with showTopBtn, the sort button replaces the top button on every row.
     */
    private boolean showSortBtn = false;


    /**
     * These flags are read in convert, so a change appears only on rows bound afterwards, for
     * example after notifyDataSetChanged.
     */
    public void setShowTopBtn(boolean showTopBtn) {
        this.showTopBtn = showTopBtn;
    }

    public void setTimeSwitch(int timeSwitch) {
        this.timeSwitch = timeSwitch;
    }

    public void setShowSortBtn(boolean showSortBtn) {
        this.showSortBtn = showSortBtn;
    }

    public WorkOrderAdapterNew(Context context) {
        super(R.layout.item_work_order_swipe_new);
        mContext = context;
        //获取基础设置项
        sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        showOrderCopyFlag = sharedPreferences.getInt("showOrderCopyFlag", 1);
    }

    /**
     * Runs for every bind, including recycled rows. A view left untouched on one branch of a
     * condition keeps the previous order's state, which is why visibility is set both ways.
     */
    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        //转单
        helper.setGone(R.id.ll_transfer, FusionField.getCurrentEmploye(mContext).getType() == 1);
        //复制按钮是否显示
        helper.setGone(R.id.ll_copy, !(showOrderCopyFlag == 1 || !"4".equals(item.getDispatchStatus())));
        //追加备注跟电话拜访结果的按钮
        helper.setGone(R.id.ll_remarks, "1".equals(item.getDispatchStatus()) || ("2".equals(item.getDispatchStatus()) && "0".equals(item.getPromiseFlag())));

        //置顶
        final TextView tvTop = helper.getView(R.id.tv_top);
        // The top tag is selected while the order is not pinned, the reverse of isTop. Its text
        // flips between pin and unpin.
        tvTop.setSelected(!item.isTop());
        // Top and sort buttons never show together: top needs showTopBtn without showSortBtn, and
        // sort needs both.
        helper.setGone(R.id.tv_top, showTopBtn && !showSortBtn);
        helper.setText(R.id.tv_top, item.isTop() ? "取消置顶" : "置顶");
        ((TextView) helper.getView(R.id.tv_sort)).setSelected(TextUtils.isEmpty(item.getNum()));
        helper.setGone(R.id.tv_sort, showTopBtn && showSortBtn);
        // Appends the order's sort number after the label. The sort tag is selected when that
        // number is empty.
        helper.setText(R.id.tv_sort, String.format("排序%s", CommonUtil.getStringN(item.getNum())));
        //标记 item 里面所有可点击控件的id
        helper.addOnClickListener(R.id.ll_transfer);
        // Registering an id only marks the view. What a tap does is decided by the adapter's
        // child-click listener, which receives the view id.
        helper.addOnClickListener(R.id.ll_copy);
        helper.addOnClickListener(R.id.ll_remarks);
        helper.addOnClickListener(R.id.tv_mobile);
        helper.addOnClickListener(R.id.cl_item);
        helper.addOnClickListener(R.id.tv_top);
        helper.addOnClickListener(R.id.tv_sort);
        helper.addOnClickListener(R.id.btn);
        //设置向左拉出，相应地也可以设置Visible、向右拉出等
        SwipeLayout swipeLayout = helper.getView(R.id.swipe_layout);
        // PullOut slides the hidden actions in beside the row instead of revealing them underneath
        // it.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Passes the row and its current adapter position to mItemManger, so the swipe state
        // follows the position and not the recycled view.
        mItemManger.bindView(helper.itemView, helper.getAdapterPosition());

        //转单状态
        helper.setGone(R.id.tv_relation_status, !TextUtils.isEmpty(item.getRelationStatus()));
        // The relation status text is written only when present; otherwise the view was just
        // hidden above.
        if (!TextUtils.isEmpty(item.getRelationStatus())) {
            helper.setText(R.id.tv_relation_status, item.getRelationStatus());
        }

        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvAppendStatus = helper.getView(R.id.tv_append_status);
        Button tvLook = helper.getView(R.id.btn);
        String actionName = item.getActionName();
        // Orders whose type is null, "1" or "6" get no prefix; any other type puts "400" before
        // the status text. Example: type "3", dispatch status "1" and no action name give
        // "400待接单".
        String orderType400 = ((item.getOrderType() == null || ("1".equals(item.getOrderType())) || ("6".equals(item.getOrderType()))) ? "" : "400");
        // Dispatch status picks the label. "1" waits for acceptance, "2" waits for an appointment
        // or a visit, and "4" covers service and parts states. Any other value hides the label,
        // the action button and the append tag. A non-empty actionName replaces the default verb
        // in both the label and the button.
        switch (item.getDispatchStatus()) {
            case "2":
                tvStatus.setVisibility(View.VISIBLE);
                tvAppendStatus.setVisibility(View.GONE);
                // With status "2", promise flag "0" asks for an appointment, while "1" or an empty
                // flag asks for a visit. In both cases the action button is shown with the same
                // verb.
                if (!TextUtils.isEmpty(item.getPromiseFlag())) {
                    switch (item.getPromiseFlag()) {
                        case "0": {
                            tvStatus.setText(String.format(Locale.CHINA, "%s待%s", orderType400, TextUtils.isEmpty(actionName) ? "预约" : actionName));
                            tvStatus.setBackgroundResource(R.drawable.order_status_bg_blue);
                            tvLook.setVisibility(View.VISIBLE);
                            tvLook.setText(TextUtils.isEmpty(actionName) ? "预约" : actionName);
                            break;
                        }
                        case "1": {
                            tvStatus.setText(String.format(Locale.CHINA, "%s待%s", orderType400, TextUtils.isEmpty(actionName) ? "上门" : actionName));
                            tvStatus.setBackgroundResource(R.drawable.order_status_bg_blue);
                            tvLook.setVisibility(View.VISIBLE);
                            tvLook.setText(TextUtils.isEmpty(actionName) ? "上门" : actionName);
                            break;
                        }
                    }
                } else {
                    tvStatus.setText(String.format(Locale.CHINA, "%s待%s", orderType400, TextUtils.isEmpty(actionName) ? "上门" : actionName));
                    tvStatus.setBackgroundResource(R.drawable.order_status_bg_blue);
                    tvLook.setVisibility(View.VISIBLE);
                    tvLook.setText(TextUtils.isEmpty(actionName) ? "上门" : actionName);
                }
                break;
            case "4":
                tvStatus.setVisibility(View.VISIBLE);
                // The extra append tag appears only when the callback result is exactly "2".
                if (!TextUtils.isEmpty(item.getCallbackResult()) && "2".equals(item.getCallbackResult())) {
                    tvAppendStatus.setVisibility(View.VISIBLE);
                } else {
                    tvAppendStatus.setVisibility(View.GONE);
                }
                // The fitting flag chooses the parts state and colour: "1" and "2" are red, "3"
                // and "5" yellow, and "0", "4" and "6" green. None of them keeps the action
                // button.
                if (!TextUtils.isEmpty(item.getFittingFlag())) {
                    switch (item.getFittingFlag()) {
                        case "0": {
                            // For flags "0" and "4", a non-empty actionName is shown as "待" plus
                            // the name. The empty-flag branch below shows actionName without that
                            // prefix.
                            tvStatus.setText(String.format(Locale.CHINA, "%s%s", orderType400, TextUtils.isEmpty(actionName) ? "服务中" : "待" + actionName));
                            tvStatus.setBackgroundResource(R.drawable.order_status_bg_green);
                            tvLook.setVisibility(View.GONE);
                            break;
                        }
                        case "1": {
                            tvStatus.setText(String.format(Locale.CHINA, "%s待配件", orderType400));
                            tvStatus.setBackgroundResource(R.drawable.order_status_bg_red);
                            tvLook.setVisibility(View.GONE);
                            break;
                        }
                        case "2": {
                            tvStatus.setText(String.format(Locale.CHINA, "%s缺件中", orderType400));
                            tvStatus.setBackgroundResource(R.drawable.order_status_bg_red);
                            tvLook.setVisibility(View.GONE);
                            break;
                        }
                        case "3": {
                            tvStatus.setText(String.format(Locale.CHINA, "%s待取件", orderType400));
                            tvStatus.setBackgroundResource(R.drawable.order_status_bg_yellow);
                            tvLook.setVisibility(View.GONE);
                            break;
                        }
                        case "4": {
                            tvStatus.setText(String.format(Locale.CHINA, "%s%s", orderType400, TextUtils.isEmpty(actionName) ? "服务中" : "待" + actionName));
                            tvStatus.setBackgroundResource(R.drawable.order_status_bg_green);
                            tvLook.setVisibility(View.GONE);
                            break;
                        }
                        case "5": {
                            tvStatus.setText(String.format(Locale.CHINA, "%s缺件在途", orderType400));
                            tvStatus.setBackgroundResource(R.drawable.order_status_bg_yellow);
                            tvLook.setVisibility(View.GONE);
                            break;
                        }
                        case "6": {
                            tvStatus.setText(String.format(Locale.CHINA, "%s缺件已到", orderType400));
                            tvStatus.setBackgroundResource(R.drawable.order_status_bg_green);
                            tvLook.setVisibility(View.GONE);
                            break;
                        }
                    }
                } else {
                    tvStatus.setText(String.format(Locale.CHINA, "%s%s", orderType400, TextUtils.isEmpty(actionName) ? "服务中" : actionName));
                    tvStatus.setBackgroundResource(R.drawable.order_status_bg_green);
                    tvLook.setVisibility(View.GONE);
                }
                break;
            case "1":
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(String.format(Locale.CHINA, "%s待%s", orderType400, TextUtils.isEmpty(actionName) ? "接单" : actionName));
                tvStatus.setBackgroundResource(R.drawable.order_status_bg_blue);
                tvLook.setVisibility(View.VISIBLE);
                tvLook.setText(TextUtils.isEmpty(actionName) ? "接单" : actionName);
                tvAppendStatus.setVisibility(View.GONE);
                break;
            default:
                tvStatus.setVisibility(View.GONE);
                tvLook.setVisibility(View.GONE);
                tvAppendStatus.setVisibility(View.GONE);
                break;
        }

        TextView tvFlag = helper.getView(R.id.tv_flag);
        // Level "1" shows an enabled urgent tag and "2" a disabled normal tag; besides the text,
        // the enabled state is the only difference. Other levels hide the tag.
        switch (CommonUtil.getStringN(item.getLevel())) {
            case "1":
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText("紧急");
                tvFlag.setEnabled(true);
                break;
            case "2":
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText("一般");
                tvFlag.setEnabled(false);
                break;
            default:
                tvFlag.setVisibility(View.GONE);
                break;
        }

        //设置产品标题
        StringBuilder titleSb = new StringBuilder();
        // Brand and category are each followed by a space, and the service type ends the title;
        // blank parts are skipped. Brand and service type alone give "brand service".
        if (StringUtil.isNotBlank(item.getApplianceBrand())) {
            titleSb.append(CommonUtil.getStringN(item.getApplianceBrand()));
            titleSb.append(" ");
        }
        if (StringUtil.isNotBlank(item.getApplianceCategory())) {
            titleSb.append(CommonUtil.getStringN(item.getApplianceCategory()));
            titleSb.append(" ");
        }
        if (StringUtil.isNotBlank(item.getServiceType())) {
            titleSb.append(CommonUtil.getStringN(item.getServiceType()));
        }
        helper.setText(R.id.tv_title, titleSb.toString());

        //设置预约时间
        StringBuilder promiseTimeSb = new StringBuilder("预约:");
        // The promise row is hidden only when both the promise date and the time slot are empty.
        // Otherwise its text starts with the appointment prefix.
        if (TextUtils.isEmpty(item.getPromiseTime()) && TextUtils.isEmpty(item.getPromiseLimit())) {
            helper.setGone(R.id.tv_promise_time, false);
        } else {
            if (!TextUtils.isEmpty(item.getPromiseTime())) {
                try {
                    // A year-month-day promise date is shortened to month-day. Text that does not
                    // parse is appended unchanged.
                    Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(item.getPromiseTime());
                    promiseTimeSb.append(new SimpleDateFormat("MM-dd", Locale.CHINA).format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                    promiseTimeSb.append(item.getPromiseTime());
                }
            }
            if (!TextUtils.isEmpty(item.getPromiseLimit())) {
                // The slot follows after one space, even when no date was appended before it.
                promiseTimeSb.append(" ");
                promiseTimeSb.append(item.getPromiseLimit());
            }
            helper.setText(R.id.tv_promise_time, promiseTimeSb.toString());
            helper.setGone(R.id.tv_promise_time, true);
        }
        helper.setText(R.id.tv_name, CommonUtil.getStringN(item.getCustomerName()));
        // The origin, when present, comes first in parentheses followed by a space. Province,
        // city, area, township and street address follow with no separators.
        helper.setText(R.id.tv_address, String.format(Locale.CHINA, "%s%s%s%s%s%s", TextUtils.isEmpty(item.getOrigin()) ? "" : String.format(Locale.CHINA, "(%s) ", CommonUtil.getStringN(item.getOrigin())), CommonUtil.getStringN(item.getCustomerProvince()), CommonUtil.getStringN(item.getCustomerCity()), CommonUtil.getStringN(item.getCustomerArea()), CommonUtil.getStringN(item.getTownship()), CommonUtil.getStringN(item.getCustomerAddress())));
        TextView tvMobile = helper.getView(R.id.tv_mobile);
        // Only the first collected number is displayed.
        ArrayList<String> list = getList(item);
        if (list.size() > 0) {
            //判断是否开启了隐藏电话功能
            if ("1".equals(item.getDispatchStatus()) && sharedPreferences.getInt("hideMobileFlag", 0) == 1) {
                if (list.get(0).length() > 4) {
                    tvMobile.setText(String.format("%s****", list.get(0).substring(0, list.get(0).length() - 4)));
                } else {
                    tvMobile.setText("****");
                }
                tvMobile.setClickable(false);
                tvMobile.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                tvMobile.setClickable(true);
                tvMobile.setText(list.get(0));
                // Only this unmasked case is clickable and carries the phone icon on the right.
                tvMobile.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.order_phone), null);
            }
        } else {
            // With no number at all, the text and icon are cleared so the recycled view drops the
            // previous order's number.
            tvMobile.setClickable(false);
            tvMobile.setText("");
            tvMobile.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        TextView tvOverTime = helper.getView(R.id.tv_over_time);
        if (!TextUtils.isEmpty(item.getRepairTime())) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(item.getRepairTime());
                // Age of the order in milliseconds since the repair time, compared with 86400000
                // (24 hours) and 172800000 (48 hours). An order 30 hours old is 108000000 ms: over
                // the first limit and under the second, so the 24-hour text shows.
                long time = System.currentTimeMillis() - date.getTime();
                // 超过 24 小时 / 48 小时
                if (time <= 86400000L) {
                    tvOverTime.setText("");
                    tvOverTime.setVisibility(View.GONE);
                } else if (time <= 172800000L) {
                    tvOverTime.setText(R.string.overHour_24);
                    tvOverTime.setVisibility(View.VISIBLE);
                } else {
                    tvOverTime.setText(R.string.overHour_48);
                    tvOverTime.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable repair time hides the overdue tag.
                tvOverTime.setVisibility(View.GONE);
            }
        } else {
            tvOverTime.setVisibility(View.GONE);
        }


        TextView tvTime = helper.getView(R.id.tv_time);
        // The time row depends only on the repair time being present, even when timeSwitch selects
        // the dispatch time.
        if (!TextUtils.isEmpty(item.getRepairTime())) {
            try {
                // Both times are parsed as full date-times and shown as month-day hour:minute.
                if (timeSwitch == 0) {
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(item.getRepairTime());
                    String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
                    tvTime.setText(String.format(Locale.CHINA, "报修:%s", time));
                } else {
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(item.getDispatchTime());
                    String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
                    tvTime.setText(String.format(Locale.CHINA, "派工:%s", time));
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (timeSwitch == 0) {
                    tvTime.setText(String.format("报修:%s", CommonUtil.getStringN(item.getRepairTime())));
                } else {
                    tvTime.setText(String.format("派工:%s", CommonUtil.getStringN(item.getDispatchTime())));
                }
            }
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        //回访
        helper.setGone(R.id.group_fd, !TextUtils.isEmpty(item.getLastFeedback()));
        // When a time exists, feedback and remarks show it first, followed by two spaces. Each
        // group is hidden when its text is empty.
        helper.setText(R.id.tv_feedback, TextUtils.isEmpty(item.getLatestProcessTime()) ? CommonUtil.getStringN(item.getLastFeedback()) : CommonUtil.getStringN(item.getLatestProcessTime()) + "  " + CommonUtil.getStringN(item.getLastFeedback()));
        //备注
        helper.setGone(R.id.group_rk, !TextUtils.isEmpty(item.getEmpRemarks()));
        helper.setText(R.id.tv_remarks, TextUtils.isEmpty(item.getEmpRemarksTime()) ? CommonUtil.getStringN(item.getEmpRemarks()) : CommonUtil.getStringN(item.getEmpRemarksTime()) + "  " + CommonUtil.getStringN(item.getEmpRemarks()));
        TextPaint paint = ((TextView) helper.getView(R.id.tv_remarks)).getPaint();
        // Bold is faked on the remarks view's own paint, so no other text view is affected.
        paint.setFakeBoldText(true);
    }


    /**
     * Collects the mobile, the telephone and the second telephone in that order, skipping blank
     * ones; the list may be empty.
     */
    private ArrayList<String> getList(Order order) {
        ArrayList<String> mobileList = new ArrayList<>();
        if (StringUtil.isNotBlank(order.getCustomerMobile())) {
            mobileList.add(order.getCustomerMobile());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
            mobileList.add(order.getCustomerTelephone());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
            mobileList.add(order.getCustomerTelephone2());
        }
        return mobileList;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Gives the swipe base class the id of the sliding view; it is the same for every
        // position.
        return R.id.swipe_layout;
    }

}
