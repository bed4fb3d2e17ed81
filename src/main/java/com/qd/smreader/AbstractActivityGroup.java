/*
 * Base ActivityGroup for pages that host several child pages. It also holds a helper that starts
 * an activity with optional extras and flags. Subclasses with tabs override switchTab.
 */
package com.qd.smreader;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 容纳多个页面的ActivityGroup基类
 */
public abstract class AbstractActivityGroup extends ActivityGroup {

    /**
     * 带参数和标志启动一个页面
     */
    public static final class ActivityStarter {

        /**
         * A null args bundle adds no extras; flags are added to the intent as given, so 0 adds
         * none.
         */
        public static void start(Context context, Class<?> cls, Bundle args, int flags) {
            Intent intent = new Intent(context, cls);
            if (args != null) {
                intent.putExtras(args);
            }
            intent.addFlags(flags);
            context.startActivity(intent);
        }
    }

    /**
     * 切换到第index个Tab（ndaction:opentab(index)），由有Tab的子类实现
     */
    public void switchTab(int index) {
    }
}
