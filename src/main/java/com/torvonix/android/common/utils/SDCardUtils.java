/*
 * Builds paths under the external storage root and checks that it is mounted, throwing the nested
 * exception when it is not.
 */
package com.torvonix.android.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Paths on the external storage.
 */
public final class SDCardUtils {

    /** The external storage is not mounted. */
    public static class SDCardNotFoundExcetpion extends Exception {
        private static final long serialVersionUID = 1L;

        public SDCardNotFoundExcetpion() {
            super("external storage not mounted");
        }
    }

    private SDCardUtils() {
    }

    /** The external storage root joined with the relative path; never throws. */
    public static String getPath(String relative) {
        String root;
        try {
            // A runtime failure while reading the root is replaced by a fixed fallback root.
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (RuntimeException e) {
            root = "/sdcard";
        }
        if (relative == null) {
            return root;
        }
        // The slash is added only when missing, so "a/b" and "/a/b" both give ROOT/a/b.
        return relative.startsWith("/") ? root + relative : root + "/" + relative;
    }

    public static boolean exist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Makes the folder (and its parents) when it is not there yet. */
    public static void makeSureDirExist(String dir) throws IOException, SDCardNotFoundExcetpion {
        if (!exist()) {
            throw new SDCardNotFoundExcetpion();
        }
        File file = new File(dir);
        // An existing folder passes; otherwise mkdirs must succeed. A path taken by a plain file
        // fails both tests and throws IOException.
        if (!file.isDirectory() && !file.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
    }
}
