/*
 * Static helpers for the comment feature's files: picking a cache root, creating its image and
 * save folders, writing and decoding bitmaps, and turning media URIs into paths. The static block
 * runs when the class is first used and creates the three directories, so PluginUtils.context must
 * be set before then. Every path derives from getCacheRootPath, which prefers the app's external
 * cache when storage is mounted and falls back to the internal cache.
 */
package com.xiaomi.order.comment.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.xiaomi.order.PluginUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    static {
        ensureDirectory(getCacheRootPath());
        ensureDirectory(getImageCachePath());
        ensureDirectory(getSaveDirPath());
    }

    /**
     * Creates the directory and any missing parents; an existing directory is left alone, and the
     * result of mkdirs is ignored.
     */
    public static void ensureDirectory(final String dir) {
        final File destDir = new File(dir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    public static String getCacheRootPath() {
        Context context = PluginUtils.context;
        File externalCacheDir = context.getExternalCacheDir();
        // Falls back to the internal cache when external storage is not mounted or
        // getExternalCacheDir returned null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && externalCacheDir != null) {
            return externalCacheDir.getAbsolutePath();
        } else {
            return context.getCacheDir().toString();
        }
    }

    public static String getImageCachePath() {
        return getCacheRootPath() + "/image_cache/";
    }

    public static String getSaveDirPath() {
        return getCacheRootPath() + "/GoodsShop/";
    }

    public static void scanMediaFile(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static void saveBitmap(File file, Bitmap bitmap){
        if (bitmap == null) return;

        BufferedOutputStream bos = null;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Writes JPEG at quality 80; failures only print a stack trace, so the caller gets no
            // signal and the file may not be written.
            bitmap.compress(format, 80, bos);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns a bitmap scaled down by a factor chosen from the file's byte length, not its pixel
     * size, or null if the bounds pass fails or the full decode runs out of memory.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 通过inJustDecodeBounds设置为真，通过BitmapFactory读取bitmap宽高等信息但不为其分配内存，这样会使代码更快速，也不必为其分配内存。
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // 若BitmapFactory.decodeFile()解码文件失败将会返回-1
        if (options.mCancel || options.outWidth == -1
                || options.outHeight == -1) {
            return null;
        }

        File file = new File(filePath);
        long originalSize = file.length();
        // Example: a 3,000,000-byte file with sampleSize 1,536,000 gives ceil(1.95) = 2, so each
        // side is halved; files no larger than sampleSize decode at full size.
        if (originalSize > sampleSize) {
            options.inSampleSize = (int) Math.ceil((float) originalSize / sampleSize);
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError outOfMemoryError) {
        }
        return bitmap;
    }

    /**
     * The file path of a MediaStore content URI, or null when the store has no such row.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
