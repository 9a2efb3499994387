/*
 * Checks a purchase locally: it returns true only when the signature, decoded from Base64,
 * verifies the UTF-8 bytes of signedData with SHA1withRSA under the stored X.509 public key.
 */
package security;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Local check of a Play purchase: the purchase JSON must carry an RSA (SHA1withRSA) signature made
 * with the app's Play licence key. The key is not part of this tree, so base64PublicKey is empty
 * and every purchase fails the check until the real key is filled in.
 */
public final class PurchaseVerifier {
    /**
     * Base64 X.509 public key from the Play Console (Monetization setup). It is not in this tree, so
     * it stays empty here; it is a plain field so that a build (or a test) can supply its own key.
     */
    public static String base64PublicKey = "";

    /**
     * Static helpers only; no instances.
     */
    private PurchaseVerifier() {
    }

    public static boolean verifyPurchase(String signedData, String signature) {
        // TextUtils.isEmpty is true for null or zero length, so a missing value returns false
        // before any key work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(base64PublicKey)) {
            return false;
        }
        try {
            // Base64.DEFAULT accepts the usual alphabet with line breaks; a badly formed key
            // throws and falls through to the catch.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            // Signature.verify returns false for a signature that does not match and throws for
            // one that is malformed.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
