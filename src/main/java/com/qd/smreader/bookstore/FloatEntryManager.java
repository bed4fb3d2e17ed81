package com.qd.smreader.bookstore;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.app.coolreader.R;
import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.util.DisplayUtil;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 浮动入口：服务器配置了入口（文字与地址）时浮在页面右下角（替换之前的入口），点击打开其地址
 */
public final class FloatEntryManager {

    private static final FloatEntryManager INSTANCE = new FloatEntryManager();

    private String title;
    private String url;

    public static FloatEntryManager getInstance() {
        return INSTANCE;
    }

    /**
     * 放入已知的入口并向服务器更新配置；没有入口时返回null
     */
    public AbstractFloatEntryView attachFloatEntry(FrameLayout layout, final Activity activity) {
        OkHttpRequestBuilder.get().url(ContentFetcher.buildUrl("floatentry")).build().enqueue(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    JSONObject json = new JSONObject(new String((byte[]) response, "UTF-8"));
                    title = json.optString("title", null);
                    url = json.optString("url", null);
                } catch (Exception e) {
                    title = null;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        if (title == null || url == null) {
            return null;
        }
        AbstractFloatEntryView entry = new AbstractFloatEntryView(activity) {
        };
        entry.setText(title);
        entry.setBackgroundResource(R.drawable.float_entry_bg);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayUtil.openUrl(activity, url);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        lp.setMargins(0, 0, DisplayUtil.dipToPx(12), DisplayUtil.dipToPx(80));
        layout.removeAllViews();
        layout.addView(entry, lp);
        Animation bounce = new TranslateAnimation(0, 0, -DisplayUtil.dipToPx(12), 0);
        bounce.setDuration(400);
        entry.startAnimation(bounce);
        return entry;
    }
}
