package vn.com.cyretro.qlnhcom.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import vn.com.cyretro.qlnhcom.controller.MyApplication;

/**
 * Mã hóa mật khẩu gửi lên dịch vụ nghiệp vụ khi IsCompressPassword = true:
 * AES-128/CBC/PKCS5, khóa = 16 byte đầu của SHA-256 của tên gói ứng dụng, IV = 16 byte 0,
 * kết quả mã hóa Base64 (không xuống dòng).
 */
public final class AesCryptoHelper {

    private AesCryptoHelper() {
    }

    public static String encrypt(String plainText) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(MyApplication.getAppContext().getPackageName().getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // AES/CBC/PKCS5Padding và SHA-256 luôn có trên Android
            throw new IllegalStateException(e);
        }
    }
}
