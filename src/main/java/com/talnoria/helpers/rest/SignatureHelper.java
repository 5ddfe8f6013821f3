package com.talnoria.helpers.rest;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the request strings RestClient builds: HMAC-SHA256 of the string, keyed with the api key,
 * written as lowercase hex. RestClient base64-encodes the result into the Authorization header.
 */
public final class SignatureHelper {

    private static final String ALGORITHM = "HmacSHA256";

    private SignatureHelper() {
    }

    /**
     * @param stringToSign the text to sign (UTF-8)
     * @param key the secret key (UTF-8)
     * @return the HMAC-SHA256 as 64 lowercase hex digits
     */
    public static String sign(String stringToSign, String key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
            byte[] digest = mac.doFinal(stringToSign.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
