/*
 * Immutable value for the outcome of an authentication response: server status, optional device
 * key and expiry, trial flag, raw license token, portal list, and whether the token passed
 * verification. Equality, hashing and the text form all cover the same seven fields.
 */
package app.core;

import java.util.Objects;
import java.util.List;

public final class AuthResult {

   public final String status;
   public final String deviceKey;
   public final String expiresAt;
   public final boolean trial;
   public final String license;
   /**
    * Declared as Object although the constructor takes a List; equals and hashCode defer to the
    * list's own.
    */
   public final Object portals;
   public final boolean licenseValid;

   public AuthResult(String status, String deviceKey, String expiresAt, boolean trial, String license, List portals, boolean licenseValid) {
      this.status = status;
      this.deviceKey = deviceKey;
      this.expiresAt = expiresAt;
      this.trial = trial;
      this.license = license;
      this.portals = portals;
      this.licenseValid = licenseValid;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AuthResult)) {
         return false;
      } else {
         AuthResult result = (AuthResult)other;
         // status and portals are compared with equals directly, so both must be non-null; the
         // nullable strings go through Objects.equals.
         return this.status.equals(result.status)
            && Objects.equals(this.deviceKey, result.deviceKey)
            && Objects.equals(this.expiresAt, result.expiresAt)
            && this.trial == result.trial
            && Objects.equals(this.license, result.license)
            && this.portals.equals(result.portals)
            && this.licenseValid == result.licenseValid;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields in order with multiplier 31; null strings hash to 0, and booleans hash to
      // 1231 or 1237 as Boolean.hashCode does, so equal results hash equal.
      int statusHash = this.status.hashCode() * 31;
      String text = this.deviceKey;
      int withDeviceKey = (statusHash + (text == null ? 0 : text.hashCode())) * 31;
      text = this.expiresAt;
      int expiresHash = text == null ? 0 : text.hashCode();
      int trialHash = this.trial ? 1231 : 1237;
      text = this.license;
      int licenseHash;
      if (text == null) {
         licenseHash = 0;
      } else {
         licenseHash = text.hashCode();
      }

      return ((this.portals.hashCode() + (((withDeviceKey + expiresHash) * 31 + trialHash) * 31 + licenseHash) * 31) * 31) + (this.licenseValid ? 1231 : 1237);
   }

   @Override
   public final String toString() {
      // The license token appears in full in the text form.
      StringBuilder builder = new StringBuilder("AuthResult(status=");
      builder.append(this.status);
      builder.append(", deviceKey=");
      builder.append(this.deviceKey);
      builder.append(", expiresAt=");
      builder.append(this.expiresAt);
      builder.append(", trial=");
      builder.append(this.trial);
      builder.append(", license=");
      builder.append(this.license);
      builder.append(", portals=");
      builder.append(this.portals);
      builder.append(", licenseValid=");
      builder.append(this.licenseValid);
      builder.append(")");
      return builder.toString();
   }
}
