// Stand-in for the Youdao ad SDK's CryptoUtil (the SDK can't be had here): DES encryption of
// report fields with an 8-byte key.
package com.youdao.sdk.other;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {
    public static byte[] encrypt(String key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
    }
}
