package app.core;

import org.json.JSONObject;

/** Claims of a licence token whose signature, issuer, subject, time and status were verified. */
public final class LicenseClaims {
    public final String issuer, subject, status;
    /** Expiry in epoch seconds, or null when the token does not expire. */
    public final Long expiresAt;
    public final JSONObject json;

    public LicenseClaims(String issuer, String subject, String status, Long expiresAt, JSONObject json) {
        this.issuer = issuer;
        this.subject = subject;
        this.status = status;
        this.expiresAt = expiresAt;
        this.json = json;
    }
}
