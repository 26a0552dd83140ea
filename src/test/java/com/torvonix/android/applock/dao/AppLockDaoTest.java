/*
 * Checks the lock DAO against a real SQLite database in the Robolectric application. Locking,
 * disguising and unlocking must be stored and counted, must survive a freshly built DAO, and must
 * match package names exactly.
 */
package com.torvonix.android.applock.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.model.LockInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLockDaoTest {
    private Context context;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a LockInfo carrying only a package name; every other property is left as a new
     * LockInfo has it.
     */
    static LockInfo info(String pkg) {
        LockInfo info = new LockInfo();
        info.getPackage().setPackageName(pkg);
        return info;
    }

    @Test
    public void lockDisguiseAndUnlockAreStoredAndReadBack() {
        IAppLockDao dao = DaoFactory.getAppLockDao(context);
        dao.setLocked(info("com.example.mail"), true);
        assertTrue(dao.isAppLocked("com.example.mail"));
        assertEquals(1, dao.getSize());

        LockInfo disguised = info("com.example.mail");
        disguised.setDisguise(true);
        dao.setDisguised(disguised);
        assertTrue(dao.isDisguised("com.example.mail"));

        // a new DAO over the same database sees what the first one stored
        TestSupport.reset();
        // After the reset the factory builds a new DAO, but the database stays in the same
        // application, so the flags written above must still be read back.
        IAppLockDao reopened = DaoFactory.getAppLockDao(context);
        assertTrue(reopened.isDisguised("com.example.mail")); // the first read may be this one
        assertTrue(reopened.isAppLocked("com.example.mail"));

        reopened.setLocked(info("com.example.mail"), false);
        assertFalse(reopened.isAppLocked("com.example.mail"));
        // Unlocking the only locked package takes the count from 1 back to 0.
        assertEquals(0, reopened.getSize());
    }

    @Test
    public void onlyTheExactNameIsLockedOrDisguised() {
        IAppLockDao dao = DaoFactory.getAppLockDao(context);
        LockInfo gms = info("com.google.android.gms");
        gms.setDisguise(true);
        dao.setLocked(gms, true);
        assertTrue(dao.isAppLocked("com.google.android.gms"));
        // "com.google.android.gm" is a prefix of the locked name and must not match, which shows
        // lookups compare whole names rather than prefixes.
        assertFalse(dao.isAppLocked("com.google.android.gm"));
        assertFalse(dao.isDisguised("com.google.android.gm"));
    }
}
