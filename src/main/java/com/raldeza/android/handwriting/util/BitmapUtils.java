/*
 * Turns Base64 image text back into a Bitmap; BitmapFactory returns null when the bytes hold no
 * image it can read.
 */
package com.raldeza.android.handwriting.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Base64字符串转图片
     */
    public static Bitmap stringToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
