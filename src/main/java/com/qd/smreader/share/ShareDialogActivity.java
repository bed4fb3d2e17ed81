/*
 * Shows a share sheet for the ShareData passed in the launching intent, with one button per
 * platform laid out in pages of two rows of four. Each tap is sent to a share path for that
 * platform. onCreate builds the platform list, adding Facebook and Twitter only when the language
 * is not "cn", and hands it to SharePagerAdapter, which builds the button grid; ShareClickListener
 * switches on the tapped button's id. Results come back through onActivityResult for QQ, QZone,
 * Twitter login and Facebook, and through onNewIntent and onResponse for Weibo. The Twitter
 * AsyncTasks chain request token, login page, access token and status post through the shared
 * twitter, requestToken and pendingText fields.
 */
package com.qd.smreader.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.coolreader.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.ShareConfig;
import com.qd.smreader.share.ShareStatistics;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.common.view.PagerLayout;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.TimerPagerLayout;
import com.qd.smreader.common.widget.dialog.CommonDialog;
import com.qd.smreader.share.listener.ShareListener;
import com.qd.smreader.share.platform.MiniProgramShareHelper;
import com.qd.smreader.share.platform.QqShareHelper;
import com.qd.smreader.share.platform.ShareData;
import com.qd.smreader.share.platform.WeixinManager;
import com.qd.smreader.share.platform.WeixinShareHelper;
import com.qd.smreader.util.CommonUtils;
import com.qd.smreader.util.DebugUtils;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import qd.android.support.v4.view.PagerAdapter;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Implements IWeiboHandler.Response so that handleWeiboResponse in onNewIntent can call back
 * onResponse on this same instance.
 */
public class ShareDialogActivity extends ShareActivity implements IWeiboHandler.Response {

    /**
     * Facebook share dialog, created only in the non-"cn" branch of onCreate; otherwise it stays
     * null and the Facebook case shows nothing.
     */
    private ShareDialog shareDialog;

    /**
     * Receives Facebook activity results from onActivityResult; it is null unless the non-"cn"
     * branch ran, which onActivityResult checks before forwarding.
     */
    private CallbackManager callbackManager;
    /** Identifier for the login task */
    private static final int TWITTER_LOGIN = 1;
    /**
     * twitter4j client built in onCreate outside the "cn" locale; an access token is set on it at
     * tap time or after login, before any post. Being non-null also tells onKeyDown that Twitter
     * progress dialogs may be showing.
     */
    private Twitter twitter;
    /** Callback URL that will be called when the user finishes authorizing */
    public static final String CALLBACK_URL = DebugUtils.isDebug() ? "http://test.reader.example/share.html" : "https://www.reader.example/";
    /**
     * Written by RequestTokenTask.onPostExecute and read by TwitterAccessTokenTask, so the access
     * token exchange depends on an earlier successful request-token fetch in this same instance.
     */
    private RequestToken requestToken;
    /**
     * QQ and QZone listener, created in onCreate and passed both to the share calls and to
     * Tencent.onActivityResultData, so a result reaches the object that recorded the platform.
     */
    public IUiListener tencentListener;
    private TextView title;
    private TextView msg;
    /**
     * The order of additions is the grid order: indexes 0 to 7 fill page one, left to right, four
     * per row.
     */
    private ArrayList<SharePlatform> platforms;
    private ShareClickListener clickListener;
    private TimerPagerLayout pagerLayout;
    /**
     * Tweet text built at the Twitter tap and kept so that, after the login round trip,
     * TwitterAccessTokenTask can post it. It stays null until the first Twitter tap.
     */
    private String pendingText = null;
    /** 跳转到第三方分享后，在 onPause 时隐藏内容 */
    private boolean hideOnPause = false;
    /**
     * Read from the "shareData" intent extra; onCreate dereferences it directly, so the extra is
     * required.
     */
    ShareData shareData;
    /**
     * Set to this in onCreate and used by the inner classes and tasks for context, progress
     * dialogs and strings.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_share_dialog);
        shareData = (ShareData) getIntent().getSerializableExtra("shareData");
        title = findViewById(R.id.share_title);
        // An empty dialog title keeps the layout's default title text, while an empty message
        // hides the message view entirely.
        if (!TextUtils.isEmpty(shareData.getDialogTitle())) {
            title.setText(shareData.getDialogTitle());
        }
        msg = findViewById(R.id.share_msg);
        if (!TextUtils.isEmpty(shareData.getDialogMessage())) {
            msg.setText(shareData.getDialogMessage());
        } else {
            msg.setVisibility(View.GONE);
        }

        clickListener = new ShareClickListener();
        // The share view uses the same listener as the grid buttons; unless its id equals one of
        // the numbered cases, a tap reaches the default branch and closes the sheet.
        findViewById(R.id.share).setOnClickListener(clickListener);
        platforms = new ArrayList<SharePlatform>();

        // Facebook and Twitter are added first and their SDK objects are built only in this
        // branch, so those two buttons appear exactly when shareDialog and twitter have been set
        // up.
        if (!TextUtils.equals(CommonUtils.getLanguage(), "cn")) {
            platforms.add(SharePlatform.FACEBOOK);
            platforms.add(SharePlatform.TWITTER);
            // Initializes the Facebook SDK on demand; the configured app id is set before
            // sdkInitialize so the SDK starts with it.
            if (!FacebookSdk.isInitialized()) {
                Log.e("shareerror", "isInitialized");
                FacebookSdk.setApplicationId(ShareConfig.getPlatformConfig(SharePlatform.FACEBOOK).appId);
                FacebookSdk.sdkInitialize(getApplicationContext());
            }

            // callbackManager is null on every fresh onCreate, so this block runs once per
            // activity instance and wires FacebookShareCallback to the results that
            // callbackManager later receives from onActivityResult.
            if (callbackManager == null) {
                Log.e("shareerror", "callbackManager");
                callbackManager = new CallbackManagerImpl();
                shareDialog = new ShareDialog(this);
                // Callback registration
                FacebookShareCallback facebookCallback = new FacebookShareCallback(ShareDialogActivity.this);
                shareDialog.registerCallback(callbackManager, facebookCallback);
            }

            // Builds the twitter4j client from the TWITTER entry of ShareConfig; no access token
            // is set here.
            ConfigurationBuilder builder = new ConfigurationBuilder();
            ShareConfig.SharePlatformConfig twitterConfig = ShareConfig.getPlatformConfig(SharePlatform.TWITTER);
            builder.setOAuthConsumerKey(twitterConfig.appSecret);
            builder.setOAuthConsumerSecret(twitterConfig.redirectUrl);
            Configuration configuration = builder.build();
            twitter = new TwitterFactory(configuration).getInstance();
        }
        platforms.add(SharePlatform.WEIXIN);
        platforms.add(SharePlatform.WEIXIN_CIRCLE);
        platforms.add(SharePlatform.QQ);
        platforms.add(SharePlatform.QZONE);
        platforms.add(SharePlatform.SINA);
        // Any nonzero chat-room flag adds the chat room button, and mini program type 1 puts the
        // mini program button in place of copy, so exactly one of those two appears. MORE is
        // always last. Example: outside "cn" with no chat room, 2 + 5 + 1 + 1 = 9 platforms,
        // giving two pages.
        if (shareData.getChatRoomFlag() != 0) {
            platforms.add(SharePlatform.CHATROOM);
        }
        if (shareData.getMiniProgramType() == 1) {
            platforms.add(SharePlatform.MINIPROGRAM);
        } else {
            platforms.add(SharePlatform.COPY);
        }

        platforms.add(SharePlatform.MORE);

        LinearLayout containerLayout = findViewById(R.id.sharebg);

        // The pager is created in code and appended to the sharebg container; SharePagerAdapter
        // fills its pages.
        pagerLayout = new TimerPagerLayout(this, PagerLayout.PagerType.SHAREDIALOG);
        pagerLayout.setFloatBottomMargin(DisplayUtil.dipToPx(10.0F));
        containerLayout.addView(pagerLayout);

        SharePagerAdapter adapter = new SharePagerAdapter();
        adapter.setData(platforms);
        pagerLayout.setAdapter(adapter);
        activity = this;
        tencentListener = new ShareListener(this);
        // contentView is the view onPause hides after a share to another app starts.
        contentView = findViewById(R.id.shareDialogActivityContent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // twitter is non-null only outside "cn"; then any key press first dismisses a progress
        // dialog the Twitter tasks may be showing, and normal key handling follows.
        if (twitter != null) {
            ProgressDialogHelper.getInstance().dismissProgress(activity);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Facebook app-event activation checks for "en" only, a narrower test than the non-"cn"
        // test used for SDK setup. onPause deactivates under the same check, so the two calls stay
        // paired.
        if (TextUtils.equals(CommonUtils.getLanguage(), "en")) {
            AppEventsLogger.activateApp(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (TextUtils.equals(CommonUtils.getLanguage(), "en")) {
            AppEventsLogger.deactivateApp(this);
        }
        // The flag is cleared after one use, so only the first pause after a share tap hides the
        // content.
        if (hideOnPause) {
            contentView.setVisibility(View.INVISIBLE);
            hideOnPause = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dispatched by request code. QQ and QZone go to Tencent with tencentListener,
        // and a successful TWITTER_LOGIN passes the "oauth_verifier" extra to
        // TwitterAccessTokenTask. Any other result, including a Twitter login that was not
        // RESULT_OK, goes to callbackManager only when it exists and the code is a Facebook
        // request code.
        if (requestCode == Tencent.REQUEST_QQ_SHARE || requestCode == Tencent.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
        } else if (resultCode == RESULT_OK && requestCode == TWITTER_LOGIN) {
            String verifier = data.getStringExtra("oauth_verifier");
            new TwitterAccessTokenTask().execute(verifier);
        } else {
            if (callbackManager != null && FacebookSdk.isFacebookRequestCode(requestCode)) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 分享到新浪微博回调方法
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Weibo responses arrive as a new intent to this activity. A Weibo API object is built
        // from the SINA config, and handleWeiboResponse calls back onResponse on this instance.
        ShareConfig.SinaShareConfig config = ((ShareConfig.SinaShareConfig) ShareConfig.getPlatformConfig(SharePlatform.SINA));
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(this, config.appSecret);
        api.handleWeiboResponse(intent, this);
    }

    /**
     * 新浪分享的回调
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // errCode 0 reports success with result 1, 1 reports cancel and 2 reports failure, both
        // with result 0. Any other code reports nothing, and the activity finishes in every case.
        switch (baseResp.errCode) {
        case 0:

            ShareResultManager.getInstance().reportResult(SharePlatform.SINA, shareData.getStatEvent(), 1,
                    activity.getString(R.string.share_success));
            break;

        case 1:
            ShareResultManager.getInstance().reportResult(SharePlatform.SINA, shareData.getStatEvent(), 0,
                    activity.getString(R.string.share_cancel));
            break;

        case 2:
            ShareResultManager.getInstance().reportResult(SharePlatform.SINA, shareData.getStatEvent(), 0, activity.getString(R.string.share_fail));
            break;

        }
        finish();
    }

    /** 分享内容的根布局 */
    View contentView;

    /**
     * 微博授权的回调
     */
    WeiboAuthListener weiboAuthListener = new WeiboAuthCallback(this);

    /**
     * First step of Twitter login: fetches a request token off the main thread with CALLBACK_URL
     * as the callback. It then opens WebsiteActivity on the token's authentication URL, expecting
     * a TWITTER_LOGIN result.
     */
    private final class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.getInstance().showProgress(activity, activity.getResources().getString(R.string.twitter_share_gettoken));
        }

        @Override
        protected RequestToken doInBackground(Void... params) {
            return fetchRequestToken();
        }

        /**
         * Fetching the request token in a background thread.
         */
        private RequestToken fetchRequestToken() {
            // A failure is logged and becomes null, so onPostExecute only closes the progress
            // dialog and no login screen opens.
            RequestToken rt = null;
            try {
                rt = twitter.getOAuthRequestToken(CALLBACK_URL);
             
            } catch (TwitterException e) {
                e.printStackTrace();
                Log.e("TwitterShare", e.getMessage());
            }

            return rt;
        }

       

        @Override
        protected void onPostExecute(RequestToken result) {
            super.onPostExecute(result);
            ProgressDialogHelper.getInstance().dismissProgress(activity);
            // Stored in the field for TwitterAccessTokenTask; a null result here also overwrites
            // any earlier token.
            requestToken = result;

            if (requestToken != null) {
                Intent loginIntent = new Intent(activity, WebsiteActivity.class);
                loginIntent.putExtra("authentication_url", requestToken.getAuthenticationURL());
                // TWITTER_LOGIN is how onActivityResult sends the result to TwitterAccessTokenTask.
                startActivityForResult(loginIntent, TWITTER_LOGIN);
            }
        }
    }

    /**
     * Second step: exchanges requestToken and the verifier from the login result for an access
     * token, saves it and posts the pending tweet.
     */
    private final class TwitterAccessTokenTask extends AsyncTask<String, Void, AccessToken> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.getInstance().showProgress(activity, activity.getResources().getString(R.string.twitter_share_gettoken));
        }

        @Override
        protected AccessToken doInBackground(String... params) {
            return fetchAccessToken(params);
        }

        /**
         * Fetching the access token in a background thread.
         */
        private AccessToken fetchAccessToken(String... params) {
            AccessToken at = null;
            // params[0] is the verifier that onActivityResult read from the login result.
            String verifier = params[0];
            try {
                at = twitter.getOAuthAccessToken(requestToken, verifier);
            } catch (TwitterException e) {
                e.printStackTrace();
                Log.e("TwitterShare", e.getMessage());
            }
            return at;
        }

        @Override
        protected void onPostExecute(AccessToken result) {
            super.onPostExecute(result);
            ProgressDialogHelper.getInstance().dismissProgress(activity);
            // On success, the token and secret are stored under "t_prefs"; later Twitter taps read
            // these keys and skip login. pendingText is then posted if set. A null result only
            // dismisses the progress dialog.
            if (result != null) {
                twitter.setOAuthAccessToken(result);
                SharedPrefsHelper.putValue("t_prefs", "access_token", result.getToken(), String.class);
                SharedPrefsHelper.putValue("t_prefs", "access_token_secret", result.getTokenSecret(), String.class);
                if (pendingText != null) {
                    new TwitterStatusTask().execute(pendingText);
                }
            }
        }
    }

    /**
     * Posts one status using twitter's current access token and reports success to
     * ShareResultManager.
     */
    private final class TwitterStatusTask extends AsyncTask<String, Void, twitter4j.Status> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.getInstance().showProgress(activity, activity.getResources().getString(R.string.twitter_shareing));
        }

        @Override
        protected twitter4j.Status doInBackground(String... params) {
            return postStatus(params);
        }

        /**
         * Posting the status to the server.
         */
        private twitter4j.Status postStatus(String... params) {
            String status = params[0];
            twitter4j.Status st = null;
            try {
                st = twitter.updateStatus(status);
               
            } catch (TwitterException e) {
                e.printStackTrace();
                // Only error code 187 shows a specific toast. Every other TwitterException just
                // prints its trace, and st stays null.
                if (e.getErrorCode() == 187) {
                    // 提示需在主线程中显示
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogHelper.getInstance().dismissProgress(activity);
                            Toast.makeText(activity, activity.getResources().getString(R.string.twitter_error_tip), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            return st;
        }

        @Override
        protected void onPostExecute(twitter4j.Status result) {
            super.onPostExecute(result);
            ProgressDialogHelper.getInstance().dismissProgress(activity);
            // Only a posted status reports success and closes the sheet; a null result leaves the
            // sheet open for another try.
            if (result != null) {
                ShareResultManager.getInstance().reportResult(SharePlatform.TWITTER, shareData.getStatEvent(), 1, activity.getString(R.string.share_success));
                finish();
            }
        }

    }
    /**
     * Handles every grid button. SharePagerAdapter sets each button's id to its platform's id, and
     * the switch maps ids 1 to 11 to share actions. Cases that hand off to another app set
     * hideOnPause so the sheet is hidden when this activity pauses.
     */
    final class ShareClickListener implements View.OnClickListener {

        @SuppressLint("NewApi")
        @Override
        public final void onClick(View v) {
            // A tap proceeds only when DisplayUtil.isClickAllowed accepts the view's hash code
            // with 1000 as its window argument, so that helper filters rapid repeat taps.
            if (DisplayUtil.isClickAllowed(v.hashCode(), 1000)) {
                String url = shareData.getUrl();
                // url holds shareData's URL as read before any change. Each case appends its own
                // source suffix and writes the result into the clone mShareData; for example
                // "p?id=5" becomes "p?id=5&source=qq". The suffix is always added with a leading
                // "&".
                ShareData mShareData = (ShareData) shareData.clone();
                switch (v.getId()) {
                // Cases 1 and 2 use the same WeChat helper, differing only in the session or
                // timeline scene.
                case 1:
                    WeixinShareHelper.shareToWeixin(mShareData, SendMessageToWX.Req.WXSceneSession, activity);
                    hideOnPause = true;
                    break;
                case 2:
                    WeixinShareHelper.shareToWeixin(mShareData, SendMessageToWX.Req.WXSceneTimeline, activity);
                    hideOnPause = true;
                    break;
                // QQ and QZone differ only in suffix, recorded platform and helper call. Both use
                // tencentListener, whose result returns through onActivityResult.
                case 3:
                    if (!TextUtils.isEmpty(url)) {
                        mShareData.setUrl(url + "&source=qq");
                    }
                    // The platform and stat event are recorded on the listener before the share
                    // starts, so its callback can report against them.
                    if (tencentListener instanceof ShareListener) {
                        ShareListener listener = (ShareListener) tencentListener;
                        listener.recordShare(SharePlatform.QQ, shareData.getStatEvent());
                    }
                    QqShareHelper.shareToQq(activity, mShareData, tencentListener);
                    hideOnPause = true;
                    break;
                case 4:
                    if (!TextUtils.isEmpty(url)) {
                        mShareData.setUrl(url + "&source=qzone");
                    }
                    if (tencentListener instanceof ShareListener) {
                        ShareListener listener = (ShareListener) tencentListener;
                        listener.recordShare(SharePlatform.QZONE, shareData.getStatEvent());
                    }
                    QqShareHelper.shareToQzone(activity, mShareData, tencentListener);
                    hideOnPause = true;
                    break;
                // The Weibo share runs as WeiboShareTask; its answer comes back through
                // onNewIntent and onResponse.
                case 5:
                    if (!TextUtils.isEmpty(url)) {
                        mShareData.setUrl(url + "&source=sina_weibo");
                    }
                    if (mShareData != null) {
                        new WeiboShareTask(ShareDialogActivity.this, mShareData).execute();
                    }
                    hideOnPause = true;
                    break;
                // Chat room logs its stat with result 0 before opening ShareChatRoom, then
                // finishes this activity right away. When the clone's type is 4, the intent also
                // gets shareType 1.
                case 6:
                    ShareStatistics.onStatEvent(SharePlatform.CHATROOM, shareData.getStatEvent(), 0);
                    if (!TextUtils.isEmpty(url)) {
                        mShareData.setUrl(url + "&source=chatroom");
                    }
                    Intent intent = new Intent(activity, ShareChatRoom.class);
                    if (mShareData.getType() == 4) {
                        intent.putExtra("shareType", 1);
                    }
                    intent.putExtra("shareData", shareData);
                    activity.startActivity(intent);
                    finish();
                    break;
                // Copy puts the text and URL on the clipboard joined with no separator, for
                // example "Read this" followed by "p?id=5&source=copy". The dialog is shown before
                // it is configured, cannot be cancelled, and its confirm button goes to
                // CopyDialogListener.
                case 7:
                    if (!TextUtils.isEmpty(url)) {
                        mShareData.setUrl(url + "&source=copy");
                    }
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, mShareData.getText() + mShareData.getUrl()));
                    ShareStatistics.onStatEvent(SharePlatform.COPY, shareData.getStatEvent(), 0);

                    CommonDialog dialog = new CommonDialog(activity);
                    dialog.show();
                    dialog.setDialogCancelable(false)
                            .setTitle(activity.getString(R.string.goto_post_bbs))
                            .setMessage(activity.getString(R.string.share_copy_tips))
                            .setPositiveButton(activity.getString(R.string.okay)).build()
                            .setOnConfirmListener(new CopyDialogListener(ShareDialogActivity.this, dialog));
                    hideOnPause = true;
                    break;
                // More hands the title, and the text followed by the unsuffixed url, to the system
                // chooser and closes the sheet.
                case 8:
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TITLE, mShareData.getTitle());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mShareData.getText() + url);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(sendIntent, getTitle()));
                    finish();
                    break;
                // Facebook: the suffix goes only into the local url used for the link content, not
                // into mShareData. When shareDialog is null nothing is shown; when
                // ShareDialog.canShow rejects link content, a toast is shown instead.
                case 9:
                    ShareStatistics.onStatEvent(SharePlatform.FACEBOOK, shareData.getStatEvent(), 0);
                    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                    if (!TextUtils.isEmpty(url)) {
                        url = url + "&source=facebook";
                    }
                    builder.setContentDescription(mShareData.getText()).setContentTitle(mShareData.getTitle()).setContentUrl(Uri.parse(url));
                    ShareLinkContent content = builder.build();
                    // Share the content using the ShareDialog
                    if (shareDialog != null) {
                        Log.e("shareerror", "shareclick");
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            shareDialog.show(content);
                        } else {
                            ToastUtil.show(R.string.no_facebook);
                        }
                    }
                    hideOnPause = true;
                    break;
                // Twitter: stored credentials decide the path. With both keys absent, any token is
                // cleared and RequestTokenTask starts a login that ends with
                // TwitterAccessTokenTask posting pendingText; otherwise the stored pair is set and
                // the tweet is posted at once. pendingText is the twitter_tip string filled with
                // the title, followed by the suffixed url.
                case 10:
                    ShareStatistics.onStatEvent(SharePlatform.TWITTER, shareData.getStatEvent(), 0);
                    if (!TextUtils.isEmpty(url)) {
                        mShareData.setUrl(url = url + "&source=twitter");
                    }
                    String token = (String) SharedPrefsHelper.getValue("t_prefs", "access_token", null, String.class);
                    String tokenSecret = (String) SharedPrefsHelper.getValue("t_prefs", "access_token_secret", null, String.class);

                    pendingText = activity.getResources().getString(R.string.twitter_tip, mShareData.getTitle()) + url;
                    if (token == null && tokenSecret == null) {
                        twitter.setOAuthAccessToken(null);
                        new RequestTokenTask().execute();
                    } else {
                        twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
                        new TwitterStatusTask().execute(pendingText);
                    }
                    hideOnPause = true;
                    break;
                // Mini program requires WeChat to be installed; otherwise only a toast is shown.
                // The static WXEntryActivity fields carry the platform and stat event to that
                // activity, and shareType is set only when the URL is non-empty.
                case 11:
                    if (!WeixinManager.getInstance().isInstalled()) {
                        ToastUtil.show(R.string.weixin_uninstall);
                    } else {
                        String OriginalUrl = mShareData.getUrl();
                        if (!TextUtils.isEmpty(OriginalUrl)) {
                            mShareData.setUrl(OriginalUrl + "&source=miniprogram");
                            WXEntryActivity.shareType = SharePlatform.MINIPROGRAM;
                        }
                        if (mShareData != null) {
                            WXEntryActivity.shareStatEvent = mShareData.getStatEvent();
                            MiniProgramShareHelper.getInstance(activity).share(mShareData);
                        }
                        ShareStatistics.onStatEvent(SharePlatform.MINIPROGRAM, mShareData.getStatEvent(), 0);
                    }
                    hideOnPause = true;
                    break;
                // Ids outside 1 to 11 close the sheet using the "none" animation for both
                // directions, so it disappears without a visible transition.
                default:
                    finish();
                    overridePendingTransition(R.anim.none, R.anim.none);
                    break;
                }
           
            }
        }
    }

    /**
     * Splits the platform list into pages, each a grid of two rows of four buttons built in code.
     */
    private final class SharePagerAdapter extends PagerAdapter {

        /**
         * itemsPerPage fixes the grid: columnCount is half of it, so 8 gives four buttons per row
         * and two rows per page.
         */
        private int itemsPerPage = 8;
        private float pageCount = 1.0f;
        private ArrayList<SharePlatform> platforms;
        private View primaryView;
        private int primaryPosition;

        /**
         * Example: 9 platforms give ceil(9 / 8) = 2 pages, so pageCount becomes 2; with 8 or fewer
         * it stays 1.
         */
        public void setData(ArrayList<SharePlatform> platforms) {
            this.platforms = platforms;
            int numPages = (int) Math.ceil((double) platforms.size() / itemsPerPage);
            if (numPages > 1) {
                pageCount = numPages;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager reports as current, along with its position.
            primaryView = (View) object;
            primaryPosition = position;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The page count comes from the list size: 7 platforms give 1 page and 10 give 2.
            return (int) Math.ceil((double) platforms.size() / itemsPerPage);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a view only for positions within the current count and only when the object
            // is a View, matching what instantiateItem returns.
            if (position < getCount() && object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout container_layout = new LinearLayout(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            container_layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
            container_layout.setLayoutParams(lp);
            container_layout.setOrientation(LinearLayout.VERTICAL);
            container_layout.setPadding(0, DisplayUtil.dipToPx(24.0F), 0, 0);
            LinearLayout row = null;
            // 每行显示的按钮数
            int columnCount = itemsPerPage / 2;
            // Page position covers list indexes from position * 8 up to eight more. For example,
            // page 1 of 10 platforms covers 8 to 15: indexes 8 and 9 get buttons, and 10 to 15
            // stay as empty 50dp slots so the grid keeps its shape.
            int from = position * itemsPerPage;
            int to = from + itemsPerPage;
            for (int i = from; i < to; i++) {
                // 实例化行的布局
                if ((i % columnCount) == 0) {
                    row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    container_layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    int padding_h = DisplayUtil.dipToPx(20.0F);
                    row.setPadding(padding_h, 0, padding_h, DisplayUtil.dipToPx(19.0F));
                }
                // 实例化按钮的布局
                LinearLayout item_layout = new LinearLayout(activity);
                LinearLayout.LayoutParams item_layout_lp = new LinearLayout.LayoutParams(DisplayUtil.dipToPx(50.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
                row.addView(item_layout, item_layout_lp);

                // Slots past the end of the list stay as blank layouts with no id or listener.
                if (i < platforms.size()) {
                    final SharePlatform platform = platforms.get(i);
                    item_layout.setOrientation(LinearLayout.VERTICAL);
                    item_layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    {
                        // icon
                        ImageView icon = new ImageView(activity);
                        LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        icon.setBackgroundResource(platform.iconRes);
                        item_layout.addView(icon, icon_lp);
                        // label
                        TextView label = new TextView(activity);
                        label.setTextSize(10.0F);
                        label.setTextColor(getResources().getColor(R.color.new_common_black));
                        label.setText(platform.labelRes);
                        label.setGravity(Gravity.CENTER_HORIZONTAL);
                        LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        label_lp.setMargins(0, DisplayUtil.dipToPx(12.0F), 0, 0);
                        item_layout.addView(label, label_lp);
                    }
                    // The view id is the platform's id, which ShareClickListener switches on.
                    item_layout.setId(platform.id);
                    item_layout.setOnClickListener(clickListener);
                }
                // 实例化按钮之间的分割gap
                if ((i % columnCount) != (columnCount - 1)) {
                    ImageView middle_gap = new ImageView(activity);
                    row.addView(middle_gap, new LinearLayout.LayoutParams(DisplayUtil.dipToPx(1.0F), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                }
            }
            // Adds the page to the container and returns it as the key that isViewFromObject
            // compares by identity.
            container.addView(container_layout);
            return container_layout;
        }

    }
}
