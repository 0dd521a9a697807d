/*
 * Symmetric AES helpers that turn raw bytes into Base64 ciphertext and back. Both directions share
 * one cipher factory, so the same key bytes must be used for each.
 */
package com.ixvodor.wewinprinterprofessional.api.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * ECB with PKCS5 padding needs no IV. Equal plaintext blocks therefore give equal ciphertext,
     * and the output is padded up to a multiple of 16 bytes.
     */
    private static final String AES_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * 获取 Cipher
     */
    private static Cipher getCipher(byte[] password, int opmode) throws Exception {
        // 生成 AES 密钥
        SecretKeySpec secretKey = new SecretKeySpec(password, "AES");
        // 生成 Cipher 实例
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        // 初始化 Cipher 实例为加密或解密模式，根据传入的 opmode 来决定
        cipher.init(opmode, secretKey);
        // 返回生成的 Cipher 实例
        return cipher;
    }

    /**
     * The key must be 16, 24 or 32 bytes long, otherwise cipher.init throws.
     */
    public static String encrypt(byte[] src, byte[] password) throws Exception {
        Cipher cipher = getCipher(password, Cipher.ENCRYPT_MODE);
        // NO_WRAP keeps the Base64 text on one line with no newline characters.
        return new String(Base64.encode(cipher.doFinal(src), Base64.NO_WRAP));
    }


    public static byte[] decrypt(byte[] src, byte[] password) throws Exception {
        Cipher cipher = getCipher(password, Cipher.DECRYPT_MODE);
        // The input is Base64 text, which is decoded before decryption. Bad Base64, a wrong key or
        // bad padding makes this throw.
        return cipher.doFinal(Base64.decode(src, Base64.NO_WRAP));
    }

}
