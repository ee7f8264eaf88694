/*
 * Runs one DES pass in ECB mode with PKCS5 padding, encrypting or decrypting according to mode, so
 * encrypted output is the input rounded up to the next multiple of 8 bytes (13 bytes give 16, 16
 * give 24).
 */
package com.raldeza.android.handwriting.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCryptUtils {

    /**
     * DES加解密
     * @param data 数据
     * @param mode Cipher.ENCRYPT_MODE(1) 加密，Cipher.DECRYPT_MODE(2) 解密
     * @param key 8字节密钥
     */
    public static byte[] crypt(byte[] data, int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // The key bytes come from the platform charset; the other side must use the same bytes and
        // the same transformation to read the result.
        cipher.init(mode, new SecretKeySpec(key.getBytes(), "DES"));
        return cipher.doFinal(data);
    }
}
