/*
 * Previews the selected theme on two ViewPager pages, a pattern lock layout and a password lock
 * layout, with a title slider kept in step with paging. For theme type 3 it also lets the user
 * choose a lock background by picking an image, taking a photo, or choosing none. A background
 * task loads the chosen background, optionally scaled to the screen, into mBitmapBg and into both
 * preview backgrounds. The done button stores the theme. When a background choice was made it also
 * stores the background type and bitmap, then finishes with RESULT_OK.
 */
package com.torvonix.android.applock.ui.themestore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.ThemeInfo;
import com.torvonix.android.applock.ui.PasswordBaseAdapter;
import com.torvonix.android.applock.utils.DialogUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.utils.ui.TitleUtils;
import com.torvonix.android.applock.view.TitleIndicatorSlider;
import com.torvonix.android.applock.view.ViewPagerAdapter;
import com.torvonix.android.common.DeviceUtils;
import com.torvonix.android.common.utils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThemePreviewActivity extends Activity {
    private static final int REQUEST_CODE_CAPTURE = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    /**
     * Root layouts of the two preview pages: index 0 is the pattern layout and index 1 the
     * password layout, in ViewPager page order.
     */
    private RelativeLayout[] mViewLayouts = new RelativeLayout[2];
    /**
     * Background image views, found inside the layout at the same index of mViewLayouts.
     */
    private ImageView[] mPreViewBgLayouts = new ImageView[2];
    private ThemeInfo mThemeInfo;
    private ConfigManager mConfigManager;
    private ThemeHelper mThemeHelper;
    private TitleIndicatorSlider mTitleSliderView;
    private ViewPager mPager;
    private List<View> mViews;
    /**
     * Last bitmap produced by the background task, written on its worker thread; the done button
     * hands it to ThemeHelper.
     */
    private Bitmap mBitmapBg;
    /**
     * Background type the user chose here; -1 means no choice was made, so the done button leaves
     * the stored background settings alone.
     */
    private int mDefaultThemeBgType = -1;
    /** The choice the previews show while a pick or capture is under way. */
    private int mShownThemeBgType = -1;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_preview);
        // initView reads mThemeInfo and the helpers, so intData has to run first.
        intData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBitmapBg != null) {
            mBitmapBg = null;
        }
        // Dismisses a loading dialog that may still be showing, so it is not left attached to the
        // destroyed activity.
        dismissLoadingDlg();
        releaseView(mPreViewBgLayouts);
        releaseView(mViewLayouts);
    }

    private void releaseView(View[] views) {
        if(views != null) {
            for(View view : views) {}
        }
    }

    private void intData() {
        mThemeInfo = (ThemeInfo)getIntent().getSerializableExtra("extra_selected_theme_info");
        mThemeHelper = ThemeHelper.getInstance(this);
        mConfigManager = ConfigManager.getInstance(this);
    }

    private void initView() {
        TitleUtils.backToUp(this, null, mThemeInfo.getName());
        initDoneView();
        initTitleIndicatorSliderView();
        initPagerViews();
        // The pager needs the layouts that initPagerViews inflated, and both preview setups below
        // work on those same layouts.
        initViewPager(0);
        initPreView();
        initDefaultSetBg();
    }

    private void initDoneView() {
        View doneView = findViewById(R.id.theme_done_layout);
        doneView.setVisibility(View.VISIBLE);
        doneView.setOnClickListener(new View.OnClickListener() {

            // Writes the theme type and info first; the background is stored only when a choice
            // was made on this screen. After that the activity finishes.
            public void onClick(View v) {
                Toast.makeText(ThemePreviewActivity.this,
                        R.string.theme_settheme_success, Toast.LENGTH_SHORT)
                        .show();

                mConfigManager.setThemeType(mThemeInfo.getType());

                mThemeHelper.setThemeInfo(mThemeInfo);

                if (mDefaultThemeBgType != -1) {
                    mConfigManager.setThemeLocalBgType(mDefaultThemeBgType);
                    // mBitmapBg is passed as it stands, which can be null if no background task
                    // has run yet.
                    mThemeHelper.setDefalutThemeLockBg(mBitmapBg);

                    saveBgBitmap();
                }

                setActivityResultOk();
            }
        });
    }

    private void setActivityResultOk() {
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveBgBitmap() {
        // Writes to disk only for the has-background type with a loaded bitmap, so choosing none
        // writes no file.
        if (mBitmapBg != null && mDefaultThemeBgType == ConfigManager.VALUE_THEME_LOCAL_BG_HASBG) {
            final Bitmap bitmap = mBitmapBg;
            // The write runs off the main thread on a final copy of the reference, so a later
            // change to mBitmapBg does not change what gets saved.
            new AsyncTask<Void, Void, Void>() {
                 protected Void doInBackground(Void... params) {
                     BitmapUtils.save(bitmap, mThemeHelper.getBgSavedPath());
                     return null;
                 };
            }.execute();
        }
    }

    private void initTitleIndicatorSliderView() {
        mTitleSliderView = (TitleIndicatorSlider) findViewById(R.id.slideTab);
        mTitleSliderView.setOnTabViewClickListener(new TitleIndicatorSlider.OnTabViewClickListener() {
            public void onClick(View v, int index) {
                mPager.setCurrentItem(index);
            }
        });
    }

    private void initPagerViews() {
        int type = mThemeInfo.getType();
        // The order here sets the page order: pattern at 0, password at 1, matching the slider tab
        // indexes passed to setCurrentItem.
        int[] viewIds = new int[] {
                mThemeHelper.getPreViewPatternLayoutId(type),
                mThemeHelper.getPreViewPasswordLayoutId(type) };

        for (int i = 0; i < mViewLayouts.length; i++) {
            mViewLayouts[i] = (RelativeLayout) (getLayoutInflater()
                    .inflate(viewIds[i], null));
            mPreViewBgLayouts[i] = (ImageView) mViewLayouts[i]
                    .findViewById(R.id.applock_previewbg);
        }
    }

    private void initViewPager(int pos) {
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mViews = new ArrayList<View>();
        mViews.add(mViewLayouts[0]);
        mViews.add(mViewLayouts[1]);
        mPager.setAdapter(new ViewPagerAdapter(mViews));
        mPager.setCurrentItem(pos);
        mPager.setOnPageChangeListener(new PageChangeListener());
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Selecting a page recolours the tabs, while scrolling moves the indicator by page index
         * plus fractional offset, e.g. 0 and 0.5 while halfway to the second page.
         */
        public void onPageSelected(int position) {
            mTitleSliderView.setTabTextColor(position);
        }

        public void onPageScrolled(int pos, float posOffset,
                int posOffsetPixels) {
            mTitleSliderView.startSlide(pos, posOffset);
        }

        public void onPageScrollStateChanged(int state) {}
    }

    private void initPreView() {
        for(RelativeLayout view : mViewLayouts) {
            // Only a page whose root id is the number layout gets the password grid, so the
            // pattern page is left as inflated.
            if (view.getId() == R.id.applock_num_relativelayout) {
                initPasswordPreView(view);
            }
        }
    }

    /**
     * Shows the failure toast and resets the background type to the one saved when the dialog
     * choice began, undoing an early set to has-background.
     */
    private void toastSetBgError() {
        Toast.makeText(this, R.string.theme_setbg_failed, Toast.LENGTH_SHORT).show();
        mDefaultThemeBgType = mShownThemeBgType;
    }

    private void initDefaultSetBg() {
        // Only theme type 3 loads the current background and shows the set-background button;
        // other types never change the background type from -1.
        if(mThemeInfo.getType() == 3) {
            initPreviewLayoutBg();
            View setBgView = findViewById(R.id.set_bg);
            setBgView.setVisibility(View.VISIBLE);
            setBgView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showSetBgDialog();
                }
            });
        }
    }

    private void showSetBgDialog() {
        AlertDialog.Builder builder = DialogUtils.getDefaultAlertDialog(this);
        builder.setTitle(R.string.theme_select_image);
        // Item index 0 picks from the gallery, 1 captures a photo, and 2 clears the background;
        // any other index does nothing.
        builder.setItems(R.array.theme_setbg_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                initSetBgDialogEvent(which);
            }
        });
        builder.create().show();
    }

    private void callCaptureEvent() {
        try {
            ToolBoxUtils.startCapture(this, ThemeHelper.THEME_CAPTURE_FILE_SAVE_PATH,
                    REQUEST_CODE_CAPTURE);
            // Set only when startCapture returns without throwing; on IOException the type goes
            // back through toastSetBgError.
            mDefaultThemeBgType = ConfigManager.VALUE_THEME_LOCAL_BG_HASBG;
        } catch (IOException e) {
            toastSetBgError();
        }
    }

    private void initSetBgDialogEvent(int pos) {
        // Remembers the current type so a failed or cancelled pick or capture can restore it.
        mShownThemeBgType = mDefaultThemeBgType;
        if (pos == 0) {
            ToolBoxUtils.startPickImage(this, REQUEST_CODE_PICK_IMAGE);
            // Set before the result arrives; a cancelled or failed result puts back the choice
            // the previews still show.
            mDefaultThemeBgType = ConfigManager.VALUE_THEME_LOCAL_BG_HASBG;
            mThemeInfo = (ThemeInfo)getIntent().getSerializableExtra("extra_selected_theme_info");
        } else if (pos == 1) {
            callCaptureEvent();
            mThemeInfo = (ThemeInfo)getIntent().getSerializableExtra("extra_selected_theme_info");
        } else if (pos == 2) {
            // Clears the previews and takes effect at once, without waiting on any result.
            setPreviewLayoutBg(null, false);
            mDefaultThemeBgType = ConfigManager.VALUE_THEME_LOCAL_BG_NOBG;
        }
    }

    private void doPickImage(Intent data) {
        // With null data nothing runs, so the type stays has-background as set when the pick
        // began.
        if(data != null) {
            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            try {
                InputStream in = cr.openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // A file that is no picture fails like a cancelled pick; the previews keep
                // what they showed.
                if (bitmap == null) {
                    toastSetBgError();
                } else {
                    setPreviewLayoutBg(bitmap, true);
                }
            } catch (IOException e) {
                toastSetBgError();
            }
        }
    }

    private void initPreviewLayoutBg() {
        // Shows the saved background file unscaled when the stored type says there is one;
        // otherwise the previews start transparent.
        if (mConfigManager.getThemeLocalBgType() == ConfigManager.VALUE_THEME_LOCAL_BG_HASBG) {
            setPreviewLayoutBg(mThemeHelper.getBgSavedPath(), false);
        } else {
            setPreviewLayoutBg(null, false);
        }
    }

    private void setPreviewLayoutBg(final Object bgInfo, final boolean needScale) {
        if (bgInfo == null) {
            for(ImageView view : mPreViewBgLayouts) {
                // A null bgInfo only blanks the previews with the transparent colour and does not
                // touch mBitmapBg.
                view.setImageResource(R.color.trans);
            }
        } else {
            // The loading dialog stays up until onPostExecute dismisses it.
            showLoadingDlg();
            startSetBgTask(bgInfo, needScale);
        }
    }

    private void startSetBgTask(final Object bgInfo, final boolean needScale) {
        new AsyncTask<Void, Void, Drawable>() {
            protected Drawable doInBackground(Void... params) {
                Bitmap bitmap = null;
                // bgInfo is either a file path, decoded here, or a ready bitmap; any other type
                // leaves bitmap null.
                if (bgInfo instanceof String) {
                    bitmap = BitmapUtils.getBitmapFromPath((String) bgInfo,
                            ThemePreviewActivity.this);
                } else if (bgInfo instanceof Bitmap) {
                    bitmap = (Bitmap) bgInfo;
                }

                // Picked and captured images are scaled to the display's pixel size, e.g. 1080 by
                // 1920, while the saved file is loaded as is.
                if (needScale) {
                    DisplayMetrics metric = DeviceUtils
                            .getDisplayMetrics(ThemePreviewActivity.this);

                    bitmap = BitmapUtils.getBitmapBySpecificSize(bitmap,
                            metric.widthPixels, metric.heightPixels);
                }

                mBitmapBg = null;
                mBitmapBg = bitmap;
                return new BitmapDrawable(bitmap);
            };

            // Runs on the main thread and puts the same drawable on both previews, so the two
            // pages always show one background.
            protected void onPostExecute(Drawable result) {
                super.onPostExecute(result);

                for (ImageView view : mPreViewBgLayouts) {
                    view.setImageDrawable(result);
                }

                dismissLoadingDlg();
            }
        }.execute();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK pick or capture shows the error toast and puts back the choice shown before
        // it. Other request codes go to the superclass.
        if(resultCode != RESULT_OK && (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_CAPTURE)) {
            toastSetBgError();
        } else {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                doPickImage(data);
            } else if(requestCode == REQUEST_CODE_CAPTURE) {
                setPreviewLayoutBg(ThemeHelper.THEME_CAPTURE_FILE_SAVE_PATH, true);
            }
            // Reached for OK results and for request codes not handled here.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showLoadingDlg() {
        // No dialog is shown once the activity is finishing; the one dialog is created once and
        // then reused.
        if (!isFinishing()) {
            if(mLoadingDialog == null) {
                mLoadingDialog = ProgressDialog.show(this, null,
                        getString(R.string.file_share_free_share_wait));
                // Cancelable, so the user can close the dialog while the task keeps running;
                // onPostExecute still sets the previews.
                mLoadingDialog.setCancelable(true);
            } else {
                mLoadingDialog.show();
            }
        }
    }

    private void dismissLoadingDlg() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initPasswordPreView(View v) {
        GridView password = (GridView) v.findViewById(R.id.password);
        // The grid gets the theme's type, so the keypad preview follows the theme being shown.
        PasswordBaseAdapter pwAdapter = new PasswordBaseAdapter(this, false, mThemeInfo.getType());
        password.setAdapter(pwAdapter);
    }
}
