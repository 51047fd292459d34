/*
 * Wraps a subclass-created view in a vertical layout: header above, view in the middle, footer
 * below, both loading views at zero height. onInterceptTouchEvent claims a gesture once it passes
 * the touch slop in a direction the mode allows while the child is at that end. onTouchEvent then
 * grows the header or footer through pullEvent. Releasing past mLoadingHeight makes
 * setStateRefreshing hold it open and call the listener. onRefreshComplete collapses both views.
 * mState, mCurrentMode and mIsBeingDragged carry the gesture across these calls.
 */
package com.renbeza.employe.widget.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;

/**
 * 下拉刷新 / 上拉加载的基类：包着一个可刷新的控件（如 ListView），
 * 在其顶端下拉或底端上拉超过提示高度后松手即进入刷新状态并回调监听，
 * 数据加载完后调用 onRefreshComplete() 收起
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger distance is divided by this, e.g. a 200 px pull opens the header 100 px.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    /**
     * 50 dp: a pull reaching this height arms the refresh, and the loading view is held at this
     * height while refreshing, e.g. 100 px at density 2, needing a 200 px finger pull.
     */
    private final int mLoadingHeight;

    private Mode mMode;
    /**
     * The end used by the current or last pull: PULL_FROM_START or PULL_FROM_END, set when a drag
     * starts.
     */
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private boolean mIsBeingDragged;
    /**
     * mInitialY is fixed at down. mLastY is reset when a drag starts and then follows each move,
     * so the pull distance is measured from the down point.
     */
    private float mInitialY;
    private float mLastY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // An absent ptrMode gives PULL_FROM_START.
        mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.getIntValue()));
        a.recycle();

        // Called from this constructor, so an override runs before the subclass's own field
        // initialisers.
        mRefreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1: the view takes whatever space the header and footer leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mHeaderView = createLoadingView();
        mFooterView = createLoadingView();
        // The view must be added first: the header goes in at index 0 above it, and the footer is
        // appended below it.
        addLoadingViews(mHeaderView, mFooterView);
    }

    /**
     * 创建被包裹的可刷新控件
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 是否已到顶端，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 是否已到底端，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Places the header above and the footer below the refreshable view; subclasses may put them
     * inside it instead.
     */
    protected void addLoadingViews(View header, View footer) {
        // Zero-height LayoutParams are required later: setLoadingViewHeight skips views that have
        // none, so overrides must attach them with params.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected final T getRefreshableView() {
        return mRefreshableView;
    }

    private TextView createLoadingView() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    public final Mode getMode() {
        return mMode;
    }

    /**
     * 设置刷新方向，Mode.DISABLED 为不可刷新
     */
    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            // Switching mode mid-refresh ends the refresh and collapses both views; no listener is
            // told.
            if (isRefreshing()) {
                onRefreshComplete();
            }
        }
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    /**
     * 刷新完成，收起提示
     */
    public final void onRefreshComplete() {
        // The hint text is left as it was; the views are simply collapsed to zero height.
        mState = State.RESET;
        mIsBeingDragged = false;
        setLoadingViewHeight(mHeaderView, 0);
        setLoadingViewHeight(mFooterView, 0);
    }

    /**
     * The two listener kinds exclude each other: setting one clears the other.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // DISABLED and MANUAL_REFRESH_ONLY never intercept, so every touch goes to the child.
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, later events stay with this layout and reach onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // No new pull starts while a refresh is running.
                if (isRefreshing()) {
                    return false;
                }
                // mLastY moves only when a drag starts, so before that this is the distance from
                // the down point, e.g. 20 px down with a 16 px slop at the top starts a pull.
                float diff = event.getY() - mLastY;
                if (Math.abs(diff) > mTouchSlop) {
                    // diff >= 1 means the finger moved down and <= -1 up. The child is asked
                    // whether it is at that end only here, when the drag starts.
                    if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                        // Only mLastY is reset and mInitialY is kept, so the first header height
                        // already includes the slop distance.
                        mLastY = event.getY();
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                        mLastY = event.getY();
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down is not consumed here; a pull begins only through interception.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the threshold starts the refresh. A shorter pull collapses
                    // the view and returns the state to RESET.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setStateRefreshing();
                    } else if (!isRefreshing()) {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Grows the header or footer with the pull, at half the finger distance. Past the loading
     * height the hint changes to "release".
     */
    private void pullEvent() {
        int distance;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            // Example: down at 100 and now at 340 give 240 / 2 = 120 px. With mLoadingHeight 100
            // that shows the release hint and sets RELEASE_TO_REFRESH. Moving back above the start
            // clamps to 0.
            distance = Math.round(Math.max(0, mLastY - mInitialY) / FRICTION);
            setLoadingViewHeight(mHeaderView, distance);
            boolean release = distance >= mLoadingHeight;
            mHeaderView.setText(release ? "松开刷新" : "下拉刷新");
            mState = release ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        } else {
            // The same for upward pulls, e.g. down at 800 and now at 600 give 100.
            distance = Math.round(Math.max(0, mInitialY - mLastY) / FRICTION);
            setLoadingViewHeight(mFooterView, distance);
            onFooterGrown();
            boolean release = distance >= mLoadingHeight;
            mFooterView.setText(release ? "松开加载更多" : "上拉加载更多");
            mState = release ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        }
    }

    /**
     * Called after the footer has grown during a pull up, so the subclass can keep it in view.
     */
    protected void onFooterGrown() {
    }

    private void setStateRefreshing() {
        // Set before the listener runs, so isRefreshing is already true inside the callback, and
        // the listener may call onRefreshComplete from there.
        mState = State.REFRESHING;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            setLoadingViewHeight(mHeaderView, mLoadingHeight);
            mHeaderView.setText("正在刷新...");
        } else {
            setLoadingViewHeight(mFooterView, mLoadingHeight);
            mFooterView.setText("正在加载...");
        }
        // With no listener set, the view stays open until onRefreshComplete is called.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setLoadingViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a changed height triggers setLayoutParams and its relayout. Views without params
        // are left alone.
        if (lp != null && lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * 刷新方向
     */
    public enum Mode {
        /**
         * 不可刷新
         */
        DISABLED(0x0),
        /**
         * 只能从顶端下拉
         */
        PULL_FROM_START(0x1),
        /**
         * 只能从底端上拉
         */
        PULL_FROM_END(0x2),
        /**
         * 两端都可以
         */
        BOTH(0x3),
        /**
         * 不能手动拉，只能代码触发
         */
        MANUAL_REFRESH_ONLY(0x4);

        private final int mIntValue;

        Mode(int modeInt) {
            mIntValue = modeInt;
        }

        /**
         * Maps the ptrMode attribute value to a mode; unknown values give PULL_FROM_START.
         */
        static Mode mapIntToValue(final int modeInt) {
            // Matches by int value, e.g. 3 gives BOTH, and an unmatched value such as 7 gives
            // PULL_FROM_START.
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }
            return PULL_FROM_START;
        }

        /**
         * True for PULL_FROM_START, PULL_FROM_END and BOTH.
         */
        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * 刷新状态
     */
    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING,
        OVERSCROLLING
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(final PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * 刷新回调，两个方向都回调 onRefresh
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(final PullToRefreshBase<V> refreshView);
    }

    /**
     * 下拉、上拉分别回调
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }
}
