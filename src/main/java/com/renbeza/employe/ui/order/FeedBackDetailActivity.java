/*
 * Shows one service feedback record taken from the "OrderFeedBack" intent extra: its time, its
 * text and its comma-separated image URLs, which the user may delete from the layout. Saving
 * compares the remaining image count with the count at load. If the count is unchanged it only
 * confirms and closes; otherwise it sends the remaining URLs to "orderFeedback.feedback".
 * FeedBackRecordHandler receives the reply, broadcasts a refresh event on success and closes the
 * screen. The required-field names stored in SharedPreferences decide whether every picture may be
 * removed.
 */
package com.renbeza.employe.ui.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.eventbus.BaseEvent;
import com.renbeza.employe.eventbus.EventBusCenter;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.OrderFeedback;
import com.renbeza.employe.request.FeedBackModifyRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.commonview.ShowDeletePicLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务反馈详情
 */
public class FeedBackDetailActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    TextView tvDate;
    TextView tvDescription;
    ShowDeletePicLayout imageContainer;

    /**
     * Must be present in the intent, since initView reads it without a null check.
     */
    private OrderFeedback mOrderFeedBack;

    private Handler handler;

    /**
     * Required-field names from "base.feedback_must_fill"; the default is an empty string, so
     * nothing is required when nothing is stored.
     */
    private String names;

    private ArrayList<String> imageList;

    /**
     * Image count at load time, the baseline that decides whether saving needs a request.
     */
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        tvTitle = (TextView) findViewById(R.id.top_title);
        ivBack = (ImageView) findViewById(R.id.top_left);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        imageContainer = (ShowDeletePicLayout) findViewById(R.id.imageContainer);
        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        mOrderFeedBack = (OrderFeedback) getIntent().getSerializableExtra("OrderFeedBack");

        handler = new FeedBackRecordHandler(this);
        SharedPreferences preferences = getSharedPreferences(
                "base.feedback_must_fill",
                Context.MODE_PRIVATE);
        names = preferences.getString("feedbackMustFill", "");

        initView();
    }

    private void initView() {
        tvTitle.setText("服务反馈详情");
        tvTitle.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        tvDate.setText(mOrderFeedBack.getFeedbackTime());
        tvDescription.setText(mOrderFeedBack.getFeedback());
        imageList = new ArrayList<>();
        String pic = mOrderFeedBack.getFeedbackImg();
        // Example: "a.jpg,b.jpg" gives two entries, "a.jpg" gives one, and null or empty gives
        // none. A trailing comma adds no entry, because split drops trailing empty strings.
        if(!TextUtils.isEmpty(pic)){
            if(pic.contains(",")){
                String[] urls = pic.split(",");
                imageList.addAll(Arrays.asList(urls));
            }else{
                imageList.add(pic);
            }
        }
        num = imageList.size();
        imageContainer.setPaths(imageList);
        // Deletions are not tracked here; saveFeedBack reads the remaining URLs from the layout.
        imageContainer.setOnDeleteListener(new ShowDeletePicLayout.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
            }
        });
        // When the process image is among the required items, the last image cannot be deleted
        // (the layout keeps one picture while canDeleteAll is true).
        imageContainer.canDeleteAll(checkProcessImage());
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tvSave:
                saveFeedBack();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    private void saveFeedBack() {
        List<String> pics = imageContainer.getUrls();
        // Only counts are compared: three images loaded and three left means no request is sent.
        if(num == pics.size()){
            BaseHelper.showToast(this, "保存成功");
            finish();
            return;
        }
        StringBuilder sb = new StringBuilder();
        for(String url:pics){
            sb.append(url);
            sb.append(",");
        }
        // Drops the trailing comma, so ["a","b"] gives "a,b"; with every image deleted the value
        // is an empty string.
        String content = sb.length() == 0 ? "" : sb.substring(0, sb.length()-1);
        Map<String , String> params = new HashMap<>();
        params.put("id", mOrderFeedBack.getId());
        params.put("feedbackId", mOrderFeedBack.getFeedbackId());
        params.put("orderId", mOrderFeedBack.getOrderId());
        params.put("feedbackImg", content);
        new FeedBackModifyRequest(this, handler, ServerInfo.actionUrl("orderFeedback.feedback"), params);
    }

    private static class FeedBackRecordHandler extends Handler {
        private final WeakReference<FeedBackDetailActivity> mActivity;

        public FeedBackRecordHandler(FeedBackDetailActivity feedBackDetailActivity) {
            mActivity = new WeakReference<>(feedBackDetailActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success, an event of type 1 with content true is broadcast before closing, so
                // other screens can refresh.
                case FusionCode.OK_MODIFY_FEED_BACK:
                    BaseEvent event = new BaseEvent();
                    event.type = 1;
                    event.content = true;
                    EventBusCenter.send(event);
                    mActivity.get().finish();
                    break;
                default:
                    // Any other reply shows the text carried in msg.obj.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * 反馈必填项中是否包含过程图片
     */
    private boolean checkProcessImage(){
       // A plain substring test, so any stored name containing "processImage" counts as a match.
       return names.contains("processImage");
    }
}
