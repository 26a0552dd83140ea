/*
 * Small file helpers working on string paths. They read or write a whole file as UTF-8 text,
 * delete a file or a folder tree, test whether a path exists and take the file name from a url or
 * path. Reading and writing report failure as null or false rather than throwing, and the stream
 * is closed in every case.
 */
package com.torvonix.android.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /** The file's text (UTF-8), null when it is absent or unreadable. */
    public static String readString(String path) {
        File file = new File(path);
        // Folders and missing paths both give null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream. The text is decoded once at the end, so a
            // multi-byte character split across two chunks stays intact.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeString(String path, String text, boolean append) {
        OutputStream out = null;
        try {
            // With append false an existing file is truncated. A missing file is created, but its
            // parent folders are not.
            out = new FileOutputStream(path, append);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so only folders recurse. Results for children
        // are ignored; the returned value is that of the outer delete.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** The last segment of a url or path: "http://h/a/b.png?x" gives "b.png". */
    public static String getFileNameWithExt(String urlOrPath) {
        String s = urlOrPath;
        int query = s.indexOf('?');
        if (query >= 0) {
            s = s.substring(0, query);
        }
        // With no slash, lastIndexOf gives -1 and the whole string, without its query, is
        // returned.
        return s.substring(s.lastIndexOf('/') + 1);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
