/*
 * Encrypts and decrypts strings in two ways: RSA with a key pair kept in the Android keystore
 * under the app's package name, and AES with a fixed key built into the class. The constructor
 * creates the key pair only if that alias is absent, so every instance shares one pair and text
 * encrypted earlier stays decryptable. Each method returns an empty string for empty input and
 * Base64 without line wraps for ciphertext. Whenever anything throws, it returns the unchanged
 * input instead.
 */
package com.galrero.uimanager.data.encryption;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import com.galrero.uimanager.data.PbGlobalData;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class PbEncryption {

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static final String ANDROID_KEY_STORE_PROVIDER = "AndroidKeyStore";

    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The bytes of this string are used directly as the AES key, so their length must be a valid
     * AES key size or every AES call falls back to returning its input.
     */
    private static final String AES_KEY = "placeholder_key_";

    private KeyStore keyStore;

    private String packageName;

    public PbEncryption(Context context) {
        // Falls back to the global application context; if that is also null, the next line
        // throws.
        if (context == null) {
            context = PbGlobalData.getInstance().getContext();
        }
        packageName = context.getPackageName();
        initKeyPair(context);
    }

    @SuppressWarnings("deprecation")
    private void initKeyPair(Context context) {
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_PROVIDER);
            // The Android keystore needs no stream or password, so load(null) just initialises it.
            keyStore.load(null);

            if (keyStore.containsAlias(packageName)) return;

            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // 30年有效
            end.add(Calendar.YEAR, 30);

            // Describes a self-signed certificate for the pair, valid from now for thirty years,
            // with a fixed serial number. This deprecated spec class is why the method suppresses
            // deprecation warnings.
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(packageName)
                    .setSubject(new X500Principal("CN=" + packageName))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.getTime()).setEndDate(end.getTime())
                    .build();

            KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE_PROVIDER);
            keyGenerator.initialize(spec);
            keyGenerator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密
     */
    public String encrypt(String text) {
        if (TextUtils.isEmpty(text)) return "";
        try {
            PublicKey publicKey = keyStore.getCertificate(packageName).getPublicKey();
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The platform default charset is used both here and when decrypting. PKCS#1 padding
            // limits how long the input may be, so text that is too long throws and takes the
            // fallback.
            byte[] encryptedBytes = cipher.doFinal(text.getBytes());
            String encryptedText = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
            return encryptedText;
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }



    /**
     * AES加密
     */
    public String encryptAES(String text) {
        if (TextUtils.isEmpty(text)) return "";
        SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE,key);
            byte[] encryptedBytes = cipher.doFinal(text.getBytes());
            String encryptedText = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
            return encryptedText;
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * AES 解密
     */
    public String decryptedAES(String text) {
        if (TextUtils.isEmpty(text)) return "";
        SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE,key);
            String decryptedText = new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)));
            return decryptedText;
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * 解密
     */
    public String decrypted(String text) {
        if (TextUtils.isEmpty(text)) return "";
        try {
            // Android keystore keys take no password, hence null.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(packageName, null);
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            String decryptedText = new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)));
            return decryptedText;
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

}
