// Stand-in for the Alipay device-security SDK (not served by any registry): string helpers of the SDK.
package com.alipay.security.mobile.module.commonutils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** GZIP-compresses the text and returns it Base64-encoded (what the log upload sends). */
    public static String textCompress(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            LOG.logException(e);
            return null;
        }
    }
}
