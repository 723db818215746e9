/*
 * Turns a JSON server response into an AuthResult, as a single-method function object. A sealed
 * response is first decrypted with AES-GCM. The key is derived by HMAC from the purpose, the
 * device MAC held by the AuthClient and the sequence, all fixed at construction. The method then
 * builds the portal list, checks any license token's Ed25519 signature and claims, and copies the
 * status fields. Any failure, checked or not, propagates unchanged from a.
 */
package app.core;

import java.util.Objects;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.core.fn;

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LicenseResponseParser implements fn {

   public final AuthClient identity;
   public final byte[] secret;
   public final String purpose;
   /**
    * Mixed into the derived key, so the same secret yields a different AES key for each sequence
    * value.
    */
   public final long sequence;

   public LicenseResponseParser(AuthClient identity, byte[] secret, String purpose, long sequence) {
      this.identity = identity;
      this.secret = secret;
      this.purpose = purpose;
      this.sequence = sequence;
   }

   @Override
   public final Object a(Object response) {
      try {
         JSONObject wire = (JSONObject) response;
         AppUtils.checkNotNullParameter(wire, "wire");
         // Only sealed equal to 1 triggers decryption; a missing field reads as 0 and the object
         // is used as received.
         if (wire.optInt("sealed") == 1) {
            byte[] iv = Base64.decode(wire.optString("iv"), 0);
            byte[] ct = Base64.decode(wire.optString("ct"), 0);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            String mac = this.identity.mac;
            // The label is enc|purpose|mac|sequence, e.g. purpose login and sequence 7 give
            // enc|login|<mac>|7; any differing field gives a different key, and decryption then
            // fails.
            byte[] key = AuthClient.hmac("enc|" + this.purpose + '|' + mac + '|' + this.sequence, this.secret);
            // Mode 2 is Cipher.DECRYPT_MODE; with a 128-bit tag, doFinal throws if the ciphertext
            // or tag was altered.
            cipher.init(2, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] plain = cipher.doFinal(ct);
            AppUtils.checkNotNullExpressionValue(plain, "doFinal(...)");
            // The decrypted text replaces wire, so every later read sees the inner object.
            wire = new JSONObject(new String(plain, TextCharsets.TEXT));
         }

         JSONArray portalsArray = wire.optJSONArray("portals");
         // Without a portals array the result carries the shared EmptyItems list.
         List portals = EmptyItems.INSTANCE;
         if (portalsArray != null) {
            IndexRange portalsRange = AvatarLoader.range(0, portalsArray.length());
            ArrayList portalsList = new ArrayList(CollectionUtils.sizeOrDefault(portalsRange));
            portals = portalsList;

            for (int i = 0; i < portalsArray.length() / 1; i++) {
               // Each element must be a JSON object, or getJSONObject throws and the whole parse
               // fails; missing fields become empty strings, and protected becomes false.
               JSONObject portal = portalsArray.getJSONObject(i);
               String id = portal.optString("id");
               AppUtils.checkNotNullExpressionValue(id, "optString(...)");
               String name = portal.optString("name");
               AppUtils.checkNotNullExpressionValue(name, "optString(...)");
               String identifier = portal.optString("type");
               AppUtils.checkNotNullExpressionValue(identifier, "optString(...)");
               String value = portal.optString("url");
               AppUtils.checkNotNullExpressionValue(value, "optString(...)");
               boolean flag = portal.optBoolean("protected");
               portalsList.add(new ProvisionEntry(id, name, identifier, value, flag));
            }

         }

         String licenseToken = wire.optString("license");
         // An empty or absent license becomes null, both for the check below and in the result.
         licenseToken = licenseToken.length() == 0 ? null : licenseToken;
         boolean isLicenseValid = false;
         if (licenseToken != null) {
            String macAddress = this.identity.mac;
            List parts = StringUtils.split(licenseToken, new String[]{"."});
            LicenseClaims verifiedClaims = null;

            // A token is checked only if splitting on dots gives exactly three parts: header,
            // payload and signature.
            if (parts.size() == 3) {
               String header = (String) parts.get(0);
               String payload = (String) parts.get(1);
               String signaturePart = (String) parts.get(2);
               // The signed bytes are the header and payload text joined by a dot, as in a compact
               // JWS token.
               byte[] signingInput = (header + "." + payload).getBytes(TextCharsets.SIGNING);
               AppUtils.checkNotNullExpressionValue(signingInput, "getBytes(...)");
               byte[] signature = Base64.decode(signaturePart, 11);
               AppUtils.checkNotNullExpressionValue(signature, "decode(...)");
               String publicKeyHex = StringUtils.trim("58b44988bb8b9e650ff77f9440372bc0f54506daae65bc1426713833ca1fa246").toString();
               // The hex string converts two digits per byte; the check below needs exactly 32
               // bytes, the Ed25519 public key size.
               int publicKeyLength = publicKeyHex.length() / 2;
               byte[] publicKeyBytes = new byte[publicKeyLength];

               for (int i = 0; i < publicKeyLength; i++) {
                  // The high digit is shifted left by 4 and OR-ed with the low digit; e.g. digits
                  // a and 3 give 0xa3.
                  publicKeyBytes[i] = (byte) (Character.digit(publicKeyHex.charAt(i * 2), 16) << 4 | Character.digit(publicKeyHex.charAt(i * 2 + 1), 16));
               }

               if (publicKeyBytes.length == 32) {
                  Ed25519Signer signer = new Ed25519Signer();
                  // Passing false sets the signer up for verification rather than signing.
                  signer.init(false, new Ed25519PublicKeyParameters(publicKeyBytes, 0));
                  signer.update(signingInput, 0, signingInput.length);

                  if (signer.verifySignature(signature)) {
                     byte[] decodedPayloadBytes = Base64.decode(payload, 11);
                     AppUtils.checkNotNullExpressionValue(decodedPayloadBytes, "decode(...)");
                     JSONObject claimsJson = new JSONObject(new String(decodedPayloadBytes, TextCharsets.TEXT));
                     // Times are in seconds. An nbf or exp of 0, absent included, disables that
                     // bound, and exp is exclusive: a token with exp 1000 is already invalid at
                     // second 1000.
                     long currentTime = System.currentTimeMillis() / 1000;
                     long nbf = claimsJson.optLong("nbf", 0L);
                     long exp = claimsJson.optLong("exp", 0L);
                     boolean timeValid = (nbf == 0L || currentTime >= nbf) && (exp == 0L || currentTime < exp);

                     // The issuer must match a fixed value and the subject must equal this
                     // device's MAC, so a token issued for another device fails.
                     if (timeValid && Objects.equals(claimsJson.optString("iss"), "https://license-issuer.example") && Objects.equals(claimsJson.optString("sub"), macAddress)) {
                        String claimsPlan = claimsJson.optString("status");

                        // Only status active or trial counts; e.g. expired with a good signature
                        // still leaves isLicenseValid false.
                        if (Objects.equals(claimsPlan, "active") || Objects.equals(claimsPlan, "trial")) {
                           String issuer = claimsJson.optString("iss");
                           String subject = claimsJson.optString("sub");
                           // An exp of 0 is stored as null.
                           Long expiredAt = exp != 0L ? exp : null;
                           verifiedClaims = new LicenseClaims(issuer, subject, claimsPlan, expiredAt, claimsJson);
                        }
                     }
                  }

               }
            }

            // The claims object serves here only as a pass marker; any failed check leaves it
            // null.
            if (verifiedClaims != null) {
               isLicenseValid = true;
            }
         }

         String status = wire.optString("status");
         AppUtils.checkNotNullExpressionValue(status, "optString(...)");
         String deviceKey = wire.optString("device_key");
         // Like license, deviceKey and expiresAt map empty strings to null, while status keeps an
         // empty string.
         deviceKey = deviceKey.length() == 0 ? null : deviceKey;
         String expiresAt = wire.optString("expires_at");
         expiresAt = expiresAt.length() == 0 ? null : expiresAt;
         boolean trial = wire.optBoolean("trial");

         return new AuthResult(status, deviceKey, expiresAt, trial, licenseToken, portals, isLicenseValid);
      } catch (Throwable thrown) {
         // Rethrowing through sneakyThrow lets checked crypto and JSON exceptions escape a method
         // that declares none.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
