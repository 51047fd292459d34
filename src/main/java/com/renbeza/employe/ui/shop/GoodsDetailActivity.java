/*
 * Shows one goods item as a screen with a square image carousel on top, a single product-info tab
 * below, and a buy button whose state depends on the goods flag and stock. Scrolling the header
 * view pager moves the carousel and fades the top bar and back button. Tapping buy sends a stock
 * request whose reply comes back through InternalHandler into solveType. solveType either opens a
 * dialog to pick a stock type or goes straight to the order screen. A successful result from that
 * screen closes this one and sends a commit_order broadcast.
 */
package com.renbeza.employe.ui.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lzy.widget.HeaderViewPager;
import com.lzy.widget.loop.LoopViewPager;
import com.lzy.widget.tab.PagerSlidingTabStrip;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.request.GetGoodsEmployeOwnInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.Constant;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.fragment.HeaderViewPagerFragment;
import com.renbeza.employe.ui.fragment.ScrollViewFragment;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/** 商品详情 界面 */
public class GoodsDetailActivity extends BaseActivity {

    /**
     * View fields are bound by id in onCreate before initTopView and initView use them.
     */
    ImageView topLeft;
    TextView topTitle;
    LoopViewPager loopViewPager;
    Button commit;
    TextView tvText;
    HeaderViewPager headViewPager;
    RelativeLayout rlScrollImage;
    LinearLayout topBg;
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    TextView pageNumber;

    /**
     * Image paths split from the goods icon string, set in initView before the carousel adapter is
     * attached; a single empty entry stands for one placeholder page.
     */
    private String[] images;

    /**
     * Goods being shown, taken from the "Goods" extra or replaced by the good inside a
     * "GoodsEmployeOwn" extra; it may stay null, so its uses are null-checked.
     */
    private GoodsSiteself goodsSiteself;

    String goodsId = "";// 商品id

    /** 商品库存标记 */
    private int goodStocksFlag;

    /**
     * Content pages of the lower pager; it holds one ScrollViewFragment, which is also passed to
     * the header view pager as its scrollable container.
     */
    ArrayList<HeaderViewPagerFragment> fragments;

    /**
     * Receives the stock request results; it is created at the end of onCreate, and loadData only
     * runs on a click, so it is set by then.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_new);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        loopViewPager = findViewById(R.id.loop_view_pager);
        commit = findViewById(R.id.commit);
        tvText = findViewById(R.id.tv_text);
        headViewPager = findViewById(R.id.head_view_pager);
        rlScrollImage = findViewById(R.id.rl_scroll_image);
        topBg = findViewById(R.id.top_bg);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        pageNumber = findViewById(R.id.page_number);
        // Both clickable views share one listener that forwards to onViewClicked, which picks the
        // action by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        };
        findViewById(R.id.commit).setOnClickListener(clickListener);
        findViewById(R.id.top_left).setOnClickListener(clickListener);
        BaseHelper.setStatusBarDarkMode(true, this);
        // Stock counting mode from the "base.site_set" preferences, defaulting to 0 when absent,
        // which initView treats as the sum of both stock counts.
        SharedPreferences preferences = this.getSharedPreferences("base.site_set", MODE_PRIVATE);
        goodStocksFlag = preferences.getInt("goodStocksFlag", 0);

        initTopView();
        initView();

        mHandler = new InternalHandler(this);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setVisibility(View.GONE);
    }

    void initView() {
        // When a GoodsEmployeOwn extra is present, its good wins and takes the owner's counts,
        // e.g. stocks 3 and zgStocks 2 become estocks 3 and zgStocks 2 for the stock check below.
        goodsSiteself = (GoodsSiteself) getIntent().getSerializableExtra("Goods");
        GoodsEmployeOwn goodsEmployeOwn = (GoodsEmployeOwn) getIntent().getSerializableExtra("GoodsEmployeOwn");
        if (goodsEmployeOwn != null) {
            GoodsSiteself goods = goodsEmployeOwn.getGood();
            if (goods != null) {
                goods.setEstocks(goodsEmployeOwn.getStocks());
                goods.setZgStocks(goodsEmployeOwn.getZgStocks());
                goodsSiteself = goods;
            }
        }

        // ContentAdapter's titles has one entry, so fragments must not grow past it without adding
        // titles.
        fragments = new ArrayList<>();
        fragments.add(ScrollViewFragment.newInstance(goodsSiteself));

        /** 设置图文详情 */
        viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewPager);
        // The header pager coordinates its scrolling with this fragment, and index 0 is the only
        // page.
        headViewPager.setCurrentScrollableContainer(fragments.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                headViewPager.setCurrentScrollableContainer(fragments.get(0));
            }
        });

        headViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Parallax effect with integer division: the image moves half the scroll, e.g.
                // currentY 301 gives 150.
                loopViewPager.setTranslationY(currentY / 2);
                // Runs from 0 at the top to 1 when fully collapsed; the top bar background fades
                // in along with it.
                float percent = (currentY * 1.0f) / maxY;
                topBg.setAlpha(percent);

                // The back button fades out over the first half of the scroll and back in over the
                // second half with a different style. At percent 0.25 it has alpha 0.5, a white
                // icon on a grey oval. At 0.75 it has alpha 0.5, a blue icon on a transparent
                // background. At exactly 0.5 the else branch gives alpha 0.
                float percentLeft = 1 - (percent * 2);
                if (percentLeft > 0) {
                    topLeft.setAlpha(percentLeft);
                    topLeft.setBackgroundResource(R.drawable.grey_full_oval);

                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(GoodsDetailActivity.this, R.mipmap.icon_back));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(GoodsDetailActivity.this, R.color.white));
                    topLeft.setImageDrawable(drawable);
                } else {
                    topLeft.setAlpha((percent * 2) - 1);
                    topLeft.setBackgroundResource(android.R.color.transparent);

                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(GoodsDetailActivity.this, R.mipmap.icon_back));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(GoodsDetailActivity.this, R.color.assist_blue));
                    topLeft.setImageDrawable(drawable);
                }

                // The title appears only once the header has scrolled past 4.
                if (currentY > 4) {
                    topTitle.setVisibility(View.VISIBLE);
                } else {
                    topTitle.setVisibility(View.GONE);
                }
            }
        });


        // Real images load only on Wi-Fi or when FusionField allows images off Wi-Fi; otherwise
        // one empty path gives a single placeholder page. A comma-separated icon such as
        // "a.jpg,b.jpg" gives two pages.
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(this)) {
            if (goodsSiteself != null) {
                images = goodsSiteself.getIcon().split(",");
            } else {
                images = new String[]{""};
            }
        } else {
            images = new String[]{""};
        }

        // Makes the carousel square, with each side equal to Constant.mScreenWidth.
        ViewGroup.LayoutParams params = rlScrollImage.getLayoutParams();
        params.height = Constant.mScreenWidth;
        params.width = Constant.mScreenWidth;
        rlScrollImage.setLayoutParams(params);

        HeaderAdapter headerAdapter = new HeaderAdapter();
        loopViewPager.setAdapter(headerAdapter);
        if (goodsSiteself != null) {
            goodsId = CommonUtil.getStringN(goodsSiteself.getId());
            topTitle.setText(CommonUtil.getStringN(goodsSiteself.getName()));

            // Flag 2 enables the button and hides the stock hint; flag 0 decides by stock and
            // keeps the hint visible; any other value disables the button and hides the hint.
            switch (goodsSiteself.getGoodSelfFlag()) {
                case 2:  //按钮可点击
                    commit.setBackgroundResource(R.color.assist_blue);
                    commit.setEnabled(true);
                    tvText.setVisibility(View.GONE);
                    break;
                case 0://按库存判断是否可点击
                    // Stays 0 for a goodStocksFlag outside 0–2, which disables the button.
                    // Example: mode 0 with estocks 3 and zgStocks 2 gives 5, so the button is
                    // enabled and the hint shows MathUtil.remainDecimal(5).
                    double remainStocks = 0;
                    switch (goodStocksFlag) {
                        case 0:
                            remainStocks = Arith.add(goodsSiteself.getEstocks(), goodsSiteself.getZgStocks());
                            break;
                        case 1:
                            remainStocks = goodsSiteself.getEstocks();
                            break;
                        case 2:
                            remainStocks = goodsSiteself.getZgStocks();
                            break;
                    }
                    if (remainStocks > 0) {
                        commit.setBackgroundResource(R.color.assist_blue);
                        commit.setEnabled(true);
                        tvText.setText(String.format(Locale.CHINA, "该商品当前剩余库存为%s个", MathUtil.remainDecimal(remainStocks)));
                    } else {
                        commit.setBackgroundResource(R.color.assist_grey);
                        commit.setEnabled(false);
                        tvText.setText("该商品无库存，请领取库存后完成购买！");
                    }
                    break;
                default://按钮不可点击
                    commit.setBackgroundResource(R.color.assist_grey);
                    commit.setEnabled(false);
                    tvText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The commit button starts the stock lookup; the back button closes the screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commit:
                loadData();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    /** 获取商品库存信息 */
    private void loadData() {
        // The employee id is always sent, the goods id only when the goods are known. The result
        // arrives on mHandler as a GET_GOODS_EMPLOYEOWNINFO message.
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        if (goodsSiteself != null)
            map.put("id", goodsSiteself.getId());
        new GetGoodsEmployeOwnInfoRequest(this, mHandler, ServerInfo.actionUrl("goods.getGoodsEmployeOwnInfo"), map);
    }

    /** 查询零售商商品库存，1. 需要区分有没有库存及库存值，2. 需要进一步进行订购类别选择 */
    private void solveType(GoodsEmployeOwn goodsEmployeOwn) {
        // The dialog appears only for self flag 0 with both counts positive; e.g. stocks 3 with
        // zgStocks 0 goes straight to the order screen. getGood() is dereferenced here without a
        // check.
        if (goodsEmployeOwn.getGood().getGoodSelfFlag() == 0) {
            if (goodsEmployeOwn.getStocks() > 0 && goodsEmployeOwn.getZgStocks() > 0) {
                showChooseTypeDialog(goodsEmployeOwn);
            } else {
                goConfirmOrder(goodsEmployeOwn);
            }
        } else {
            goConfirmOrder(goodsEmployeOwn);
        }
    }

    /** 进入订购确认界面 */
    private void goConfirmOrder(GoodsEmployeOwn goodsEmployeOwn) {
        // Nothing happens when goodsSiteself is null. The order screen starts with code1 so
        // onActivityResult can recognise its result.
        if (goodsSiteself != null) {
            Intent intent = new Intent(GoodsDetailActivity.this, WriteOrderBuyActivity.class);
            intent.putExtra("GoodsEmployeOwn", goodsEmployeOwn);
            startActivityForResult(intent, code1);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not hold the activity; a success reply
     * for an activity that is already gone is dropped.
     */
    private static class InternalHandler extends Handler {
        private final WeakReference<GoodsDetailActivity> mActivity;

        public InternalHandler(GoodsDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FusionCode.GET_GOODS_EMPLOYEOWNINFO_FAIL:
                // Both error codes only toast the text in msg.obj and do not need the activity.
                case 100085:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_GOODS_EMPLOYEOWNINFO_OK:
                    // On success, msg.obj carries the parsed GoodsEmployeOwn.
                    GoodsEmployeOwn goodsEmployeOwn = (GoodsEmployeOwn) msg.obj;
                    GoodsDetailActivity activity = mActivity.get();
                    if (activity != null) {
                        activity.solveType(goodsEmployeOwn);
                    }
                    break;
            }
        }
    }

    /**
     * The current stock-type dialog, kept so repeated replies do not stack dialogs and so its
     * buttons can dismiss it.
     */
    private AlertDialog mChooseBuyStockType;

    /** 询问零售商选择库存类型
     *
     * @param goodsEmployeOwn 零售商商品数据
     */
    private void showChooseTypeDialog(GoodsEmployeOwn goodsEmployeOwn) {
        if (mChooseBuyStockType != null && mChooseBuyStockType.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams")
        View view = View.inflate(this, R.layout.choose_buy_stock_type_view, null);
        builder.setView(view);

        TextView tvAcceptInventory = view.findViewById(R.id.tvAcceptInventory);
        // The counts shown come from the reply just received.
        tvAcceptInventory.setText(String.format("%s个", MathUtil.numberToPrice(goodsEmployeOwn.getStocks())));

        TextView tvSelfBuyInventory = view.findViewById(R.id.tvSelfBuyInventory);
        tvSelfBuyInventory.setText(String.format("%s个", MathUtil.numberToPrice(goodsEmployeOwn.getZgStocks())));

        // The two check boxes act as a radio pair: tapping either row checks its own box and
        // unchecks the other.
        CheckBox cbAcceptInventory = view.findViewById(R.id.cbAcceptInventory);
        CheckBox cbSelfBuyInventory = view.findViewById(R.id.cbSelfBuyInventory);

        view.findViewById(R.id.llAcceptInventory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbAcceptInventory != null) {
                    cbAcceptInventory.setChecked(true);
                }

                if (cbSelfBuyInventory != null) {
                    cbSelfBuyInventory.setChecked(false);
                }
            }
        });

        view.findViewById(R.id.llSelfBuyInventory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbAcceptInventory != null) {
                    cbAcceptInventory.setChecked(false);
                }

                if (cbSelfBuyInventory != null) {
                    cbSelfBuyInventory.setChecked(true);
                }
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseBuyStockType != null && mChooseBuyStockType.isShowing()) {
                    mChooseBuyStockType.dismiss();
                }
            }
        });

        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseBuyStockType != null && mChooseBuyStockType.isShowing()) {
                    mChooseBuyStockType.dismiss();
                }

                // Type is 2 when the accept-inventory box is checked, and 1 otherwise, including
                // when neither box is checked.
                goodsEmployeOwn.type = (cbAcceptInventory != null && cbAcceptInventory.isChecked()) ? 2 : 1;
                goConfirmOrder(goodsEmployeOwn);
            }
        });

        // The listeners read this field when clicked, so assigning it before show lets them
        // dismiss this dialog.
        mChooseBuyStockType = builder.create();
        mChooseBuyStockType.show();
    }

    /**
     * Request code for the order screen, matched in onActivityResult.
     */
    private static final int code1 = 8000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for code1 closes this screen and sends the commit_order broadcast to any
        // receivers registered for that action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case code1:
                    finish();
                    sendBroadcast(new Intent("com.renbeza.employe.ui.fragment.action.commit_order"));
                    break;
            }
        }
    }

    /**
     * Builds one image view for each carousel page from images, loading real images with Glide or
     * falling back to the default image.
     */
    private class HeaderAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // The fallback of 1 applies only if images is null; initView always sets images before
            // attaching this adapter.
            return images != null ? images.length : 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            AppCompatImageView imageView = new AppCompatImageView(getApplicationContext());
            if (images != null) {
                // Blank entries, as in the placeholder case from initView, show the default image
                // without a network load.
                if (StringUtil.isNotBlank(images[position])) {
                    Glide.with(GoodsDetailActivity.this)
                            .load(Uri.parse(ServerInfo.imageServer + images[position]))
                            .fitCenter()
                            .thumbnail(0.1f)
                            .error(R.mipmap.default_image)
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.mipmap.default_image);
                }

                if (pageNumber != null) {
                    // Shows "current/total" using the pager's current item at the moment this page
                    // is created.
                    pageNumber.setText(String.format(Locale.CHINA, "%s/%s", loopViewPager.getCurrentItem() + 1, images.length));
                }

            } else {
                if (pageNumber != null) {
                    pageNumber.setVisibility(View.GONE);
                }
            }

            container.addView(imageView);
            // Tapping a page opens a dialog that loads the same image at full thumbnail size;
            // tapping that image closes the dialog. If the dialog has no window after show, it
            // stays empty.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog mDialog = BaseHelper.createDialog(GoodsDetailActivity.this);
                    mDialog.show();
                    Window win = mDialog.getWindow();
                    if (win == null) return;
                    win.setContentView(R.layout.show_img_dialog);
                    ImageView img = win.findViewById(R.id.img);
                    Glide.with(GoodsDetailActivity.this)
                            .load(Uri.parse(ServerInfo.imageServer + images[position]))
                            .fitCenter()
                            .thumbnail(1.0f)
                            .error(R.mipmap.default_image)
                            .into(img);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                }
            });

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, which matches the identity
            // check in isViewFromObject.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reads the top bar height on focus change because views report height 0 before layout, so
        // the header's top offset matches the bar's measured height.
        headViewPager.setTopOffset(topBg.getHeight());
    }

    /**
     * Serves pages from fragments and titles by the same position, so titles needs an entry for
     * each fragment.
     */
    private class ContentAdapter extends FragmentPagerAdapter {

        private final String[] titles = {"产品信息"};

        private ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
