/*
 * A pull to refresh group that lays two full-size text covers over its inflated content: a loading
 * cover shown from the start and an error cover hidden until showErrorPage. Callers hide and show
 * them as a load goes; the covers are only created in onFinishInflate, so these calls need the
 * view to be inflated first.
 */
package com.qd.smreader.zone.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;

/**
 * 带加载页和错误页的下拉刷新容器：加载页一开始就显示，错误页盖在内容上，下拉仍可刷新
 */
public class MetaRefreshGroup extends RefreshGroup {

    private TextView loadingView;
    private TextView errorView;

    public MetaRefreshGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, and the error cover after the loading cover, so the
        // error cover lies above both.
        loadingView = addCover(R.string.meta_loading);
        errorView = addCover(R.string.meta_error);
        errorView.setVisibility(View.GONE);
    }

    private TextView addCover(int textRes) {
        TextView cover = new TextView(getContext());
        cover.setGravity(Gravity.CENTER);
        cover.setText(textRes);
        cover.setTextColor(getResources().getColor(R.color.cloud_text_minor));
        cover.setBackgroundColor(getResources().getColor(R.color.cloud_item_bg));
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return cover;
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void showErrorPage() {
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }
}
