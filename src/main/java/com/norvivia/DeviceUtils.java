/*
 * Gathers stateless helpers for screen size, storage paths, file and asset I/O, and id strings.
 * One shared instance serves the instance methods, and the rest are static. Every storage path
 * comes from getStorageDir, so the cache and the deletes agree on one folder.
 */
package com.norvivia;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Screen, storage and asset helpers. Without external storage the cache lives in the app's files
 * directory, which is also where writeInternalFile writes.
 */
final class DeviceUtils {
    private static DeviceUtils instance = new DeviceUtils();

    static DeviceUtils getInstance() {
        return instance;
    }

    int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 0 for a phone screen, 1 for a large (tablet) screen.
     */
    int getSizeClass(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits, so LARGE and XLARGE both give 1 while
        // NORMAL and SMALL give 0.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    String getStorageDir(Context context) {
        // getExternalFilesDir can return null even while media is mounted, so both cases fall back
        // to the internal folder.
        File dir = isExternalStorageMounted() ? context.getExternalFilesDir("norvivia") : null;
        if (dir == null) dir = context.getFilesDir();
        // mkdirs runs on every call, so a deleted folder is rebuilt before its path is handed out.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    boolean writeInternalFile(Context context, String name, byte[] data) {
        try {
            // openFileOutput writes into getFilesDir and replaces any file of that name; a failure
            // is logged and answered as false.
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(data);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A bare name is taken from the storage dir. A folder (an unpacked HTML ad) goes with its
     * contents.
     */
    void deleteFile(Context context, String path) {
        // A path not starting with / is joined to the storage dir, so "a.png" becomes the storage
        // dir + "/a.png".
        if (!path.startsWith("/")) path = getStorageDir(context) + "/" + path;
        deleteRecursively(path);
    }

    void deleteRecursively(String path) {
        // The children go first because File.delete fails on a folder that isn't empty.
        deleteChildren(path);
        new File(path).delete();
    }

    void deleteChildren(String path) {
        File[] children = new File(path).listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        if (children == null) return;
        for (File child : children) deleteRecursively(child.getPath());
    }

    /**
     * Searches dir and its sub folders; answers the file's path relative to dir, e.g.
     * "ad/index.html", or null.
     */
    String findFile(String dir, String name) {
        File[] children = new File(dir).listFiles();
        if (children == null) return null;
        // Files at this level are checked before any sub folder, so a shallow match beats a deeper
        // one: with both a/x and x present, "x" is answered.
        for (File child : children) {
            if (child.isFile() && child.getName().equals(name)) return name;
        }
        for (File child : children) {
            String found = child.isDirectory() ? findFile(child.getPath(), name) : null;
            // The folder name is added as a prefix on the way back up, which builds paths such as
            // ad/inner/index.html.
            if (found != null) return child.getName() + "/" + found;
        }
        return null;
    }

    String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    static InputStream openAsset(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    /**
     * Decodes the asset and closes it.
     */
    static Bitmap loadBitmap(Context context, String name) throws IOException {
        InputStream in = openAsset(context, name);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    /**
     * Null if the asset can't be read.
     */
    static Drawable loadDrawable(Context context, String name) {
        try {
            return new BitmapDrawable(context.getResources(), loadBitmap(context, name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static String readStream(InputStream in) throws IOException {
        return new String(readAll(in), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read answers -1, so the whole stream is read to its end.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Null if the file can't be read.
     */
    static byte[] readFileBytes(String dir, String name) {
        try {
            InputStream in = new FileInputStream(new File(dir, name));
            byte[] data = readAll(in);
            in.close();
            return data;
        } catch (IOException e) {
            // A missing file and a failed read both give null.
            return null;
        }
    }

    /**
     * Writes temp.bin first and renames it over the target, so a broken write leaves the old file
     * or a whole temp.bin (AdCache falls back to it).
     */
    static boolean saveFileAtomically(Context context, String dir, String name, byte[] data)
            throws IOException {
        // temp.bin sits in the target folder, so the rename stays within one file system.
        File temp = new File(dir, "temp.bin");
        FileOutputStream out = new FileOutputStream(temp);
        out.write(data);
        out.close();
        return temp.renameTo(new File(dir, name));
    }

    static boolean fileExists(String dir, String name) {
        return new File(dir, name).exists();
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        // b & 0xff maps a byte into 0..255, so -1 prints as ff and every byte prints as exactly
        // two digits.
        for (byte b : bytes) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    static String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Tracking links carry {RANDOM} where a fresh id goes, so no ping is answered from a cache.
     */
    static String replacePlaceholder(String link, String id) {
        // Every occurrence of the placeholder is replaced, and a link without it comes back
        // unchanged.
        return link.replace("{RANDOM}", id);
    }
}
