/*
 * Hands out one lazily made instance of each DAO. Its static initializer sets the database version
 * and registers both table clients with SQLiteManager.
 */
package com.torvonix.android.applock.dao;

import android.content.Context;

import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.dao.iface.IAppNameDao;

public class DaoFactory {

	private static AppNameDaoImpl appNameDao;
	private static AppLockDaoImpl appLockDao;

	public static final int DB_VERSION = 1;

	static {
		// This must run before any CLIENT.getDB call, because an unregistered client makes getDB
		// throw; calling any DaoFactory method triggers it.
		SQLiteManager.setVersion(DB_VERSION);
		SQLiteManager.addClient(AppLockDaoImpl.CLIENT);
		SQLiteManager.addClient(AppNameDaoImpl.CLIENT);
	}
	
	public static IAppNameDao getAppNameDao(Context context) {
		if (appNameDao == null) {
			appNameDao = new AppNameDaoImpl(context);
		}
		return appNameDao;
	}

	public static IAppLockDao getAppLockDao(Context context) {
		if (appLockDao == null) {
			appLockDao = new AppLockDaoImpl(context);
		}
		return appLockDao;
	}
	
	public static void initAllDao(Context context) {
		getAppLockDao(context);
		getAppNameDao(context);
	}
	
	public static void closeDatabase(Context context) {
		SQLiteManager.closeDB();
	}
	
	public static void setDataBaseVersion(int version) {
		SQLiteManager.setVersion(version);
	}
	
	/**
	 * Expects getAppLockDao to have run already, since this uses the stored instance directly.
	 */
	public static void clearCache() {
		appLockDao.clearCache();
	}
}
