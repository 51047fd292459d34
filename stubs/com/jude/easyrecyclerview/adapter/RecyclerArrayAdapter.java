// Stand-in for EasyRecyclerView com.jude (not served / can't run on a JVM): only the members this app calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter: header views, the data rows, footer views. With setMore() the last footer is
 * the load-more row: once it comes on screen OnMoreListener.onMoreShow() asks for the next page;
 * addAll() of an empty page (or stopMore()) turns it into the no-more row, pauseMore() into the
 * error row, resumeMore() asks again.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A header or footer row. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    protected List<T> mObjects;
    protected final ArrayList<ItemView> headers = new ArrayList<>();
    protected final ArrayList<ItemView> footers = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;
    private EventFooter mEventFooter;
    private final Context mContext;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, T[] objects) {
        this(context, new ArrayList<>(Arrays.asList(objects)));
    }

    /** The adapter works on objects itself, not on a copy. */
    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public Context getContext() {
        return mContext;
    }

    // ---- load more ----

    private EventFooter getEventFooter() {
        if (mEventFooter == null) {
            mEventFooter = new EventFooter();
            addFooter(mEventFooter);
        }
        return mEventFooter;
    }

    public void setMore(int res, OnMoreListener listener) {
        EventFooter footer = getEventFooter();
        footer.moreRes = res;
        footer.onMoreListener = listener;
        footer.hasMore = true;
    }

    public void setNoMore(int res) {
        setNoMore(res, null);
    }

    public void setNoMore(int res, OnNoMoreListener listener) {
        EventFooter footer = getEventFooter();
        footer.noMoreRes = res;
        footer.onNoMoreListener = listener;
        footer.hasNoMore = true;
    }

    public void setError(int res, OnErrorListener listener) {
        EventFooter footer = getEventFooter();
        footer.errorRes = res;
        footer.onErrorListener = listener;
    }

    /** No further pages: the footer shows the no-more row (or nothing). */
    public void stopMore() {
        if (mEventFooter != null) {
            mEventFooter.show(EventFooter.NO_MORE);
        }
    }

    /** A page failed: the footer shows the error row. */
    public void pauseMore() {
        if (mEventFooter != null) {
            mEventFooter.show(EventFooter.ERROR);
        }
    }

    /** Shows the load-more row again and asks for the page. */
    public void resumeMore() {
        if (mEventFooter != null) {
            mEventFooter.loading = false;
            mEventFooter.show(EventFooter.MORE);
            mEventFooter.onMoreShowed();
        }
    }

    private void onDataAdded(int length) {
        if (mEventFooter == null) {
            return;
        }
        if (mEventFooter.hasMore) {
            if (length == 0) {
                if (mEventFooter.status == EventFooter.HIDE || mEventFooter.status == EventFooter.MORE) {
                    mEventFooter.show(EventFooter.NO_MORE);
                }
            } else {
                mEventFooter.show(EventFooter.MORE);
            }
        } else if (mEventFooter.hasNoMore) {
            mEventFooter.show(EventFooter.NO_MORE);
        }
        mEventFooter.loading = false;
    }

    /** The footer goes back to hidden; the caller tells the list. */
    private void onDataCleared() {
        if (mEventFooter != null) {
            mEventFooter.loading = false;
            mEventFooter.status = EventFooter.HIDE;
        }
    }

    // ---- headers and footers ----

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        // The load-more footer stays last.
        int index = mEventFooter != null && view != mEventFooter ? footers.size() - 1 : footers.size();
        footers.add(index, view);
        notifyItemInserted(headers.size() + getCount() + index);
    }

    public void removeAllHeader() {
        int count = headers.size();
        headers.clear();
        notifyItemRangeRemoved(0, count);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    // ---- data ----

    public void add(T object) {
        mObjects.add(object);
        notifyItemInserted(headers.size() + getCount() - 1);
        onDataAdded(1);
    }

    public void addAll(Collection<? extends T> collection) {
        int size = collection == null ? 0 : collection.size();
        if (collection != null) {
            mObjects.addAll(collection);
        }
        notifyItemRangeInserted(headers.size() + getCount() - size, size);
        onDataAdded(size);
    }

    @SafeVarargs
    public final void addAll(T... items) {
        addAll(items == null ? null : Arrays.asList(items));
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyItemInserted(headers.size() + index);
    }

    public void update(T object, int pos) {
        mObjects.set(pos, object);
        notifyItemChanged(headers.size() + pos);
    }

    public void remove(T object) {
        int position = mObjects.indexOf(object);
        if (mObjects.remove(object)) {
            notifyItemRemoved(headers.size() + position);
        }
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    /** Drops all data; the load-more footer goes back to hidden. */
    public void clear() {
        onDataCleared();
        mObjects.clear();
        notifyDataSetChanged();
    }

    /** Drops all data, telling the list which rows went. */
    public void removeAll() {
        int count = mObjects.size();
        onDataCleared();
        mObjects.clear();
        notifyItemRangeRemoved(headers.size(), count);
        if (mEventFooter != null) {
            mEventFooter.refresh();
        }
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public final int getItemCount() {
        return mObjects.size() + headers.size() + footers.size();
    }

    /** The view type of the data row at position; 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        if (headers.size() != 0 && position < headers.size()) {
            return headerFooterType(headers.get(position));
        }
        int dataPosition = position - headers.size();
        if (dataPosition >= mObjects.size()) {
            return headerFooterType(footers.get(dataPosition - mObjects.size()));
        }
        return getViewType(dataPosition);
    }

    /**
     * Unlike the library, which uses the ItemView's own hashCode() as the view type, this stub
     * uses its identity hash with bit 30 set and the sign bit clear, so an overridden hashCode()
     * has no effect and every header or footer type lies between 0x40000000 and 0x7FFFFFFF.
     */
    private static int headerFooterType(ItemView view) {
        // Kept apart from the small data types subclasses use.
        return 0x40000000 | (System.identityHashCode(view) & 0x3FFFFFFF);
    }

    private ItemView findHeaderFooter(int viewType) {
        for (ItemView view : headers) {
            if (headerFooterType(view) == viewType) {
                return view;
            }
        }
        for (ItemView view : footers) {
            if (headerFooterType(view) == viewType) {
                return view;
            }
        }
        return null;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemView itemView = findHeaderFooter(viewType);
        if (itemView != null) {
            View view = itemView.onCreateView(parent);
            if (view.getLayoutParams() == null || view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                view.setLayoutParams(layoutParams);
            }
            return new StateViewHolder(view);
        }
        final BaseViewHolder viewHolder = OnCreateViewHolder(parent, viewType);
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(v -> {
                int position = viewHolder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mItemClickListener != null) {
                    mItemClickListener.onItemClick(position - headers.size());
                }
            });
        }
        if (mItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(v -> {
                int position = viewHolder.getBindingAdapterPosition();
                return position != RecyclerView.NO_POSITION && mItemLongClickListener != null
                        && mItemLongClickListener.onItemLongClick(position - headers.size());
            });
        }
        return viewHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        if (headers.size() != 0 && position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int dataPosition = position - headers.size();
        if (dataPosition >= mObjects.size()) {
            footers.get(dataPosition - mObjects.size()).onBindView(holder.itemView);
            return;
        }
        OnBindViewHolder(holder, dataPosition);
    }

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager && ((GridLayoutManager) manager).getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int dataPosition = position - headers.size();
                    return dataPosition < 0 || dataPosition >= mObjects.size() ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private static class StateViewHolder extends BaseViewHolder<Object> {
        StateViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The load-more footer: one of the more, no-more and error rows, or nothing. */
    private class EventFooter implements ItemView {
        static final int HIDE = 0;
        static final int MORE = 1;
        static final int NO_MORE = 2;
        static final int ERROR = 3;

        int moreRes;
        int noMoreRes;
        int errorRes;
        OnMoreListener onMoreListener;
        OnNoMoreListener onNoMoreListener;
        OnErrorListener onErrorListener;
        boolean hasMore;
        boolean hasNoMore;
        boolean loading;
        int status = HIDE;

        void show(int status) {
            this.status = status;
            refresh();
        }

        void refresh() {
            int index = footers.indexOf(this);
            if (index >= 0) {
                notifyItemChanged(headers.size() + mObjects.size() + index);
            }
        }

        void onMoreShowed() {
            if (!loading && onMoreListener != null) {
                loading = true;
                onMoreListener.onMoreShow();
            }
        }

        /** Listeners may change the adapter, which a list that is laying out can't take now. */
        void later(View view, Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            return new FrameLayout(parent.getContext());
        }

        @Override
        public void onBindView(View headerView) {
            FrameLayout container = (FrameLayout) headerView;
            container.removeAllViews();
            int res = status == MORE ? moreRes : status == NO_MORE ? noMoreRes : status == ERROR ? errorRes : 0;
            if (res == 0) {
                return;
            }
            View view = LayoutInflater.from(container.getContext()).inflate(res, container, false);
            container.addView(view);
            switch (status) {
                case MORE:
                    view.setOnClickListener(v -> {
                        if (onMoreListener != null) {
                            onMoreListener.onMoreClick();
                        }
                    });
                    if (!loading && onMoreListener != null) {
                        loading = true;
                        later(container, () -> onMoreListener.onMoreShow());
                    }
                    break;
                case NO_MORE:
                    view.setOnClickListener(v -> {
                        if (onNoMoreListener != null) {
                            onNoMoreListener.onNoMoreClick();
                        }
                    });
                    if (onNoMoreListener != null) {
                        later(container, () -> onNoMoreListener.onNoMoreShow());
                    }
                    break;
                case ERROR:
                    view.setOnClickListener(v -> {
                        if (onErrorListener != null) {
                            onErrorListener.onErrorClick();
                        }
                    });
                    if (onErrorListener != null) {
                        later(container, () -> onErrorListener.onErrorShow());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
