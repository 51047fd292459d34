/*
 * Loads one category's brands from the server into a ListView adapter, sorts them with
 * PinyinComparator and supports A–Z fast scrolling through SectionIndexer. refreshData sends a
 * GetBrandRequest that reports back to `handler`. On GET_BRAND_OK, `handler` stores the full
 * result in mBrandListCopy and rebuilds mSortedBrandList, which is the list every row and section
 * method reads. asyncFilter matches names on a background HandlerThread after a 300 ms delay and
 * posts the matches back to the same `handler` for another rebuild. destroy drops pending messages
 * and quits that thread.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Brand;
import com.renbeza.employe.request.GetBrandRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ImageCacheUtils;
import com.renbeza.employe.widget.PinyinComparator;
import com.renbeza.employe.widget.VolleyQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandsAdapter extends BaseAdapter implements SectionIndexer {

    public static final String TAG = "BrandsAdapter";
    //用于展示字母和列表联动的字符串
    public static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * The same code tags both the filter request sent to the background thread and the result
     * message sent back to `handler`.
     */
    public static final int MSG_FILTER = 111;
    private final Context mContext;
    private String mCategory;
    //存放已排序的品牌商
    private final List<Brand> mSortedBrandList = new ArrayList<>();

    private final ImageLoader mImageLoader;
    private final PinyinComparator pinyinComparator = new PinyinComparator();
    /**
     * Static, so it is shared by every instance; closeProgress dismisses it and resets it to null.
     */
    private static AlertDialog mProgress;
    /**
     * Maps a section index to the first row of that section. It is cleared on every rebuild
     * because rows shift when the list changes.
     */
    private final SparseArray<Integer> mMappingCache = new SparseArray<>();
    private HandlerThread mHandlerThread;
    private Handler mFilterHandler;
    /**
     * The full, unfiltered result. The main thread writes it and the filter thread reads it, so
     * both sides lock on it.
     */
    private final List<Brand> mBrandListCopy = new ArrayList<>();

    /**
     * The request goes out during construction, so the list stays empty until GET_BRAND_OK
     * arrives.
     */
    public  BrandsAdapter(Context context, String category) {
        this.mContext = context;
        this.mCategory = category;
        this.mImageLoader = new ImageLoader(VolleyQueue.get(context), new ImageCacheUtils(context));
        refreshData();
    }

    /**
     * Sends the category as "id" along with the current employee's siteId. The reply arrives later
     * through `handler`.
     */
    public void refreshData() {
        Map<String, String> parameters = new HashMap<>();
        startProgress();
        parameters.put("id", mCategory);
        parameters.put("siteId", FusionField.getCurrentEmploye(mContext).getSiteId());
        new GetBrandRequest(mContext, handler, ServerInfo.actionUrl("brand.getList"), parameters);
    }

    /**
     * The thread and its handler are created on the first call and then reused until destroy.
     */
    public void asyncFilter(String filter) {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("filter");
            mHandlerThread.start();
            mFilterHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == MSG_FILTER) {
                        // Runs on the filter thread. The result is handed to `handler` so the list
                        // is changed and notifyDataSetChanged runs on the thread that owns
                        // `handler`.
                        List<Brand> result = filterBrands((String) msg.obj);
                        Message msg0 = handler.obtainMessage();
                        msg0.what = MSG_FILTER;
                        msg0.obj = result;
                        msg0.sendToTarget();
                    }
                    return true;
                }

                private List<Brand> filterBrands(String s) {
                    // An empty filter returns the master list itself. initBrandSortedModel copies
                    // it with addAll before sorting, so the master list's order is not changed.
                    if (TextUtils.isEmpty(s)) return mBrandListCopy;
                    List<Brand> result = new ArrayList<>();
                    synchronized (mBrandListCopy) {
                        for (Brand brand : mBrandListCopy) {
                            // Plain case-sensitive substring match: the filter "b" does not match
                            // the name "ABC", but "B" does.
                            if (brand.getName().contains(s)) {
                                result.add(brand);
                            }
                        }
                    }
                    return result;
                }
            });
        }
        // 丢弃尚未执行的过滤请求，只保留最新一次
        mFilterHandler.removeMessages(MSG_FILTER);
        Message msg = mFilterHandler.obtainMessage();
        msg.what = MSG_FILTER;
        msg.obj = filter;
        // Together with removeMessages above, keystrokes less than 300 ms apart trigger only one
        // filter pass, for the last text.
        mFilterHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Nulling the thread lets a later asyncFilter call start a fresh thread.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFilterHandler != null) {
            mFilterHandler.removeMessages(MSG_FILTER);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mFilterHandler = null;
        }
    }

    //品牌列表请求结果及过滤结果处理
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                    closeProgress();
                    BaseHelper.showToast(mContext, msg.obj.toString());
                    break;
                case MSG_FILTER: // 过滤完成
                    // Filter results bypass mBrandListCopy, so the full list stays intact for the
                    // next filter.
                    initBrandSortedModel((List<Brand>) msg.obj);
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    closeProgress();
                    BaseHelper.showToast(mContext, msg.obj.toString());
                    break;
                case FusionCode.GET_BRAND_OK:
                    closeProgress();
                    List<Brand> brands = (List<Brand>) msg.obj;
                    // The swap is done under the lock so a filter pass running at the same time
                    // sees either the old list or the new one, never half of each.
                    synchronized (mBrandListCopy) {
                        mBrandListCopy.clear();
                        mBrandListCopy.addAll(brands);
                    }
                    initBrandSortedModel(brands);
                    break;
                case FusionCode.GET_BRAND_FAIL:
                    closeProgress();
                    break;
                // Any code not matched above shows the generic server-error text.
                default:
                    closeProgress();
                    BaseHelper.showToast(mContext, CommonUtil.getResouceStr(mContext, R.string.server_error));
                    break;
            }
        }
    };

    /**
     * 品牌商列表初始化
     */
    private void initBrandSortedModel(List<Brand> brands) {
        // Cached section positions belong to the old list, so they are dropped first.
        mMappingCache.clear();
        mSortedBrandList.clear();
        mSortedBrandList.addAll(brands);
        for (Brand brand : mSortedBrandList) {
            // The section arithmetic assumes an upper-case first letter: 'B' gives 2, but 'b'
            // would give 34.
            brand.setFirstLetter(brand.getFirstLetter().toUpperCase());
        }
        // The header and fast-scroll code take the first brand carrying a given letter as the
        // start of that section.
        Collections.sort(mSortedBrandList, pinyinComparator);
        notifyDataSetChanged();
    }

    public void startProgress() {
    }

    //关闭进度条
    public void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mSortedBrandList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSortedBrandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mSortedBrandList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        bindView(viewHolder, position);

        return convertView;
    }

    private void bindView(ViewHolder viewHolder, int position) {

        Brand brand = (Brand) getItem(position);

        //添加品牌商图片
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(mContext))
            viewHolder.brandImg.setImageUrl(ServerInfo.imageServer + brand.getImg(), mImageLoader);
        else
            viewHolder.brandImg.setImageUrl(null, mImageLoader);
        viewHolder.brandNameText.setText(brand.getName());

        viewHolder.indexText.setText(brand.getFirstLetter().toUpperCase());

        // The letter header shows only on a section's first row. For the sorted list A1, A2, B1,
        // it shows at positions 0 and 2.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            viewHolder.indexText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.indexText.setVisibility(View.GONE);
        }

    }

    @Override
    public Object[] getSections() {
        // Returns 27 labels: "#" followed by "A" through "Z".
        String[] sections = new String[SECTIONS.length()];
        for (int i = 0; i < SECTIONS.length(); i++) {
            sections[i] = String.valueOf(SECTIONS.charAt(i));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int itemIndex) {
        // Only hits are cached. A letter with no brands returns -1 and is scanned again on every
        // call.
        Integer position = mMappingCache.get(itemIndex);
        if (position != null) return position;

        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (mSortedBrandList.get(i).getFirstLetter().charAt(0) - 'A' + 1 == itemIndex) {
                mMappingCache.put(itemIndex, i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String brandFirstLetter = mSortedBrandList.get(position).getFirstLetter();
        // 'C' gives 3. A first character outside A–Z gives a value outside 1..26; for example '#'
        // gives -29.
        return brandFirstLetter.charAt(0) - 'A' + 1;
    }

    /**
     * ViewHolder 内部类
     */
    static class ViewHolder {
        TextView indexText;
        NetworkImageView brandImg;
        TextView brandNameText;
        ImageView decorImg;

        ViewHolder(View v) {
            indexText =  v.findViewById(R.id.indexText);
            brandImg = v.findViewById(R.id.brandImg);
            brandNameText = v.findViewById(R.id.brandNameText);
            decorImg = v.findViewById(R.id.decorImg);
        }
    }

}
