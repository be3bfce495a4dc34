/*
 * Stand-in for the host's licence signature: a SHA-256 hex digest of the data and the salt.
 */
package kd.hr.hbp.bussiness.cert;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HRBizCertSignHelper {

    public static String getSignData(String data, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((data + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
