// Stand-in for the repackaged support library's SwipeRefreshLayout (android.support.v4.widget),
// which no registry here serves: a pull down on a list at its top starts a refresh.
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

    private static final float PULL_DISTANCE_DP = 64f;

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1f;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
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
            case MotionEvent.ACTION_UP:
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
                downY = -1f;
                break;
        }
        return super.dispatchTouchEvent(ev);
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
