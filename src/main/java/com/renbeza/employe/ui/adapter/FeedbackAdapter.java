/*
 * Backs a ListView of order feedback entries. getView inflates or reuses a row, fills in the time
 * and feedback text, and turns the comma-separated image field into full URLs for a ShowPicLayout.
 * The adapter registers itself as that layout's OnShowListener, so a tap on a thumbnail comes back
 * to onPreview, which opens the ImagePreview viewer over the stored activity at the tapped index.
 * setList only swaps the list reference, so the caller must refresh the list view afterwards
 * before the change shows.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.orhanobut.logger.Logger;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.OrderFeedback;
import com.renbeza.employe.tool.FileUtils;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseAdapter implements OnShowListener {
    private final LayoutInflater mInflater;
    private final Activity activity;
    /**
     * The backing data, which getCount, getItem and getView read directly, so it must not be null
     * once the adapter is attached.
     */
    private ArrayList<OrderFeedback> mList;
    public static final int REQUEST_CODE = 8002;
    /**
     * Holds the URL list for the row with images that was bound most recently, and is rebuilt on
     * each such bind.
     */
    private ArrayList<String> wxurls;

    public FeedbackAdapter(Activity activity, ArrayList<OrderFeedback> list) {
        this.activity = activity;
        this.mList = list;

        mInflater = LayoutInflater.from(activity);
    }

    public void setList(ArrayList<OrderFeedback> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        FeedbackAdapter.ViewHolder holder;
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.feedback_item, null);
            holder = new FeedbackAdapter.ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            // A recycled view is reused only when its tag is this adapter's ViewHolder. Any other
            // view is dropped and a fresh row is inflated, so the cast below cannot fail.
            if (contentView.getTag() instanceof FeedbackAdapter.ViewHolder) {
                holder = (FeedbackAdapter.ViewHolder) contentView.getTag();
            } else {
                contentView = mInflater.inflate(R.layout.feedback_item, null);
                holder = new FeedbackAdapter.ViewHolder(contentView);
                contentView.setTag(holder);
            }
        }
        OrderFeedback data = mList.get(position);
        holder.time.setText(data.getFeedbackTime());
        holder.feedback.setText(data.getFeedback());
        if (StringUtil.isNotBlank(data.getFeedbackImg())) {
            // Example: a field of "a\b.jpg,c.jpg" yields two entries. Each has its backslashes
            // turned into forward slashes, is passed through FileUtils.encodeFileName, and gets
            // ServerInfo.imageServer as a prefix.
            String[] urls = data.getFeedbackImg().split(",");
            wxurls = new ArrayList<>();
            for (String url : urls) {
                wxurls.add(ServerInfo.imageServer + FileUtils.encodeFileName(url.replaceAll("\\\\", "/")));
                Logger.i("urls ======" + FileUtils.encodeFileName(url.replaceAll("\\\\", "/")));
            }
            // Registers this adapter so that thumbnail taps in this row call onPreview.
            holder.showPicLayout.setOnShowListener(this);
            holder.showPicLayout.setPaths(wxurls);
            holder.showPicLayout.setVisibility(View.VISIBLE);
        } else {
            // Paths are reset to an empty list so a recycled row does not keep the previous item's
            // thumbnails while hidden.
            holder.showPicLayout.setPaths(new ArrayList<String>());
            holder.showPicLayout.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public void onPick() {

    }

    @Override
    public void onPreview(int index, boolean isDel, ArrayList<String> list) {

        ImagePreview.getInstance()
                .setContext(activity)
                .setIndex(index)
                .setImageList(list)
                .setDownIconResId(R.mipmap.download_img)
                .start();
    }


    /**
     * Caches the three child views of a feedback_item row, so findViewById runs only once for each
     * inflated row.
     */
    static class ViewHolder {

        TextView time;
        TextView feedback;
        ShowPicLayout showPicLayout;

        ViewHolder(View contentView) {

            time = contentView.findViewById(R.id.time);
            feedback = contentView.findViewById(R.id.feedback);
            showPicLayout = contentView.findViewById(R.id.showPicLayout);

        }


    }


}
