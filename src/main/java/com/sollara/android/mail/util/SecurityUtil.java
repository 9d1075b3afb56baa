/*
 * Hashes a string's bytes in the platform default charset with MD5 or SHA-256 and returns the
 * digest as lowercase hex, logging it. Either method returns null when the algorithm is
 * unavailable.
 */
package com.sollara.android.mail.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    public static String encryptionMD5(final String input){
        String encryptionText = null;
        try {
                final MessageDigest md = MessageDigest.getInstance("MD5");

                md.update(input.getBytes());
                final BigInteger bi = new BigInteger(1, md.digest());
                // BigInteger.toString(16) writes no leading zeros, so a digest that starts with a
                // zero byte gives fewer than 32 characters.
                encryptionText = bi.toString(16);

        } catch (final NoSuchAlgorithmException e) {
            Util.debugError(e);
        }

        Util.debug("SecurityUtil", "md5 : " + encryptionText);
        return encryptionText;
    }

    public static String encryptionSHA256(final String input){
        String encryptionText = null;

        try
        {
            // SHA256 해시
            final MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(input.getBytes());
            final byte[] byteData = md.digest();

            final StringBuffer sb = new StringBuffer();

            for (int i = 0; i < byteData.length; i++)
                sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));

            encryptionText = sb.toString();

        }
        catch(final NoSuchAlgorithmException nsae){ nsae.printStackTrace();}

        Util.debug("SecurityUtil", "sha256 : " + encryptionText);
        return encryptionText;

    }

}
