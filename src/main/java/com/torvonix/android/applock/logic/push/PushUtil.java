/*
 * Decides whether a push message may be shown, and keeps the record that lets each push id show
 * only once. Seen ids are appended as id:<n>| to a file under .zdpush on the SD card and looked up
 * by splitting on the bar. Version status compares the version carried in the push with the
 * installed package's version through compareVersivon, which handles one to three dot-separated
 * numeric parts.
 */
package com.torvonix.android.applock.logic.push;

import android.content.Context;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.utils.Uploader;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.utils.SDCardUtils;

import java.io.IOException;

public class PushUtil {
    
	public static final String JSONNAME_ID = "id";
    public static final String JSONNAME_PACKAGE = "package";
    public static final String JSONNAME_VERSION = "version";
	
	/**
	 * Status codes for a pushed app compared with what is installed; -1 is also the AntiRepeat
	 * default when the message carries no package or version.
	 */
	public static final int ZDPUSH_TINSTALLED_ILLEGAL = -1;
	public static final int ZDPUSH_INSTALLED_HIGHER = 0;
	public static final int ZDPUSH_INSTALLED_LOWER = 1;
	public static final int ZDPUSH_NOT_INSTALLED = 2;
	
	public static final String ZDPUSH_FILEPATH = SDCardUtils.getPath("/.zdpush/ids.txt");
	public static final String ZDPUSH_DIRPATH = SDCardUtils.getPath("/.zdpush/");
	
	/**
	 * A null antiRepeat lets the message through. A new id is written to the file before the
	 * version check, so a push dropped because the app is installed is still recorded as seen.
	 */
	public static boolean needShowPushInfo(Context context, AntiRepeat antiRepeat) {
		if (antiRepeat != null) {
			if (antiRepeat.isIdExistSDCard()) {
				// id 存在就不显示
				flurryReport(context, 
						R.string.flurry_push_no_show_reason_param_others_show);
				return false;
			} else {
				PushUtil.writeIdIntoSD(antiRepeat.getId());
			}
			// Only ZDPUSH_INSTALLED_LOWER blocks; not installed, higher and -1 all let the message
			// show.
			int status = antiRepeat.getVersionStatus();
			
			if (status == PushUtil.ZDPUSH_INSTALLED_LOWER) {
				// 已安装相同或更高版本
				flurryReport(context,
						R.string.flurry_push_no_show_reason_param_user_have_installed);
				return false;
			}
		}
		return true;
	}
	
	private static void flurryReport(Context context, int stringId) {
		FlurryLogic flurry = LogicFactory.newFlurryLogic(context);
		flurry.start();
		flurry.logEvent(R.string.flurry_push_change_value_event, 
				R.string.flurry_push_no_show_reason_param, stringId);
		// The same event goes both to Flurry and to Uploader.
		Uploader.event(context, R.string.flurry_push_change_value_event, 
				R.string.flurry_push_no_show_reason_param, stringId);
		flurry.end();
	}
	
	/**
	 * id 是不是存在，存在就返回true, 否则返回false
	 * @param id
	 * @return
	 */
	public static boolean isIdExistSDCard(long id) {
		boolean result = false;
		
		String storedIds = FileUtils.readString(ZDPUSH_FILEPATH);
		// No stored content means no id has been seen.
		if(storedIds != null) {
			// e.g. content id:5|id:7| splits into id:5 and id:7, because split drops the trailing
			// empty piece; then the digits after the colon are parsed.
			String[] idArray = storedIds.split("\\|");
			int targetid = 0;
			for(String entry:idArray) {
				// Parsed as int although ids are long, so a stored id beyond the int range throws
				// NumberFormatException.
				targetid = Integer.parseInt(entry.substring(entry.indexOf(':')+1));
				if(targetid == id) {
					result = true;
					break;
				}	
			}
		}
		return result;
	}

	/**
	 * 在文件中追加id
	 * @param id
	 * @return
	 */
	public static boolean writeIdIntoSD(long id) {
		boolean result = false;
		// | 为分割符
		String writeContent = "id:" + id + "|";
		
		// If the directory cannot be created or no SD card is found, nothing is written and false
		// is returned.
		try {
			SDCardUtils.makeSureDirExist(ZDPUSH_DIRPATH);
		} catch (IOException e) {
			return result;
		} catch (SDCardUtils.SDCardNotFoundExcetpion e) {
			return result;
		}
		
		result = FileUtils.writeString(ZDPUSH_FILEPATH, writeContent, true);
		return result;
	}
	
	/**
	 * 检查push的app的版本是否已经安装
	 * @param context
	 * @param pkgstring
	 * @param vereionString
	 * @return
	 */
	public static int getPushAppVersionStatus(Context context, String pkgstring, String vereionString){
		boolean install = ToolBoxUtils.isPackageIntalled(context, pkgstring);
		if (install) {
			String version = ToolBoxUtils.getAppVersionName(context, pkgstring);
			// e.g. push 2.1 against installed 2.0 compares to 1 and gives HIGHER. Equal versions
			// (0), an older push (-1) or incomparable versions (-2) all give LOWER.
			if (compareVersivon(vereionString, version) == 1) {
				return ZDPUSH_INSTALLED_HIGHER;
			}else {
				return ZDPUSH_INSTALLED_LOWER;
			}
		}else {
			return ZDPUSH_NOT_INSTALLED;
		}
	}
	
	/**
	 * Returns 1 when v1 is newer, -1 when older, 0 when equal, and -2 when the two differ in part
	 * count within three parts. For example, 1.2.3 vs 1.2.4 gives -1, 2.0 vs 1.9 gives 1, and 1.2
	 * vs 1.2.0 gives -2. Non-numeric parts, or a fourth part, throw NumberFormatException.
	 */
	public static int compareVersivon(String v1,String v2){
		
		System.out.println("v1 = " + v1 + "  v2 = " + v2);
		
		int result = 0;
		int dotIndex1 = v1.indexOf('.');
		int dotIndex2 = v2.indexOf('.');
		
		if (dotIndex1 == -1 && dotIndex2 == -1) {
			// one part each: v1:1 v2:1 returns 0, v1:2 v2:1 returns 1
			int int_v1 = Integer.parseInt(v1);
			int int_v2 = Integer.parseInt(v2);
			if (int_v1 == int_v2) {
				return result;
			}
			return int_v1 > int_v2 ? 1 : -1;
		} else if (dotIndex1 == -1 || dotIndex2 == -1) {
			// if v1:1 v2:1.0 will connot compare 
			return -2;
		}
		
		// Splits at the first dot: for 1.2.3, s1 is 1 and sub_v1 is 2.3.
		String sub_v1 = v1.substring(dotIndex1+1);
		String sub_v2 = v2.substring(dotIndex2+1);
		
		String s1 = v1.substring(0,dotIndex1);
		String s2 = v2.substring(0,dotIndex2);
		
		// big digit
		int int_v1 = Integer.parseInt(s1);
		int int_v2 = Integer.parseInt(s2);
		if (int_v1 > int_v2) {
			return 1;
		}else if (int_v1 < int_v2) {
			return -1;
		}else {
			// compare second digit number
			dotIndex1 = sub_v1.indexOf('.');
			dotIndex2 = sub_v2.indexOf('.');
			
			if (dotIndex1 == -1 && dotIndex2 == -1) {
				// two parts: compare the second ones. v1 1.2 v2: 1.2 returns 0, v1 1.3 v2: 1.2 returns 1
				int_v1 = Integer.parseInt(sub_v1);
				int_v2 = Integer.parseInt(sub_v2);
				if (int_v1 == int_v2) {
					return result;
				}
				return int_v1 > int_v2 ? 1 : -1;
			} else if (dotIndex1 == -1 || dotIndex2 == -1) {
				// if v1 1.2 v2: 1.2.0 will connot compare 
				return -2;
			}
			
			s1 = sub_v1.substring(0,dotIndex1);
			s2 = sub_v2.substring(0,dotIndex2);
			
			sub_v1 = sub_v1.substring(dotIndex1+1);
			sub_v2 = sub_v2.substring(dotIndex2+1);
			
			int_v1 = Integer.parseInt(s1);
			int_v2 = Integer.parseInt(s2);
			
			if (int_v1 > int_v2) {
				return 1;
			}else if (int_v1 < int_v2) {
				return -1;
			}else {
				// The remainders are now the third parts and are parsed whole.
				int_v1 = Integer.parseInt(sub_v1);
				int_v2 = Integer.parseInt(sub_v2);
				// compare third digit number
				if (int_v1 > int_v2) {
					return 1;
				}else if (int_v1 < int_v2) {
					return -1;
				}
			}
		}
		// Reached only when all three parts are equal.
		return result;
	}

}
