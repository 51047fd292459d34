/*
 * Builds the personal tab: it binds the entries, decides which are visible, and opens a different
 * screen for each tapped entry. onCreateView finds the views and sends every entry's click to
 * onViewClick. It then sets visibility from the "base.site_set" preferences and the stored source
 * value, once per creation of the view. onResume refreshes everything that depends on the current
 * employee (the name, the rows tied to card data and the avatar), so changes made on other screens
 * show when the tab comes back. onViewClick maps each view id to an activity and adds the extras
 * some of those screens read.
 */
package com.renbeza.employe.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.electronicNCard.QRPreviewActivity;
import com.renbeza.employe.ui.my.AccountActivity;
import com.renbeza.employe.ui.my.ApplicationSetActivity;
import com.renbeza.employe.ui.my.CompanyNoticeActivity;
import com.renbeza.employe.ui.my.MyAttendanceActivityNew;
import com.renbeza.employe.ui.my.MyCardActivity;
import com.renbeza.employe.ui.my.MyCashActivity;
import com.renbeza.employe.ui.my.MyOrderSettlementActivity;
import com.renbeza.employe.ui.my.MyReceivableActivity;
import com.renbeza.employe.ui.my.MySaleCommissionActivity;
import com.renbeza.employe.ui.my.PayrollActivity;
import com.renbeza.employe.ui.my.PersonInfoActivity;
import com.renbeza.employe.ui.my.SFStoreActivity;
import com.renbeza.employe.ui.my.TechnicalActionsActivity;
import com.renbeza.employe.ui.my.WeijingRecommendActivity;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;
import com.renbeza.employe.ui.shop.WebViewActivity;
import com.renbeza.employe.widget.GlideCircleTransform;
import com.renbeza.employe.widget.ItemView;
import com.renbeza.employe.widget.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class MyFragment extends LazyFragment {

    /**
     * Bound in onCreateView. Several are switched between VISIBLE and GONE there or in onResume.
     */
    ImageView image;
    TextView name;
    LinearLayout mySetting;
    ItemView myStatistic;
    ItemView myQrStatistic;
    ItemView myOrderSettlement;
    ItemView myGoodsSettlement;
    ItemView myDelivery;
    LinearLayout myCard;
    LinearLayout serviceSupervision;
    LinearLayout mySite;
    LinearLayout myAttendance;
    LinearLayout applicationSet;
    LinearLayout help;
    TextView tvDebugTip;
    LinearLayout llWeijing;
    LinearLayout llSfStore;
    LinearLayout llPayroll;
    TextView mySalary;
    /**
     * The host activity, set in onCreateView and used for intents, preferences and Glide; it is
     * null before that.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // 获取要用到的布局文件
        View view = inflater.inflate(R.layout.my_fragment, null);

        image = (ImageView) view.findViewById(R.id.image);
        name = (TextView) view.findViewById(R.id.name);
        mySetting = (LinearLayout) view.findViewById(R.id.my_setting);
        myStatistic = (ItemView) view.findViewById(R.id.my_statistic);
        myQrStatistic = (ItemView) view.findViewById(R.id.my_qr_statistic);
        myOrderSettlement = (ItemView) view.findViewById(R.id.my_order_settlement);
        myGoodsSettlement = (ItemView) view.findViewById(R.id.my_goods_settlement);
        myDelivery = (ItemView) view.findViewById(R.id.my_delivery);
        myCard = (LinearLayout) view.findViewById(R.id.my_card);
        serviceSupervision = (LinearLayout) view.findViewById(R.id.service_supervision);
        mySite = (LinearLayout) view.findViewById(R.id.my_site);
        myAttendance = (LinearLayout) view.findViewById(R.id.my_attendance);
        applicationSet = (LinearLayout) view.findViewById(R.id.application_set);
        help = (LinearLayout) view.findViewById(R.id.help);
        tvDebugTip = (TextView) view.findViewById(R.id.tv_debug_tip);
        llWeijing = (LinearLayout) view.findViewById(R.id.ll_weijing);
        llSfStore = (LinearLayout) view.findViewById(R.id.ll_sf_store);
        llPayroll = (LinearLayout) view.findViewById(R.id.ll_payroll);
        mySalary = (TextView) view.findViewById(R.id.my_salary);

        // 所有入口的点击统一交给 onViewClick 处理
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };
        view.findViewById(R.id.application_set).setOnClickListener(clickListener);
        view.findViewById(R.id.my_attendance).setOnClickListener(clickListener);
        view.findViewById(R.id.my_goods_settlement).setOnClickListener(clickListener);
        view.findViewById(R.id.my_order_settlement).setOnClickListener(clickListener);
        view.findViewById(R.id.my_setting).setOnClickListener(clickListener);
        view.findViewById(R.id.my_qr_statistic).setOnClickListener(clickListener);
        view.findViewById(R.id.help).setOnClickListener(clickListener);
        view.findViewById(R.id.my_card).setOnClickListener(clickListener);
        view.findViewById(R.id.service_supervision).setOnClickListener(clickListener);
        view.findViewById(R.id.my_statistic).setOnClickListener(clickListener);
        // Some ids, such as my_electric_card, ll_account, technical and company_notice, are looked
        // up only to attach the listener. Every id registered here needs a matching case in
        // onViewClick, or tapping it does nothing.
        view.findViewById(R.id.my_electric_card).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_weijing).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_sf_store).setOnClickListener(clickListener);
        view.findViewById(R.id.my_delivery).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_account).setOnClickListener(clickListener);
        view.findViewById(R.id.technical).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_payroll).setOnClickListener(clickListener);
        view.findViewById(R.id.company_notice).setOnClickListener(clickListener);

        // Must be assigned before the preference reads below, which go through context.
        context = getActivity();

        // Any server type other than 1 shows the debug tip.
        if (ServerInfo.serverType != 1) {
            tvDebugTip.setVisibility(View.VISIBLE);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        // payrollFlag defaults to 0, so the payroll row stays hidden unless the preference holds a
        // non-zero value.
        llPayroll.setVisibility(sharedPreferences.getInt("payrollFlag", 0) == 0 ? View.GONE : View.VISIBLE);
        //订单列表展示开关boss设置 1 表示展示 2表示不展示
        int seeOrderSetting = sharedPreferences.getInt("seeOrderSetting", 1);
        // A missing key counts as 1 and shows the row; any other stored value hides it, not only
        // 2.
        if (seeOrderSetting != 1) {
            myOrderSettlement.setVisibility(View.GONE);
        }
        // When source is 1, the salary entry gets one label and goods settlement is hidden
        // whatever seeGoodsSetting says. Any other source value gets the other label and leaves
        // the decision to seeGoodsSetting.
        int source = SharePref.getInstance().getInt("sp_source");
        if (source == 1) {
            mySalary.setText("\u6211\u7684\u5de5\u8d44");
            myGoodsSettlement.setVisibility(View.GONE);
        } else {
            mySalary.setText("\u6211\u7684\u7ed3\u7b97");
            //产品销售提成列表展示开关boss设置 1 表示展示 2表示不展示
            int seeGoodsSetting = sharedPreferences.getInt("seeGoodsSetting", 1);
            if (seeGoodsSetting != 1) {
                myGoodsSettlement.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches, so the result depends only on the current
                // preference value.
                myGoodsSettlement.setVisibility(View.VISIBLE);
            }
        }

        //收款汇总展示开关boss设置 2 表示展示
        if (sharedPreferences.getInt("collectionTotalFlag", 2) == 2)
            myStatistic.setVisibility(View.VISIBLE);
        else
            myStatistic.setVisibility(View.GONE);
        //钱款统计展示开关boss设置 2 表示展示
        if (sharedPreferences.getInt("xtFlag", 2) == 2) {
            // xtFlag, like collectionTotalFlag above, defaults to 2. With nothing stored, both
            // myStatistic and myDelivery stay visible; any other value hides the row.
            myDelivery.setVisibility(View.VISIBLE);
        } else {
            myDelivery.setVisibility(View.GONE);
        }
        // Visibility set here is not re-evaluated on resume; preference changes take effect only
        // when the view is created again.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume so that name and avatar edits appear. The returned employe
        // must not be null.
        Employe employe = FusionField.getCurrentEmploye(context);
        name.setText(employe.getName());
        // 判断是否有卡号
        if (!TextUtils.isEmpty(employe.getWjCardBc())) {
            // TextUtils.isEmpty treats null and "" alike, so either one hides this row.
            llWeijing.setVisibility(View.VISIBLE);
        } else {
            llWeijing.setVisibility(View.GONE);
        }

        // Only a flag value of exactly 1 shows the store row.
        if (employe.getTraderCardFlag() == 1) {
            llSfStore.setVisibility(View.VISIBLE);
        } else {
            llSfStore.setVisibility(View.GONE);
        }
        // The avatar loads on Wi-Fi, or on other networks when FusionField.isShowImgUnwifi is set.
        // Otherwise the ImageView keeps whatever it showed before.
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(context)) {
            // The URL is imageServer followed by the employee's image path. Glide caches the image
            // on disk, centre-crops it and makes it circular. A thumbnail at 10% size shows first,
            // and the default person image appears if loading fails.
            Glide.with(context)
                    .load(Uri.parse(ServerInfo.imageServer + employe.getImg()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .thumbnail(0.1f)
                    .error(R.mipmap.default_person_img)
                    .into(image);
        }
        // Pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("MyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("MyFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Launches one screen per tapped entry, chosen by view id. Ids with no case fall through
     * silently.
     */
    public void onViewClick(View view) {

        Intent intent;
        switch (view.getId()) {
            case R.id.my_setting:

                intent = new Intent(context, PersonInfoActivity.class);
                context.startActivity(intent);

                break;
            case R.id.my_statistic:

                intent = new Intent(context, MyReceivableActivity.class);
                context.startActivity(intent);

                break;
            case R.id.my_qr_statistic:

                intent = new Intent(context, CodeCollectionListAllActivity.class);
                // The list screen reads the extra "code"; this entry passes 4.
                intent.putExtra("code", 4);
                context.startActivity(intent);

                break;
            case R.id.my_order_settlement:
                intent = new Intent(context, MyOrderSettlementActivity.class);
                // MyOrderSettlementActivity gets page 0 here, and my_delivery passes page 1 to
                // MyCashActivity.
                intent.putExtra("page", 0);
                context.startActivity(intent);
                break;
            case R.id.my_goods_settlement:
                intent = new Intent(context, MySaleCommissionActivity.class);
                context.startActivity(intent);
                break;
            case R.id.my_delivery:
                    intent = new Intent(context, MyCashActivity.class);
                    intent.putExtra("page", 1);
                    context.startActivity(intent);
                break;
            case R.id.my_card:

                intent = new Intent(context, MyCardActivity.class);
                context.startActivity(intent);

                break;
            case R.id.my_electric_card:
                intent = new Intent(context, QRPreviewActivity.class);
                // Uses the fragment's own startActivity rather than context's; either one launches
                // from the host activity.
                startActivity(intent);
                break;
            case R.id.my_attendance:

                intent = new Intent(context, MyAttendanceActivityNew.class);
                context.startActivity(intent);

                break;
            case R.id.application_set:

                intent = new Intent(context, ApplicationSetActivity.class);
                context.startActivity(intent);

                break;
            case R.id.help:

                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.help_center));
                // The help entry opens a fixed page in WebViewActivity, with the title taken from
                // string resources.
                intent.putExtra("url", "http://www.vendor" +
                        ".example/appHelp/sfb/index.html");
                context.startActivity(intent);

                break;
            case R.id.service_supervision:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.service_supervision));
                // The URL is a fixed prefix with the current employee's id appended. For example,
                // id 42 gives the prefix followed by 42. Both parts are plain %s conversions, so
                // the locale does not change the output.
                intent.putExtra("url", String.format(Locale
                        .CHINA,
                        "%s%s", "http://vendor.example/wxweb/news/serviceSupervision?employeId=",
                        FusionField.getCurrentEmploye
                        (context).getId()));
                context.startActivity(intent);

                break;
            case R.id.ll_weijing:
                startActivity(new Intent(context, WeijingRecommendActivity.class));
                break;
            case R.id.ll_sf_store:
                startActivity(new Intent(context, SFStoreActivity.class));
                break;
            case R.id.ll_payroll:
                // These three screens are started through their own static start(context) helpers
                // instead of an Intent built here.
                PayrollActivity.start(context);
                break;
            case R.id.ll_account:
                intent = new Intent(context, AccountActivity.class);
                context.startActivity(intent);
                break;
            case R.id.technical:
                //切换实时技改
                TechnicalActionsActivity.start(context);
                break;
            case R.id.company_notice:
                //公告
                CompanyNoticeActivity.start(context);
                break;
        }
    }

    /**
     * Empty: all setup is in onCreateView and onResume.
     */
    @Override
    protected void lazyLoad() {

    }

}
