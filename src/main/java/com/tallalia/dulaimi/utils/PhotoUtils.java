/*
 * Resolves a picked image's Uri to a filesystem path. It tries the Uri's own path first, then a
 * MediaStore DATA lookup, and finally a copy into the cache directory. queryData and copyToCache
 * both return null on failure, which lets getRealPath fall through to the next step. The copy step
 * still yields a path when a provider exposes no file at all.
 */
package com.tallalia.dulaimi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册选图：把选中图片的 Uri 转成本地文件路径
 */
public class PhotoUtils {

    /**
     * 选图返回的 Intent 里的图片的真实路径：file:// 直接取路径，
     * content:// 通过 ContentResolver 查询 MediaStore 的 DATA 列；
     * 查不到路径时把内容复制到缓存目录，返回副本的路径。
     */
    public static String getRealPath(Context context, Intent data) {
        // data must not be null; only its data Uri is read.
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a bare file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any scheme other than file and content gives null, without trying a copy.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Only the media documents provider is resolved through MediaStore. Other document
            // providers leave path null and fall through to the copy.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                //形如 image:123
                String id = docId.substring(docId.indexOf(':') + 1);
                path = queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{id});
            }
        } else {
            // Ordinary content Uris are queried directly for their DATA column.
            path = queryData(context, uri, null, null);
        }
        if (path == null) {
            path = copyToCache(context, uri);
        }
        return path;
    }

    /**
     * Reads the DATA column of the first matching row. An empty cursor, a missing column or a
     * provider RuntimeException all give null, and the cursor is closed on every path.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.e("PhotoUtils", "查询图片路径失败：" + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 拿不到文件路径时(比如其它应用提供的图片)，复制一份到缓存目录
     */
    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null when the provider offers no stream; that also counts
            // as no path.
            if (in == null) {
                return null;
            }
            // Each copy gets a new timestamped name in the cache dir, which the system may clear,
            // so the returned path is for prompt use.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
            out = new FileOutputStream(file);
            // Copies in 8192-byte chunks until read signals the end of the stream with -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.e("PhotoUtils", "复制图片失败：" + uri, e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
