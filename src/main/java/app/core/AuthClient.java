package app.core;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The device's identity towards the licence service. */
public final class AuthClient {
    /** The device MAC (see TrackInfoHolder.computeDeviceId). */
    public final String mac;

    public AuthClient(String mac) {
        this.mac = mac;
    }

    /** HMAC-SHA256 of the UTF-8 bytes of message under key. */
    public static byte[] hmac(String message, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
