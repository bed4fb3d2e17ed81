/*
 * Community page that loads server-defined forms into a StyleLayout from the communityurl key.
 * Helper listeners for form load, clicks, chat guides and downloads reach back into its
 * package-visible fields. A red package entry is shown while the stored redEnvelopsOpen flag is 1
 * and follows later changes of that flag. Tapping the entry starts the red package share.
 */
package com.qd.smreader.zone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.common.guide.GuideHelper;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.style.StyleUrlUtils;
import com.qd.smreader.zone.style.view.StyleLayout;

/**
 * The community page: its forms from the server, the chat guides, and the red package share
 * while red envelopes are open.
 */
public class CommunityActivity extends BaseActivity {

    /** Offered by the red package entry. */
    interface RedPackageShareCallback {
        void onRedPackageShare();
    }

    /**
     * These package-visible fields are shared with the listener classes created in onCreate.
     */
    Context context;
    StyleLayout styleLayout;
    String title;
    boolean hasChatPeople;
    boolean fromUserGrade;
    int actionSequence;
    GuideHelper.GuideListener guideListener;
    View redPackageView;
    private TextView titleView;
    private DownloadHelper downloadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        context = this;
        // True when the page is opened from the user grade page; otherwise false.
        fromUserGrade = getIntent().getBooleanExtra("param_key_from_usergrade", false);
        titleView = findViewById(R.id.community_title);
        styleLayout = findViewById(R.id.community_style_layout);
        redPackageView = findViewById(R.id.red_package);
        downloadHelper = new DownloadHelper(this);
        guideListener = new CommunityChatGuideListener(this);

        // The click only forwards to the share callback, which receives this activity when it is
        // created.
        final RedPackageShareCallback redPackageShare = new RedPackageShareListener(this);
        redPackageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redPackageShare.onRedPackageShare();
            }
        });
        // The initial visibility comes from the stored flag: 1 shows the entry, and any other
        // value, including the default 0, hides it.
        int redEnvelopes = (Integer) SharedPrefsHelper.getValue("RedEnvelopes", "redEnvelopsOpen", 0, int.class);
        redPackageView.setVisibility(redEnvelopes == 1 ? View.VISIBLE : View.GONE);
        // Later changes of the flag reach the entry through SharePrefListener, registered under
        // this activity's name.
        SharedPrefsHelper.addChangeListener("CommunityActivity", new SharePrefListener(this));

        // Form-load and click listeners are set before load is called.
        styleLayout.setOnFormLoadListener(new CommunityFormListener(this));
        styleLayout.setStyleClickListener(new StyleClickListener(this));
        styleLayout.load(ContentFetcher.buildUrl(StyleUrlUtils.getUrlByKey("communityurl")));
    }

    /**
     * Stores the title for the package's listeners and shows it in the title bar.
     */
    void setPageTitle(String pageTitle) {
        title = pageTitle;
        titleView.setText(pageTitle);
    }

    /**
     * Chat people are there when the people form lists anyone.
     */
    void updateChatPeople() {
        // The people form is recognized only by its caption matching the localized
        // community_people string, so a different caption does not count.
        String captionPeople = getString(R.string.community_people);
        ListAdapter adapter = styleLayout.getListView().getAdapter();
        // The flag is reset first, so a list that no longer has people clears it; any matching
        // non-empty form sets it.
        hasChatPeople = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is cast to FormEntity, so the list must hold only forms.
            FormEntity form = (FormEntity) adapter.getItem(i);
            if (TextUtils.equals(form.caption, captionPeople) && !form.dataItemList.isEmpty()) {
                hasChatPeople = true;
            }
        }
    }

    /**
     * Actions are handled by the download helper's handler.
     */
    NdActionHandler getNdActionHandler() {
        return downloadHelper.getActionHandler();
    }
}
