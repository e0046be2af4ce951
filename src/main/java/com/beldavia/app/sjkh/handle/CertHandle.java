/*
 * Keeps each certificate as a Base64 string in private SharedPreferences keyed by serial number,
 * and one password in memory for the life of this object. setPassword must come before sign: sign
 * decodes the stored text, opens it as a PKCS12 store with that password, and signs the UTF-8
 * bytes of the text with the first key entry. Every outcome is a string, either a signature or one
 * of the codes above.
 */
package com.beldavia.app.sjkh.handle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.beldavia.app.sjkh.common.AppLogger;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Enumeration;

/**
 * The user's signing certificates. The server hands each one over as a Base64 PKCS#12 store under
 * its serial number; the page sets the password that opens it, and text is signed with its
 * private key (SHA256withRSA, Base64).
 */
public class CertHandle {

    /** Result of a request that succeeded. */
    static final String OK = "0";
    /** No certificate is saved under the serial number. */
    static final String NO_CERT = "-101";
    /** The certificate does not open with the password set. */
    static final String BAD_PASSWORD = "-102";
    /** The certificate opened but holds no key that signs. */
    static final String SIGN_FAILED = "-103";
    /** The password given is empty. */
    static final String EMPTY_PASSWORD = "-1";

    /**
     * Certificates saved in this file stay after the activity ends; the password is kept only in
     * the field below.
     */
    private static final String PREFERENCES = "sjkh_cert";

    private final SharedPreferences preferences;
    /**
     * Null until setPassword succeeds; the same password opens the store and each key in it.
     */
    private String password;

    public CertHandle(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * @return OK when a certificate is saved under sn, else NO_CERT
     */
    public String checkSn(String sn) {
        // Only the presence of the key is checked, not whether the stored text opens; a null or
        // empty sn is NO_CERT without a lookup.
        return TextUtils.isEmpty(sn) || !preferences.contains(sn) ? NO_CERT : OK;
    }

    /**
     * Keeps, for this page, the password the certificates open with.
     */
    public String setPassword(String pass) {
        // An empty password leaves any earlier one in place and returns EMPTY_PASSWORD.
        if (TextUtils.isEmpty(pass)) {
            return EMPTY_PASSWORD;
        }
        password = pass;
        return OK;
    }

    public void saveCert(String sn, String cert) {
        // An empty sn or cert is logged and skipped, so an empty entry is never stored; a saved sn
        // is overwritten.
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(cert)) {
            AppLogger.log("CertHandle 证书未保存：序列号或证书为空");
            return;
        }
        // apply writes to disk in the background, but contains and getString see the new value at
        // once.
        preferences.edit().putString(sn, cert).apply();
    }

    /**
     * @return the Base64 signature of source by sn's private key, or NO_CERT, BAD_PASSWORD or
     *         SIGN_FAILED
     */
    public String sign(String sn, String source) {
        // A missing entry and an empty sn both end here before the password is looked at, e.g.
        // sign("", text) returns "-101" even with a password set.
        String cert = TextUtils.isEmpty(sn) ? null : preferences.getString(sn, null);
        if (cert == null) {
            return NO_CERT;
        }
        // No password set yet counts as a wrong password.
        if (password == null) {
            return BAD_PASSWORD;
        }
        KeyStore store;
        try {
            // Any failure to decode the Base64 or open the store, a wrong password among them, is
            // logged and returned as BAD_PASSWORD.
            store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)), password.toCharArray());
        } catch (Exception e) {
            AppLogger.log("CertHandle 证书打开失败：" + e.getMessage());
            return BAD_PASSWORD;
        }
        try {
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                // Certificate-only entries are skipped; the first entry that holds a key is used,
                // and the loop returns on it.
                if (!store.isKeyEntry(alias)) {
                    continue;
                }
                // The key is opened with the store's password, so a key under another password, or
                // one that is not private, throws here and ends as SIGN_FAILED.
                PrivateKey key = (PrivateKey) store.getKey(alias, password.toCharArray());
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initSign(key);
                // A null source is signed as the empty text.
                signature.update((source == null ? "" : source).getBytes(StandardCharsets.UTF_8));
                // NO_WRAP gives the signature with no line breaks, where DEFAULT would break it
                // every 76 characters.
                return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            AppLogger.log("CertHandle 签名失败：" + e.getMessage());
        }
        // Reached when the store holds no key entry or signing threw.
        return SIGN_FAILED;
    }
}
