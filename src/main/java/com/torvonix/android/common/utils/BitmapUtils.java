/*
 * Static helpers that decode bitmaps from files, scale them, fetch one over HTTP and write one to
 * a file as PNG or JPEG. The two save methods make the parent folder, then share write, which
 * compresses at quality 100 and reports success as a boolean.
 */
package com.torvonix.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The decoded file, null when it is absent or no image. */
    public static Bitmap getBitmapFromPath(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** The decoded file, scaled down (by powers of two) so that it is not much larger than the screen. */
    public static Bitmap getBitmapFromPath(String path, Context context) {
        if (path == null) {
            return null;
        }
        // The first pass, with inJustDecodeBounds set, reads only the size into outWidth and
        // outHeight without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sample = 1;
        // The sample doubles while halving once more would still leave both sides at least the
        // screen's size. A 4320x7680 file on a 1080x1920 screen goes 1, 2, 4 and stops, since
        // 4320/8 is below 1080, giving about 1080x1920. A file that fails to decode reports -1
        // sizes, so sample stays 1.
        while (bounds.outWidth / (sample * 2) >= dm.widthPixels && bounds.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap scaled to the given size, null for null. */
    public static Bitmap getBitmapBySpecificSize(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The true flag filters while scaling. width and height are the exact output size, so the
        // aspect ratio can change.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** HTTP GET of the url, decoded; null on any failure. */
    public static Bitmap load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Only status 200 is decoded. The finally block disconnects on every path, including
            // this early return.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, and that null becomes
                // this method's result.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Writes the icon as PNG to path, making dir first. */
    public static boolean saveIconImg(Bitmap bitmap, String path, String dir) {
        if (bitmap == null) {
            return false;
        }
        // If the folder cannot be made, opening path fails in write and false comes back.
        new File(dir).mkdirs();
        return write(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    /** Writes the bitmap as JPEG to path. */
    public static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        // A bare file name has no parent, so no folder is made and the file is written relative to
        // the current directory.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return write(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    private static boolean write(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // compress reports whether the whole image was written. Quality 100 is the highest for
            // JPEG, and PNG, being lossless, ignores it.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
