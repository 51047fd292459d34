/*
 * Records fitting usage against either a work order or a 400 order, as single fittings or as a
 * material package, and submits the entries to the server one at a time. The order, the 400 order
 * and the type flag come from intent extras. fuList backs the single-fitting adapter and is filled
 * from the fitting search result (request 8003). fpList backs the package adapter and is filled
 * from the package picker (request 8005). Commit validates the entries, asks for confirmation and
 * calls uploadOneByOne, which sends only the first entry not yet uploaded; MyHandler marks it done
 * and calls uploadOneByOne again until none remain, then returns RESULT_OK and finishes.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingPackage;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.request.RefundFittingRequest;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ApplyFittingPackageForUseAdapter;
import com.renbeza.employe.ui.adapter.UseFittingAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class OrderFittingUseListActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    TextView topTitle;
    RecyclerView recyclerView;
    Button commit;
    ImageView topLeft;
    RadioGroup radioGroup;
    RadioButton rbSingle;
    RadioButton rbPackage;
    LinearLayout llPackage;
    /**
     * 0显示工单 1是400
     */
    private int type = 0;
    LinearLayout llTab;
    private UseFittingAdapter useFittingAdapter;
    /**
     * Holds the single-fitting rows as plain Objects; every loop over it checks instanceof
     * FittingUse first, so any other entry types in the list are skipped.
     */
    private final ArrayList<Object> fuList = new ArrayList<>();
    /**
     * Replaced wholesale by the selected package's usage list when a package is picked, and
     * emptied whenever the package label is tapped.
     */
    private final ArrayList<Object> fpList = new ArrayList<>();
    TextView tvPackage;
    private ApplyFittingPackageForUseAdapter applyFittingPackageForUseAdapter;
    private Order order;
    private Order400 order400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_fitting_dialog_list);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        recyclerView = findViewById(R.id.recycler_view);
        commit = findViewById(R.id.commit);
        llTab = findViewById(R.id.ll_tab);
        llPackage = findViewById(R.id.ll_package);
        rbSingle = findViewById(R.id.rb_single);
        rbPackage = findViewById(R.id.rb_package);
        tvPackage = findViewById(R.id.tv_package);
        radioGroup = findViewById(R.id.radio_group);
        findViewById(R.id.tv_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.rb_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.rb_single).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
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
        BaseHelper.setStatusBarDarkMode(true, this);
        // The handler only holds the activity weakly, so a late network reply does not keep a
        // finished screen alive; onDestroy also clears its pending messages.
        myHandler = new MyHandler(new WeakReference<>(this));
        // 订单跳转 400单跳转
        order = (Order) getIntent().getSerializableExtra("Order");
        // Either extra may be absent; uploadOneByOne sends order's id if present, otherwise
        // order400's, and omits orderId when both are null.
        order400 = (Order400) getIntent().getSerializableExtra("Order400");
        // The type only picks the endpoint: 0 (also the default) uses useFittingByOrder, and any
        // other value uses useFittingBy400Order.
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件使用");
        rbPackage.setText("使用材料包");
        rbSingle.setText("使用单个配件");
        // 配件包配置了， 显示切换view
        if (FusionField.fittingPackageFlag) {
            // The tab bar, its listener and the package adapter are only set up when package
            // support is configured; otherwise only the single-fitting list is used.
            llTab.setVisibility(View.VISIBLE);
            // Switching tabs swaps the RecyclerView's adapter and sets state, which commit and
            // MyHandler read to decide whether fuList or fpList is submitted.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.rb_package:
                        llPackage.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(applyFittingPackageForUseAdapter);
                        state = 1;
                        break;
                    case R.id.rb_single:
                        llPackage.setVisibility(View.GONE);
                        recyclerView.setAdapter(useFittingAdapter);
                        state = 0;
                        break;
                    default:
                        break;
                }
            });
            applyFittingPackageForUseAdapter = new ApplyFittingPackageForUseAdapter();
            applyFittingPackageForUseAdapter.setTextView(tvPackage);
        }
        useFittingAdapter = new UseFittingAdapter(fuList, recyclerView, 100);
        useFittingAdapter.setOnClickListener((view, position) -> {
            // The tapped child view's string tag tells which field was hit; only "name" is
            // handled. It opens the search screen with the row position, and onActivityResult
            // reads the position back from the result, defaulting to 0.
            String tag = (String) view.getTag();
            switch (tag) {
                case "name":
                    Intent intent = new Intent(context, OrderFittingNameSearchNewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("Order", order);
                    startActivityForResult(intent, 8003);
                    break;
                default:
                    break;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(useFittingAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 8003://添加使用配件
                if (data == null) break;
                // 获取返回结果配件列表
                ArrayList<FittingUse> addFitUseList = (ArrayList<FittingUse>) data.getSerializableExtra("FittingUses");
                // 筛选出已经存在的使用记录
                Iterator<FittingUse> iterator = addFitUseList.iterator();
                // Drops returned entries whose non-null id matches a FittingUse already in fuList.
                // For example, existing ids A and B with returned A and C leave only C; returned
                // entries with a null id are always kept.
                while (iterator.hasNext()) {
                    FittingUse newFU = iterator.next();
                    for (Object object : fuList) {
                        if (object instanceof FittingUse) {
                            if (newFU.getId() != null && newFU.getId().equals(((FittingUse) object).getId())) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // If every returned entry was a duplicate, the list is left untouched.
                if (addFitUseList.size() > 0) {
                    try {
                        int position = data.getIntExtra("position", 0);
                        // A row with an empty id is the unfilled picker row. It is removed and the
                        // new entries are appended at the end of the list. Otherwise the new
                        // entries go right after the tapped row: tapping position 2 and adding two
                        // entries puts them at 3 and 4.
                        if (TextUtils.isEmpty(((FittingUse) fuList.get(position)).getId())) {
                            // 删除选择配件视图
                            fuList.remove(position);
                            fuList.addAll(addFitUseList);
                            // 添加底部添加按钮
                            useFittingAdapter.addBottomBtn();
                        } else {
                            // 添加到已选择配件后
                            fuList.addAll(position + 1, addFitUseList);
                        }
                        useFittingAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 8005:
                // No package returned leaves fpList as the tap on the package label left it, which
                // is empty.
                if (data.getExtras().get("FittingPackage") == null) {
                    break;
                }
                // A new package replaces the previous package's rows rather than adding to them.
                fpList.clear();
                FittingPackage fp = (FittingPackage) data.getExtras().get("FittingPackage");
                ArrayList<FittingUse> fittingUseList = fp.getFittingUseList();
                tvPackage.setText(fp.getName());
                fpList.addAll(fittingUseList);
                applyFittingPackageForUseAdapter.setDataList(fpList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Drops any queued upload replies so none are handled after destruction.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 点击事件
     */
    public void onViewClicked(View view) {
        // The radio buttons only toggle the package area here; the adapter swap and the state
        // change happen in the RadioGroup listener.
        switch (view.getId()) {
            case R.id.rb_single:
                llPackage.setVisibility(View.GONE);
                break;
            case R.id.rb_package:
                llPackage.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_package:
                // 选择材料包
                fpList.clear();
                applyFittingPackageForUseAdapter.setDataList(fpList);
                tvPackage.setText(null);
                Intent intent = new Intent(OrderFittingUseListActivity.this, FittingPackageSelectActivity.class);
                intent.putExtra("stateId", 1);
                startActivityForResult(intent, 8005);
                break;
            case R.id.commit:
                // 单个配件
                if (state == 0) {
                    for (int i = 0; i < fuList.size(); i++) {
                        if (fuList.get(i) instanceof FittingUse) {
                            FittingUse fittingUse = (FittingUse) fuList.get(i);
                            if (fittingUse.getFitting() == null) {
                                // The number shown is the list index plus one, counting every
                                // entry in fuList, not only FittingUse rows.
                                ToastUtil.showShort(String.format(Locale.CHINA, "请先选择配件%d要使用的配件", i + 1));
                                return;
                            }
                            try {
                                // A quantity of "0" gets the quantity message. Text that does not
                                // parse, such as "abc", throws and gets the "check the quantity"
                                // message instead.
                                if (Double.valueOf(fittingUse.getNum()) <= 0) {
                                    ToastUtil.showShort(String.format(Locale.CHINA, "请先选择配件%d要使用的数量", i + 1));
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShort(String.format(Locale.CHINA, "请检查配件%d使用的数量是否正确", i + 1));
                                return;
                            }
                        }
                    }
                    if (fuList != null && fuList.size() >= 1) {
                        // Uploading starts only when the confirmation dialog is accepted.
                        BaseHelper.showCommonDialog(context, "确认提交？", v -> uploadOneByOne(fuList));
                    }
                    // 配件包
                } else if (state == 1) {
                    if (fpList != null && fpList.size() >= 1) {
                        BaseHelper.showCommonDialog(context, "确认提交？", v -> uploadOneByOne(fpList));
                    } else {
                        ToastUtil.showShort("请选择配件");
                    }
                }
                break;
            case R.id.top_left:
                finish();
                break;
            default:
                break;
        }

    }

    private MyHandler myHandler;
    /**
     * Index, in whichever list is being submitted, of the entry whose request is in flight;
     * MyHandler uses it to mark that entry as uploaded.
     */
    private int uploadPosition;
    private int state = 0;     // 0按配件提交  1按材料包提交

    /**
     * 按顺序提交，返回是否还有未提交的配件
     */
    private boolean uploadOneByOne(ArrayList<Object> fuList) {
        FittingUse fittingUse;
        // Scans from the start on every call and skips entries already flagged as uploaded. It
        // sends the first pending one and returns true at once, so only one request is outstanding
        // at a time. With three entries of which the first two are done, the third is sent with
        // uploadPosition 2 and the dialog shows 3. It returns false when nothing is left.
        for (int position = 0; position < fuList.size(); position++) {
            if (fuList.get(position) instanceof FittingUse) {
                uploadPosition = position;
                fittingUse = (FittingUse) fuList.get(position);
                if (!fittingUse.isUploadSuccess()) {
                    // 开始提交
                    showLoadDialog();
                } else {
                    continue;
                }
                String url;
                if (type == 0) {
                    url = Uri.parse(ServerInfo.actionUrl("fitting.useFittingByOrder")).buildUpon().toString();
                } else {
                    url = Uri.parse(ServerInfo.actionUrl("fitting.useFittingBy400Order")).buildUpon().toString();
                }
                HashMap<String, String> param = new HashMap<>();
                param.put("fittingId", fittingUse.getFitting().getId());
                // A collection amount is sent only for non-warranty use; text that does not parse
                // counts as 0 before MathUtil.remainDecimal formats it.
                if (!fittingUse.isWarranty()) {
                    double collectionMoney;
                    try {
                        collectionMoney = Double.valueOf(fittingUse.getCollectionMoney());
                    } catch (Exception e) {
                        e.printStackTrace();
                        collectionMoney = 0;
                    }
                    param.put("collectionMoney", MathUtil.remainDecimal(collectionMoney));
                }
                param.put("employeId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
                if (order != null) {
                    param.put("orderId", order.getId());
                } else if (order400 != null) {
                    param.put("orderId", order400.getId());
                }
                param.put("usedNum", fittingUse.getNum());
                // The reply comes back as a message to myHandler, whose cases either continue with
                // the next entry or stop the run.
                new RefundFittingRequest(context, myHandler, url, param);
                return true;
            }
        }
        return false;
    }

    /**
     * The progress dialog and its title view are built on the first showLoadDialog call and reused
     * for every later entry.
     */
    TextView mTitle;
    AlertDialog alertDialog;

    /**
     * 显示进度dialog
     */
    private void showLoadDialog() {
        // On later calls only the title is updated, and the dialog is shown again if an earlier
        // error dismissed it.
        if (alertDialog != null) {
            mTitle.setText(String.format(Locale.CHINA, "正在提交配件%s", uploadPosition + 1));
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(context);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setView(view);
            mTitle = view.findViewById(R.id.title);
            mTitle.setText(String.format(Locale.CHINA, "正在提交配件%s", uploadPosition + 1));
            alertDialog.show();
        }
    }

    /**
     * Static so that it holds no implicit reference to the activity; the activity is reached only
     * through the weak reference.
     */
    static class MyHandler extends Handler {
        private final WeakReference<OrderFittingUseListActivity> reference;

        public MyHandler(WeakReference<OrderFittingUseListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the activity is gone or finishing is dropped.
            if (reference.get() == null || reference.get().isFinishing()) {
                return;
            }
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // Network and parse errors stop the run. Entries already flagged as uploaded
                    // keep their flag, so committing again resumes from the first one not yet
                    // sent.
                    if (reference.get().alertDialog != null && reference.get().alertDialog.isShowing()) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.REFUND_FITTING_OK:
                    // 更新成功标记
                    if (reference.get().state == 0) {
                        ((FittingUse) reference.get().fuList.get(reference.get().uploadPosition)).setUploadSuccess(true);
                    } else {
                        ((FittingUse) reference.get().fpList.get(reference.get().uploadPosition)).setUploadSuccess(true);
                    }
                    // 然后继续查看是否有未上传的
                    if (!reference.get().uploadOneByOne(reference.get().state == 0 ? reference.get().fuList : reference.get().fpList)) {
                        // 没有未上传的 提交成功
                        if (reference.get().alertDialog != null) {
                            reference.get().alertDialog.dismiss();
                        }
                        ToastUtil.showShort("提交成功");
                        // The caller receives RESULT_OK with an empty intent and no data.
                        Intent intent = new Intent();
                        reference.get().setResult(RESULT_OK, intent);
                        reference.get().finish();
                    }
                    break;
                // A server-side failure shows the server's message and stops the run without a
                // retry.
                case FusionCode.REFUND_FITTING_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    if (reference.get().alertDialog != null && reference.get().alertDialog.isShowing()) {
                        reference.get().alertDialog.dismiss();
                    }
                    break;
                default:
                    // Any other reply code is treated as a server error and also stops the run.
                    if (reference.get().alertDialog != null && reference.get().alertDialog.isShowing()) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
