/*
 * Builds the about screen and routes its taps. onCreate inflates the layout, and init then sets up
 * each piece: version text that swaps to the channel string on a long press, underlined website
 * and email text, a thanks line shown only for some locales, and one shared click handler.
 * Facebook and Google+ taps only start an intent for the page. Twitter and Sina Weibo taps go
 * through a ShareProvider, which authorizes first when it is not valid; the listener from
 * getShareActionListener then follows once authorization completes. Only the Twitter path shows
 * mTwitterDialog, which the listener callbacks or onPause dismiss.
 */
package com.torvonix.android.applock.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.utils.RecommendUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.utils.Uploader;
import com.torvonix.android.applock.utils.ui.TitleUtils;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.IntentUtils;
import com.torvonix.android.common.share.ShareActionListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.GooglePlusProvider;
import com.torvonix.android.common.share.provider.TwitterProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;

import java.util.Locale;
import java.util.Map;

/**
 * About界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    /**
     * Fixed account id and name pairs that followSinaWeibo and followTwitter copy into
     * FollowParams; the Twitter URL is opened only after a completed Twitter follow.
     */
    private static final String ZDBOX_SINA_WEIBO_UID = "100000003";
    private static final String ZDBOX_SINA_WEIBO_NAME = "samplebox";

    private static final String ZDBOX_TWITTER_UID = "100000002";
    private static final String ZDBOX_TWITTER_NAME = "SAMPLEBOX";

    private static final String URL_ZDBOX_TWITTER = "https://twitter.com/SampleBox";

    // Fackbook固定id
    private static final long ZDBOX_FACKBOOK_UID = 100000000000001L;
    private static final String ZDBOX_FACKBOOK_NAME = "SampleBox";

    private static final String ZDBOX_G_PLUS_USER_ID = "100000000000000000004";
    private static final String ZDBOX_G_PLUS_GROUP_ID = "100000000000000000005";

    /**
     * Progress dialog for a pending Twitter authorize or follow; it stays null until the first
     * showTwitterDialog and is replaced on each Twitter tap.
     */
    private ProgressDialog mTwitterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        init();
    }

    private void init() {
        TitleUtils.backToUp(this, null, R.string.home_about_text);
        initVersion();
        initIconView();
        initShowChangleLogView();
        initThanksView();
        initWebsiteView();
        initEmail();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.business_layout).setOnClickListener(this);
        findViewById(R.id.official_website_layout).setOnClickListener(this);
        findViewById(R.id.email_layout).setOnClickListener(this);

        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.g_plus).setOnClickListener(this);
        findViewById(R.id.sina_weibo).setOnClickListener(this);
    }

    /**
     * Reads the URL back from the TextView that initWebsiteView underlined; getText returns a
     * Spanned there, so toString gives the plain text without the <u> tags.
     */
    private void openWebsite() {
        TextView urlText = (TextView) findViewById(R.id.official_url);
        RecommendUtils.startBrowserActivity(this, urlText.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // Every view registered in initEvent lands here; an id not matched below is ignored.
        int id = v.getId();
        if (id == R.id.business_layout) {
            IntentUtils.callActivity(this, BusinessActivity.class);
        } else if (id == R.id.official_website_layout) {
            openWebsite();
        } else if (id == R.id.email_layout) {
            ToolBoxUtils.feedbackByEmail(this);
        } else if (id == R.id.twitter) {
            followTwitter();
        } else if (id == R.id.facebook) {
            followFackbook();
        } else if (id == R.id.g_plus) {
            // Opens the Google+ page by user id; false tells getOpenPageIntent that the id is not
            // a group id.
            callGPlusClient(ZDBOX_G_PLUS_USER_ID, false);
        } else if (id == R.id.sina_weibo) {
            followSinaWeibo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps the dialog from staying on screen once the activity is paused,
        // whether or not the provider ever calls back.
        Uploader.onPause(this);
        cancelTwitterDlgIfNeed();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Uploader.onResume(this);
        super.onResume();
    }

    private void cancelTwitterDlgIfNeed() {
        // While finishing, the dialog is left alone; otherwise it is dismissed only if it was
        // created and is showing, so a visit without a Twitter tap does nothing here.
        if (!isFinishing()) {
            if (mTwitterDialog != null && mTwitterDialog.isShowing()) {
                mTwitterDialog.dismiss();
            }
        }
    }

    // 打开G+页面
    private void callGPlusClient(String id, boolean isGroupId) {
        Intent intent = GooglePlusProvider.getOpenPageIntent(this, id, isGroupId);
        startActivity(intent);
    }

    /**
     * Uses the same authorize-then-follow flow as Twitter but shows no progress dialog, so the
     * listener's dialog handling skips this provider.
     */
    private void followSinaWeibo() {
        final ShareProvider.FollowParams followParams = new ShareProvider.FollowParams();
        followParams.userId = ZDBOX_SINA_WEIBO_UID;
        followParams.userName = ZDBOX_SINA_WEIBO_NAME;

        SinaWeiboProvider sinaWeiboProvider = (SinaWeiboProvider) ShareProvider.getProvider(
                this, "SinaWeibo");
        sinaWeiboProvider.setActionListener(getShareActionListener(followParams));

        System.out.println("sinaWeiboProvider.isValid() = " + sinaWeiboProvider.isValid());

        // An invalid provider authorizes first; the listener's onComplete for ACTION_AUTHORIZE
        // then calls follow with these same params.
        if (sinaWeiboProvider.isValid()) {
            sinaWeiboProvider.follow(followParams);
        } else {
            sinaWeiboProvider.authorize();
        }
    }

    private void followFackbook() {
        //在Fackbook打开主页.
        Intent intent = FacebookProvider.getOpenAppPageIntent(
                this, ZDBOX_FACKBOOK_NAME, ZDBOX_FACKBOOK_UID);
        startActivity(intent);
    }

    private void followTwitter() {
        final ShareProvider.FollowParams followParams = new ShareProvider.FollowParams();
        followParams.userId = ZDBOX_TWITTER_UID;
        followParams.userName = ZDBOX_TWITTER_NAME;

        TwitterProvider twitterProvider = (TwitterProvider) ShareProvider.getProvider(
                this, "Twitter");
        // The listener captures these followParams so that it can run the follow with them after
        // authorization.
        twitterProvider.setActionListener(getShareActionListener(followParams));

        if (twitterProvider.isValid()) {
            twitterProvider.follow(followParams);
        } else {
            twitterProvider.authorize();
        }
        // The dialog is shown after either branch has started, so it covers both an authorize and
        // a direct follow until a callback dismisses it.
        showTwitterDialog();
    }

    /**
     * Skipped while finishing; setCancelable(true) lets Back close the dialog without waiting for
     * a provider callback.
     */
    private void showTwitterDialog() {
        if (!isFinishing()) {
            mTwitterDialog = ProgressDialog.show(
                    this, null, getString(R.string.file_share_free_share_wait));
            mTwitterDialog.setCancelable(true);
        }
    }

    /**
     * Acts only for TwitterProvider, so Sina Weibo callbacks never toast or touch mTwitterDialog;
     * any Twitter error shows the no-network text, whatever the Throwable is.
     */
    private void cancelTwitterDialog(ShareProvider provider, boolean toastError) {
        if (provider instanceof TwitterProvider) {
            if (toastError) {
                Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }

            if (!isFinishing()) {
                if (mTwitterDialog.isShowing()) {
                    mTwitterDialog.dismiss();
                }
            }
        }
    }

    /**
     * Each follow attempt gets its own listener; every callback first passes the provider to
     * cancelTwitterDialog, and onComplete then drives the next step.
     */
    private ShareActionListener getShareActionListener(final ShareProvider.FollowParams followParams) {
        return new ShareActionListener() {

            @Override
            public void onError(ShareProvider provider, int action, Throwable t) {
                cancelTwitterDialog(provider, true);
            }

            @Override
            public void onComplete(ShareProvider provider, int action, Map<String, Object> resut) {
                cancelTwitterDialog(provider, false);

                // 1: 授权完成, 3: 关注完成
                if (action == ShareProvider.ACTION_AUTHORIZE) {
                    // Authorization is done, so the follow the user asked for continues with the
                    // captured params; its completion returns through this same listener.
                    provider.follow(followParams);
                } else if (action == ShareProvider.ACTION_FOLLOW) {
                    // 关注完成后直接打开Twitter主页
                    if (provider instanceof TwitterProvider) {
                        // Only a completed Twitter follow opens the account page in the browser; a
                        // completed Sina Weibo follow ends here.
                        RecommendUtils.startBrowserActivity(AboutActivity.this, URL_ZDBOX_TWITTER);
                    }
                }
            }

            @Override
            public void onCancel(ShareProvider provider, int action) {
                cancelTwitterDialog(provider, false);
            }
        };
    }

    private void initWebsiteView() {
        TextView urlText = (TextView) findViewById(R.id.official_url);
        // Wraps the layout's text in <u> so that Html.fromHtml underlines it; the text itself
        // stays whatever the layout set.
        urlText.setText(Html.fromHtml("<u>" + urlText.getText() + "</u>"));
    }

    private void initVersion() {
        final TextView versionText = (TextView) findViewById(R.id.version);
        versionText.setText(getString(R.string.version_text, Env.getVersion(this)));

        // The long press replaces the version with the channel string until the screen is rebuilt;
        // returning true consumes the event so no other long-press handling runs.
        versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                versionText.setText(getString(R.string.channel));
                return true;
            }
        });
    }

    private void initEmail() {
        TextView emailView = (TextView) findViewById(R.id.email_address);
        emailView.setText(Html.fromHtml("<u>" + emailView.getText() + "</u>"));
    }

    private void initThanksView() {
        TextView thankView = (TextView) findViewById(R.id.thanks);
        // Language codes are matched with contains, so "fr" makes the thanks line visible, while
        // "en" or "zh" leave its visibility as the layout set it.
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if (!(language.contains("en") || language.contains("zh"))) {
            thankView.setVisibility(View.VISIBLE);
        }
    }

    private void initIconView() {
        ImageView iconView = (ImageView) findViewById(R.id.iconimage);
        iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    private void initShowChangleLogView() {
        findViewById(R.id.about_text).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showChangeLog();
                return true;
            }
        });
    }

    private void showChangeLog() {
    }
}
