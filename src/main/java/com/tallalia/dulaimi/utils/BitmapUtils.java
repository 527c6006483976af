/*
 * Bitmap helpers for scaling and for writing PNG files in two ways. One is a fixed private file
 * exposed through FileProvider for sharing. The other is a timestamped file in the public Pictures
 * directory, registered with the media scanner. Both save paths go through writePng, which reports
 * failure as false so the callers can return null instead of a Uri.
 */
package com.tallalia.dulaimi.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具：缩放、保存分享用的图片、保存到相册
 */
public class BitmapUtils {

    /**
     * 与清单里 FileProvider 声明的 authority 一致
     */
    public static final String FILE_PROVIDER_AUTHORITY = "love.yueshi.app.fileprovider";

    /**
     * 接收分享的微信，保存时给它读取权限
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult
     * receives this value, 1, for the storage request.
     */
    private static final int REQUEST_STORAGE = 1;

    /**
     * 把图片缩放到指定宽高
     */
    public static Bitmap zoom(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The two axes scale independently, so aspect ratio is not kept: a 200x100 bitmap zoomed
        // to 100x100 gets 0.5 across and 1.0 down.
        float scaleWidth = (float) width / bitmap.getWidth();
        float scaleHeight = (float) height / bitmap.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);
        // The filter flag true applies bilinear filtering while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片存到应用的图片目录，返回别的应用(微信)可读取的 content:// Uri，用于分享
     */
    public static Uri saveBitmapFile(Context context, Bitmap bitmap, Activity activity) {
        if (bitmap == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to the internal cache when external storage is unavailable. The FileProvider
        // paths must cover whichever directory is used, or getUriForFile throws
        // IllegalArgumentException.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A fixed name means each share overwrites the previous image instead of adding a new
        // file.
        File file = new File(dir, "share_qrcode.png");
        if (!writePng(bitmap, file)) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        // Grants the named package read access to this content Uri, so it can open the file
        // without any storage permission.
        activity.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Log.e("BitmapUtils", "分享图片：" + file + " -> " + uri);
        return uri;
    }

    /**
     * 把图片保存到系统相册(公共的 Pictures 目录)并通知媒体库，返回文件的 Uri。
     * 没有存储权限时先申请权限，返回 null，授权后再点一次即可保存。
     */
    public static Uri downLoadBitmapFile(Context context, Bitmap bitmap, Activity activity) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            return null;
        }
        Uri uri = null;
        if (bitmap != null) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp gives every save a new name, so images saved earlier stay
            // in the album.
            File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
            if (writePng(bitmap, file)) {
                uri = Uri.fromFile(file);
                //通知相册刷新
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                        new String[]{"image/png"}, null);
                Log.e("BitmapUtils", "保存到相册：" + file);
            }
        }
        // Shown on both outcomes; a null bitmap is reported as a failure. The permission-request
        // path returns earlier without a toast.
        Toast.makeText(context, uri != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
        return uri;
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is ignored for PNG, which is lossless; compress returns false when
            // encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("BitmapUtils", "保存图片失败", e);
            return false;
        } finally {
            // Runs on every path, including after either return, so the stream is closed once the
            // result is decided.
            closeQuietly(out);
        }
    }

    /**
     * Close errors are swallowed because the write result is already known by then.
     */
    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
