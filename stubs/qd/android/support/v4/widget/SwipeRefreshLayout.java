// Stand-in for the repackaged support library's SwipeRefreshLayout (android.support.v4.widget),
// which no registry here serves: a pull down on a list at its top starts a refresh; the pull's offset is
// handed on while the finger moves.
package qd.android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * No such listener exists in the support library's SwipeRefreshLayout; here it gets the
     * unscaled pull in pixels.
     */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(int offset);
    }

    private static final float PULL_DISTANCE_DP = 64f;

    private OnRefreshListener listener;
    private OnOffsetChangedListener offsetListener;
    private boolean refreshing;
    private float downY = -1f;

    /**
     * The support library also has a Context-only constructor.
     */
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnOffsetChangedListener(OnOffsetChangedListener listener) {
        offsetListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Only the flag changes here; the support library's also shows or hides its spinner.
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = childAtTop() ? ev.getY() : -1f;
                break;
            case MotionEvent.ACTION_MOVE:
                offsetChanged(downY >= 0 ? Math.max(0, (int) (ev.getY() - downY)) : 0);
                break;
            case MotionEvent.ACTION_UP:
                offsetChanged(0);
                float pull = ev.getY() - downY;
                if (downY >= 0 && !refreshing
                        && pull > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                downY = -1f;
                break;
            case MotionEvent.ACTION_CANCEL:
                offsetChanged(0);
                downY = -1f;
                break;
        }
        // Every event still reaches the children; the support library intercepts a pull from the
        // top.
        return super.dispatchTouchEvent(ev);
    }

    private void offsetChanged(int offset) {
        if (offsetListener != null) {
            offsetListener.onOffsetChanged(offset);
        }
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        AbsListView list = findList(child);
        if (list == null) {
            return child == null || !child.canScrollVertically(-1);
        }
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
