/*
 * Hosts a recommendation web store in a WebView and turns some of its links into native actions.
 * The launching intent supplies the start URL, a download name and a flag. A market-details URL
 * with the flag set is handed to the store client, and the activity closes. Otherwise the
 * WebViewClient routes each navigation: image links on the new store host open a swipeable preview
 * ViewPager, market links leave for the store client, and other links reload with extra query
 * parameters. WebView downloads go to RecommendLogic, and DownLoadMsgReceiver, registered in
 * initActivity and unregistered in onDestroy, shows toasts for download status broadcasts.
 */
package com.torvonix.android.applock.ui.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.logic.RecommendLogic;
import com.torvonix.android.applock.service.DownloadService;
import com.torvonix.android.applock.utils.ImageLoaderHelper;
import com.torvonix.android.applock.utils.RecommendUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.utils.ui.TitleUtils;
import com.torvonix.android.applock.view.ViewPagerAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendActivity extends Activity implements View.OnClickListener {

	/**
	 * Fallback inserted by getAppParamValue when the URI has neither a title nor a name query
	 * parameter.
	 */
	private static final String APP_NAME_UNKNOWN = "未知应用";
	/**
	 * Compared with Uri.getHost(); only pages on these hosts get titles and background handling,
	 * and only the new host's links can open the image preview.
	 */
	private static final String HOST_NAME_NEW_ZDSTAR = "wap.newstore.example";
	private static final String HOST_NAME_OLD_ZDSTAR = "wap.oldstore.example";
	/**
	 * Path fragments matched with contains(), so any path that holds one matches; home fragments
	 * select the default title, detail fragments read the title parameter.
	 */
	private static final String MATCH_NEW_ZDSTAR_HOME = "applist/applist";
	private static final String MATCH_NEW_ZDSTAR_DETAIL = "appinfo/appinfo";
	private static final String MATCH_OLD_ZDSTAR_HOME = "zdrecom/index";
	private static final String MATCH_OLD_ZDSTAR_DETAIL = "zdrecom/detail";
	private static final String PARAM_KEY_TYPE ="type";
	private static final String PARAM_VALUE_IMG  ="img";
	private static final String PARAM_KEY_IMGURLS = "imgurls";
	private static final String PARAM_KEY_LOCATION ="location";
	private static final String PARAM_KEY_TITLE = "title";
	private static final String PARAM_KEY_NAME = "name";
	/**
	 * Name getAppName returns when the URL has no slash or ends with one.
	 */
	private static final String UNKNOWN_NAME = "unknown";
	private static final String PARAM_VALUE_DOWNLOAD = "download";
	private static final String PARAM_KEY_CUSTOM = "custom";
	private static final String PARAM_VALUE_DETAIL = "detail";
	private TextView mRecTitle;
	private WebView mWebView;
	private ProgressBar mProBar;
	private String mHomeUrl;
	private TextView mErrorInfoTV;
	private RelativeLayout mRecomRL;
	private ImageView mRefreshBtn;
	private LinearLayout mLoadingLL;
	private DownLoadMsgReceiver downLoadMsgReceiver = null;
	private RecommendLogic mLogic;
	private IntentFilter downloadFilter = null;
	private TextView mAppName;
	private String mDownloadAppName;
	private HashMap<String,SoftReference<Bitmap>> mImageCache = null;
	private ImageLoaderHelper mLoaderHelper;
	private ViewPagerAdapter mAdapter;
	private List<View> mPreviewList;
	private ViewPager mViewPager;
	private LinearLayout mMarkView;
	private ImageView[] mMarkPoints;
	/**
	 * Set by onReceivedError and cleared on each new navigation or refresh; onPageFinished reads
	 * it to swap the WebView for the error text.
	 */
	private boolean mIsWrong = false;
	/**
	 * Becomes true once progress first reaches 65; after that the loading overlay stays hidden and
	 * onPageFinished may make the WebView visible.
	 */
	private boolean isFirstLoading = false;
	/**
	 * When set, the next finished page clears the WebView back history, and the flag is reset.
	 */
	private boolean isBackHome = false;
	/**
	 * Limits the access event to one per activity instance, since onStart runs again each time the
	 * activity returns to the foreground.
	 */
	private boolean mIsAccessed = false;
	/** 用于标记是否设置了背景色，减少setBackgroundColor调用次数 */
	private boolean mIsSetBackgroundColor = false;
	/** 标记是否需要启动GP客户端，默认值：true */
	private boolean mNeedCallGPClient = true;
	private FlurryLogic mFlurryLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.recommend);
		// mFlurryLogic is created here so that onStart and onDestroy can rely on it.
		initData();
		initActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFlurryLogic.start();
		if(!mIsAccessed){
			mFlurryLogic.logAccessActivityEvent(getIntent(), FlurryLogic.ZDSTAR_POSITION);
			mIsAccessed = true;
		}
	}

	private void initData(){
		mFlurryLogic = LogicFactory.newFlurryLogic(this);
	}

	private void initActivity() {
		mWebView = (WebView) findViewById(R.id.webView);
		mProBar = (ProgressBar) findViewById(R.id.proBar);
		mErrorInfoTV = (TextView) findViewById(R.id.errorInfoTV);
		mRecomRL = (RelativeLayout) findViewById(R.id.recomRL);
		mRefreshBtn = (ImageView) findViewById(R.id.refreshBtn);
		mLoadingLL = (LinearLayout) findViewById(R.id.loading);
		mAppName = (TextView) findViewById(R.id.appName);
		mRecTitle = (TextView) findViewById(R.id.top_guide_bar_text);
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		mMarkView = (LinearLayout)findViewById(R.id.markLL);
		mLogic = LogicFactory.getRecommendLogic(this);

		// mHomeUrl must be non-null, because needCallGPMarketClient calls startsWith on it.
		mHomeUrl = getIntent().getStringExtra("recommended_app_url");
		mDownloadAppName = getIntent().getStringExtra("recommended_app_name");
		// Defaults to true, so market links go to the store client unless the caller passes false.
		mNeedCallGPClient = getIntent().getBooleanExtra("extra_key_need_call_gp_client", true);
		// finish() only schedules teardown, so the setup below still runs; that includes
		// registering the receiver that onDestroy unregisters.
		needCallGPMarketClient(mHomeUrl);
		mPreviewList = new ArrayList<View>();
		mAdapter = new ViewPagerAdapter(mPreviewList);
		// Soft references let cached preview bitmaps be reclaimed under memory pressure;
		// ImageLoaderHelper shares this map.
		mImageCache = new HashMap<String,SoftReference<Bitmap>>();
		mLoaderHelper = new ImageLoaderHelper(mImageCache,this);
		downLoadMsgReceiver = new DownLoadMsgReceiver();
		isFirstLoading = false;
		
		// The adapter starts with an empty list; fillViewList fills the list later and reattaches
		// the adapter.
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new PreviewPageChangeListener());
		TitleUtils.backToUp(this, null,
				R.string.recommend_title_detail);

		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(getWebViewClient());
		mWebView.setWebChromeClient(getWebChromeClient());
		mWebView.setDownloadListener(getDownloadListener());
		
		// Transparent so the background that setBackgroundColor puts on mRecomRL shows through.
		mWebView.setBackgroundColor(Color.TRANSPARENT); 
		mWebView.loadUrl(mHomeUrl);
		mRefreshBtn.setOnClickListener(this);
		mRecTitle.setOnClickListener(this);

		// When recommendations are enabled, broadcasts a request with isForceUpdate set.
		if(ConfigManager.getInstance(this).getRecommendEnable()){
			Intent intent = new Intent("com.toolbox.setjson.action");
			intent.putExtra("isForceUpdate", true);
			sendBroadcast(intent);
		}
		// Registers for download status broadcasts on the given action; DownLoadMsgReceiver turns
		// them into toasts.
		registerReceiver(downLoadMsgReceiver, ToolBoxUtils.getIntentFilter(
				downloadFilter, "com.toolbox.downloadmsg.action"));
	}

	private WebChromeClient getWebChromeClient() {
		return new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				mProBar.setProgress(newProgress);
				// Progress of 65 or more counts as loaded enough: 40 keeps the overlay, 70 hides
				// it and sets isFirstLoading, so later pages never show it again.
				if(65 <= newProgress && !isFirstLoading){
					mLoadingLL.setVisibility(View.GONE);
					isFirstLoading = true;
				}
				super.onProgressChanged(view, newProgress);
			}
		};
	}

	private void needCallGPMarketClient(String loadUrl) {
		// Only market-details URLs leave the activity, and only while mNeedCallGPClient is true;
		// with the flag false the same link loads in the WebView.
		if ((loadUrl.startsWith("market://details") ||
				loadUrl.startsWith("https://play.google.com/store/apps/details")) &&
				mNeedCallGPClient) {
			ToolBoxUtils.callGPMarketActivityFirst(this, Uri.parse(loadUrl));
			finish();
		}
	}

	private WebViewClient getWebViewClient(){
		return new WebViewClient(){

			// Always returns true: every URL is consumed here and, when it stays in the WebView,
			// reloaded by hand so that extra parameters can be appended.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A new navigation starts error-free; onReceivedError sets the flag again if this
				// load fails.
				mIsWrong = false;
				Uri uri = Uri.parse(url);
				String query = uri.getQuery();
				// Opaque URIs (a scheme not followed by a slash) fail this test and are consumed
				// without loading anything.
				if(uri.isHierarchical()){
					String type;
					if(HOST_NAME_NEW_ZDSTAR.equals(uri.getHost())){
						type = uri.getQueryParameter(PARAM_KEY_TYPE);
						// Image links open the native preview and keep the WebView on the current
						// page.
						if(PARAM_VALUE_IMG.equals(type)){
							previewAppImage(uri);
							return true;
						}
					}
					if ((url.startsWith("market://details") ||
							url.startsWith("https://play.google.com/store/apps/details")) &&
							mNeedCallGPClient) {
						ToolBoxUtils.callGPMarketActivityFirst(RecommendActivity.this, Uri.parse(url));
						finish();
					} else {
						logUrlLoadingEvent(uri);
						// Joins with '?' when the URL has no query and with '&' otherwise; for
						// example, a bare detail path gets '?' and the parameters, while one
						// ending in ?id=5 gets '&' and the parameters.
						view.loadUrl(null == query ? url + RecommendUtils.getWebViewURLParameters("?", RecommendActivity.this)
								: url + RecommendUtils.getWebViewURLParameters("&", RecommendActivity.this));
					}
				}
				return true;
			}

			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				mProBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				// The progress bar shown in onPageStarted is hidden once the page finishes,
				// whether or not it succeeded.
				mProBar.setVisibility(View.GONE);
				final Uri uri = Uri.parse(url);
				if(HOST_NAME_OLD_ZDSTAR.equals(uri.getHost()) ||
						HOST_NAME_NEW_ZDSTAR.equals(uri.getHost())){
					setRecommendTitle(uri);
					setBackgroundColor(uri);
				}
				// Clearing history here, after the page has finished, leaves the finished page as
				// the only history entry.
				if(isBackHome){
					mWebView.clearHistory();
					isBackHome = false;
				}
				// The error state wins; without it, the WebView is shown only once the first load
				// has passed 65 percent.
				if(mIsWrong){
					mWebView.setVisibility(View.INVISIBLE);
					mErrorInfoTV.setVisibility(View.VISIBLE);
				}else if(isFirstLoading){
					mWebView.setVisibility(View.VISIBLE);
					mErrorInfoTV.setVisibility(View.INVISIBLE);
				}
				super.onPageFinished(view, url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mIsWrong = true;
				// Blanks the failed page so its partial content is not visible behind the error
				// text.
				mWebView.clearView();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
	}

	private DownloadListener getDownloadListener(){
		return new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Name precedence is explained at getAppName; the URL and name go to downloadApp,
				// and the activity then closes.
				String appName = getAppName(url);
				downloadApp(url,appName);
				logDownloadEvent(Uri.parse(url));
				finish();
			}
		};
	}

	/**
	 * Back always finishes the activity instead of going back through WebView history, then passes
	 * the key on to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.refreshBtn) {
			// Clearing the error before reloading lets onPageFinished show the WebView again if
			// the reload succeeds.
			mIsWrong = false;
			mWebView.reload();
		} 
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		unregisterReceiver(downLoadMsgReceiver);
		mFlurryLogic.end();
		super.onDestroy();
	}

	/** 根据url其末端URL设置推荐背景颜色 */
	private void setBackgroundColor(Uri uri) {
		// The first error-free store page sets the flag, so a later old-store home page no longer
		// changes the background; error pages leave it unset so the next good load tries again.
		if (!mIsSetBackgroundColor) {
			// Only the old store home changes the background, and it also turns the error text
			// black.
			if (uri.getPath().contains(MATCH_OLD_ZDSTAR_HOME)) {
				mRecomRL.setBackgroundResource(R.color.old_zdstar_bg_color);
				mErrorInfoTV.setTextColor(Color.BLACK);
			}
			if (!mIsWrong) {
				mIsSetBackgroundColor = true;
			}
		}
	}

	private void setRecommendTitle(Uri uri) {
		// Home pages get the default detail title; detail pages use the title query parameter, or
		// recommend_title when it is absent; other paths leave the title unchanged.
		if(uri.getPath().contains(MATCH_NEW_ZDSTAR_HOME) ||
				uri.getPath().contains(MATCH_OLD_ZDSTAR_HOME)){
			mRecTitle.setText(R.string.recommend_title_detail);
			mAppName.setText("应用锁");
		}else if(uri.getPath().contains(MATCH_NEW_ZDSTAR_DETAIL) ||
				uri.getPath().contains(MATCH_OLD_ZDSTAR_DETAIL)){
			String title = uri.getQueryParameter(PARAM_KEY_TITLE);
			if(title == null){
				mRecTitle.setText(R.string.recommend_title);
			}else{
				mRecTitle.setText(title);
			}
			mAppName.setText("应用锁");
		}
	}

	private void logDownloadEvent(Uri downUri){
		// getUrl() is null before any page has loaded, so nothing is checked then.
		if(null != mWebView.getUrl()){
			Uri curUri = Uri.parse(mWebView.getUrl());
			String curPath = curUri.getPath();
			if(null != curPath){
				if (curPath.contains(MATCH_NEW_ZDSTAR_HOME) || curPath.contains(MATCH_OLD_ZDSTAR_HOME)
						|| isCustomDownload(curUri)) {
				} else if (curPath.contains(MATCH_NEW_ZDSTAR_DETAIL) || curPath.contains(MATCH_OLD_ZDSTAR_DETAIL)) {
				}
			}
		}
	}

	private void logUrlLoadingEvent(Uri uri) {
		if(null != uri && null != mWebView.getUrl()){
			Uri curUri = Uri.parse(mWebView.getUrl());
			String curPath = curUri.getPath();
			String path = uri.getPath();
			if(null != path && null != curPath){
				if(curPath.contains(MATCH_NEW_ZDSTAR_HOME) || curPath.contains(MATCH_OLD_ZDSTAR_HOME)){
					if(path.contains(MATCH_NEW_ZDSTAR_DETAIL) || path.contains(MATCH_OLD_ZDSTAR_DETAIL)
							|| isCustomDetail(uri)){
					}
					if(isCustomDownload(uri)){
					}
				}else{
					if(path.contains(MATCH_NEW_ZDSTAR_DETAIL) || path.contains(MATCH_OLD_ZDSTAR_DETAIL)
							|| isCustomDetail(uri)){
					}
					if(isCustomDownload(uri)){
					}
				}
			}
		}
	}

	/** 得到提示指定文字提示信息 */
	private String getAppParamValue(int resId, Uri uri){
		String title = uri.getQueryParameter(PARAM_KEY_TITLE);
		String name = uri.getQueryParameter(PARAM_KEY_NAME);
		// title is preferred over name; for example, ?title=A&name=B formats the resource with A.
		if(null != title){
			return getString(resId,title);
		}else if(name != null){
			return getString(resId,name);
		}
		return getString(resId,APP_NAME_UNKNOWN);
	}

	/** 根据下载线程MSG，取得提示信息 */
	private String getDownloadMsg(String appName, int messageResId) {
		return getResources().getString(messageResId);
	}

	/** 输出提示 */
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 根据选择创建推荐应用下载任务 */
	public void downloadApp(String url, String appName) {
		// Checks run in order, network first and then mounted external storage; a toast explains
		// the first one that fails, and only when both pass does mLogic.downloadNow get the task.
		if (!ToolBoxUtils.checkNetwork(this)) {
			showToast(getResources().getString(R.string.no_network));
		} else {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				showToast(getResources().getString(R.string.no_sdcard_text));
			} else {
				mLogic.downloadNow(appName, url);
			}
		}
	}

	/**
	 * The intent extra is used exactly as given; otherwise the name parameter, or else the last
	 * path segment, goes through getName. For example, .../files/foo.apk?x=1 gives foo.apk,
	 * .../game gives game.apk, and a trailing slash gives unknown.
	 */
	public String getAppName(String url) {
		String appName = null;
		if(mDownloadAppName != null){
			appName = mDownloadAppName;
		}else if((appName = Uri.parse(url).getQueryParameter(PARAM_KEY_NAME)) == null){
			int index = url.lastIndexOf("/");
			appName = ((-1 == index) || (url.length() <= index + 1) ? UNKNOWN_NAME : getName(url
					.substring(index + 1)));
		}else{
			appName = getName(appName);
		}
		return appName;
	}

	private String getName(String appName) {
		// Cuts at the last '?', so a?b?c becomes a?b.
		if(appName.contains("?")){
			int index = appName.lastIndexOf("?");
			appName = appName.substring(0,index);
		}
		// The extension test ignores case, so Foo.APK is kept as it is.
		if(!appName.toLowerCase().endsWith(".apk")){
			appName = appName + ".apk";
		}
		return appName;
	}

	/**
	 * Returns false only for a null array. Pages are laid out blank, one per image, blank; three
	 * URLs give five pages with images at indexes 1 to 3.
	 */
	private boolean fillViewList(String[] imgUrls){
		if(imgUrls == null){
			return false;
		}
		int count = imgUrls.length;
		ImageView[] previewImgs = getPreviewImgs(count);
		mPreviewList.clear();
		/** 添加第一张空图片 */
		mPreviewList.add(getEmptyPreviewImg());
		for (int i = 0; i < count; i++) {
			final ImageView iv = previewImgs[i];
			// A bitmap returned at once is set directly; otherwise the placeholder stays until the
			// callback supplies the image.
			Bitmap bit = mLoaderHelper.loadBitmap(iv, imgUrls[i], new ImageLoaderHelper.ImageCallBack() {
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			if (bit != null) {
				iv.setImageBitmap(bit);
			}
			mPreviewList.add(iv);
		}
		/** 添加最后一个多余的空图片 */
		mPreviewList.add(getEmptyPreviewImg());
		// Setting the adapter again makes the ViewPager rebuild its pages from the refilled list.
		mViewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		return true;
	}

	private void initMarkPoints() {
		// One dot per real image, leaving out the two blank edge pages; dot 0 starts selected.
		// Sizes and padding are raw pixels.
		mMarkPoints = new ImageView[mPreviewList.size()-2];
		mMarkView.removeAllViews();
		for(int i=0;i<mPreviewList.size()-2;i++){
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(28,7));
			iv.setPadding(20, 0, 20, 50);
			mMarkPoints[i] = iv;
			if(i == 0){
				mMarkPoints[i].setBackgroundResource(R.drawable.mark_point_select);
			}else{
				mMarkPoints[i].setBackgroundResource(R.drawable.mark_point_unselect);
			}
			mMarkView.addView(mMarkPoints[i]);
		}
	}

	private void previewAppImage(Uri uri) {
		String[] imgUrls = mLogic.getImgurlsFromUri(uri,PARAM_KEY_IMGURLS);
		if(fillViewList(imgUrls)){
			String location = uri.getQueryParameter(PARAM_KEY_LOCATION);
			initMarkPoints();
			if(location != null){
				// location is a zero-based image index, and +1 skips the leading blank page;
				// location 2 shows the third image at page 3, without animation.
				mViewPager.setCurrentItem(Integer.valueOf(location)+1, false);
			}
			mMarkView.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.VISIBLE);
		}
	}

	private ImageView[] getPreviewImgs(int count) {
		ImageView[] imgs = new ImageView[count];
		for (int i = 0; i < imgs.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setBackgroundColor(Color.BLACK);
			iv.setImageResource(R.drawable.recommen_preview_default_bg);
			imgs[i] = iv;
		}
		return imgs;
	}

	/**
	 * Black filler pages at both ends; onPageSelected bounces away from them.
	 */
	private ImageView getEmptyPreviewImg() {
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(Color.BLACK);
		return iv;
	}

	private boolean isCustomDetail(Uri uri){
		// True only when the custom parameter is exactly detail.
		String custom = uri.getQueryParameter(PARAM_KEY_CUSTOM);
		return PARAM_VALUE_DETAIL.equals(custom);
	}

	private boolean isCustomDownload(Uri uri){
		// True only when the custom parameter is exactly download.
		String custom = uri.getQueryParameter(PARAM_KEY_CUSTOM);
		return PARAM_VALUE_DOWNLOAD.equals(custom);
	}

	private class DownLoadMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the extra is missing the code defaults to 0; codes that match none of the
			// DownloadService constants show nothing.
			int downLoadMessageCode = intent.getIntExtra("downloadMsg", 0);
			String appName = intent.getStringExtra("job_name");
			if (downLoadMessageCode == DownloadService.ADD2_DOWNLOADLIST_MSG_CODE) {
				showToast(getDownloadMsg(appName, R.string.had_add_to_downlist));
			} else if (downLoadMessageCode == DownloadService.DOWNLOAD_FAIL_MSG_CODE) {
				showToast(getDownloadMsg(appName, R.string.app_fail));
			} else if (downLoadMessageCode == DownloadService.DOWNLOAD_SUCCESS_MSG_CODE) {
				showToast(getDownloadMsg(appName, R.string.app_success));
			}
		}
	}

	class PreviewPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Selecting a blank edge page moves to the nearest image. With five pages, page 0 goes
			// to 1 and page 4 goes to 3, which fires selection again and updates the dots.
			if(position == 0){
				mViewPager.setCurrentItem(position+1);
			}else if(position == mPreviewList.size()-1){
				mViewPager.setCurrentItem(position-1);
			}else{
				// Dot index is page index minus one; only that dot is selected and all others are
				// cleared.
				for(int i=0;i<mMarkPoints.length;i++){
					if(position-1 == i){
						mMarkPoints[position-1].setBackgroundResource(R.drawable.mark_point_select);
					}else{
						mMarkPoints[i].setBackgroundResource(R.drawable.mark_point_unselect);
					}
				}
			}
		}

	}
}
