package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的页面栈，BaseActivity 创建时入栈、销毁时出栈
 */
public final class ActivityStackManager {

    /** 查找页面的条件 */
    public interface ActivityFilter {
        boolean accept(BaseActivity activity);
    }

    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<BaseActivity> activities = new ArrayList<BaseActivity>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public synchronized void push(BaseActivity activity) {
        activities.add(activity);
    }

    public synchronized void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * @return 从栈顶起第一个符合条件的页面，没有时为 null
     */
    public synchronized BaseActivity findActivity(ActivityFilter filter) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (filter.accept(activities.get(i))) {
                return activities.get(i);
            }
        }
        return null;
    }
}
