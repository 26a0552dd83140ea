/*
 * Captures, for one push message, whether its id was already recorded on the SD card and how the
 * version in the message relates to the installed package. PushUtil.needShowPushInfo uses it to
 * decide whether to show the message. getPackageInfo reads the JSON and does the file and package
 * lookups; after that the instance is only read.
 */
package com.torvonix.android.applock.logic.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiRepeat {
	private long id = 0;
	private boolean isIdExistSDCard = false;
	private int versionStatus = -1;

	public AntiRepeat(long id, boolean isIdExistSDCard, int versionStatus) {
		super();
		this.id = id;
		this.isIdExistSDCard = isIdExistSDCard;
		this.versionStatus = versionStatus;
	}

	public long getId() {
		return id;
	}

	public boolean isIdExistSDCard() {
		return isIdExistSDCard;
	}

	public int getVersionStatus() {
		return versionStatus;
	}

	/**
	 * Any JSONException is printed and swallowed, and the fields keep whatever was reached. For
	 * example, a message without id yields id 0, not existing, and status -1.
	 */
	public static AntiRepeat getPackageInfo(Context context, JSONObject josn) {
		long id = 0;
		boolean isIdExistSDCard = false;
		int versionStatus = -1;
		
		try {
			id = josn.getLong(PushUtil.JSONNAME_ID);
			// 判断该ID是否已经存在
			isIdExistSDCard = PushUtil.isIdExistSDCard(id);
			
			// Version status is computed only when both package and version are present; otherwise
			// it stays -1.
			if (!josn.isNull(PushUtil.JSONNAME_PACKAGE) 
					&& !josn.isNull(PushUtil.JSONNAME_VERSION)) {
				String pkgstring = josn.getString(PushUtil.JSONNAME_PACKAGE);
				String vereionString = josn.getString(PushUtil.JSONNAME_VERSION);
				// 判断compare的状态
				versionStatus = PushUtil.getPushAppVersionStatus(context,
						pkgstring, vereionString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new AntiRepeat(id, isIdExistSDCard, versionStatus);
	}
}
