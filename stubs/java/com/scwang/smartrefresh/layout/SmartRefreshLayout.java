// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves under
// this name. The served 2.0.5 kernel (com.scwang.smart.refresh.*) is compiled against the old support
// library (android.support.v4.view.NestedScrollingParent and others), which this androidx build lacks,
// so it can be neither compiled against nor loaded: this is a small layout of its own.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Vertical layout of a header, the content child from the layout file and a footer. Pulling down
 * at the content's top past 60dp and releasing refreshes; pulling up at its bottom, or scrolling
 * a RecyclerView content to its end, loads more. Header and footer stay collapsed unless pulled
 * or working.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;
    private RefreshHeader header;
    private RefreshFooter footer;
    /**
     * The content, or the scrolling view inside it, whose edges decide whether a pull starts.
     */
    private View scrollTarget;
    private OnRefreshLoadMoreListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private float downY;
    /**
     * Header or footer view the current touch pulls out, else null.
     */
    private View pulling;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /**
     * Header maker for the layouts inflated afterwards; without one they use ClassicsHeader.
     */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    /**
     * Footer maker for the layouts inflated afterwards; without one they use ClassicsFooter.
     */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        if (content == null) {
            return;
        }
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        scrollTarget = findScrollTarget(content);
        if (scrollTarget == null) {
            scrollTarget = content;
        }
        if (scrollTarget instanceof RecyclerView) {
            ((RecyclerView) scrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private static View findScrollTarget(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollTarget(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts a refresh (header shown, onRefresh called) when the main looper next runs.
     */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.None) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        footer.setNoMoreData(true);
        return finishLoadMore();
    }

    /**
     * A refresh allows loading more again.
     */
    private void startRefresh() {
        noMoreData = false;
        footer.setNoMoreData(false);
        setState(RefreshState.Refreshing);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) {
            return;
        }
        setState(RefreshState.Loading);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        header.onStateChanged(newState);
        footer.onStateChanged(newState);
        if (newState == RefreshState.Refreshing) {
            setHeight(header.getView(), LayoutParams.WRAP_CONTENT);
        } else if (newState == RefreshState.Loading) {
            setHeight(footer.getView(), LayoutParams.WRAP_CONTENT);
        } else if (newState == RefreshState.None) {
            setHeight(header.getView(), 0);
            setHeight(footer.getView(), 0);
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    private boolean canScroll(int direction) {
        return scrollTarget != null && scrollTarget.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pull(event);
        return true;
    }

    /**
     * Follows a touch: a drag past the touch slop toward an edge the content cannot scroll past
     * pulls the header or footer out by half the drag. Returns true while pulling.
     */
    private boolean pull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (pulling == null && state == RefreshState.None) {
                    if (dy > touchSlop && enableRefresh && !canScroll(-1)) {
                        pulling = header.getView();
                    } else if (dy < -touchSlop && enableLoadMore && !canScroll(1)) {
                        pulling = footer.getView();
                    }
                }
                if (pulling != null) {
                    boolean down = pulling == header.getView();
                    int distance = (int) Math.max(0, (down ? dy : -dy) / 2);
                    setHeight(pulling, distance);
                    boolean release = distance >= triggerDistance;
                    if (down) {
                        setState(release ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else {
                        setState(release && !noMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    pulling = null;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (state == RefreshState.ReleaseToLoad) {
                        setState(RefreshState.None);
                        startLoadMore();
                    } else {
                        setState(RefreshState.None);
                    }
                }
                break;
        }
        return pulling != null;
    }
}
