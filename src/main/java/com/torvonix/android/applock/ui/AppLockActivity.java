/*
 * Shows two pages of apps in a pager, index 0 for unlocked apps and index 1 for locked ones, and
 * moves an app between them when its row is tapped. onCreate applies the chosen language and
 * builds both lists empty behind a loading view. onPostCreate then shows the changelog once, may
 * offer to import backup data from the toolbox package, and only after that runs
 * AppLockLoadingTask to fill mPkgs. Each tap updates both adapters, saves the change through
 * mLockedAppDao and flies a copy of the icon to the other tab before the tab counts refresh. The
 * back key closes the menu, may schedule or show the rating dialog, and needs a second press
 * within two seconds to upload data and exit.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.dao.iface.IAppNameDao;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.global.Consts;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.model.LockInfo;
import com.torvonix.android.applock.model.ToolBoxPackage;
import com.torvonix.android.applock.ui.course.DisguiseCourseActivity;
import com.torvonix.android.applock.ui.settings.AboutActivity;
import com.torvonix.android.applock.ui.settings.UpdateActivity;
import com.torvonix.android.applock.ui.themestore.ThemeActivity;
import com.torvonix.android.applock.utils.DialogUtils;
import com.torvonix.android.applock.utils.LanguageSelectUtils;
import com.torvonix.android.applock.utils.PasswordUtils;
import com.torvonix.android.applock.utils.SQLiteUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.utils.Uploader;
import com.torvonix.android.applock.utils.ui.TitleUtils;
import com.torvonix.android.applock.utils.ui.ViewUtils;
import com.torvonix.android.applock.view.LoadingView;
import com.torvonix.android.applock.view.MyViewPager;
import com.torvonix.android.applock.view.SlideListView;
import com.torvonix.android.applock.view.TitleIndicatorSlider;
import com.torvonix.android.applock.view.ViewPagerAdapter;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.IntentUtils;
import com.torvonix.android.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLockActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Milliseconds of animation per pixel of flight distance, chosen by getDurationByDistance:
	 * short trips use the slow rate and long trips the fast one, so durations stay close together.
	 */
	private static final float ANIM_RATE_FAST = 0.8f;
	private static final float ANIM_RATE_NORMAL = 1.1f;
	private static final float ANIM_RATE_SLOW = 1.5f;
	
    private TitleIndicatorSlider mSlideTabView;
    
    /*** 两个ListView的Adapter ***/
    private AppListAdapter[] mAdapters = new AppListAdapter[2];
    /*** 两个ListView ***/
    private RelativeLayout[] mListViewLayouts = new RelativeLayout[2];
    private SlideListView[] mAppViews = new SlideListView[2];
    /*** 显示两个ListView的为空的Labels ***/
    private TextView[] mEmptyTexts = new TextView[2];
    /*** 数据结构存放两个导入后的Package信息 ***/
    private List<LockInfo>[] mPkgs = new List[2];
    
	private MyViewPager mPager;
    private List<View> mViews;
    private IAppLockDao mLockedAppDao;
    private AppLockLogic mAppLockLogic;
    private FlurryLogic mFlurryLogic;
    /**
     * Set by the first back press and cleared by mHandler 2000 ms later; a second press while it
     * is still true uploads data and finishes.
     */
    private boolean mIsBack = false;

    private static final int[] TAB_HEADER_TEXT_IDS = new int[] { R.string.applock_unlocked_text, 
        															R.string.applock_locked_text };

    private static final int[] LISTVIEW_EMPTY_TEXT_IDS = new int[] {R.string.applock_unlocked_empty_text, 
    																R.string.applock_locked_empty_text};

    /**
     * Request codes that onActivityResult uses to tell the settings screen's result from the
     * disguise course screen's result.
     */
    private static final int SETTING_ACTIVITY_REQUEST_CODE = 0;
    private static final int DISGUISE_COURSE_ACTIVITY_REQUEST_CODE = 1;
    /**
     * Boolean extras read from those result intents.
     */
    public static final String EXTRA_UNINSTALL_PROTECT = "protect";
    public static final String EXTRA_DISGUISE_PROTECT = "disguise";
    private AppLockLoadingTask mAppListLoadingTask;
    private RelativeLayout mMenuBgLayout;
    
    /*** 记录不允许点击的Item position ***/
    private int mNotAllowClickItemPosition = -1;
    private ConfigManager mConfigManager;
    
    private LoadingView mLoadingView;
    
    public static final String EXTRA_PASSWORD_RESULT = "result";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initSpecificLanguage();
        setContentView(R.layout.applock);
        initData();
        initView();
        registerReceiver(mRefreshReceiver, new IntentFilter("action_refresh_applock_activity_list"));
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Paired with mFlurryLogic.end() in onStop.
    	mFlurryLogic.start();
    }
    
    /**
     * 是否需要显示系统备份数据对话框. 
     * @return 如果需要显示返回true, 否则返回false.
     */
	private boolean needShowSyncZdboxDataDialog() {
		// All four conditions must hold. Requiring isShowedChangeLog keeps this dialog from
		// appearing in the same start as the changelog.
		return ToolBoxUtils.isPackageIntalled(this, "com.torvonix.android.toolbox")
				&& SQLiteUtils.isBackUpFileExistsAndHasData()
				&& mConfigManager.isShowedChangeLog()
				&& mConfigManager.needShowSyncZdboxDataDialog();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Loading starts here, after the activity is created, either directly or through the
		// changelog or sync dialogs.
		super.onPostCreate(savedInstanceState);
		initChangeLog();
	}
	
	/**
	 * 初始化语言.
	 */
	private void initSpecificLanguage() {

		// First assignment of mConfigManager; every later init step reads it.
		mConfigManager = ConfigManager.getInstance(this);
		if (mConfigManager.isLanguageSettingEnable()) {
			LanguageSelectUtils.changeToSpecificLanguage(this, mConfigManager.getLanguageSelect());
		}
		
		// Clearing the flag here keeps checkIfNeedRestart in the first onResume from restarting an
		// activity that has just applied the language.
		LanguageSelectUtils.needRestart = false;
	}

	/**
	 * 初始化changelog. 
	 */
	private void initChangeLog() {
		// On the changelog branch loading waits for the dialog's close button or cancel.
		// setChangelogVersion is called right after the dialog is shown, not when it closes.
		if (mConfigManager.isShowedChangeLog()) {
			startLoadAppListNotNeedSyncData();
		} else {
			showChangeLog();
			mConfigManager.setChangelogVersion();
		}
	
	}
    
	/**
	 * 显示chagelog对话框.
	 */
    private void showChangeLog() {
		// initData may already have called finish() on the shortcut path; then neither the dialog
		// nor any loading happens.
		if (!isFinishing()) {
			AlertDialog.Builder builder = DialogUtils.getAlertDialog(this, false);
			builder.setTitle(getString(R.string.changelog_title_special, Env.getVersion(this)));
			View view = getLayoutInflater().inflate(R.layout.changelog_dialogview, null);
			builder.setView(view);
			builder.setNegativeButton(R.string.close_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					AppLockActivity.this.startLoadAppListNotNeedSyncData();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					AppLockActivity.this.startLoadAppListNotNeedSyncData();
				}
			});
			AlertDialog dialog = builder.create();
            dialog.show();
		}
	}
    
    /**
     * 启动AsyncTask 开始加载程序列表数据(并判断是否需要显示同步对话框)
     */
    private void startLoadAppListNotNeedSyncData() {
		// When the sync dialog is shown, its buttons start the loading task instead, so on every
		// path the task starts once.
		if(!showAskForZdBoxDataDialog()) {
			startLoadAppListTask();
		}
	}
    
    /**
     * 开启线程开始加载程序列表信息.
     */
    private void startLoadAppListTask() {
        // An AsyncTask instance can run only once, so each call builds a new one. The refresh
        // receiver can call this again while a task is running; the field keeps only the newest
        // task for onDestroy to cancel.
        mAppListLoadingTask = new AppLockLoadingTask();
        mAppListLoadingTask.execute();
    }
    
    /**
     * 是否显示询问是否要取得zd盒子数据对话框，如果显示返回true否则返回false
     * @return 是否显示询问是否要取得zd盒子数据对话框，如果显示返回true否则返回false
     */
	private boolean showAskForZdBoxDataDialog() {
		boolean isShowDialog = false;
		if(needShowSyncZdboxDataDialog()) {
			
			AlertDialog dialog = DialogUtils.getDefaultAlertDialog(this)
					.setTitle(getString(R.string.grade_dialog_ask_for_get_zdbox_data_title))
					.setMessage(getString(R.string.grade_dialog_ask_for_get_zdbox_data_message))
					.setPositiveButton(getString(R.string.grade_dialog_ask_for_get_zdbox_data_positive_button_name), 
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									initDataFromZdBox();
								}
								
					})
					.setNegativeButton(getString(R.string.grade_dialog_ask_for_get_zdbox_data_negative_button_name), 
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startLoadAppListTask();
								}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							startLoadAppListTask();
						}
					}).create();
	
			dialog.show();
			// The flag is cleared as soon as the dialog is shown, whatever the user answers, so it
			// is offered only once.
			mConfigManager.setNeedShowSyncZdboxDataDialog(false);
			isShowDialog = true;
		}
		return isShowDialog;
	}
    
    /**
     * 从zd百宝箱获取备份数据，写到本地
     */
    private void initDataFromZdBox() {
    	// The import runs off the UI thread. The list is reloaded only in onPostExecute, after the
    	// import, so the lists include the imported entries.
    	new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
		        SQLiteUtils sqliteUtils = new SQLiteUtils(mLockedAppDao);
		        sqliteUtils.queryAndAddDataToLocal();
		        return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				Toast.makeText(AppLockActivity.this, 
						getString(R.string.grade_synchronized_success_toast_message),
						Toast.LENGTH_SHORT).show();
				
				showCallZdboxApplockDialog();
				
				startLoadAppListTask();
				
			}
    	}.execute();
    	
    }
    
    /**
     * 启动zd百宝箱应用锁界面
     */
    private void callZdboxApplockActivity() {
    	// An explicit component in the toolbox package; startActivity throws
    	// ActivityNotFoundException if no such activity exists.
    	Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.torvonix.android.toolbox",
				"com.torvonix.android.toolbox.ui.applock.AppLockActivity"));
		startActivity(intent);
    
    }
    
    /**
     * 启动zd百宝箱应用锁 设置界面
     */
    private void callZdboxApplockSettingActivity() {
    	Intent intent = new Intent("com.torvonix.android.toolbox.AppLockSettingActivity");
		intent.setComponent(new ComponentName("com.torvonix.android.toolbox",
				"com.torvonix.android.toolbox.ui.applock.AppLockSettingActivity"));
		startActivity(intent);
    }
    
    /*百宝箱 应用锁比较用的版本号*/
    private static final String BAI_BAO_XIANG_V425 = "4.2.425";
    /**
     * 显示启动ZD百宝箱应用锁的对话框
     */
    private void showCallZdboxApplockDialog() {
    	// The compareVersion result picks the path: -2 shows no dialog, -1 later opens the toolbox
    	// main screen, and any other value opens its settings screen.
    	boolean isZdboxInstalled = ToolBoxUtils.isPackageIntalled(this, "com.torvonix.android.toolbox");
    	if(isZdboxInstalled) {
    		int verInfo = ToolBoxUtils.compareVersion(
    							ToolBoxUtils.getAppVersionName(this, "com.torvonix.android.toolbox"), 
    							BAI_BAO_XIANG_V425);
    		if(verInfo != -2) {
    			showCloseZdBoxApplockDialog(verInfo);
    		}
    	}
    }
    
    private void showCloseZdBoxApplockDialog(final int verInfo) {
    	
		AlertDialog.Builder builder = DialogUtils
				.getDefaultAlertDialog(this);
		builder.setTitle(getString(R.string.grade_dialog_sync_success_title));
		builder.setMessage(getString(R.string.grade_dialog_sync_success_message));
		builder.setPositiveButton(getString(R.string.grade_dialog_sync_success_positive_button_name),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// If starting either screen throws, the main screen is tried as a
						// fallback. An exception from that second attempt is not caught here.
						try {
							if(verInfo == -1) {
								callZdboxApplockActivity();
							} else {
								callZdboxApplockSettingActivity();
							}
						} catch (Exception e) {
							callZdboxApplockActivity();
						}
					}
				});
		builder.setNegativeButton(getString(
				R.string.grade_dialog_ask_for_get_zdbox_data_negative_button_name),
				null);
		builder.create().show();
    }
	
	/**
	 * 检测是否需要重启.
	 */
	private void checkIfNeedRestart() {
		// The flag is set outside this class and checked on every resume; a restart runs onCreate
		// again, which applies the language.
		if(LanguageSelectUtils.needRestart) {
			restartActivity();
		}
	}
	
	/**
	 * 重新启动activity.
	 */
	private void restartActivity() {
		// Finishing first and then starting a fresh instance means only one copy of this screen
		// stays in the task.
		finish();
		IntentUtils.callActivity(this, AppLockActivity.class);
	}
    
	
	@Override
    protected void onResume() {
        super.onResume();
        Uploader.onResume(this);
        checkIfNeedRestart();
    }

    @Override
	protected void onPause() {
		Uploader.onPause(this);
        super.onPause();
	}

    // An app installed (and locked) or removed while this screen exists, paused or not: reload both lists.
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startLoadAppListTask();
        }
    };

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// After a configuration change, such as a rotation, the tab cursor is placed again for the
		// current page.
		mSlideTabView.initCursorAnimate(mPager.getCurrentItem());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the menu and back keys stops the system's default handling; for back,
        // that default would finish the activity.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            ToolBoxUtils.startScaleAnimation(getApplicationContext(), mMenuBgLayout);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// While the menu is open, back only closes it.
        	if(mMenuBgLayout.getVisibility() == View.VISIBLE) {
        		 ToolBoxUtils.startScaleDismissAnimation(getApplicationContext(), mMenuBgLayout);
        	} else {
        		// The result is set before any exit path can call finish().
        		setResult(RESULT_OK);
        		if (mConfigManager.getUserHasGraded()) {
        			finishActivity();
        		} else {
					// A negative first-day time means lock use was never recorded. It is recorded
					// only when the user leaves with at least one locked app, and the last show
					// time gets the same value, so the score dialog cannot appear on that day.
					if (mConfigManager.getApplockFirstDayUseLockFunctionTime() < 0) {
						
						if (mAppViews[1].getCount() != 0) {
							setApplockFirstDayUseLockFunctionTime(getCurrentSystemTime());
	                		mConfigManager.setScoreDialogLastShowTime(getCurrentSystemTime());
	                	}
						
                		finishActivity();
					} else {
						// needShowScoreDialog also stores the current time as the last show time
						// when it returns true. The dialog's buttons finish directly, without the
						// double-press step.
						boolean needShow = needShowScoreDialog();
						if (needShow) {
							showScoreDialog();
						} else {
							finishActivity();
						}
					}
        		}
        	}
        } else {
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    /**
     * 第一次按的返回键只是提示的作用
     * 第二次按的返回键将退出界面
     */
    private void finishActivity() {
    	// 双击返回键
        if (mIsBack == false) {
            mIsBack = true;
            // The handler ignores the message's what and just clears mIsBack when the 2-second
            // window ends.
            mHandler.sendEmptyMessageDelayed(0, 2000);
            Toast.makeText(this, R.string.applock_back_up_hint, Toast.LENGTH_SHORT).show();
        } else {
            // 第二次返回时上传并退出
        	uploadReportDataAndFinish();
        }
    }
    
    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                mIsBack = false;
        }
    };

    private void initData() {
        mAppLockLogic =  LogicFactory.getAppLockLogic(this);
        mFlurryLogic = LogicFactory.newFlurryLogic(this);
        mLockedAppDao = DaoFactory.getAppLockDao(this);
        
        boolean isShortcut = getIntent().getBooleanExtra("shortcut", false);
        // A shortcut launch with a password set sends the user to the password check. finish()
        // does not end onCreate, so the views are still built; showChangeLog's isFinishing check
        // then keeps its dialog from showing.
        if (isShortcut && mAppLockLogic.hasPassword()) {
            PasswordUtils.startPasswordActivity(this, PasswordUtils.APPLOCK_INTENT_CHECK_ACTIVITY, getPackageName());
            finish();
        }
    }
    
    private void initView() {
        // Order matters: the tab slider must exist before the pager, whose listener updates it,
        // and initPagerViews must fill mListViewLayouts before initViewPager adds them as pages.
        TitleUtils.initMenu(this, null, null, FlurryLogic.APPLOCK_POSITION, mFlurryLogic);
        TitleUtils.backToUp(this, null, R.string.app_name);
        findViewById(R.id.guid_arrow).setVisibility(View.GONE);
        findViewById(R.id.backLL).setClickable(false);
        
        initLoadingView();
        initSlideTabView();
        initPagerViews();
    	initViewPager(0);
    	initMenu();
    	initIntoThemeBtnView();
    }

	private void initSlideTabView() {
		
		mSlideTabView = (TitleIndicatorSlider) findViewById(R.id.slideTab);
    	mSlideTabView.setOnTabViewClickListener(new TitleIndicatorSlider.OnTabViewClickListener() {
			
			@Override
			public void onClick(View v, int index) {
				// Only switches the page; PageChangeListener then updates the tab color and the
				// scroll lock.
				mPager.setCurrentItem(index);
			}
		});
	}

    private void initIntoThemeBtnView() {
    	findViewById(R.id.theme_btn_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the menu at once, without animation, before the theme screen opens.
				setMenuLayoutGone(false);
				IntentUtils.callNewActivity(AppLockActivity.this, ThemeActivity.class);
			}
		});
    }

	private void initLoadingView() {
		mLoadingView = (LoadingView) findViewById(R.id.applock_loading);
		// Stays visible until AppLockLoadingTask.onPostExecute dismisses it.
		mLoadingView.showLoadingView();
	}
	
	private void initPagerViews() {
		for(int i = 0; i < mAppViews.length; i++) {
	        mListViewLayouts[i] = (RelativeLayout) getLayoutInflater().inflate(R.layout.listview_layout, null);
	        // Both pages stay hidden until the data arrive, so the empty-list text does not flash
	        // while loading.
	        mListViewLayouts[i].setVisibility(View.GONE);
	        mAppViews[i] = (SlideListView) mListViewLayouts[i].findViewById(R.id.listview);
	        mEmptyTexts[i] = (TextView) mListViewLayouts[i].findViewById(R.id.empty);
	        mEmptyTexts[i].setText(LISTVIEW_EMPTY_TEXT_IDS[i]);
	        // Adapter 0 gets false and adapter 1, the locked list, gets true.
	        if(i == 0){
	        	mAdapters[i] = new AppListAdapter(this, mConfigManager, false);
	        } else {
	        	mAdapters[i] = new AppListAdapter(this, mConfigManager, true);
	        }
	        initAppListView(i);
            // An empty list is installed at once, so the adapters and onDestroy have a non-null
            // list even if loading never finishes.
            mPkgs[i] = new ArrayList<LockInfo>();
            mAdapters[i].setAppInfoList(mPkgs[i]);
            mAppViews[i].setAdapter(mAdapters[i]);
            mAppViews[i].setEmptyView(mEmptyTexts[i]);
	    }
	}

	private void initAppListView(int i) {
		mAppViews[i].setAdaptNum(i);
		// Row sliding follows the disguise setting; after the disguise screens return, the locked
		// list's setting is applied again.
		mAppViews[i].setListViewItemSlideEnable(mConfigManager.isDisguiseEnable());
		mAppViews[i].setBottomViewId(R.id.item_bottom_relativelayout);
		mAppViews[i].setOnItemClickListener(this);
		mAppViews[i].setOnAnimationListener(initAnimationListener());
	}

	private SlideListView.OnAnimationListener initAnimationListener() {
		return new SlideListView.OnAnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation, View child) {
				// Blocks taps on the row that is sliding until the animation ends.
				mNotAllowClickItemPosition = mAppViews[1].getCurrentSlidePosition();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation, View child) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation, View child) {
				// Unblocks taps first, then toggles the disguise state of the row that just
				// finished sliding.
				mNotAllowClickItemPosition = -1;
				setDisguiseState(child);
			}
		};
	}
	
	/**
	 * Flips the disguise flag of the LockInfo at the locked list's current slide position, saves
	 * it with setDisguised and updates that row's texts. Only turning disguise on logs the two
	 * analytics events.
	 */
	private void setDisguiseState(View child) {
		
		TextView disguiseText = (TextView) child.findViewById(R.id.disguise_text);
		TextView bottomText = (TextView) child.findViewById(R.id.item_bottom_text);
		TextView lableText = (TextView) child.findViewById(R.id.item_lable);
		LockInfo info = mAdapters[1].getItem(mAppViews[1].getCurrentSlidePosition());
		if(!info.isDisguise()) {
			info.setDisguise(true);
			mFlurryLogic.logApplockActivityEvent(
					getString(R.string.applock_flurry_value_disguise));
			mFlurryLogic.logDisguiseUseStateEvent(lableText.getText().toString());
			mLockedAppDao.setDisguised(info);
			setDisguiseText(disguiseText, bottomText, 
					true, getString(R.string.applock_disguise_bottom_guide_remove_disguise), R.drawable.app_isdisguised);
		} else {
			info.setDisguise(false);
			mLockedAppDao.setDisguised(info);
			setDisguiseText(disguiseText, bottomText, 
					false, getString(R.string.applock_disguise_bottom_guide_add_disguise), R.drawable.app_isdisguised);
		}
	}

	private void setDisguiseText(TextView topText, TextView bottomTextView, 
			boolean disguised, String bottomText, int iconId) {
		// The icon goes on the left of the top text. The top text shows only while the app is
		// disguised, and the bottom text names what the next slide will do.
		topText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		bottomTextView.setText(bottomText);
		topText.setVisibility(disguised ? View.VISIBLE: View.GONE);
	}
	
	private void initViewPager(int currentItem) {
    	
        // Page order matches the adapter indexes: page 0 holds the unlocked list and page 1 the
        // locked list.
        mPager = (MyViewPager) findViewById(R.id.viewPager);
        mViews = new ArrayList<View>();
        mViews.add(mListViewLayouts[0]);
        mViews.add(mListViewLayouts[1]);
        mPager.setAdapter(new ViewPagerAdapter(mViews));
        mPager.setCurrentItem(currentItem);
        mPager.setOnPageChangeListener(new PageChangeListener());
        // Left scrolling is on only for page 0; PageChangeListener switches it as pages change.
        mPager.setScrollLeftEnable(true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A result with no Intent, for example when the child screen closes without setting one,
    	// changes nothing.
    	if(data == null) {
    		return;
    	}
    	
        if (requestCode == SETTING_ACTIVITY_REQUEST_CODE) {
        	doUnInstallProtect(data);
        } else if (requestCode == DISGUISE_COURSE_ACTIVITY_REQUEST_CODE) {
        	doDisguiseProtect(data);
        }
    }

    /**
     * 设置或移除卸载保护.
     * @param data
     */
    private void doUnInstallProtect(Intent data) {
    	// Uninstall protection only re-sorts the lists by their current lock state. Disguise
    	// protection also enables sliding, shows the locked page and may show the guide.
    	if (data.getBooleanExtra(EXTRA_UNINSTALL_PROTECT, false)) {
			ensureList();
		} else if(data.getBooleanExtra(EXTRA_DISGUISE_PROTECT, false)) {
			mAppViews[1].setListViewItemSlideEnable(mConfigManager.isDisguiseEnable());
			// With both pages attached the pager has 2 children, so this selects index 1, the
			// locked list.
			mPager.setCurrentItem(mPager.getChildCount() - 1);
			ensureList();
			checkAndShowDisguiseGuide();
		}
    }
    
    /**
     * 激活伪装保护.
     * @param data
     */
    private void doDisguiseProtect(Intent data) {
    	if(data.getBooleanExtra(EXTRA_DISGUISE_PROTECT, false)) {
    		mAppViews[1].setListViewItemSlideEnable(mConfigManager.isDisguiseEnable());
    		mPager.setCurrentItem(mPager.getChildCount() - 1);
			ensureList();
			checkAndShowDisguiseGuide();
    	}
    }
    
    /**
     * 检测并显示伪装教程.
     */
    private void checkAndShowDisguiseGuide() {
    	// Shown at most once, since the flag is set before it shows. It needs visible rows in the
    	// locked list and disguise turned on, and it scrolls to the top so the guide sits over the
    	// first row.
    	if(!mConfigManager.isAppLockDisguiseGuideShow() && mAppViews[1].getChildCount() != 0 && mConfigManager.isDisguiseEnable()) {
    		mConfigManager.setAppLockDisguiseGuideShow();
    		mAppViews[1].setSelection(0);
    		showDisguiseGuide(true);
    	}
    }
    
    private void showDisguiseGuide(boolean isShow) {
    	if(mAppViews[1].getChildCount() == 0) {
    		return;
    	}
		// guide_img2 takes the height of the first visible row, so it frames that row exactly.
		int height = mAppViews[1].getChildAt(0).getHeight();
		
		int visibleState = isShow ? View.VISIBLE : View.GONE;
		findViewById(R.id.guide_img1).setVisibility(visibleState);
		findViewById(R.id.guide_img2).setVisibility(visibleState);
		findViewById(R.id.guide_img3).setVisibility(visibleState);
		findViewById(R.id.guide_img).setVisibility(visibleState);
		findViewById(R.id.guide_text).setVisibility(visibleState);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.guide_img2).getLayoutParams();
		lp.height = height;
		findViewById(R.id.guide_img2).setLayoutParams(lp);
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	boolean isConsume = false;
    	// While the guide is visible, any touch only hides it and is consumed, so it never reaches
    	// the lists.
    	if(findViewById(R.id.guide_img1).getVisibility() == View.VISIBLE) {
    		showDisguiseGuide(false);
    		isConsume = true;
    	} else {
    		isConsume = super.dispatchTouchEvent(ev);
    	}
    	return isConsume;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView iconView = (ImageView) view.findViewById(R.id.item_icon);
        TextView tv = (TextView) view.findViewById(R.id.item_lable);
        if (mAppViews[0] == parent) {
            Drawable drawable = iconView.getDrawable();
            // Needs the row icon to be a BitmapDrawable; the bitmap is reused for the flying copy.
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            // Locking: the icon flies to the locked tab's header.
            startAnimation(iconView, mSlideTabView.getTabTextView(1), bitmap);
            mFlurryLogic.logApplockActivityEvent(getString(R.string.applock_flurry_value_lock));
            // Removed by position from the unlocked adapter and inserted into the locked one, then
            // mPkgs[1] is re-sorted. The lock state and a cleared disguise flag are both saved, so
            // a newly locked app always starts undisguised.
            LockInfo info = mAdapters[0].removeApp(position);
            String pkgName = info.getPackage().getPackageName();
            
            mFlurryLogic.logApplockUseStateEvent(getString(R.string.applock_flurry_param_lock_action), tv.getText().toString());
            info.setLock(true);
            info.setDisguise(false);
            mAdapters[1].insertApp(info);
            Collections.sort(mPkgs[1], mAppLockLogic.getComparator(true));
            mLockedAppDao.setLocked(info, true);
            mLockedAppDao.setDisguised(info);
            // Locking the package installer turns the uninstall-protection setting on; unlocking
            // it below turns the setting off.
            if ("com.android.packageinstaller".equals(pkgName)) {
            	mConfigManager.setUninstallProtect(true);
            }
        }
        if(mAppViews[1] == parent) {
        	// A true state means the touch was a slide, not a tap: the click is dropped and the
        	// state is reset for the next touch.
        	if(!mAppViews[1].getSlideOrClickState()) {
        		// Ignores a tap on the row whose slide animation is still running.
        		if(position != mNotAllowClickItemPosition) {
	            Drawable drawable = iconView.getDrawable();
	            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
	            startAnimation(iconView, mSlideTabView.getTabTextView(0), bitmap);
	            mFlurryLogic.logApplockActivityEvent(getString(R.string.applock_flurry_value_unlock));
	            
	            LockInfo info = mAdapters[1].removeApp(position);
	            String pkgName = info.getPackage().getPackageName();
	            info.setLock(false);
	            mAdapters[0].addApp(info);
	            Collections.sort(mPkgs[0], mAppLockLogic.getComparator(true));
	            mLockedAppDao.setLocked(info, false);
	            if ("com.android.packageinstaller".equals(pkgName)) {
	            	mConfigManager.setUninstallProtect(false);
	            }
        		}
        		
        	} else {
        		mAppViews[1].setSlideOrClickState(false);
        	}
        }
    }
    
    /**
     * Adds a copy of the icon to the root layout at the source icon's place, moves it to the
     * destination's center while fading it, and hides it at the end.
     */
    private void startAnimation(View srcView, View desView, Bitmap bitmap) {
    	/*生成小图标*/
    	final ImageView copyView = generateCopyView(srcView, bitmap);
    	
    	AnimationSet set = getAnimationSet(copyView, getXYDelta(srcView, desView));
    	
    	copyView.startAnimation(set);
    }

	private ImageView generateCopyView(View srcView, Bitmap bitmap) {
		Rect r = new Rect();
    	srcView.getGlobalVisibleRect(r);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((r.right - r.left)	, 
																(r.bottom - r.top));
    	params.leftMargin = r.left;
    	// getGlobalVisibleRect gives screen coordinates, which include the status bar, while the
    	// margins are measured inside the layout below it, so the status bar height is subtracted.
    	params.topMargin = r.top - ViewUtils.getStatusBarHeight(this);
		ImageView view = new ImageView(this);
		view.setImageBitmap(bitmap);
		view.setLayoutParams(params);
		((RelativeLayout)findViewById(R.id.applock)).addView(view);
		return view;
	}
    
    private float[] getXYDelta(View srcView, View desView) {
    	Rect srcRect = new Rect();
    	Rect desRect = new Rect();
    	srcView.getGlobalVisibleRect(srcRect);
    	desView.getGlobalVisibleRect(desRect);
    	// Center-to-center offset: a source centered at (100, 800) and a destination at (540, 120)
    	// give (440, -680).
    	return new float[] {(desRect.centerX() - srcRect.centerX()), (desRect.centerY() - srcRect.centerY())};
    }

    private AnimationSet getAnimationSet(final View copyView, float[] xyDelta) {
    	AnimationSet set = new AnimationSet(false);
    	long duration = getDurationByDistance(xyDelta);
		TranslateAnimation t = getTranslateAnimation(xyDelta, duration);
		
		AlphaAnimation a = getAlphaAnimation(duration);
    	
    	set.addAnimation(t);
    	set.addAnimation(a);
    	
    	// fillAfter keeps the copy at its end position and alpha until onAnimationEnd hides it, so
    	// it never jumps back.
    	set.setFillEnabled(true);
    	set.setFillAfter(true);
    	
    	set.setAnimationListener(new Animation.AnimationListener() {
    		
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				copyView.setVisibility(View.GONE);
				// The tab counts change only when the icon arrives, not when it is tapped.
				refreshTabTexts();
			}
    	});
    	
    	return set;
    }

	private TranslateAnimation getTranslateAnimation(float[] xyDelta,
			long duration) {
		// ABSOLUTE values are pixel offsets from the view's own position, so the copy moves from 0
		// to the delta.
		TranslateAnimation t = new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, xyDelta[0],
				Animation.ABSOLUTE, 0, 
				Animation.ABSOLUTE, xyDelta[1]);
		t.setDuration(duration);
		return t;
	}

	private AlphaAnimation getAlphaAnimation(long duration) {
		AlphaAnimation a = new AlphaAnimation(1.0f , 0.0f);
		// The fade starts after the first third and lasts the other two thirds, so it ends with
		// the move: for 900 ms it runs from 300 to 900 ms.
		a.setStartOffset(duration/3);
		a.setDuration(duration * 2 /3);
		return a;
	}

	private long getDurationByDistance(float[] xyDelta) {
		// Example on a 1080 px wide screen, where a third is 360: a distance of 300 gives 1.5 ×
		// 300 = 450 ms; 600 gives 1.1 × 600 = 660 ms; the (440, -680) delta has length about
		// 809.9, above 720, so it gives 0.8 × 809.9 ≈ 647 ms.
		double distanceX2Y2 = FloatMath.sqrt(xyDelta[0] * xyDelta[0] + xyDelta[1] * xyDelta[1]);
		// 屏幕宽度的三分之一
    	int thirdOfScreenWidth = ViewUtils.getScreenDimension(this)[0] / 3;
    	long duration = 0;
    	if( thirdOfScreenWidth >= distanceX2Y2) {
    		duration = (long)(ANIM_RATE_SLOW * distanceX2Y2);
    	} else if(thirdOfScreenWidth < distanceX2Y2 && 2 * thirdOfScreenWidth >= distanceX2Y2) {
    		duration = (long)(ANIM_RATE_NORMAL * distanceX2Y2);
    	} else {
    		duration = (long)(ANIM_RATE_FAST * distanceX2Y2);
    	}
		return duration;
	}
    
    private void refreshTabTexts() {
		for (int i = 0; i < TAB_HEADER_TEXT_IDS.length; i++) {
			int count = mAdapters[i].getCount();
			// Each header is the tab title followed by the adapter's count, formatted with
			// applock_app_count_text.
			mSlideTabView.refreshTabTexts(i, getString(TAB_HEADER_TEXT_IDS[i])+ getAppCountText(count));
		}
    }
    
    private String getAppCountText(int appCount) {
        return getString(R.string.applock_app_count_text, appCount);
    }

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageSelected(int index) {
			// The tab highlight follows the selected page.
			mSlideTabView.setTabTextColor(index);
			if(index == 0) {
				mPager.setScrollLeftEnable(true);
			} else {
				mPager.setScrollLeftEnable(false);
				// Moving to the locked page may show the one-time disguise guide.
				checkAndShowDisguiseGuide();
			}
		}
		
		@Override
		public void onPageScrolled(int pageIndex, float offset, int offsetPixels) {
			// The tab cursor follows the finger while the page is dragged.
			mSlideTabView.startSlide(pageIndex, offset);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

    /**
     * Click listener that switches the pager to a fixed page index.
     */
    public class TabClickListener implements View.OnClickListener {
    	private int index = 0;
    	
    	
    	public TabClickListener(int index) {
			super();
			this.index = index;
		}

		@Override
        public void onClick(View v) {
    		mPager.setCurrentItem(index);
        }
    	
    }
    
    /**
     * In the background, mAppLockLogic.getPackage splits the apps into locked and unlocked lists,
     * the stored app names are filled in and both lists are sorted. The result, unlocked first,
     * replaces mPkgs on the UI thread.
     */
    private class AppLockLoadingTask extends AsyncTask<Void, LockInfo, List<List<LockInfo>>> {
        @Override
        protected List<List<LockInfo>> doInBackground(Void... params) {
            // 集合1为已上锁列表
            List<LockInfo> lockedApps = new ArrayList<LockInfo>();
            // 集合2为未上锁列表
            List<LockInfo> unlockedApps = new ArrayList<LockInfo>();
            // 最终要返回的列表
            List<List<LockInfo>> list = new ArrayList<List<LockInfo>>();

            IAppNameDao appNameDao = DaoFactory.getAppNameDao(AppLockActivity.this);
            mAppLockLogic.getPackage(lockedApps, unlockedApps);
            
            for (LockInfo info : lockedApps) {
                // Checked before each app, so cancel() from onDestroy stops the loop early. After
                // a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the null is
                // never used.
                if (isCancelled()) {
                    return null;
                }

                ToolBoxPackage pack = info.getPackage();
                pack.setLabel(appNameDao.getAppName(pack.getPackageName()));
                setSystemUninstallLabel(pack);
            }

            for (LockInfo info : unlockedApps) {
                if (isCancelled()) {
                    return null;
                }
                
                ToolBoxPackage pack = info.getPackage();
                pack.setLabel(appNameDao.getAppName(pack.getPackageName()));
                setSystemUninstallLabel(pack);
            }

            Collections.sort(unlockedApps, mAppLockLogic.getComparator(true));
            Collections.sort(lockedApps, mAppLockLogic.getComparator(true));
            // The order must match the mPkgs indexes: 0 for unlocked, 1 for locked.
            list.add(unlockedApps);
            list.add(lockedApps);
            
            return list;
        }

        @Override
        protected void onPostExecute(List<List<LockInfo>> list) {
        	// Every slot and adapter gets a new list, and the hidden pages are shown.
        	mLoadingView.finishLoadingAndDismiss();
        	for(int i=0; i < mPkgs.length; i++) {
        		mListViewLayouts[i].setVisibility(View.VISIBLE);
        		mPkgs[i] = list.get(i);
        		mAdapters[i].setAppInfoList(mPkgs[i]);
        	}
            refreshTabTexts();
            // The cursor is placed only after the tab texts carry their counts.
            mSlideTabView.initCursorAnimate(mPager.getCurrentItem());
            super.onPostExecute(list);
        }
    }
    
    private void setSystemUninstallLabel(ToolBoxPackage pack) {
		// Only the package installer gets a special label, so its row reads as system uninstall
		// protection.
		if("com.android.packageinstaller".equals(pack.getPackageName())) {
			pack.setLabel(getString(R.string.applock_system_uninstall_text));
		}
	}
    
    /**
     * Re-splits every LockInfo from both current lists through getLockAndUnlockPackage, without
     * reloading installed apps. Then it sorts each new list, hands it to its adapter and refreshes
     * the counts.
     */
    private void ensureList() {
        List<LockInfo> unlockedPackage = new ArrayList<LockInfo>();
        List<LockInfo> lockedPackage = new ArrayList<LockInfo>();
        for (LockInfo info : mPkgs[0]) {
            mAppLockLogic.getLockAndUnlockPackage(info, unlockedPackage, lockedPackage);
        }
        
        for (LockInfo info : mPkgs[1]) {
            mAppLockLogic.getLockAndUnlockPackage(info, unlockedPackage, lockedPackage);
        }
        mPkgs[0] = unlockedPackage;
        mPkgs[1] = lockedPackage;
        
        for (int i = 0; i < mPkgs.length; i++) {
        	Collections.sort(mPkgs[i], mAppLockLogic.getComparator(true));
            mAdapters[i].setAppInfoList(mPkgs[i]);
        }
        
        refreshTabTexts();
    }
    
    /**
     * 关闭menu界面.
     * @param needGoneAnim 是否需要gone动画
     */
    private void setMenuLayoutGone(boolean needGoneAnim) {

        // Does nothing if the menu is already hidden. Without the animation the menu disappears at
        // once.
        if (mMenuBgLayout.getVisibility() == View.VISIBLE) {
            if (needGoneAnim) {
                ToolBoxUtils.startScaleDismissAnimation(getApplicationContext(), mMenuBgLayout);
            } else {
                mMenuBgLayout.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	mFlurryLogic.end();
    }
    
    @Override
    protected void onDestroy() {
        for (AppListAdapter adapter : mAdapters) {
            if (adapter != null) {
                adapter.onDestroy();
            }
        }
        if (mAppListLoadingTask != null) {
            // cancel(true) also interrupts the worker; the task's loops check isCancelled and
            // return early.
            mAppListLoadingTask.cancel(true);
        }
        unregisterReceiver(mRefreshReceiver);
        String lockAppLabel = mAppLockLogic.getLockedAppsString(mPkgs[1]);
        
        // A null or empty label string leaves the stored value as it is.
        if(lockAppLabel != null && !"".equals(lockAppLabel)) {
        	mConfigManager.setApplockLockappLabel(lockAppLabel);
        }
        super.onDestroy();
    }
    
    /******************************************** menu *****************************************************/
    
    private MenuAdapter mMenuAdapter;
    
    /**
     * Titles come from a string array matched by position to iconResourceIds. getItemId returns
     * the drawable id, which menuItemClick uses as the action key, so both must keep the same
     * order and the title array must not be longer than the icon array.
     */
    class MenuAdapter extends BaseAdapter {

        private String[] titleStrings = getResources().getStringArray(R.array.applock_menu_string_array);
        private Integer[] iconResourceIds = {R.drawable.applock_menu_setting_icon, R.drawable.applock_menu_disguise_icon, 
        		R.drawable.applock_menu_update_icon, R.drawable.applock_menu_feedback_icon, R.drawable.applock_menu_score_icon, 
        		R.drawable.applock_menu_about_icon};

        private MenuAdapter() {
        }

        @Override
        public int getCount() {
            return titleStrings.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position; the action comes from getItemId.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return iconResourceIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.home_menu_list_item, null);
                holder = new MenuViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.menu_title);
                holder.splitLine = (ImageView) convertView.findViewById(R.id.menu_item_split_line);
                // Only the last row hides its split line.
                if(position == titleStrings.length - 1) {
                	holder.splitLine.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            holder.title.setText(titleStrings[position]);
            
            return convertView;
        }

        class MenuViewHolder {
            TextView title;
            ImageView splitLine;
        }
    }

    /**
     * 初始化[1]Menu的Item[2]item的点击事件
     */
    private void initMenuList(ListView menuListView) {
        mMenuAdapter = new MenuAdapter();
        menuListView.setAdapter(mMenuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawable id comes back through getItemId as a long and is cast to int. The
                // menu closes at once before the action runs.
                int resourceId = (int) parent.getAdapter().getItemId(position);
                setMenuLayoutGone(false);
                menuItemClick(resourceId);
            }
        });
    }

    private void initMenu() {
        ListView menuListView = (ListView) findViewById(R.id.menu_list);
        mMenuBgLayout = (RelativeLayout) findViewById(R.id.menu_list_layout);
        
        initMenuList(menuListView);
    }

    /**
     * MENU里父Item点击后的响应方法
     */
    private final void menuItemClick(int resourceId) {
    	// The settings and disguise screens open for a result so onActivityResult can update the
    	// lists; the other entries open screens or services directly.
    	if (resourceId == R.drawable.applock_menu_setting_icon) {
            /** 转向设置 */
    		IntentUtils.callActivityForResult(this, AppLockSettingActivity.class, SETTING_ACTIVITY_REQUEST_CODE);
            mFlurryLogic.logApplockMenuClickEvent(getString(R.string.applock_flurry_value_menu_set));
        } else if (resourceId == R.drawable.applock_menu_disguise_icon) {
        	IntentUtils.callActivityForResult(this, DisguiseCourseActivity.class, DISGUISE_COURSE_ACTIVITY_REQUEST_CODE);
        	mFlurryLogic.logApplockMenuClickEvent(getString(R.string.applock_flurry_value_menu_disguise));
        } else if (resourceId == R.drawable.applock_menu_update_icon) {
            /** 转向检查更新 */
            IntentUtils.callActivity(this, UpdateActivity.class);
            mFlurryLogic.logApplockMenuClickEvent(getString(R.string.applock_flurry_value_menu_update));
        } else if (resourceId == R.drawable.applock_menu_feedback_icon) {
            ToolBoxUtils.feedbackByEmail(this);
            mFlurryLogic.logApplockMenuClickEvent(getString(R.string.applock_flurry_value_menu_feedback));
        } else if (resourceId == R.drawable.applock_menu_score_icon) {
            /** 转向评分 */
            mConfigManager.setUserHasGraded(true);
        	mFlurryLogic.logApplockMenuClickEvent(getString(R.string.applock_flurry_value_score));
            goToScore();
        } else if (resourceId == R.drawable.applock_menu_about_icon) {
            IntentUtils.callActivity(this, AboutActivity.class);
            mFlurryLogic.logApplockMenuClickEvent(getString(R.string.applock_flurry_value_about));
        } 
    }
    
    /**
     * 显示评分对话框
     */
    private void showScoreDialog() {
    	Dialog dialog = createScoreDialog();

    	dialog.show();
    	
    }
    
    private AlertDialog createScoreDialog() {
        AlertDialog.Builder builder = DialogUtils.getAlertDialog(this, false)
        		.setIcon(R.drawable.applock_top_bar_logo)
		        .setTitle(getString(R.string.grade_dialog_title))
		        .setMessage(getString(R.string.grade_dialog_message));

        // Below Honeycomb the rate action sits on the negative button and the leave action on the
        // positive one, with their labels swapped to match. On every path, rating sets the graded
        // flag and both buttons upload and finish.
        if (Env.getSDKLevel() < Build.VERSION_CODES.HONEYCOMB) {
        	builder.setPositiveButton(getString(R.string.grade_dialog_negative_button_name),
	        		new DialogInterface.OnClickListener() {
	       				@Override
	       				public void onClick(DialogInterface dialog, int which) {
	       					uploadReportDataAndFinish();
	       				}
	       			})
	       			.setNegativeButton(getString(R.string.grade_dialog_positive_button_name),
	       				new DialogInterface.OnClickListener() {
	       					@Override
	       					public void onClick(DialogInterface dialog, int which) {
	       						goToScore();
	       						mConfigManager.setUserHasGraded(true);
					        	uploadReportDataAndFinish();
	       					}
	       				});
	        } else {
	        	builder.setPositiveButton(getString(R.string.grade_dialog_positive_button_name),
	        			new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int which) {
		                            goToScore();
		                            mConfigManager.setUserHasGraded(true);
							        uploadReportDataAndFinish();
	    					}
	    				})
	        			.setNegativeButton(getString(R.string.grade_dialog_negative_button_name),
	        				new DialogInterface.OnClickListener() {
	        					@Override
	        					public void onClick(DialogInterface dialog, int which) {
	        						uploadReportDataAndFinish();
	        					}
	        				});
	        }
        
        return builder.create();
    }
    
    private long getCurrentSystemTime() {
		return TimeUtils.now();
	}
	
	private void setApplockFirstDayUseLockFunctionTime(long time) {
		mConfigManager.setApplockFirstDayUseLockFunctionTime(time);
	}
    
    /**
     * Shows at most once per calendar day. distance is the part of the first-use day that was left
     * when the lock was first used: first use at 18:00 gives 0.25. dayNum is the number of days
     * since then. Within 32 days the windows [0.25, 1.25), [10.25, 11.25) and [30.25, 31.25] match
     * calendar days 1, 11 and 31 after the first day. Later, dayNum 50.3 gives (50.3 − 30) % 20 =
     * 0.3, inside the window, so the dialog repeats every 20 days.
     */
    private boolean needShowScoreDialog() {
    	boolean needShow = false;
    	
    	long time = mConfigManager.getScoreDialogLastShowTime();
    	long currentTime = getCurrentSystemTime();
    	/*
		 * 一天内只弹一次对话框
		 */
    	if(!TimeUtils.isSameDay(time, currentTime)) {
    		
    		long firstDayUseTimeEnd = TimeUtils.getDayEndMills(mConfigManager.getApplockFirstDayUseLockFunctionTime());
    		double distance = ((double)(firstDayUseTimeEnd - mConfigManager.getApplockFirstDayUseLockFunctionTime())) / Consts.DAY_MILLIS; 
    		
    		double dayNum = ((double)(getCurrentSystemTime() - mConfigManager.getApplockFirstDayUseLockFunctionTime())) / 
    				Consts.DAY_MILLIS;
    		
    		if(dayNum <= 32) {
    			/*第一天使用的第二天弹对话框，距离使用时间不超过32天时，在第11，第31天弹对话框，在使用的第一天不弹对话框*/
    			if((dayNum >= distance && dayNum < 1 + distance) ||
    				(dayNum >= 10 + distance && dayNum < 11 + distance) ||
    				(dayNum >= 30 + distance && dayNum <= 31 + distance)) {
    				needShow = true;
    				mConfigManager.setScoreDialogLastShowTime(currentTime);
    			}
    		} else {
    			if(((dayNum - 30) % 20) >= distance && ((dayNum - 30) % 20) < 1 + distance) {
    				needShow = true;
    				mConfigManager.setScoreDialogLastShowTime(currentTime);
    			} 
    		}
    	}
    	return needShow;
    }

    /**
     * jump to Score website, such as google play
     */
    private void goToScore() {
        ToolBoxUtils.callGPMarketActivityFirst(this,
        		Uri.parse("https://play.google.com/store/apps/details?id=com.torvonix.android.applock"));
    }
    
    /**
     * Every exit path, from the back key and from the score dialog, ends here: the config is
     * updated and local data uploaded before finish().
     */
    private void uploadReportDataAndFinish() {
		Uploader.updateConfig(this);
        Uploader.uploadLocalData(this);
		finish();
	}
	
}
