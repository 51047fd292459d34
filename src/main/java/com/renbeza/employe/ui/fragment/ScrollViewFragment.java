/*
 * Displays one GoodsSiteself item passed in through the fragment arguments: its prices, name,
 * description, optional company stock, and an embedded WebView of its detail page. newInstance
 * stores the item in a Bundle, onCreateView binds the views and reads the item back, and
 * onViewCreated creates the handler, fills the views through initView, then starts the jd/tm price
 * request. The request answers through GDHandler, which stores the GoodJdTmPrice result on the
 * fragment and shows the jd and tm logo and price views whose URL is present. onViewClicked reads
 * that stored result to open the matching URL, and uses the arrow's selected state to show or hide
 * the detail WebView.
 */
package com.renbeza.employe.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodJdTmPrice;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.request.GetGoodsJdTmPriceRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public class ScrollViewFragment extends HeaderViewPagerFragment {

    /**
     * Inflated root, kept so getScrollableView can hand it to the header view pager.
     */
    private View view;
    TextView retailPrice;
    TextView discountPrice;
    TextView name;
    // 描述
    TextView description;

    ImageView tmLogo;
    TextView tmPrice;

    ImageView jdLogo;
    TextView jdPrice;

    ImageView arrow;

    LinearLayout layout;

    TextView stocks;
    /**
     * Stays null when the fragment has no arguments; the display block in initView and
     * getJdTmPrice both check for that.
     */
    private GoodsSiteself goodsSiteself;
    private WebView webView;
    /**
     * Created in onViewCreated before getJdTmPrice runs, so the request always has a handler to
     * answer to.
     */
    private GDHandler mHandler;
    /**
     * Set only by GDHandler on a successful reply; while it is null, taps on the jd and tm views
     * do nothing.
     */
    private GoodJdTmPrice goodJdTmPrice;

    /**
     * The item goes in as a Serializable under the key "goodsSiteself", the same key onCreateView
     * reads it back with.
     */
    public static ScrollViewFragment newInstance(GoodsSiteself goodsSiteself) {
        Bundle args = new Bundle();
        args.putSerializable("goodsSiteself", goodsSiteself);
        ScrollViewFragment fragment = new ScrollViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_scrollview, container, false);

        retailPrice = view.findViewById(R.id.retail_price);
        discountPrice = view.findViewById(R.id.discount_price);
        name = view.findViewById(R.id.name);
        description = view.findViewById(R.id.description);
        tmLogo = view.findViewById(R.id.tm_logo);
        tmPrice = view.findViewById(R.id.tmPrice);
        jdLogo = view.findViewById(R.id.jd_logo);
        jdPrice = view.findViewById(R.id.jdPrice);
        arrow = view.findViewById(R.id.arrow);
        layout = view.findViewById(R.id.layout);
        stocks = view.findViewById(R.id.stocks);

        // 图文详情
        view.findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All listeners here forward to onViewClicked, which picks the action by view id,
                // so each id registered must match one of its cases.
                onViewClicked(v);
            }
        });
        // 京东
        view.findViewById(R.id.jdPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        view.findViewById(R.id.jd_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // 天猫
        view.findViewById(R.id.tmPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        view.findViewById(R.id.tm_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        // Read after the views are bound; with no arguments goodsSiteself keeps its null value.
        Bundle arguments = getArguments();
        if (arguments != null) {
            goodsSiteself = (GoodsSiteself) arguments.getSerializable("goodsSiteself");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler holds the fragment only through a WeakReference, so a late reply does not
        // keep it reachable.
        mHandler = new GDHandler(new WeakReference<ScrollViewFragment>(this));
        initView();
        // 获取京东淘宝商品链接价格立体化
        getJdTmPrice();
    }

    private void initView() {
        // Selected means the WebView is shown; the WebView starts visible, so the first arrow tap
        // hides it.
        arrow.setSelected(true);

        if (goodsSiteself != null) {

            SharedPreferences preferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);

            // Stock is shown only when the stored flag is 1; a missing key reads as 0 and clears
            // the text.
            if (preferences.getInt("shopStocksFlag", 0) == 1) {
                // 公司库存
                stocks.setText(String.format("公司库存:%s", MathUtil.remainDecimal(goodsSiteself.getStocks().doubleValue())));
            } else {
                stocks.setText("");
            }

            // A null customer price becomes 0, which the later "> 0" checks treat as "no retail
            // price to show".
            if (goodsSiteself.getCustomerPrice() == null) goodsSiteself.setCustomerPrice(0d);
            // Three outcomes: rebate flag "1" with a null or negative rebate price shows only the
            // retail price; flag "1" with a rebate price of 0 or more shows retail plus discount;
            // any other flag shows only retail. Retail is drawn only when the customer price is
            // above 0.
            if ("1".equals(goodsSiteself.getRebateFlag())) {
                if (goodsSiteself.getRebatePrice() == null || goodsSiteself.getRebatePrice() < 0) {
                    if (goodsSiteself.getCustomerPrice() != null && goodsSiteself.getCustomerPrice() > 0) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // The first span covers "¥" at index 0 to 1 and the second covers the
                        // digits. If remainDecimal returns "128", the text is "¥128" and the spans
                        // are [0,1) and [1,4), both 18sp.
                        builder.append("¥").setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 18)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        builder.append(MathUtil.remainDecimal(goodsSiteself.getCustomerPrice()))
                                .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 18)), 1, MathUtil.remainDecimal(goodsSiteself.getCustomerPrice()).length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        retailPrice.setText(builder);
                    }
                } else {
                    if (goodsSiteself.getCustomerPrice() != null && goodsSiteself.getCustomerPrice() > 0) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append("¥")
                                .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 18)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        builder.append(MathUtil.remainDecimal(goodsSiteself.getCustomerPrice()))
                                .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 18)), 1, MathUtil.remainDecimal(goodsSiteself.getCustomerPrice()).length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        retailPrice.setText(builder);
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // "折扣价¥" is four characters, so the digits begin at index 4; digits "99" give
                    // a span of [4,6) at 14sp. A rebate price of 0 still passes the check above
                    // and is shown.
                    builder.append("折扣价¥")
                            .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 14)), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.append(MathUtil.remainDecimal(goodsSiteself.getRebatePrice()))
                            .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 14)), 4, MathUtil.remainDecimal(goodsSiteself.getRebatePrice()).length() + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    discountPrice.setText(builder);
                }
            } else {
                if (goodsSiteself.getCustomerPrice() != null && goodsSiteself.getCustomerPrice() > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append("¥").setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 18)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.append(MathUtil.remainDecimal(goodsSiteself.getCustomerPrice()))
                            .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 18)), 1, MathUtil.remainDecimal(goodsSiteself.getCustomerPrice()).length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    retailPrice.setText(builder);
                }
            }

            name.setText(String.format(Locale.CHINA, "%s %s %s ", CommonUtil.getStringN(goodsSiteself.getBrand()), CommonUtil.getStringN(goodsSiteself.getCategory()), CommonUtil.getStringN(goodsSiteself.getName())));

            // Null or empty description removes the view from layout; otherwise its text is set.
            if (TextUtils.isEmpty(goodsSiteself.getDescription())) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(String.valueOf(CommonUtil.getStringN(goodsSiteself.getDescription())));
            }
        }

        // 图文详情
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The WebView is created in code and added to the layout. onDestroyView later detaches it
        // through its parent, so it must stay a direct child of a ViewGroup.
        webView = new WebView(getContext());
        webView.setLayoutParams(layoutParams);
        layout.addView(webView);

        // Cache, history and form data are cleared before the first load, so the cache mode set
        // below has nothing stored yet and the first load goes to the network.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();

        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // With LOAD_CACHE_ELSE_NETWORK, a cached copy is used whenever one exists, even if
        // expired, and the network only otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);

        // The detail page address is ServerInfo.goodsDetail with the item id appended.
        webView.loadUrl(ServerInfo.goodsDetail + goodsSiteself.getId());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load hides the WebView without changing the arrow's selected state.
                webView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取京东淘宝商品链接价格立体化
     */
    private void getJdTmPrice() {
        HashMap<String, String> map = new HashMap<>();
        // employeId is always put in the map, but the request is sent only when the item has a
        // non-blank id and number; otherwise the jd and tm views keep the visibility the layout
        // gives them.
        map.put("employeId", FusionField.getCurrentEmploye(getContext()).getId());
        if (goodsSiteself != null && StringUtil.isNotBlank(goodsSiteself.getId()) && StringUtil.isNotBlank(goodsSiteself.getNumber())) {
            map.put("id", goodsSiteself.getId());
            map.put("number", goodsSiteself.getNumber());
            // The reply comes back as a Message on mHandler and is handled by
            // GDHandler.handleMessage.
            new GetGoodsJdTmPriceRequest(getContext(), mHandler, ServerInfo.actionUrl("goods.getGoodJdTmPrice"), map);
        }
    }

    @Override
    public View getScrollableView() {
        // Returns the whole inflated root rather than an inner scrolling child.
        return view;
    }

    @Override
    public void onDestroyView() {
        // The WebView is removed from its parent before destroy, and the field is nulled so
        // onDestroy's cleanup is skipped when this has already run.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only when webView is still set, meaning onDestroyView has not cleaned it up.
        if (webView != null) {
            // A blank page is loaded first, then cache, history and form data are cleared before
            // the view is detached and destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private static class GDHandler extends Handler {
        /**
         * Each handleMessage call re-reads this reference and returns early once the fragment has
         * been collected.
         */
        private final WeakReference<ScrollViewFragment> gdReference;

        private GDHandler(WeakReference<ScrollViewFragment> goodDetailsActivityWeakReference) {
            this.gdReference = goodDetailsActivityWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (gdReference.get() == null) {
                return;
            }
            switch (msg.what) {
                // On success the result is stored on the fragment for onViewClicked to read.
                case FusionCode.GET_JD_TM_PRICE_OK:
                    gdReference.get().goodJdTmPrice = (GoodJdTmPrice) msg.obj;
                    // Each store's logo and price are made visible only when its URL is non-blank;
                    // nothing here hides them again.
                    if (gdReference.get().goodJdTmPrice != null && StringUtil.isNotBlank(gdReference.get().goodJdTmPrice.getJdUrl())) {
                        gdReference.get().jdLogo.setVisibility(View.VISIBLE);
                        gdReference.get().jdPrice.setVisibility(View.VISIBLE);
                    }
                    if (gdReference.get().goodJdTmPrice != null && StringUtil.isNotBlank(gdReference.get().goodJdTmPrice.getTmUrl())) {
                        gdReference.get().tmLogo.setVisibility(View.VISIBLE);
                        gdReference.get().tmPrice.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    // Any other message code shows the text of msg.obj's toString() as a toast.
                    BaseHelper.showToast(gdReference.get().getContext(), msg.obj.toString());
                    break;
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tmPrice:
            case R.id.tm_logo:
                // Opens the tm URL in WebViewActivity, passing the item name along; does nothing
                // until a reply with a non-blank URL has arrived.
                if (goodJdTmPrice != null && StringUtil.isNotBlank(goodJdTmPrice.getTmUrl())) {
                    WebViewActivity.loadUrl(getActivity(), goodJdTmPrice.getTmUrl(), goodsSiteself.getName());
                }
                break;
            case R.id.jdPrice:
            case R.id.jd_logo:
                // Same as the tm case, but for the jd URL.
                if (goodJdTmPrice != null && StringUtil.isNotBlank(goodJdTmPrice.getJdUrl())) {
                    WebViewActivity.loadUrl(getActivity(), goodJdTmPrice.getJdUrl(), goodsSiteself.getName());
                }
                break;
            // 图文详情
            case R.id.arrow:
                // Shows the WebView when the arrow is not selected and hides it when it is, then
                // flips the selected state. Starting from selected: tap one hides it, tap two
                // shows it again.
                if (!arrow.isSelected()) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    webView.setVisibility(View.GONE);
                }
                arrow.setSelected(!arrow.isSelected());
                break;
            default:
                break;
        }
    }
}
