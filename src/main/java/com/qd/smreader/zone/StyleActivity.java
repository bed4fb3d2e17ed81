/*
 * Builds a page of server-described forms under a title bar. onCreate finds the views, hands
 * StyleLayout the click, form-load, touch and scroll callbacks (each built around this activity),
 * gives the same scroll listener to the list and the pull-to-refresh layout, and posts an
 * ActivityRunnable through titleHandler, so that work runs only after onCreate has returned. The
 * static helpers take the activity as an argument and act on its views and fields. clearFormViews
 * removes the previous forms' title nav, share entry and buttons, and showShareForms, showTitleNav
 * and addFormButtons rebuild them from a form list through items. updateIndicator reads styleData
 * and updateHeaderBackground reads transparentHeader, so both depend on those fields being set
 * first.
 */
package com.qd.smreader.zone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.common.guide.GuideHelper;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.SuperStyleView;

import qd.android.support.v4.widget.SwipeRefreshLayout;

/**
 * A style page: the forms of its url, laid out by StyleLayout, under a title bar.
 */
public class StyleActivity extends BaseActivity {

    /** The list's scroll, and the offset of the pull on top of it. */
    interface OnStyleScrollListener extends AbsListView.OnScrollListener, SwipeRefreshLayout.OnOffsetChangedListener {
        /**
         * Redeclared here so that one listener object serves both the list's scroll callbacks and
         * the refresh layout's offset callback, as onCreate does.
         */
        void onOffsetChanged(int offset);
    }

    Context context;
    StyleLayout styleLayout;
    /**
     * Set through setStyleData; while it is null, updateIndicator leaves the indicator untouched.
     */
    NdStyleFormData styleData;
    Parcelable layoutState;
    SuperStyleView.StyleClickListener styleClickListener;
    DownloadHelper downloadHelper;
    int actionSequence;

    FrameLayout rootLayout;
    SwipeRefreshLayout refreshLayout;
    View titleBar;
    View statusBar;
    TextView titleView;
    TextView headerTitle;
    View addBookButton;
    View indicator;
    ImageView shareRewardTip;
    private com.qd.smreader.common.view.TextView navView;
    private View shareView;
    private LinearLayout formBar;

    String originalTitle;
    Handler titleHandler;
    boolean backToTopShowing;
    boolean scrolling;
    float touchDownY;
    float touchCurrentY;
    int firstVisibleItem;

    /**
     * These three flags come from intent extras in onCreate and are false when the extra is
     * absent.
     */
    boolean fromUserGrade;
    boolean fromBookDetail;
    boolean forceImmersive;
    /**
     * Only when this is true does updateHeaderBackground change the title bar.
     */
    boolean transparentHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);
        context = this;
        fromUserGrade = getIntent().getBooleanExtra("param_key_from_usergrade", false);
        fromBookDetail = getIntent().getBooleanExtra("from_book_detail", false);
        forceImmersive = getIntent().getBooleanExtra("force_immersive", false);

        rootLayout = findViewById(R.id.root_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        styleLayout = findViewById(R.id.style_layout);
        titleBar = findViewById(R.id.title_bar);
        statusBar = findViewById(R.id.status_bar);
        titleView = findViewById(R.id.title);
        headerTitle = findViewById(R.id.header_title);
        addBookButton = findViewById(R.id.add_book);
        indicator = findViewById(R.id.indicator);
        navView = findViewById(R.id.title_nav);
        shareView = findViewById(R.id.title_share);
        formBar = findViewById(R.id.form_bar);
        // This needs statusBar, so it has to run after the findViewById calls above.
        updateStatusBar(this);

        // Created before any listener that could reach getNdActionHandler, which reads
        // downloadHelper.
        downloadHelper = new DownloadHelper(this);
        titleHandler = new StyleHandler(this);
        styleClickListener = new StyleClickHandler(this);
        styleLayout.setStyleClickListener(styleClickListener);
        styleLayout.setOnFormLoadListener(new StyleLayoutCallback(this));
        styleLayout.setOnTouchEventListener(new StyleTouchListener(this));
        OnStyleScrollListener scrollListener = new StyleScrollListener(this);
        styleLayout.getListView().setOnScrollListener(scrollListener);
        refreshLayout.setOnOffsetChangedListener(scrollListener);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        titleView.setOnClickListener(new BackToTopClickListener(this));
        if (fromBookDetail) {
            GuideHelper.setOnGuideListener(new GuideCallback(this));
        }
        // Handler.post never runs the task inline, so the runnable sees a fully wired activity.
        titleHandler.post(new ActivityRunnable(this));
    }

    /**
     * The url of the page's forms.
     */
    protected String getPageUrl() {
        // The NdActionDispatcher filter action starts this activity with this extra set to the
        // action's inner url, and buildUrl turns that into the full address.
        return ContentFetcher.buildUrl(getIntent().getStringExtra("code_visit_url"));
    }

    void refreshData() {
        // Reloads from the same address as the first load; StyleLayout reports back through the
        // form-load listener set in onCreate.
        styleLayout.load(getPageUrl());
    }

    StyleLayout getStyleLayout() {
        return styleLayout;
    }

    NdActionHandler getNdActionHandler() {
        return downloadHelper.getActionHandler();
    }

    void setHeaderBackground(int colorRes, int alpha) {
        titleBar.setBackgroundResource(colorRes);
        // mutate() gives this view its own drawable state, so the alpha (0 to 255) does not spread
        // to other users of the same colour resource.
        titleBar.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * The add book entry is offered on pages opened from a book's detail.
     */
    void updateViews() {
        addBookButton.setVisibility(fromBookDetail ? View.VISIBLE : View.GONE);
    }

    /** Before an action runs, a download animation still shown is put away. */
    static void hideDownloadAnim(StyleActivity activity) {
        activity.downloadHelper.hideDownloadAnim();
    }

    /** The indicator marks the top of the list while its first item is shown. */
    static void updateIndicator(StyleActivity activity, int firstVisibleItem) {
        // Example: with data set and the first item on screen, the indicator is visible; at
        // firstVisibleItem 3 it is gone.
        if (activity.styleData != null) {
            activity.indicator.setVisibility(firstVisibleItem == 0 ? View.VISIBLE : View.GONE);
        }
    }

    static void setTitleText(StyleActivity activity, String title) {
        activity.titleView.setText(title);
    }

    /** The views built from the previous forms go before the new ones are built. */
    static void clearFormViews(StyleActivity activity) {
        activity.navView.setVisibility(View.GONE);
        activity.shareView.setVisibility(View.GONE);
        // Without this, every reload would add a second copy of the form buttons.
        activity.formBar.removeAllViews();
    }

    /** Share entry of a last-page recommend form. */
    static void showShareForms(StyleActivity activity, NdStyleFormData data) {
        // Each item overwrites the click listener, so the last item of style 41 wins. Example:
        // with two items, tapping share uses the second form.
        for (FormEntity.StyleForm41 form : activity.<FormEntity.StyleForm41>items(data, 41)) {
            activity.shareView.setVisibility(View.VISIBLE);
            activity.shareView.setOnClickListener(new ShareClickListener(activity, form));
        }
    }

    /** The title bar nav, on its background image when the form has one. */
    static void showTitleNav(StyleActivity activity, NdStyleFormData data) {
        // As with the share entry, when several style 38 items exist, the last one's text and
        // click handler remain.
        for (FormEntity.StyleForm38 form : activity.<FormEntity.StyleForm38>items(data, 38)) {
            activity.navView.setText(form.text);
            activity.navView.setVisibility(View.VISIBLE);
            activity.navView.setOnClickListener(new TitleNavClickListener(activity, form, activity.navView));
            // With no image, the nav keeps the background from its layout.
            if (!TextUtils.isEmpty(form.img)) {
                DisplayUtil.fetchBitmap(ContentFetcher.buildUrl(form.img), new BitmapBackgroundCallback(activity, activity.navView));
            }
        }
    }

    /** Buttons that run their action, and links. */
    static void addFormButtons(StyleActivity activity, NdStyleFormData data) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (FormEntity.StyleForm7 form : activity.<FormEntity.StyleForm7>items(data, 7)) {
            // Inflating with attachToRoot false applies formBar's layout params, and the explicit
            // addView keeps the buttons in form order. isLink picks both the layout and the
            // listener.
            TextView view = (TextView) inflater.inflate(form.isLink ? R.layout.style_form_link : R.layout.style_form_button,
                    activity.formBar, false);
            view.setText(form.text);
            view.setOnClickListener(form.isLink ? new FormLinkClickListener(activity, form) : new FormButtonClickListener(activity, form));
            activity.formBar.addView(view);
        }
    }

    static void setStyleData(StyleActivity activity, NdStyleFormData data) {
        activity.styleData = data;
    }

    /** The status bar band shows only where the page draws under the status bar. */
    static void updateStatusBar(StyleActivity activity) {
        // The band is shown only when DisplayUtil reports an immersive status bar, so the content
        // starts below it.
        activity.statusBar.setVisibility(DisplayUtil.isImmersiveStatusBar() ? View.VISIBLE : View.GONE);
    }

    /** Over an immersive page the header text gets a dark band to stay readable. */
    static void setHeaderTitleBand(StyleActivity activity) {
        activity.headerTitle.setBackgroundResource(R.color.zone_header_title_bg);
    }

    /** A transparent header turns solid once the list has left its first item. */
    static void updateHeaderBackground(StyleActivity activity, int firstVisibleItem) {
        if (activity.transparentHeader) {
            // Example: firstVisibleItem 0 gives alpha 0, a see-through bar over the first item; 1
            // or more gives 255, fully opaque.
            activity.setHeaderBackground(R.color.zone_title_bar, firstVisibleItem > 0 ? 255 : 0);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> java.util.List<T> items(NdStyleFormData data, int formStyle) {
        java.util.List<T> items = new java.util.ArrayList<T>();
        for (FormEntity form : data.formList) {
            if (form.formStyle == formStyle) {
                for (Object item : form.dataItemList) {
                    items.add((T) item);
                }
            }
        }
        return items;
    }
}
