/*
 * Shared source of theme-dependent resources for the lock and preview screens. It turns a numeric
 * theme type into layout, drawable and color resources, and keeps the current ThemeInfo and the
 * default theme's lock background bitmap. getInstance creates it once from the application context
 * and makes sure the theme folder on external storage exists. The ThemeInfo is read lazily from
 * ConfigManager the first time it is requested, unless setThemeInfo has already supplied one. In
 * most lookups type 4 selects red_ resources, 5 tech_, 6 green_, 7 bluewhite_ and 8 metal_, while
 * other types get the unprefixed resources.
 */
package com.torvonix.android.applock.ui.themestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.ThemeInfo;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;

public class ThemeHelper {

	public static final int THEME_TYPE_APK = 0;
	public static final String THEME_FILE_NAME = "themebg.jpg";
	/**
	 * Both paths are resolved once, when the class loads, through SDCardUtils.getPath.
	 */
	public static final String THEME_FILE_DIR_PATH = SDCardUtils
			.getPath("/.zdbox/theme");
	public static final String THEME_CAPTURE_FILE_SAVE_PATH = SDCardUtils
			.getPath("/.zdbox/theme/capture.jpg");
	private static final String THEME_PWNAME_NUM_PREFIX_DEFAULT = "password_";
	private static final String THEME_PWNAME_NUM_PREFIX_RED = "red_password_";
	private static final String THEME_PWNAME_NUM_PREFIX_METAL = "metal_password_";
	private static final String THEME_PWNAME_NUM_PREFIX_TECH = "tech_password_";
	private static final String THEME_PWNAME_NUM_PREFIX_BLUEWHITE = "bluewhite_password_";
	private static final String THEME_PWNAME_NUM_PREFIX_GREEN = "green_password_";
	/**
	 * Grid positions of the keypad's special cells are 9 for back, 10 for digit 0 and 11 for
	 * delete, while positions 0 to 8 hold digits 1 to 9.
	 */
	private static final int PASSWORD_NUM_ITEM_0 = 10;
	private static final int PASSWORD_NUM_ITEM_BACK = 9;
	private static final int PASSWORD_NUM_ITEM_DELETE = 11;

	/**
	 * Created lazily by getInstance and then held in this static field.
	 */
	private static ThemeHelper mThemeHelper;
	private ThemeInfo mThemeInfo;
	private Context mContext;
	/**
	 * Cache of the default theme's lock background, filled either by setDefalutThemeLockBg or by
	 * the background load in initDefaultThemeLockBg.
	 */
	private Bitmap mDefaultThemeLockBg;

	private ThemeHelper(Context context) {
		// Keeping the application context lets the singleton outlive the activity that first asked
		// for it.
		this.mContext = context.getApplicationContext();
		makeSureThemeFileDirExist();
	}

	private void makeSureThemeFileDirExist() {
		// Failures, including a missing SD card, are only printed, so construction still succeeds
		// without the folder.
		try {
			SDCardUtils.makeSureDirExist(THEME_FILE_DIR_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SDCardUtils.SDCardNotFoundExcetpion e) {
			e.printStackTrace();
		}
	}

	public static ThemeHelper getInstance(Context context) {
		// Only the first call builds the instance; the context passed to later calls is ignored.
		if (mThemeHelper == null) {
			mThemeHelper = new ThemeHelper(context);
		}
		return mThemeHelper;
	}

	private void initThemeInfoFromConfig() {
		// Only the type is filled in, and the object is cached, so a later change to the saved
		// theme type is not seen here unless setThemeInfo replaces it.
		if (mThemeInfo == null) {
			ConfigManager configManager = ConfigManager.getInstance(mContext);
			ThemeInfo info = new ThemeInfo();
			info.setType(configManager.getThemeType());
			mThemeInfo = info;
		}
	}

	public ThemeInfo getThemeInfo() {
		initThemeInfoFromConfig();
		return mThemeInfo;
	}

	public void setThemeInfo(ThemeInfo info) {
		this.mThemeInfo = info;
	}

	public int getThemeType() {
		return getThemeInfo().getType();
	}

	public Context getContext() {
		return mContext;
	}

	public String getBgSavedPath() {
		// The file lives in the app's private files directory, not in THEME_FILE_DIR_PATH, and
		// initDefaultThemeLockBg loads the default background from it.
		String path = mContext.getFilesDir().getAbsolutePath();
		return path + File.separator + THEME_FILE_NAME;
	}

	/**
	 * 获取预览时Pattern的ViewId
	 * (主题类型: 3 默认, 4 红色, 5 科技, 6 绿色, 7 蓝白, 8 金属)
	 */
	public int getPreViewPatternLayoutId(int themeType) {
		// Type 3 and any unlisted type get the plain preview layout.
		return themeType == 4 ? R.layout.theme_preview_pattern_red
				: themeType == 5 ? R.layout.theme_preview_pattern_tech
						: themeType == 7 ? R.layout.theme_preview_pattern_bluewhite
								: themeType == 8 ? R.layout.theme_preview_pattern_metal
										: themeType == 6 ? R.layout.theme_preview_pattern_green
												: R.layout.theme_preview_pattern;
	}

	/**
	 * 获取预览时Password的ViewId
	 */
	public int getPreViewPasswordLayoutId(int themeType) {
		return themeType == 4 ? R.layout.theme_preview_password_red
				: themeType == 8 ? R.layout.theme_preview_password_metal
						: themeType == 5 ? R.layout.theme_preview_password_tech
								: themeType == 6 ? R.layout.theme_preview_password_green
										: themeType == 7 ? R.layout.theme_preview_password_bluewhite
												: R.layout.theme_preview_password;
	}

	/**
	 * 获取Password真实的ViewId
	 */
	public int getPasswordLayoutId(int themeType) {
		return themeType == 4 ? R.layout.applock_password_red
				: themeType == 5 ? R.layout.applock_password_tech
						: themeType == 8 ? R.layout.applock_password_metal
								: themeType == 7 ? R.layout.applock_password_bluewhite
										: themeType == 6 ? R.layout.applock_password_green
												: R.layout.applock_password;
	}

	/**
	 * 获取密码键盘中每个数字item的最小高度
	 */
	public int getPwItemNumMinimumHeight(int themeType) {
		// Example: a resource value of 50 on a density of 2.0 gives 100 pixels. Type 6 forces 0,
		// and the cast drops any fraction.
		int minimumHeight = mContext.getResources().getInteger(
				R.integer.applock_password_item_minheight);
		minimumHeight = themeType == 6 ? 0
				: minimumHeight;
		return (int) (ToolBoxUtils.getDensity(mContext) * minimumHeight);
	}

	/**
	 * 获取密码键盘中每个数字item的图片ID
	 * 
	 * @param position
	 *            numItem在GridView中的位置
	 * @return drawable Id
	 */
	public int getPwItemNumDrawableId(int themeType, int position, boolean isDown) {
		String name = "";
		
		// The name is built as prefix plus cell plus an optional suffix, then looked up by name.
		// For type 5, position 0, not pressed, tech_password_ + 1 + _normal gives
		// tech_password_1_normal.
		name = themeType == 4 ? THEME_PWNAME_NUM_PREFIX_RED
				: themeType == 8 ? THEME_PWNAME_NUM_PREFIX_METAL
						: themeType == 5 ? THEME_PWNAME_NUM_PREFIX_TECH : themeType == 7 ? THEME_PWNAME_NUM_PREFIX_BLUEWHITE : themeType == 6 ? THEME_PWNAME_NUM_PREFIX_GREEN
								: THEME_PWNAME_NUM_PREFIX_DEFAULT;

		name += (position == PASSWORD_NUM_ITEM_0) ? "0"
				: (position == PASSWORD_NUM_ITEM_BACK) ? "item_back_bg"
						: (position == PASSWORD_NUM_ITEM_DELETE) ? "item_delete_bg"
								: ((position + 1) + "");

		String suffixName =  "";
		if(!isDown){
			// Only unpressed cells can get _normal: every cell for type 5, and only back and
			// delete for types 7 and 6. Pressed cells use the bare name.
			suffixName = themeType == 5 ? "_normal"
			: (themeType == 7 && (position == PASSWORD_NUM_ITEM_DELETE ||position==PASSWORD_NUM_ITEM_BACK)) ? "_normal"
					: (themeType == 6 && (position == PASSWORD_NUM_ITEM_DELETE ||position==PASSWORD_NUM_ITEM_BACK)) ? "_normal"
							: "";
		}

		if (!isDown)
			name += suffixName;

		// getIdentifier returns 0 when no drawable has the built name, so each prefix needs a full
		// set of drawables with matching names.
		return mContext.getResources().getIdentifier(name, "drawable",
				mContext.getPackageName());
	}

	/**
	 * 获取密码键盘中每个数字item的背景图片id(不是后台的backdelete)
	 */
	public int getPwItemNumBgDrawableId(int themeType, boolean isDown) {
		// -1 means there is no per-type background. Only types 8 and 7 have one, so callers must
		// check before using the id.
		int drawableId = -1;
		if (themeType == 8) {
			drawableId = isDown ? R.drawable.applock_pw_item_up_metal
					: R.drawable.metal_password_item_up_normal;
		} else if (themeType == 7) {
			drawableId = isDown ? R.drawable.applock_password_item_bluewhite
					: R.drawable.bluewhite_password_bg_normal;
		}
		return drawableId;
	}

	/**
	 * 获取密码键盘中每个数字的背景图片对象
	 * 
	 * @return Drawable
	 */
	public Drawable getPwItemBgDrawable(int themeType, boolean isDown) {
		Drawable drawable = null;
		// Pressed cells of type 3 or an unlisted type keep this default drawable. Type 8 uses its
		// own drawable whether pressed or not.
		int drawableId = R.drawable.applock_password_item;

		if (themeType == 3) {
			if (!isDown)
				drawableId = R.drawable.password_item_nomal;
		} else if (themeType == 4) {
			if (isDown) {
				drawableId = R.drawable.applock_password_item_red;
			} else {
				drawableId = R.drawable.red_password_item_nomal;
			}
		} else if (themeType == 5) {
			// Types 5 and 7 return null, so callers must handle cells that get no background from
			// here.
			return drawable;
		} else if (themeType == 8) {
			drawableId = R.drawable.metal_password_item;
		} else if (themeType == 7) {
			return drawable;
		} else if (themeType == 6) {
			drawableId = isDown ? R.drawable.applock_password_item_green
					: R.drawable.green_password_item_bg_unselect;
		} else {
			if (!isDown) {
				drawableId = R.drawable.password_item_nomal;
			}
		}
		drawable = mContext.getResources().getDrawable(drawableId);
		return drawable;
	}

	/**
	 * 获取Pattern的ViewId
	 */
	public int getPatternLayoutId(int themeType) {
		return themeType == 4 ? R.layout.applock_pattern_red
				: themeType == 5 ? R.layout.applock_pattern_tech
						: themeType == 8 ? R.layout.applock_pattern_metal
								: themeType == 7 ? R.layout.applock_pattern_bluewhite
										: themeType == 6 ? R.layout.applock_pattern_green
												: R.layout.applock_pattern;
	}

	/**
	 * 获取密码的UnCheckDrawable Id
	 */
	public int getPasswordUnCheckDrawableId(int themeType) {
		return themeType == 4 ? R.drawable.red_password_unchecked
				: themeType == 5 ? R.drawable.tech_password_unchecked
						: themeType == 8 ? R.drawable.metal_password_unchecked
								: themeType == 7 ? R.drawable.bluewhite_password_unchecked
										: themeType == 6 ? R.drawable.green_password_unchecked
												: R.drawable.password_unchecked;
	}

	/**
	 * 获取密码的CheckedDrawable Id
	 */
	public int getPasswordCheckDrawableId(int themeType) {
		return themeType == 4 ? R.drawable.red_password_checked
				: themeType == 5 ? R.drawable.tech_password_checked
						: themeType == 8 ? R.drawable.metal_password_checked
								: themeType == 7 ? R.drawable.bluewhite_password_checked
										: themeType == 6 ? R.drawable.green_password_checked
												: R.drawable.password_checked;
	}

	/**
	 * 获取解锁界面忘记密码的文字颜色
	 */
	public int getForgetPwColor(int themeType) {
		// Type 8 uses the shared light_blue color rather than a theme-specific one. The id is
		// resolved to a color value before it is returned.
		int colorId = themeType == 4 ? R.color.theme_red_forget_pw_textcolor
				: themeType == 5 ? R.color.theme_tech_pw_text_color
						: themeType == 8 ? R.color.light_blue
								: themeType == 7 ? R.color.theme_bluewhite_pw_text_color
										: themeType == 6 ? R.color.theme_green_pw_text_color
												: R.color.password_text_color;
		return mContext.getResources().getColor(colorId);
	}

	public void setDefalutThemeLockBg(Bitmap bitmap) {
		this.mDefaultThemeLockBg = bitmap;
	}

	public void initDefaultThemeLockBg(final View contentView) {
		ConfigManager cm = ConfigManager.getInstance(mContext);
		// Only the default type 3 uses this background; for other types the view is left
		// untouched.
		if (cm.getThemeType() == 3) {
			if (cm.getThemeLocalBgType() != ConfigManager.VALUE_THEME_LOCAL_BG_NOBG) {
				// A cached bitmap is applied at once. Otherwise the file at getBgSavedPath is read
				// off the main thread and cached for later calls.
				if (mDefaultThemeLockBg != null) {
					contentView.setBackgroundDrawable(new BitmapDrawable(
							mDefaultThemeLockBg));
				} else {
					new AsyncTask<Void, Void, Drawable>() {
						@Override
						protected Drawable doInBackground(Void... params) {
							// Checked again because the cache may have been filled after the task
							// was queued.
							if (mDefaultThemeLockBg == null) {
								mDefaultThemeLockBg = BitmapUtils
										.getBitmapFromPath(getBgSavedPath(),
												mContext);
							}
							// No saved image leaves the view's own background.
							return mDefaultThemeLockBg == null ? null : new BitmapDrawable(mDefaultThemeLockBg);
						}

						@Override
						protected void onPostExecute(Drawable result) {
							super.onPostExecute(result);
							// onPostExecute runs on the main thread, so the view is touched only
							// here, and only when a bitmap was found.
							if (result != null) {
								contentView.setBackgroundDrawable(result);
							}
						}
					}.execute();
				}
			} else {
				// With the no-background setting, the plain app background color is used instead
				// of an image.
				contentView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.applock_bg_color));
			}
		}
	}
}
