// Stand-in for SmartRefreshLayout 1.x: a vertical layout around its content; autoRefresh or a pull down calls the refresh listener, scrolling the list to its end or a pull up calls the load-more listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Unlike the library's ViewGroup, which drags the content and animates its header, a LinearLayout
 * that only detects pulls and shows or hides the header view.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshInitializer initializer;
    private static DefaultRefreshHeaderCreator headerCreator;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RefreshHeader header;
    private RecyclerView list;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore, manualLoadMore, autoLoadMore = true, loadWhenNotFull = true;
    private boolean refreshing, loading;
    private float downY;

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer i) {
        initializer = i;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator c) {
        headerCreator = c;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (initializer != null) initializer.initialize(context, this);
        if (headerCreator != null) {
            header = headerCreator.createRefreshHeader(context, this);
            header.getView().setVisibility(GONE);
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = findList(getChildAt(getChildCount() - 1));
        if (list != null) list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && autoLoadMore && !rv.canScrollVertically(1)) loadMore();
            }
        });
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e.getY() - downY) != 0;
    }

    /**
     * Acts only when the finger lifts, judged by the net distance from the press, so the content
     * is never dragged along with the finger as in the library.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int p = pull(e.getY() - downY);
            if (p > 0) autoRefresh();
            else if (p < 0) loadMore();
        }
        return true;
    }

    /** 1: a pull down with the content at its top; -1: a pull up with the content at its end; 0: neither. */
    private int pull(float dy) {
        View c = list != null ? list : getChildAt(getChildCount() - 1);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (c == null) return 0;
        if (dy > slop && enableRefresh && !c.canScrollVertically(-1)) return 1;
        if (dy < -slop && !c.canScrollVertically(1) && (loadWhenNotFull || c.canScrollVertically(-1))) return -1;
        return 0;
    }

    /** Shows the header and calls the refresh listener from the main looper. */
    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        if (header != null) header.getView().setVisibility(VISIBLE);
        // The listener runs on a later turn of the main looper with no header animation, where the
        // library first animates the header into view.
        main.post(() -> {
            if (refreshListener != null) refreshListener.onRefresh(this);
        });
        return true;
    }

    private void loadMore() {
        if (loading || refreshing || !enableLoadMore || loadMoreListener == null) return;
        loading = true;
        main.post(() -> loadMoreListener.onLoadMore(this));
    }

    public void finishRefresh() {
        refreshing = false;
        if (header != null) header.getView().setVisibility(GONE);
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        manualLoadMore = true;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Setting a listener turns load more on unless setEnableLoadMore has decided it. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || !manualLoadMore;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
    }

    @Override
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadWhenNotFull = enabled;
    }

    // Drag, bounce, scroll and colour settings shape the animation only, which this stand-in does not draw.
    @Override
    public void setEnableOverScrollDrag(boolean enabled) {
    }

    @Override
    public void setEnableOverScrollBounce(boolean enabled) {
    }

    @Override
    public void setEnableScrollContentWhenRefreshed(boolean enabled) {
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
