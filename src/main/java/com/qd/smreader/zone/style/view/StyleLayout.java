/*
 * A page of style forms. load stores the url and requests it; reload parses the reply into
 * NdStyleFormData, keeps it for isImmersive and gives the list forms to FormAdapter, which shows
 * one SuperStyleView per form. A centred loading text covers an empty page during a load, and a
 * SwipeRefreshLayout parent has its spinner stopped at the end of every load. The form load
 * listener hears each result, and the touch listener may take touches before the list does. load
 * must come before reload, since reload requests the stored url.
 */
package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.view.OnTouchEventListener;
import com.qd.smreaderlib.util.LogUtil;

import qd.android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A style page: loads its forms from a url and lists the list forms, one SuperStyleView each.
 */
public class StyleLayout extends FrameLayout {

    public interface OnFormLoadListener {
        void onFormLoaded(NdStyleFormData data);

        void onFormLoadFailed();
    }

    /**
     * Created in the constructor rather than inflated, so the layout needs no xml of its own.
     */
    private final ListView listView;

    private final TextView loadingView;

    private final FormAdapter adapter = new FormAdapter();

    private String url;

    private NdStyleFormData styleData;

    private OnFormLoadListener formLoadListener;

    private SuperStyleView.StyleClickListener styleClickListener;

    private OnTouchEventListener touchEventListener;

    public StyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new TextView(context);
        loadingView.setText(R.string.style_loading);
        loadingView.setVisibility(GONE);
        // Added after the list, so the loading text lies above it.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public void setOnFormLoadListener(OnFormLoadListener listener) {
        formLoadListener = listener;
    }

    public void setStyleClickListener(SuperStyleView.StyleClickListener listener) {
        styleClickListener = listener;
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        touchEventListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public Parcelable getLayoutState() {
        return listView.onSaveInstanceState();
    }

    /**
     * Immersive pages draw their first form under a transparent title bar.
     */
    public boolean isImmersive() {
        // False until a page has loaded.
        return styleData != null && styleData.immersive;
    }

    public void load(String url) {
        this.url = url;
        // A first load starts from the top and shows the loading text.
        reload(false, true);
    }

    /**
     * Loads the page again; keepPosition keeps the list where it is, showLoading shows the
     * loading text while the list is empty.
     */
    public void reload(final boolean keepPosition, boolean showLoading) {
        // A page already showing forms is not covered; the refresh spinner alone marks the load
        // then.
        if (showLoading && adapter.getCount() == 0) {
            loadingView.setVisibility(VISIBLE);
        }
        OkHttpRequestBuilder.get().url(url).build().enqueue(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                // Called before parsing, so the loading text and spinner stop whichever way the
                // reply turns out.
                loadEnded();
                NdStyleFormData data;
                try {
                    data = new NdStyleFormData((byte[]) response);
                } catch (Exception e) {
                    // A reply that cannot be parsed is handled like a failed request, logged and
                    // reported as onFormLoadFailed, with no call object; styleData and the list
                    // keep the last good page.
                    onError(null, e, id);
                    return;
                }
                // The list state is taken before the forms are swapped and restored after, so a
                // refresh keeps the scroll position.
                Parcelable state = keepPosition ? listView.onSaveInstanceState() : null;
                styleData = data;
                adapter.setForms(data.formList);
                if (state != null) {
                    listView.onRestoreInstanceState(state);
                }
                if (formLoadListener != null) {
                    // The listener gets the full data, including the forms the list leaves out.
                    formLoadListener.onFormLoaded(data);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.error(e);
                loadEnded();
                if (formLoadListener != null) {
                    formLoadListener.onFormLoadFailed();
                }
            }
        });
    }

    /**
     * Hides the loading text and stops the spinner of the pull to refresh around the page.
     */
    private void loadEnded() {
        loadingView.setVisibility(GONE);
        // Only a direct SwipeRefreshLayout parent is stopped; any other parent is left alone.
        if (getParent() instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) getParent()).setRefreshing(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch listener that returns true takes the event, so the list and its rows never
        // receive it.
        if (touchEventListener != null && touchEventListener.onTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private final class FormAdapter extends BaseAdapter {

        private final List<FormEntity> forms = new ArrayList<FormEntity>();

        void setForms(List<FormEntity> formList) {
            forms.clear();
            // Only list forms go into the list; buttons, the title nav and share are the page's.
            for (FormEntity form : formList) {
                if (form.formStyle == 1) {
                    forms.add(form);
                }
            }
            // Clearing first means forms of the previous page never stay behind.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return forms.size();
        }

        @Override
        public Object getItem(int position) {
            return forms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Any recycled view is a SuperStyleView, and setForm clears its rows before filling it
            // again.
            SuperStyleView view = convertView instanceof SuperStyleView
                    ? (SuperStyleView) convertView : new SuperStyleView(getContext());
            // The click listener is read at each bind, so one set after loading reaches rows bound
            // later.
            view.setForm(forms.get(position), styleClickListener);
            return view;
        }
    }
}
