/*
 * Wraps android.util.Base64 for the app's text format: encode writes standard Base64 on one line,
 * decode reads it back, and encodeBitmapToString turns a Bitmap into such text by way of PNG.
 */
package com.raldeza.android.handwriting.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Base64 {

    /**
     * 标准Base64编码，不换行
     */
    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        // Malformed padding makes this throw IllegalArgumentException rather than return null.
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    /**
     * 图片转Base64字符串
     */
    public static String encodeBitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; the Base64 bytes are plain ASCII,
        // which any default charset turns into the same String.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new String(encode(out.toByteArray()));
    }
}
